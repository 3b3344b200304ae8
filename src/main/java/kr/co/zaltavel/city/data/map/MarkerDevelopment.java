/*
 * Read-only holder for one development marker: key, short and full names, and position.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One development marker.
 */
public class MarkerDevelopment {

    private String seq;
    /** Short name; "$" marks a line break. */
    private String name;
    private String fullname;
    private double lat;
    private double lng;

    public String getSeq() {
        return seq;
    }

    /**
     * Replace "$" with "\n" to get the marker's lines, e.g. "North$Station" shows as two lines.
     */
    public String getName() {
        return name;
    }

    public String getFullname() {
        return fullname;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
