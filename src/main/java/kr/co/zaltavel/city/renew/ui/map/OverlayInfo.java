/*
 * A mutable holder that groups a pin marker, its info window and the data the pin was drawn from.
 * Every field starts null and is filled by its setter, so the marker and the window may be null
 * until they are set.
 */
package kr.co.zaltavel.city.renew.ui.map;

import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;

import kr.co.zaltavel.city.data.map.MarkerData;

/**
 * A pin with the data it was drawn from and its offer-count bubble. The map fragment keeps one per
 * seq, so the bubble can be refreshed when the deal type changes.
 */
public class OverlayInfo {

    private MarkerData markerData;
    private Marker marker;
    private InfoWindow infoWindow;

    public void setMarkerData(MarkerData markerData) {
        this.markerData = markerData;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }
}
