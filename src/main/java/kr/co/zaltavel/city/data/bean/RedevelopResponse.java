/*
 * Read-only holder for one redevelopment zone: its key and texts, a title marker placed from text
 * coordinates, and polygons giving the zone outline with an optional hole. Polygon nests the
 * GeoJSON-style coordinate lists.
 */
package kr.co.zaltavel.city.data.bean;

import java.util.List;

/**
 * One redevelopment/reconstruction zone of the map.
 */
public class RedevelopResponse {

    /** Zone key, passed to the zone page. */
    private String key;
    private String title;
    private String desc;
    /** Latitude of the title marker as text (digits and dots). */
    private String lat;
    /**
     * Longitude of the title marker, as text like lat.
     */
    private String lng;
    /** Zoom from which the title shows, as text; may be null. */
    private String zoom;
    /** Entry 0 is the zone outline; entry 1, when present, is cut out of it as a hole. */
    private List<Polygon> polygon;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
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

    public List<Polygon> getPolygon() {
        return polygon;
    }

    /** One GeoJSON-style polygon: rings of [lng, lat] points, the first ring the outline. */
    public static class Polygon {

        /**
         * Indexed as ring, then point, then [lng, lat]; e.g. coordinates.get(0).get(2).get(1) is
         * the latitude of the third point of the outline ring.
         */
        private List<List<List<Double>>> coordinates;

        public List<List<List<Double>>> getCoordinates() {
            return coordinates;
        }
    }
}
