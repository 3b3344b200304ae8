/*
 * Read-only holder for one child area: its code, its name and where the map centres and zooms to
 * show it.
 */
package kr.co.zaltavel.city.data.bean;

/**
 * One child area of a province or district, as listed by requestArea.
 */
public class City {

    /** Area code. */
    private String seq;
    private String name;
    /**
     * Kept as a String, unlike the double coordinates of the marker classes; lng and zoom are text
     * too.
     */
    private String lat;
    private String lng;
    private String zoom;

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

    public String getZoom() {
        return zoom;
    }
}
