/*
 * A Gson-filled data holder with getters only. Fields take their values from the matching JSON
 * keys, and a key absent from the reply leaves its field at the Java default (0, 0.0 or null).
 */
package kr.co.zaltavel.city.data.bean;

/**
 * One row of the search and search-history lists (apartment, pre-sale, building or area).
 */
public class Apartment {

    /**
     * 1 apartment, 2 pre-sale, 5 building; any other value is an area or place shown on the map.
     */
    private int type;
    /** Apartment, pre-sale or area code. */
    private String seq;
    /**
     * Shown in the result row and matched against the keyword by SearchAdapter. A null name is
     * shown there as empty text.
     */
    private String name;
    /** Latitude as text. */
    private String lat;
    /** Longitude as text. */
    private String lng;
    /** Map zoom for an area row. */
    private double zoom;
    /** Parcel number of a building row. */
    private String pnu;
    /** Building type of a building row. */
    private String pnutype;

    public int getType() {
        return type;
    }

    public String getSeq() {
        return seq;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public double getZoom() {
        return zoom;
    }

    public String getPnu() {
        return pnu;
    }

    public String getPnutype() {
        return pnutype;
    }
}
