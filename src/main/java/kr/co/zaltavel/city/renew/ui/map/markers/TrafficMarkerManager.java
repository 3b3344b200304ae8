/*
 * Keeps one TrafficMarker per lane key and decides which lanes are on the map.
 * modifyTrafficMarkers replaces the whole set from a new list, keeping only lanes with a point
 * inside the visible bounds; changeMode leaves only the chosen lane, rebuilt at any zoom;
 * modeCancel either restores every lane or removes them all, depending on the traffic filter. The
 * same class stores that filter, a type plus optional min and max, turns it into a query string
 * and reports type changes through OnTrafficCallback.onStatusChanged.
 */
package kr.co.zaltavel.city.renew.ui.map.markers;

import android.content.Context;

import com.naver.maps.map.NaverMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.data.map.traffic.TrafficData;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;

public class TrafficMarkerManager {
    final Context context;
    final NaverMap naverMap;
    /**
     * Lanes by TrafficData key; rebuilt from scratch by modifyTrafficMarkers and emptied by clear.
     */
    Map<String, TrafficMarker> trafficMarkers;
    final OnTrafficCallback stationMarkerClickEvent;
    /**
     * Filter values under the keys traffic, traffic_min and traffic_max; an empty traffic value
     * means the layer is off.
     */
    private Map<String, String> params;


    public TrafficMarkerManager(Context context, NaverMap naverMap, OnTrafficCallback stationMarkerClickEvent){
        this.context = context;
        this.naverMap = naverMap;

        trafficMarkers = new HashMap<>();

        this.stationMarkerClickEvent = stationMarkerClickEvent;

        params = new HashMap<>();
        initParam();
    }

    private boolean isInArea(double lat, double lng){
        return naverMap.getContentBounds().getSouthWest().latitude <= lat
                && naverMap.getContentBounds().getNorthEast().latitude >= lat
                && naverMap.getContentBounds().getSouthWest().longitude <= lng
                && naverMap.getContentBounds().getNorthEast().longitude >= lng;
    }

    public void modifyTrafficMarkers(List<TrafficData> trafficDataList) {
        // Because the map is emptied first, the containsKey test below only drops repeated keys
        // within this list, keeping the first occurrence.
        clear();


        for(TrafficData data : trafficDataList){
            // Only lanes with at least one point inside the visible area get a marker
            int count = 0;
            // Lane points are [lng, lat], hence the swapped indices; a lane whose points all lie
            // outside the content bounds ends with count 0 and gets no marker.
            for(List<Double> coordinate : data.getLane()){
                if(isInArea(coordinate.get(1), coordinate.get(0))){
                    count++;
                }
            }

            if(count > 0 && !trafficMarkers.containsKey(data.getKey())) {
                trafficMarkers.put(data.getKey(), new TrafficMarker(context, data, naverMap, stationMarkerClickEvent));
            }
        }

        for (String key : trafficMarkers.keySet()) {
            // Strictly above the GUGUN zoom station markers are shown, otherwise hidden, but
            // refreshMarker then detaches and rebuilds them, so what ends up on the map follows
            // the TRAFFIC zoom test in createStationMarkers.
            if(naverMap.getCameraPosition().zoom > MapZoom.GUGUN.getZoom()) {
                Objects.requireNonNull(trafficMarkers.get(key)).addMarker();
            } else {
                Objects.requireNonNull(trafficMarkers.get(key)).removeMarker();
            }
            Objects.requireNonNull(trafficMarkers.get(key)).refreshMarker();
        }
    }

    private void attachAllMarkers(){
        for (String key : trafficMarkers.keySet()) {
            Objects.requireNonNull(trafficMarkers.get(key)).attachAll();
            // attachAll puts station markers on the map when the zoom allows; resetCurrentPosition
            // then hides them and clears each lane's saved camera and isZoomIgnore.
            Objects.requireNonNull(trafficMarkers.get(key)).resetCurrentPosition();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void changeMode(String key) {
        for (String code : trafficMarkers.keySet()) {
            if(!key.equals(code)){
                // Lanes whose label is already null are left as they are.
                detachMaker(Objects.requireNonNull(trafficMarkers.get(code)));
            } else {
                trafficMarkers.get(code).restAllMarker();
            }
        }
    }

    public void modeCancel(){
        // A non-empty filter restores all lanes; an empty one removes and forgets them.
        if(isOn()){
            attachAllMarkers();
        } else {
            clear();
        }
    }

    public void clear(){
        for (String key : trafficMarkers.keySet()) {
            Objects.requireNonNull(trafficMarkers.get(key)).detachAll();
        }
        trafficMarkers.clear();
    }

    private void detachMaker(TrafficMarker trafficMarker){
        if(trafficMarker != null && trafficMarker.getMarker() != null) {
            trafficMarker.detachAll();
        }
    }

    private void initParam(){
        params.put("traffic","1,2,3,4");
        params.put("traffic_min", null);
        params.put("traffic_max", null);
    }

    /**
     * type must be non-null; an empty type turns the layer off and reports false through
     * onStatusChanged.
     */
    public void setParams(String type, String min, String max){
        params.put("traffic", type);
        params.put("traffic_min", min);
        params.put("traffic_max", max);

        stationMarkerClickEvent.onStatusChanged(!type.isEmpty());
    }

    public void setTraffic(String type){
        params.put("traffic", type);
        stationMarkerClickEvent.onStatusChanged(!type.isEmpty());
    }

    public boolean isOn(){
        // Throws if the traffic value has been set to null.
        return !Objects.requireNonNull(params.get("traffic")).equals("");
    }

    /**
     * Example: after setParams("1,3", "10", null) this gives os=android&u= followed by the user
     * id, then &traffic=1,3&traffic_min=10; null bounds are left out and values are appended as
     * they are.
     */
    public String getParamString() {
        StringBuilder result = new StringBuilder();

        result.append("os=android&u=");
        result.append(Constant.getUserId());
        result.append("&traffic=");
        result.append(params.get("traffic"));

        if(params.get("traffic_min") != null) {
            result.append("&traffic_min=");
            result.append(params.get("traffic_min"));
        }
        if(params.get("traffic_max") != null) {
            result.append("&traffic_max=");
            result.append(params.get("traffic_max"));
        }

        return result.toString();
    }

    public String getTraffic() {
        return params.get("traffic");
    }

    public String getMinYear()
    {
        // An unset bound comes back as an empty string rather than null.
        return params.get("traffic_min") == null ? "" : params.get("traffic_min");
    }

    public String getMaxYear()
    {
        return params.get("traffic_max") == null ? "" : params.get("traffic_max");
    }
}
