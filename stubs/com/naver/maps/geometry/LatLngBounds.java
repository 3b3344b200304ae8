// Stand-in for the outside map SDK (com.naver.maps.geometry.LatLngBounds): a plain south-west /
// north-east box, written from the app's callers.
package com.naver.maps.geometry;

import androidx.annotation.NonNull;

/**
 * An axis-aligned box of coordinates. All edges are inclusive.
 */
public final class LatLngBounds {

    private final LatLng southWest;
    private final LatLng northEast;

    public LatLngBounds(@NonNull LatLng southWest, @NonNull LatLng northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    @NonNull
    public LatLng getSouthWest() {
        return southWest;
    }

    @NonNull
    public LatLng getNorthEast() {
        return northEast;
    }

    /** The midpoint of the latitudes and of the longitudes. */
    @NonNull
    public LatLng getCenter() {
        return new LatLng((southWest.latitude + northEast.latitude) / 2,
                (southWest.longitude + northEast.longitude) / 2);
    }

    public boolean contains(@NonNull LatLng point) {
        return southWest.latitude <= point.latitude && point.latitude <= northEast.latitude
                && southWest.longitude <= point.longitude && point.longitude <= northEast.longitude;
    }

    /** The four corners: south-west, north-west, north-east, south-east. */
    @NonNull
    public LatLng[] toPolygon() {
        return new LatLng[]{
                southWest,
                new LatLng(northEast.latitude, southWest.longitude),
                northEast,
                new LatLng(southWest.latitude, northEast.longitude)
        };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds other = (LatLngBounds) o;
        return southWest.equals(other.southWest) && northEast.equals(other.northEast);
    }

    @Override
    public int hashCode() {
        return southWest.hashCode() * 31 + northEast.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "LatLngBounds{southWest=" + southWest + ", northEast=" + northEast + "}";
    }
}
