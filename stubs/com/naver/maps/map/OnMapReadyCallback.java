// Stand-in for the outside map SDK (com.naver.maps.map.OnMapReadyCallback), written from the app's
// callers.
package com.naver.maps.map;

import androidx.annotation.NonNull;

/**
 * Receives the map once a {@link MapView} or {@link MapFragment} has it ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(@NonNull NaverMap naverMap);
}
