/*
 * Read-only holder for one education facility: key, name, and position in decimal degrees.
 */
package kr.co.zaltavel.city.data.map.education;

/**
 * One education facility of the education layer.
 */
public class EducationData {

    private String seq;
    private String name;
    private double lat;
    private double lng;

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
}
