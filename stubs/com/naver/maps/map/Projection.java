// Stand-in for the outside map SDK (com.naver.maps.map.Projection), written from the app's callers:
// converts between screen points of the map view and coordinates with Web Mercator.
package com.naver.maps.map;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.naver.maps.geometry.LatLng;

/**
 * Screen/coordinate conversion for the current camera and view size. Zoom z shows the world as a
 * square of 256 * 2^z dp (256-dp tiles); screen points are in view pixels, with the camera target
 * at the view centre. The stand-in has no tilt, bearing or content padding.
 */
public final class Projection {

    /** Web Mercator's latitude limit. */
    static final double MAX_LATITUDE = 85.05112877980659;
    static final double TILE_SIZE = 256.0;

    private final NaverMap map;

    Projection(@NonNull NaverMap map) {
        this.map = map;
    }

    /** The coordinate shown at a point in view pixels. */
    @NonNull
    public LatLng fromScreenLocation(@NonNull PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        float density = map.getDensity();
        double x = lngToX(camera.target.longitude, world) + (point.x - map.getWidth() / 2.0) / density;
        double y = latToY(camera.target.latitude, world) + (point.y - map.getHeight() / 2.0) / density;
        return new LatLng(yToLat(y, world), xToLng(x, world));
    }

    static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    static double lngToX(double lng, double world) {
        return (lng + 180.0) / 360.0 * world;
    }

    static double latToY(double lat, double world) {
        double clamped = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
        double sin = Math.sin(Math.toRadians(clamped));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    static double xToLng(double x, double world) {
        return x / world * 360.0 - 180.0;
    }

    static double yToLat(double y, double world) {
        double n = Math.PI * (1 - 2 * y / world);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
