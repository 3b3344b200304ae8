// Stand-in for the outside map SDK (com.naver.maps.map.LocationSource), written from the app's
// callers: the source handed to NaverMap.setLocationSource.
package com.naver.maps.map;

/**
 * A source of the device location that the map switches on and off with its tracking mode.
 */
public interface LocationSource {

    /** Called when a tracking mode other than {@link LocationTrackingMode#None} is set. */
    void activate();

    /** Called when the tracking mode goes back to {@link LocationTrackingMode#None}. */
    void deactivate();
}
