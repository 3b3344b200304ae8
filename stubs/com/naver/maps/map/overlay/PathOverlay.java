// Stand-in for the outside map SDK (com.naver.maps.map.overlay.PathOverlay), written from the app's
// callers: keeps its points, width and colours; nothing is drawn.
package com.naver.maps.map.overlay;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line through a list of points.
 */
public final class PathOverlay extends Overlay {

    @NonNull
    private List<LatLng> coords = Collections.emptyList();
    @ColorInt
    private int color;
    @ColorInt
    private int outlineColor;
    private int width;
    private boolean hideCollidedSymbols;
    private boolean hideCollidedMarkers;

    public PathOverlay() {
    }

    @NonNull
    public List<LatLng> getCoords() {
        return coords;
    }

    public void setCoords(@NonNull List<LatLng> coords) {
        // Takes any list, even one with fewer than two points, unlike the real SDK, which throws
        // for such a list.
        this.coords = new ArrayList<>(coords);
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    @ColorInt
    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(@ColorInt int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public int getWidth() {
        return width;
    }

    /** Line width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** Whether map symbols under the path are hidden (kept only; nothing is drawn). */
    public void setHideCollidedSymbols(boolean hideCollidedSymbols) {
        this.hideCollidedSymbols = hideCollidedSymbols;
    }

    /** Whether markers under the path are hidden (kept only; nothing is drawn). */
    public void setHideCollidedMarkers(boolean hideCollidedMarkers) {
        this.hideCollidedMarkers = hideCollidedMarkers;
    }
}
