/*
 * Read-only holder for one school or school-district marker; type picks the school level and
 * classtype 3 picks the district look.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One school or school-district marker.
 */
public class MarkerSchool {

    private String seq;
    /** 2 elementary, 3 middle, other high school. */
    private int type;
    /** 3 draws the district look. */
    private int classtype;
    private String name;
    /** Text under the name; never null. */
    private String value;
    private double lat;
    private double lng;
    /** Page of the school: absolute for district markers, a path for school pins. */
    private String link;

    public String getSeq() {
        return seq;
    }

    public int getType() {
        return type;
    }

    public int getClasstype() {
        return classtype;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * A school pin's link is a path and needs the host in front; a district link is used as it is.
     */
    public String getLink() {
        return link;
    }
}
