/*
 * Read-only holder for one TV-programme marker: thumbnail path, name, position and page URL.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One TV-programme marker.
 */
public class MarkerTV {

    /** Thumbnail path below the image host. */
    private String imgUrl;
    private String name;
    private double lat;
    private double lng;
    /** Absolute page URL. */
    private String link;

    /**
     * A path only; put the image host in front to load it, while link is already absolute.
     */
    public String getImgUrl() {
        return imgUrl;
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

    public String getLink() {
        return link;
    }
}
