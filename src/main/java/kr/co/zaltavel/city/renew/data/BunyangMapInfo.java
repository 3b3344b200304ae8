/*
 * Snapshots a latitude, longitude and zoom once, immutably, so that later camera positions can be
 * compared with them.
 */
package kr.co.zaltavel.city.renew.data;

/**
 * A camera position of the pre-sale map, kept to tell whether the camera has moved since.
 */
public class BunyangMapInfo {

    private final double lat;
    private final double lng;
    private final double zoom;

    public BunyangMapInfo(double lat, double lng, double zoom) {
        this.lat = lat;
        this.lng = lng;
        this.zoom = zoom;
    }

    /** True when the given camera position is exactly the stored one. */
    public boolean isSameLocation(double lat, double lng, double zoom) {
        // This is exact double equality, so even 10.5 against 10.500001 counts as a different
        // position.
        return this.lat == lat && this.lng == lng && this.zoom == zoom;
    }
}
