// Stand-in for the outside map SDK (com.naver.maps.map.LocationTrackingMode), written from the app's
// callers.
package com.naver.maps.map;

/**
 * Whether the map uses its {@link LocationSource}. Any mode other than {@link #None} activates the
 * source (which asks for the location permission); the stand-in does not move the camera itself.
 */
public enum LocationTrackingMode {
    /**
     * The SDK's enum also has a Face mode, which this stub lacks.
     */
    None,
    NoFollow,
    Follow
}
