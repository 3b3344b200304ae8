// Stand-in for the outside map SDK (com.naver.maps.map.MapFragment), written from the app's callers:
// an AndroidX fragment whose view is a stand-in MapView.
package com.naver.maps.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that shows a {@link MapView}. Callbacks given to {@link #getMapAsync} before the view
 * exists are handed on once it is created.
 */
public class MapFragment extends Fragment {

    @Nullable
    private MapView mapView;
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    public MapFragment() {
    }

    @NonNull
    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        // Only onCreate and onDestroy reach the map view here; the SDK's fragment forwards every
        // lifecycle call to it.
        mapView.onCreate(savedInstanceState);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            mapView.getMapAsync(callback);
        }
        pendingCallbacks.clear();
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        if (mapView != null) {
            mapView.getMapAsync(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }
}
