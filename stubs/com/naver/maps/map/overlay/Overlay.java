// Stand-in for the outside map SDK (com.naver.maps.map.overlay.Overlay), written from the app's
// callers. Nothing is drawn: an overlay holds its map, tag, z-indexes, visibility and click
// listener, and the map lists the overlays set on it.
package com.naver.maps.map.overlay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.maps.map.NaverMap;

/**
 * Base of everything that can be put on a {@link NaverMap}.
 */
public abstract class Overlay {

    public interface OnClickListener {
        /** Returns true when the click is consumed. */
        boolean onClick(@NonNull Overlay overlay);
    }

    @Nullable
    private NaverMap map;
    @Nullable
    private Object tag;
    private int zIndex;
    private int globalZIndex;
    private boolean visible = true;
    @Nullable
    private OnClickListener onClickListener;

    @Nullable
    public NaverMap getMap() {
        return map;
    }

    /** Puts the overlay on a map, or takes it off with null. */
    public void setMap(@Nullable NaverMap map) {
        if (this.map == map) return;
        NaverMap old = this.map;
        this.map = map;
        if (old != null) {
            old.removeOverlay(this);
        }
        if (map != null) {
            map.addOverlay(this);
        }
    }

    @Nullable
    public Object getTag() {
        return tag;
    }

    public void setTag(@Nullable Object tag) {
        this.tag = tag;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setGlobalZIndex(int globalZIndex) {
        this.globalZIndex = globalZIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Stand-in helper for tests: a tap on this overlay. Only a visible overlay on a map can be
     * tapped. Returns the listener's answer (true = consumed), false when nothing handled it.
     */
    public boolean performClick() {
        return map != null && visible && onClickListener != null && onClickListener.onClick(this);
    }
}
