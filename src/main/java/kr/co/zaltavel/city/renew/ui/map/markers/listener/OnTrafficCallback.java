package kr.co.zaltavel.city.renew.ui.map.markers.listener;

import com.naver.maps.geometry.LatLng;

/**
 * Events of the traffic (subway lane) layer, sent by TrafficMarker and TrafficMarkerManager.
 */
public interface OnTrafficCallback {

    /**
     * A lane label or station was tapped while no lane was focused.
     *
     * @param key           key of the tapped lane
     * @param laneLatLng    where the camera should go to show the lane
     * @param zoom          zoom for the lane
     * @param currentLatLng camera target before the tap, to return to on cancel
     * @param currentZoom   camera zoom before the tap
     */
    void onLaneClick(String key, LatLng laneLatLng, double zoom, LatLng currentLatLng, double currentZoom);

    /**
     * The focused lane was tapped again: go back to the camera saved by onLaneClick.
     */
    void onLaneCancel(LatLng latLng, double zoom);

    /**
     * The lane filter changed; isOn is false when no lane type is selected.
     */
    void onStatusChanged(boolean isOn);
}
