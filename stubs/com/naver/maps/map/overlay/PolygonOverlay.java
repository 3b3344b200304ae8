// Stand-in for the outside map SDK (com.naver.maps.map.overlay.PolygonOverlay), written from the
// app's callers: keeps its outline, holes and colours; nothing is drawn.
package com.naver.maps.map.overlay;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A filled polygon with optional holes.
 */
public final class PolygonOverlay extends Overlay {

    @NonNull
    private List<LatLng> coords = Collections.emptyList();
    @NonNull
    private List<List<LatLng>> holes = Collections.emptyList();
    @ColorInt
    private int color;
    @ColorInt
    private int outlineColor;
    private int outlineWidth;

    public PolygonOverlay() {
    }

    @NonNull
    public List<LatLng> getCoords() {
        return coords;
    }

    public void setCoords(@NonNull List<LatLng> coords) {
        // Takes any list, even one with fewer than three points, unlike the real SDK, which throws
        // for such a list.
        this.coords = new ArrayList<>(coords);
    }

    public void setHoles(@NonNull List<List<LatLng>> holes) {
        this.holes = new ArrayList<>(holes);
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

    /** Outline width in pixels. */
    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }
}
