/*
 * Read-only holder for one registry pin: key, name, position and an optional stacking level.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One registry entry pin.
 */
public class Rgst {

    private String seq;
    private String name;
    private double lat;
    private double lng;
    /** Stacking level as integer text; may be null. */
    private String level;

    public String getSeq() {
        return seq;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * May be null, so check before Integer.parseInt; parseInt("2") gives 2.
     */
    public String getLevel() {
        return level;
    }
}
