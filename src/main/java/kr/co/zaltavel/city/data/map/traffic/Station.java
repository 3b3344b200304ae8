/*
 * Read-only holder for one station of a transit line: name, optional travel time and position.
 */
package kr.co.zaltavel.city.data.map.traffic;

/**
 * One station of a transit line.
 */
public class Station {

    private String name;
    /** Travel time shown under the name; may be empty. */
    private String time;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    /**
     * An empty string when the station has no time, so only non-empty text needs a line under the
     * name.
     */
    public String getTime() {
        return time;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
