/*
 * Read-only holder for the pre-sale pins of the visible area, with the area's counts per stage:
 * schedule, progress and done.
 */
package kr.co.zaltavel.city.data.map;

import java.util.List;

/**
 * Pre-sale pins and counts of the visible area.
 */
public class BunyangResponse {

    private int schedule;
    private int done;
    private int progress;
    /**
     * Pins of the area; each pin carries its own stage in type.
     */
    private List<Bunyang> bunyangList;

    public int getSchedule() {
        return schedule;
    }

    public int getDone() {
        return done;
    }

    public int getProgress() {
        return progress;
    }

    public List<Bunyang> getBunyangList() {
        return bunyangList;
    }
}
