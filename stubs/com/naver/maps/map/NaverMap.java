// Stand-in for the outside map SDK (com.naver.maps.map.NaverMap), written from the app's callers. It
// renders nothing: it keeps the camera (moved at once by CameraUpdate), tells the camera listeners,
// works out the visible area from the view size with Web Mercator, and keeps the overlays that are
// set on it so that the app's own marker logic runs.
package com.naver.maps.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.overlay.Overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The map behind one {@link MapView}. Use it on the main thread.
 * <p>
 * {@link #moveCamera(CameraUpdate)} sets the new camera at once and calls the camera change
 * listeners right away (animated is true unless the animation is {@link CameraAnimation#None}).
 * The update's finish callback and then the camera idle listeners run in a later main-thread
 * message; several moves in one message give one idle call. Once the map view is destroyed these
 * later calls are dropped.
 */
public final class NaverMap {

    /** Layer group of the traffic layer. */
    public static final String LAYER_GROUP_TRAFFIC = "ctt";
    /** Layer group of the cadastral (land parcel) layer. */
    public static final String LAYER_GROUP_CADASTRAL = "landparcel";

    /** Camera of a new map: central Seoul. */
    private static final LatLng DEFAULT_TARGET = new LatLng(37.5666102, 126.9783881);
    private static final double DEFAULT_ZOOM = 14.0;
    private static final double MIN_ZOOM = 0.0;
    private static final double MAX_ZOOM = 21.0;

    public enum MapType {
        Basic,
        Satellite,
        Terrain
    }

    public interface OnMapClickListener {
        void onMapClick(@NonNull PointF point, @NonNull LatLng coord);
    }

    public interface OnMapDoubleTapListener {
        /** Returns true when the tap is consumed. */
        boolean onMapDoubleTap(@NonNull PointF point, @NonNull LatLng coord);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(int reason, boolean animated);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);

    private CameraPosition cameraPosition = new CameraPosition(DEFAULT_TARGET, DEFAULT_ZOOM);
    private double minZoom = MIN_ZOOM;
    private double maxZoom = MAX_ZOOM;
    @Nullable
    private LatLngBounds extent;

    private MapType mapType = MapType.Basic;
    private final Set<String> enabledLayerGroups = new HashSet<>();
    private LocationTrackingMode locationTrackingMode = LocationTrackingMode.None;
    @Nullable
    private LocationSource locationSource;

    @Nullable
    private OnMapClickListener onMapClickListener;
    @Nullable
    private OnMapDoubleTapListener onMapDoubleTapListener;
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private final Runnable idleDispatch = this::dispatchCameraIdle;

    private final List<Overlay> overlays = new ArrayList<>();

    NaverMap(@NonNull MapView mapView) {
        this.mapView = mapView;
    }

    // ---- camera ----

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        LatLng target = update.getTarget() != null ? update.getTarget() : cameraPosition.target;
        double zoom = Double.isNaN(update.getZoom()) ? cameraPosition.zoom : update.getZoom();
        // The new camera is set at once even when an animation is asked for, and each listener
        // gets a single change call, unlike the real SDK, which moves the camera over time and
        // reports changes along the way.
        setCamera(target, zoom, update.getAnimation() != CameraAnimation.None);

        CameraUpdate.FinishCallback finishCallback = update.getFinishCallback();
        if (finishCallback != null) {
            handler.post(() -> {
                if (!mapView.isDestroyed()) {
                    finishCallback.onCameraUpdateFinish();
                }
            });
        }
        postCameraIdle();
    }

    /** Also zooms the camera in when it is below the new minimum. */
    public void setMinZoom(double minZoom) {
        this.minZoom = minZoom;
        keepCameraInLimits();
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    /** Also zooms the camera out when it is above the new maximum. */
    public void setMaxZoom(double maxZoom) {
        this.maxZoom = maxZoom;
        keepCameraInLimits();
    }

    /** Limits the camera target to the bounds (null removes the limit). */
    public void setExtent(@Nullable LatLngBounds extent) {
        this.extent = extent;
        keepCameraInLimits();
    }

    public void addOnCameraChangeListener(@NonNull OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public void removeOnCameraChangeListener(@NonNull OnCameraChangeListener listener) {
        cameraChangeListeners.remove(listener);
    }

    public void addOnCameraIdleListener(@NonNull OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    private void keepCameraInLimits() {
        CameraPosition current = cameraPosition;
        if (!clampTarget(current.target).equals(current.target) || clampZoom(current.zoom) != current.zoom) {
            setCamera(current.target, current.zoom, false);
            postCameraIdle();
        }
    }

    private void setCamera(@NonNull LatLng target, double zoom, boolean animated) {
        cameraPosition = new CameraPosition(clampTarget(target), clampZoom(zoom));
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChange(CameraUpdate.REASON_DEVELOPER, animated);
        }
    }

    private double clampZoom(double zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    @NonNull
    private LatLng clampTarget(@NonNull LatLng target) {
        double lat = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, target.latitude));
        double lng = target.longitude;
        if (extent != null) {
            lat = Math.max(extent.getSouthWest().latitude, Math.min(extent.getNorthEast().latitude, lat));
            lng = Math.max(extent.getSouthWest().longitude, Math.min(extent.getNorthEast().longitude, lng));
        }
        return lat == target.latitude && lng == target.longitude ? target : new LatLng(lat, lng);
    }

    private void postCameraIdle() {
        handler.removeCallbacks(idleDispatch);
        handler.post(idleDispatch);
    }

    private void dispatchCameraIdle() {
        if (mapView.isDestroyed()) return;
        for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) {
            listener.onCameraIdle();
        }
    }

    // ---- visible area ----

    /** The area shown in the map view. */
    @NonNull
    public LatLngBounds getContentBounds() {
        return getCoveringBounds();
    }

    /** The area covered by the map view (the same as the content bounds: no padding, no tilt). */
    @NonNull
    public LatLngBounds getCoveringBounds() {
        LatLng northWest = projection.fromScreenLocation(new PointF(0, 0));
        LatLng southEast = projection.fromScreenLocation(new PointF(getWidth(), getHeight()));
        return new LatLngBounds(new LatLng(southEast.latitude, northWest.longitude),
                new LatLng(northWest.latitude, southEast.longitude));
    }

    /** View width in pixels; the screen width while the view is not laid out yet. */
    int getWidth() {
        return mapView.getWidth() > 0 ? mapView.getWidth() : displayMetrics().widthPixels;
    }

    /** View height in pixels; the screen height while the view is not laid out yet. */
    int getHeight() {
        return mapView.getHeight() > 0 ? mapView.getHeight() : displayMetrics().heightPixels;
    }

    float getDensity() {
        return displayMetrics().density;
    }

    private DisplayMetrics displayMetrics() {
        return mapView.getResources().getDisplayMetrics();
    }

    // ---- map look and location ----

    @NonNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @NonNull
    public MapType getMapType() {
        return mapType;
    }

    public void setMapType(@NonNull MapType mapType) {
        this.mapType = mapType;
    }

    public boolean isLayerGroupEnabled(@NonNull String group) {
        return enabledLayerGroups.contains(group);
    }

    public void setLayerGroupEnabled(@NonNull String group, boolean enabled) {
        if (enabled) {
            enabledLayerGroups.add(group);
        } else {
            enabledLayerGroups.remove(group);
        }
    }

    /** Paints the map view with the colour. */
    public void setBackgroundColor(int color) {
        mapView.setBackgroundColor(color);
    }

    public void setLocationSource(@Nullable LocationSource locationSource) {
        if (this.locationSource != null && locationTrackingMode != LocationTrackingMode.None) {
            this.locationSource.deactivate();
        }
        this.locationSource = locationSource;
        if (locationSource != null && locationTrackingMode != LocationTrackingMode.None) {
            locationSource.activate();
        }
    }

    @NonNull
    public LocationTrackingMode getLocationTrackingMode() {
        return locationTrackingMode;
    }

    /** Activates the location source for any mode but None, and deactivates it for None. */
    public void setLocationTrackingMode(@NonNull LocationTrackingMode mode) {
        LocationTrackingMode old = locationTrackingMode;
        locationTrackingMode = mode;
        if (locationSource == null) return;
        if (old == LocationTrackingMode.None && mode != LocationTrackingMode.None) {
            locationSource.activate();
        } else if (old != LocationTrackingMode.None && mode == LocationTrackingMode.None) {
            locationSource.deactivate();
        }
    }

    // ---- taps ----

    public void setOnMapClickListener(@Nullable OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapDoubleTapListener(@Nullable OnMapDoubleTapListener listener) {
        onMapDoubleTapListener = listener;
    }

    /**
     * Stand-in helper for tests: a single tap on the map (not on an overlay) at a view point.
     */
    public void performMapClick(@NonNull PointF point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point, projection.fromScreenLocation(point));
        }
    }

    /**
     * Stand-in helper for tests: a double tap at a view point. Returns the listener's answer, false
     * without a listener.
     */
    public boolean performMapDoubleTap(@NonNull PointF point) {
        return onMapDoubleTapListener != null
                && onMapDoubleTapListener.onMapDoubleTap(point, projection.fromScreenLocation(point));
    }

    // ---- overlays ----

    /** The overlays on this map, in the order they were added. */
    @NonNull
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /**
     * Stand-in hook called by {@link Overlay#setMap(NaverMap)}; use that instead. Only an overlay
     * whose map is this one is listed.
     */
    public void addOverlay(@NonNull Overlay overlay) {
        if (overlay.getMap() == this && !overlays.contains(overlay)) {
            overlays.add(overlay);
        }
    }

    /**
     * Stand-in hook called by {@link Overlay#setMap(NaverMap)}; use that instead. An overlay whose
     * map is still this one stays listed.
     */
    public void removeOverlay(@NonNull Overlay overlay) {
        if (overlay.getMap() != this) {
            overlays.remove(overlay);
        }
    }
}
