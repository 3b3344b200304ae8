/*
 * Gson fills these fields from the JSON reply of requestBunyangSido.
 */
package kr.co.zaltavel.city.data.bean;

import java.util.List;

/**
 * Pre-sale counts of the whole country and the area bubbles of the pre-sale map.
 */
public class BunyangPinResponse {

    /** Pre-sales whose subscription is still to come. */
    private int schedule;
    /** Pre-sales in subscription. */
    private int progress;
    /** Finished pre-sales. */
    private int done;
    /** One entry per area bubble. */
    private List<BunyangSidogun> sigu;

    public int getSchedule() {
        return schedule;
    }

    public int getProgress() {
        return progress;
    }

    public int getDone() {
        return done;
    }

    /**
     * Returned as held. sigu stays null, not empty, when the reply has no such key, so callers
     * must check before iterating.
     */
    public List<BunyangSidogun> getSigu() {
        return sigu;
    }
}
