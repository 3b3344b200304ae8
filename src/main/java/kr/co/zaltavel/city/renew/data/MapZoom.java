/*
 * Names the fixed zoom values that the screens read through getZoom(). Several constants share a
 * value; APT and STATION are both 15.0.
 */
package kr.co.zaltavel.city.renew.data;

/**
 * Camera zoom levels of the map screens. SIDO, GUGUN and DONG are the upper bounds of the
 * province, district and dong pin levels (SIDO < GUGUN < DONG; above DONG the apartments show);
 * SIDO is the float 9.38f widened, as the screens write it. The others are the zooms the camera
 * moves to, or from which a layer shows.
 */
public enum MapZoom {
    /**
     * The float 9.38f widened to double is about 9.3800001, not exactly 9.38, and comparisons
     * against SIDO use that widened value.
     */
    SIDO(9.38f),
    GUGUN(12.5),
    DONG(13.5),
    /** Redevelopment zones and education facilities show from here. */
    REDEVELOP(12.0),
    /** Station chips of the transit lines show from here. */
    TRAFFIC(14.0),
    /** Apartment level, e.g. on the user's own position. */
    APT(15.0),
    /** After a subway station jump. */
    STATION(15.0),
    /** A chosen apartment; within the apartment maximum of 18.5. */
    SELECTED_APT(16.5),
    /** A chosen shop or parcel; within the maximum of 19.22. */
    SELECTED_PROPERTY(17.5),
    /** The map's opening zoom, also used after moving to an area. */
    DEFAULT(10.5);

    private final double zoom;

    MapZoom(double zoom) {
        this.zoom = zoom;
    }

    public double getZoom() {
        return zoom;
    }
}
