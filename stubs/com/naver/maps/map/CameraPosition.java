// Stand-in for the outside map SDK (com.naver.maps.map.CameraPosition): the camera's centre and zoom,
// written from the app's callers.
package com.naver.maps.map;

import androidx.annotation.NonNull;

import com.naver.maps.geometry.LatLng;

/**
 * An immutable camera state. The stand-in map has no tilt or bearing.
 */
public final class CameraPosition {

    @NonNull
    public final LatLng target;
    public final double zoom;

    public CameraPosition(@NonNull LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target) && Double.compare(zoom, other.zoom) == 0;
    }

    @Override
    public int hashCode() {
        return target.hashCode() * 31 + Double.valueOf(zoom).hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
