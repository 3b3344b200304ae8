// Stand-in for the outside map SDK (com.naver.maps.map.overlay.Align), written from the app's callers.
package com.naver.maps.map.overlay;

/**
 * Where an info window sits relative to its marker.
 */
public enum Align {
    /** Above the marker (the default of {@link InfoWindow#open(Marker)}). */
    Top,
    /** Below the marker. */
    Bottom
}
