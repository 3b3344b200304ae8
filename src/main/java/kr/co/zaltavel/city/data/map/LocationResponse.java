/*
 * Read-only holder for one position as decimal latitude and longitude.
 */
package kr.co.zaltavel.city.data.map;

/**
 * A position on the map.
 */
public class LocationResponse {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
