/*
 * Read-only holder for one province or district bubble of the pre-sale map. It holds the bubble's
 * code, level and label, and its pre-sale counts split into schedule, progress and done. It also
 * holds where the bubble is drawn and where the camera goes when the bubble is tapped. Every field
 * has a getter and none has a setter.
 */
package kr.co.zaltavel.city.data.bean;

/**
 * One area bubble of the pre-sale map with its pre-sale counts.
 */
public class BunyangSidogun {

    /** Area code. */
    private String seq;
    /** "sido" or "sigu". */
    private String subType;
    private String name;
    /**
     * Count in the schedule stage; progress and done hold the other two stage counts of the same
     * area.
     */
    private int schedule;
    private int progress;
    private int done;
    /** Where the bubble is drawn. */
    private double lat;
    /**
     * Longitude paired with lat.
     */
    private double lng;
    /** Camera target when the bubble is tapped. */
    private double mLat;
    /**
     * Longitude paired with mLat.
     */
    private double mLng;
    /** Camera zoom when the bubble is tapped. */
    private double zoom;
    /**
     * Stacking order of the bubble among overlapping markers.
     */
    private int zIndex;

    public String getSeq() {
        return seq;
    }

    public String getSubType() {
        return subType;
    }

    public String getName() {
        return name;
    }

    public int getSchedule() {
        return schedule;
    }

    public int getProgress() {
        return progress;
    }

    public int getDone() {
        return done;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getmLat() {
        return mLat;
    }

    public double getmLng() {
        return mLng;
    }

    public double getZoom() {
        return zoom;
    }

    public int getzIndex() {
        return zIndex;
    }
}
