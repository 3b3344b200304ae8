// Stand-in for the outside map SDK (com.naver.maps.map.TileId), written from the app's callers: a tile
// of the 256-dp Web Mercator grid packed into a long.
package com.naver.maps.map;

import androidx.annotation.NonNull;

import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.geometry.LatLng;

/**
 * Tile ids as handed out by {@link com.naver.maps.map.util.TileCoverHelper}: zoom z, column x
 * (west to east) and row y (north to south), with 2^z columns and rows at zoom z.
 */
public final class TileId {

    private TileId() {
    }

    /** Packs a tile into an id: zoom in bits 48 and up, x in bits 24-47, y in bits 0-23. */
    public static long from(int z, int x, int y) {
        return ((long) z << 48) | ((long) x << 24) | (long) y;
    }

    /** The area that a tile covers. */
    @NonNull
    public static LatLngBounds toLatLngBounds(long tileId) {
        int z = (int) (tileId >>> 48);
        int x = (int) ((tileId >>> 24) & 0xFFFFFF);
        int y = (int) (tileId & 0xFFFFFF);
        double world = Projection.worldSize(z);
        double size = Projection.TILE_SIZE;
        LatLng southWest = new LatLng(Projection.yToLat((y + 1) * size, world), Projection.xToLng(x * size, world));
        LatLng northEast = new LatLng(Projection.yToLat(y * size, world), Projection.xToLng((x + 1) * size, world));
        return new LatLngBounds(southWest, northEast);
    }
}
