// Stand-in for the outside map SDK (com.naver.maps.map.util.TileCoverHelper), written from the app's
// callers: reports which 256-dp Web Mercator tiles come into and go out of view as the camera
// moves.
package com.naver.maps.map.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.TileId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks the tiles (at the camera zoom rounded down) that cover the map's visible area. Setting a
 * map reports its covering tiles as added; every camera change reports the difference; setting
 * null (or another map) reports the tiles held so far as removed. Calls come on the thread that
 * moves the camera.
 */
public class TileCoverHelper {

    private static final int MAX_TILE_ZOOM = 21;

    public interface Listener {
        void onTileChanged(@NonNull List<Long> addedTileIds, @NonNull List<Long> removedTileIds);
    }

    @Nullable
    private NaverMap map;
    @Nullable
    private Listener listener;
    private final Set<Long> tiles = new LinkedHashSet<>();
    private final NaverMap.OnCameraChangeListener cameraChangeListener = (reason, animated) -> update();

    public TileCoverHelper() {
    }

    @Nullable
    public NaverMap getMap() {
        return map;
    }

    public void setMap(@Nullable NaverMap map) {
        if (this.map == map) return;
        if (this.map != null) {
            this.map.removeOnCameraChangeListener(cameraChangeListener);
            List<Long> removed = new ArrayList<>(tiles);
            tiles.clear();
            report(Collections.emptyList(), removed);
        }
        this.map = map;
        if (map != null) {
            map.addOnCameraChangeListener(cameraChangeListener);
            update();
        }
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    private void update() {
        if (map == null) return;
        Set<Long> covering = coveringTiles(map);
        List<Long> added = new ArrayList<>();
        for (Long id : covering) {
            if (!tiles.contains(id)) added.add(id);
        }
        List<Long> removed = new ArrayList<>();
        for (Long id : tiles) {
            if (!covering.contains(id)) removed.add(id);
        }
        tiles.clear();
        tiles.addAll(covering);
        report(added, removed);
    }

    private void report(@NonNull List<Long> added, @NonNull List<Long> removed) {
        if (listener != null && (!added.isEmpty() || !removed.isEmpty())) {
            listener.onTileChanged(added, removed);
        }
    }

    @NonNull
    private static Set<Long> coveringTiles(@NonNull NaverMap map) {
        int z = (int) Math.max(0, Math.min(MAX_TILE_ZOOM, Math.floor(map.getCameraPosition().zoom)));
        int n = 1 << z;
        LatLngBounds bounds = map.getCoveringBounds();
        int minX = tileX(bounds.getSouthWest().longitude, n);
        int maxX = tileX(bounds.getNorthEast().longitude, n);
        int minY = tileY(bounds.getNorthEast().latitude, n);
        int maxY = tileY(bounds.getSouthWest().latitude, n);
        Set<Long> result = new LinkedHashSet<>();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                result.add(TileId.from(z, x, y));
            }
        }
        return result;
    }

    private static int tileX(double lng, int n) {
        int x = (int) Math.floor((lng + 180.0) / 360.0 * n);
        return Math.max(0, Math.min(n - 1, x));
    }

    private static int tileY(double lat, int n) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112877980659, Math.min(85.05112877980659, lat))));
        int y = (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * n);
        return Math.max(0, Math.min(n - 1, y));
    }
}
