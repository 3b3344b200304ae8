// Stand-in for the outside map SDK (com.naver.maps.map.overlay.InfoWindow), written from the app's
// callers. Nothing is drawn: the window keeps its adapter, position or marker, alignment, anchor and
// offsets; the adapter's view is made only when someone asks the adapter for it.
package com.naver.maps.map.overlay;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

/**
 * A bubble opened on a marker or at a position on the map. A marker has at most one open info
 * window; opening another one on it closes the first.
 */
public final class InfoWindow extends Overlay {

    /** Gives the view the window shows. */
    public abstract static class ViewAdapter {
        @NonNull
        public abstract View getView(@NonNull InfoWindow infoWindow);
    }

    @Nullable
    private ViewAdapter adapter;
    @Nullable
    private LatLng position;
    @Nullable
    private Marker marker;
    @NonNull
    private Align align = Align.Top;
    @NonNull
    private PointF anchor = new PointF(0.5f, 1f);
    private int offsetX;
    private int offsetY;

    public InfoWindow() {
    }

    @Nullable
    public ViewAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(@NonNull ViewAdapter adapter) {
        this.adapter = adapter;
    }

    /** The marker's position while opened on a marker, otherwise the window's own position. */
    @Nullable
    public LatLng getPosition() {
        return marker != null ? marker.getPosition() : position;
    }

    public void setPosition(@NonNull LatLng position) {
        this.position = position;
    }

    @NonNull
    public PointF getAnchor() {
        return anchor;
    }

    public void setAnchor(@NonNull PointF anchor) {
        this.anchor = anchor;
    }

    public int getOffsetX() {
        return offsetX;
    }

    /** Horizontal shift in pixels. */
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /** Vertical shift in pixels. */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** The marker the window is open on, or null. */
    @Nullable
    public Marker getMarker() {
        return marker;
    }

    /** Opens above the marker, on the marker's map. */
    public void open(@NonNull Marker marker) {
        open(marker, Align.Top);
    }

    /** Opens on the marker's map, placed by align. */
    public void open(@NonNull Marker marker, @NonNull Align align) {
        if (this.marker != marker) {
            detachFromMarker();
        }
        if (marker.infoWindow != null && marker.infoWindow != this) {
            marker.infoWindow.close();
        }
        this.marker = marker;
        this.align = align;
        marker.infoWindow = this;
        setMap(marker.getMap());
    }

    /** Opens at the window's own position on the map. */
    public void open(@NonNull NaverMap map) {
        detachFromMarker();
        setMap(map);
    }

    public void close() {
        detachFromMarker();
        setMap(null);
    }

    private void detachFromMarker() {
        if (marker != null && marker.infoWindow == this) {
            marker.infoWindow = null;
        }
        marker = null;
    }
}
