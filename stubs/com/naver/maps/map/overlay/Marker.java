// Stand-in for the outside map SDK (com.naver.maps.map.overlay.Marker), written from the app's
// callers: holds its position, icon, anchor, alpha and caption zoom; nothing is drawn.
package com.naver.maps.map.overlay;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

/**
 * A point marker. Taking it off its map closes the info window opened on it.
 */
public final class Marker extends Overlay {

    @Nullable
    private LatLng position;
    @Nullable
    private OverlayImage icon;
    @NonNull
    private PointF anchor = new PointF(0.5f, 1f);
    private float alpha = 1f;
    private double captionMinZoom;
    /** The info window opened on this marker, kept by InfoWindow. */
    @Nullable
    InfoWindow infoWindow;

    public Marker() {
    }

    @Override
    public void setMap(@Nullable NaverMap map) {
        super.setMap(map);
        if (map == null && infoWindow != null) {
            infoWindow.close();
        }
    }

    @Nullable
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(@NonNull LatLng position) {
        this.position = position;
    }

    @Nullable
    public OverlayImage getIcon() {
        return icon;
    }

    public void setIcon(@NonNull OverlayImage icon) {
        this.icon = icon;
    }

    @NonNull
    public PointF getAnchor() {
        return anchor;
    }

    /** Which point of the icon sits on the position: (0, 0) top left, (1, 1) bottom right. */
    public void setAnchor(@NonNull PointF anchor) {
        this.anchor = anchor;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setCaptionMinZoom(double captionMinZoom) {
        this.captionMinZoom = captionMinZoom;
    }
}
