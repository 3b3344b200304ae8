/*
 * Read-only holder for one transit line: key, titles, colour, points, stations, label placement,
 * and the camera target when tapped. Lane points are [lng, lat], so index 1 is the latitude.
 * Stations come in line order, separate from the lane points.
 */
package kr.co.zaltavel.city.data.map.traffic;

import java.util.List;

/**
 * One transit line of the traffic layer.
 */
public class TrafficData {

    /** Line key. */
    private String key;
    /**
     * Main label of the line.
     */
    private String title;
    /**
     * Second label of the line.
     */
    private String subtitle;
    /** Line colour as "#RRGGBB". */
    private String color;
    /** Line points as [lng, lat]. */
    private List<List<Double>> lane;
    /** Stations in line order. */
    private List<Station> station;
    /** "up" puts the label above the line, anything else below; never null. */
    private String updown;
    /** "S" puts the label at the first lane point, anything else at the last; never null. */
    private String position;
    /** Camera target when the line is tapped. */
    private double lat;
    private double lng;
    /** Camera zoom when the line is tapped; 0 for the default. */
    private double zoom;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getColor() {
        return color;
    }

    /**
     * For a point [127.0, 37.5], get(0) is the longitude 127.0 and get(1) the latitude 37.5.
     */
    public List<List<Double>> getLane() {
        return lane;
    }

    public List<Station> getStation() {
        return station;
    }

    public String getUpdown() {
        return updown;
    }

    /**
     * "S" places the label at lane.get(0); any other value places it at lane.get(lane.size() - 1),
     * which with 5 points is index 4.
     */
    public String getPosition() {
        return position;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * 0 means use the default zoom, not zoom level 0.
     */
    public double getZoom() {
        return zoom;
    }
}
