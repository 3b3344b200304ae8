/*
 * Defines how an animated marker position is computed between two points, with one linear
 * implementation.
 */
package kr.co.zaltavel.city.utils;

import com.naver.maps.geometry.LatLng;

/**
 * Positions between two coordinates, for moving a marker along an animation.
 */
public interface LatLngInterpolator {

    /**
     * The position at fraction (0 = from, 1 = to) of the way from from to to.
     */
    LatLng interpolate(float fraction, LatLng from, LatLng to);

    /**
     * Straight-line interpolation in degrees that takes the short way across the 180th meridian.
     */
    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            // Latitude is interpolated plainly, with no wrapping.
            double lat = (to.latitude - from.latitude) * fraction + from.latitude;
            double lngDelta = to.longitude - from.longitude;
            // A gap over 180 degrees is shifted by 360 toward zero. From 179 to -179 the delta is
            // -358, which becomes +2, so halfway gives 180 rather than 0.
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + from.longitude;
            return new LatLng(lat, lng);
        }
    }
}
