/*
 * Read-only holder for one agent office pin: its key, its name and its position as decimal
 * latitude and longitude.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One real-estate agent office of the agent layer.
 */
public class Agent {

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
