// Stand-in for the outside map SDK (com.naver.maps.map.MapView), written from the app's callers. The
// renderer is not rebuilt: the view is a FrameLayout with a plain background colour, and it hands
// out one NaverMap that keeps the camera and the overlays.
package com.naver.maps.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A map view. Of the lifecycle calls that the hosts forward, only onDestroy does something: it
 * stops pending {@link #getMapAsync} callbacks and the map's pending finish and idle calls.
 */
public class MapView extends FrameLayout {

    /** Plain background shown in place of map tiles. */
    private static final int DEFAULT_BACKGROUND = 0xFFF2EFE9;

    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private NaverMap naverMap;
    private boolean destroyed;

    public MapView(@NonNull Context context) {
        super(context);
        init();
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(DEFAULT_BACKGROUND);
    }

    /**
     * Hands the map to the callback in a later main-thread message, as the map is ready only
     * after the caller's setup has run. Nothing is handed out once the view is destroyed.
     */
    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        handler.post(() -> {
            if (!destroyed) {
                callback.onMapReady(getMap());
            }
        });
    }

    boolean isDestroyed() {
        return destroyed;
    }

    @NonNull
    NaverMap getMap() {
        if (naverMap == null) {
            naverMap = new NaverMap(this);
        }
        return naverMap;
    }

    /**
     * Saved state is ignored here, while the SDK's view restores its camera from it.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Nothing is saved here, so the camera is not restored after the view is recreated, unlike
     * with the SDK's view.
     */
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onLowMemory() {
    }
}
