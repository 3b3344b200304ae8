// Stand-in for the outside map SDK (com.naver.maps.map.CameraUpdate), written from the app's
// callers: a target and/or zoom to move the camera to, with an animation flag and a finish
// callback.
package com.naver.maps.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.maps.geometry.LatLng;

/**
 * A camera move for {@link NaverMap#moveCamera(CameraUpdate)}. The stand-in applies it at once,
 * whatever the animation, and then calls the finish callback on the main thread.
 */
public class CameraUpdate {

    /** Reason reported to camera change listeners for moves made through {@link NaverMap#moveCamera}. */
    public static final int REASON_DEVELOPER = 0;

    /**
     * Called on the main thread once the move is done.
     */
    public interface FinishCallback {
        void onCameraUpdateFinish();
    }

    @Nullable
    private final LatLng target;
    /** NaN keeps the current zoom. */
    private final double zoom;
    @NonNull
    private CameraAnimation animation = CameraAnimation.None;
    @Nullable
    private FinishCallback finishCallback;

    private CameraUpdate(@Nullable LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Moves the centre and keeps the zoom. */
    @NonNull
    public static CameraUpdate scrollTo(@NonNull LatLng target) {
        // Only these three factories exist here; the SDK's CameraUpdate has more, such as
        // fitBounds.
        return new CameraUpdate(target, Double.NaN);
    }

    /** Changes the zoom and keeps the centre. */
    @NonNull
    public static CameraUpdate zoomTo(double zoom) {
        return new CameraUpdate(null, zoom);
    }

    @NonNull
    public static CameraUpdate scrollAndZoomTo(@NonNull LatLng target, double zoom) {
        return new CameraUpdate(target, zoom);
    }

    @NonNull
    public CameraUpdate animate(@NonNull CameraAnimation animation) {
        // There is no duration here; the SDK also has an animate overload that takes a duration.
        this.animation = animation;
        return this;
    }

    @NonNull
    public CameraUpdate finishCallback(@Nullable FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
        return this;
    }

    @Nullable
    LatLng getTarget() {
        return target;
    }

    double getZoom() {
        return zoom;
    }

    @NonNull
    CameraAnimation getAnimation() {
        return animation;
    }

    @Nullable
    FinishCallback getFinishCallback() {
        return finishCallback;
    }
}
