/*
 * Draws one traffic lane on a NaverMap: a PathOverlay through the lane points in the lane's
 * colour, a label marker at one end of the lane, and one marker per station, built only at or
 * above the TRAFFIC zoom or while isZoomIgnore is set. Clicking the label or any station marker
 * runs moveCamera, which alternates between focusing the lane through
 * OnTrafficCallback.onLaneClick with the remembered camera and handing that camera back through
 * onLaneCancel. The create methods append to the shared stationMarkers list and reuse the label
 * and path objects, so the rebuild methods detach or clear first.
 */
package kr.co.zaltavel.city.renew.ui.map.markers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PathOverlay;

import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.data.map.traffic.Station;
import kr.co.zaltavel.city.data.map.traffic.TrafficData;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;

public class TrafficMarker {

    private final Context context;
    /**
     * Station markers currently built for this lane; filled by createStationMarkers and emptied by
     * restAllMarker, detachAll and refreshMarker, while removeMarker and addMarker only hide or
     * show the same entries.
     */
    private ArrayList<Marker> stationMarkers;
    private PathOverlay path;
    /**
     * Label marker for the whole lane; null after detachAll until createMarker builds a new one.
     */
    private Marker marker;
    private TrafficData data;
    private final NaverMap naverMap;
    /**
     * Parsed lane colour cached by getColor; 0 means not parsed yet.
     */
    private int color = 0;
    /**
     * Camera target saved when the lane is focused; null means not focused, which is how
     * moveCamera chooses between focusing and cancelling.
     */
    private LatLng currentLatLng;
    private double currentZoom;
    /**
     * When true, station markers and the stretched label are built regardless of zoom; set by
     * restAllMarker and cleared by resetCurrentPosition.
     */
    private boolean isZoomIgnore = false;

    final OnTrafficCallback stationMarkerClickEvent;

    public TrafficMarker(Context context, TrafficData data, NaverMap naverMap, OnTrafficCallback stationMarkerClickEvent){
        this.context = context;
        this.data = data;
        this.naverMap = naverMap;

        path = new PathOverlay();
        stationMarkers = new ArrayList<>();

        this.stationMarkerClickEvent = stationMarkerClickEvent;

        // createMarker and createStationMarkers read the camera zoom now, and nothing in this
        // class rebuilds them on a later zoom change; callers use refreshMarker or attachAll for
        // that.
        createPath();
        createMarker();
        createStationMarkers();
    }

    private int getColor(){
        // 0 doubles as the unset value, so a colour string that parses to 0 (fully transparent
        // black) is parsed again on every call, with the same result.
        if(color == 0){
            color = Color.parseColor(data.getColor());
        }
        return color;
    }

    private void createPath() {
        path.setColor(getColor());
        path.setWidth(transferIntToDp(3.5f));
        path.setOutlineColor(Color.TRANSPARENT);
        path.setZIndex(2);
        path.setHideCollidedSymbols(false);
        path.setHideCollidedMarkers(false);
        path.setCoords(parseLatLng());
        path.setMap(naverMap);
    }

    public void removeMarker() {
        for(Marker marker : stationMarkers){
            marker.setMap(null);
        }
    }

    public void addMarker(){
        for(Marker marker : stationMarkers){
            marker.setMap(naverMap);
        }
    }

    /**
     * Appends without clearing stationMarkers, so a caller that rebuilds must empty the list
     * beforehand; the zoom is read once, so every station gets the same decision, and below
     * TRAFFIC with isZoomIgnore false nothing is added.
     */
    public void createStationMarkers(){
        double zoom = naverMap.getCameraPosition().zoom;
        for (Station station : data.getStation()){
            if(isZoomIgnore || zoom >= MapZoom.TRAFFIC.getZoom()){

                Marker marker = new Marker();
                // The station time becomes the description, so a station without a time uses the
                // single-line layout.
                marker.setIcon(OverlayImage.fromView(generateView(station.getName(), station.getTime())));
                marker.setPosition(new LatLng(station.getLat(), station.getLng()));
                marker.setGlobalZIndex(2);
                marker.setAnchor(new PointF(0.5f,0.5f));
                // Returning true consumes the click so it is not passed on to the map.
                marker.setOnClickListener(overlay -> {
                    moveCamera();
                    return true;
                });

                marker.setMap(naverMap);

                stationMarkers.add(marker);
            }
        }
    }

    public void createMarker(){
        // An existing label is reused and only its icon, position and listener are replaced;
        // restAllMarker, detachAll and refreshMarker null it to force a fresh one.
        if(marker == null){
            marker = new Marker();
        }

        marker.setIcon(OverlayImage.fromView(generateView(data.getTitle(), data.getSubtitle(), data.getUpdown())));
        marker.setPosition(labelLocation());
        marker.setMap(naverMap);
        marker.setGlobalZIndex(2);
        marker.setAnchor(new PointF(0.5f,0.5f));
        marker.setOnClickListener(overlay -> {
            moveCamera();
            return true;
        });
    }

    // Toggles the lane focus: first click remembers the camera and selects the lane, second click restores it
    void moveCamera(){
        if(currentLatLng == null){
            addMarker();
            CameraPosition cameraPosition = naverMap.getCameraPosition();
            currentLatLng = cameraPosition.target;
            currentZoom = cameraPosition.zoom;
            // A lane zoom of 0 is treated as unset and replaced by the GUGUN zoom; the camera
            // saved just above is passed along too.
            stationMarkerClickEvent.onLaneClick(data.getKey(),
                    new LatLng(data.getLat(), data.getLng()), data.getZoom()==0? MapZoom.GUGUN.getZoom() : data.getZoom(), currentLatLng, currentZoom);
        } else {
            stationMarkerClickEvent.onLaneCancel(currentLatLng, currentZoom);
            resetCurrentPosition();
        }
    }

    public void resetCurrentPosition(){
        // Station markers are only taken off the map and stay in the list, so a later addMarker
        // can show them again.
        removeMarker();
        this.currentLatLng = null;
        this.currentZoom = 0;
        isZoomIgnore = false;
    }


    private boolean hasValidLine(){
        int count = 0;
        for(List<Double> coordinate : data.getLane()){
            if(isInArea(coordinate.get(1), coordinate.get(0))){
                count++;
            }
        }

        return count > 0;
    }

    // Lane coordinates are stored as [lng, lat]
    private List<LatLng> parseLatLng(){
        ArrayList<LatLng> result = new ArrayList<>();

        for(List<Double> coordinate : data.getLane()){
            // Points that do not hold exactly two values are skipped instead of failing.
            if(coordinate.size() == 2){
                result.add(new LatLng(coordinate.get(1), coordinate.get(0)));
            }
        }

        return result;
    }

    private View generateView(String title, String description){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Either layout must contain title, description and bg_layout views, because description
        // is looked up in both branches below.
        View convertView = inflater.inflate((description != null && !description.isEmpty() ? R.layout.marker_station_sub : R.layout.marker_station_sub_single), null);
        TextView markerTitle = convertView.findViewById(R.id.title);
        markerTitle.setText(title);
        if(description != null && !description.isEmpty()){
            convertView.findViewById(R.id.description).setVisibility(View.VISIBLE);
            TextView subTitle = convertView.findViewById(R.id.description);
            subTitle.setText(description);
        } else {
            convertView.findViewById(R.id.description).setVisibility(View.GONE);
        }

        LinearLayout linearLayout = convertView.findViewById(R.id.bg_layout);
        // The background must be a GradientDrawable or this cast throws; it is tinted with the
        // lane colour.
        GradientDrawable gradientDrawable = (GradientDrawable) linearLayout.getBackground();
        gradientDrawable.setColor(getColor());

        return convertView;
    }

    /**
     * Builds the label icon; updown must be non-null, and any value other than "up" takes the
     * branch that stretches the top view instead of the bottom one.
     */
    private View generateView(String title, String subtitle, String updown){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.marker_station, null);

        TextView markerTitle = convertView.findViewById(R.id.title);
        markerTitle.setText(title);

        if(subtitle != null && !subtitle.isEmpty()){
            convertView.findViewById(R.id.description).setVisibility(View.VISIBLE);
            TextView bottomTitle = convertView.findViewById(R.id.description);
            bottomTitle.setText(subtitle);

        } else{
            convertView.findViewById(R.id.description).setVisibility(View.GONE);
        }

        if(updown.equals("up")) {
            View bottomAniView = convertView.findViewById(R.id.bottom);

            ViewGroup.LayoutParams layoutParams = bottomAniView.getLayoutParams();
            // Greater-or-equal, as in createStationMarkers, so the label is stretched whenever the
            // station markers appear.
            if(isZoomIgnore || naverMap.getCameraPosition().zoom >= MapZoom.TRAFFIC.getZoom()){
                // Reads the first station here and the last one in the other branch, so the
                // station list must not be empty when these run; e.g. a first station with time
                // "3" gives 90 dp, an empty or null time gives 65 dp.
                if (data.getStation().get(0).getTime() != null && !data.getStation().get(0).getTime().isEmpty()) {
                    layoutParams.height = transferIntToDp(90);
                } else {
                    layoutParams.height = transferIntToDp(65);
                }
            }
        } else {
            View topAniView = convertView.findViewById(R.id.top);
            ViewGroup.LayoutParams layoutParams = topAniView.getLayoutParams();

            if(isZoomIgnore || naverMap.getCameraPosition().zoom >= MapZoom.TRAFFIC.getZoom()){
                if (data.getStation().get(data.getStation().size() - 1).getTime() != null && !data.getStation().get(data.getStation().size() - 1).getTime().isEmpty()) {
                    layoutParams.height = transferIntToDp(90);
                } else {
                    layoutParams.height = transferIntToDp(65);
                }
            }
        }

        LinearLayout linearLayout = convertView.findViewById(R.id.bg_layout);
        GradientDrawable gradientDrawable = (GradientDrawable) linearLayout.getBackground();
        gradientDrawable.setColor(getColor());

        return convertView;
    }

    /**
     * Converts a dp value to pixels and truncates, e.g. 3.5 dp at density 3.0 gives 10 px and 90
     * dp gives 270 px.
     */
    private int transferIntToDp(float i) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, context.getResources().getDisplayMetrics());
    }

    /**
     * Inclusive test against the map's content bounds, fetched on each comparison, so it reflects
     * the current camera.
     */
    private boolean isInArea(double lat, double lng){
        return naverMap.getContentBounds().getSouthWest().latitude <= lat
                && naverMap.getContentBounds().getNorthEast().latitude >= lat
                && naverMap.getContentBounds().getSouthWest().longitude <= lng
                && naverMap.getContentBounds().getNorthEast().longitude >= lng;
    }

    // Label sits at the first lane point for position "S", otherwise at the last one
    private LatLng labelLocation(){
        // Any position other than "S" uses the last point; getPosition must be non-null and the
        // lane non-empty, e.g. five points with position "E" use index 4.
        boolean isS = data.getPosition().equals("S");

        double lat =  data.getLane().get(isS ? 0 : data.getLane().size() - 1).get(1);
        double lng =  data.getLane().get(isS ? 0 : data.getLane().size() - 1).get(0);

        return new LatLng(lat, lng);
    }

    /**
     * Rebuild used when this lane is chosen: the label must exist because setMap is called on it
     * directly, and setting isZoomIgnore before the create calls makes the station markers and the
     * stretched label appear at any zoom.
     */
    public void restAllMarker() {
        for(Marker marker : stationMarkers){
            marker.setMap(null);
        }
        stationMarkers.clear();

        marker.setMap(null);
        marker = null;

        isZoomIgnore = true;
        createMarker();
        createStationMarkers();
    }

    public void attachAll(){
        // With an empty stationMarkers nothing is detached, so createMarker reuses the existing
        // label and createPath puts the same path object back with its coordinates set again.
        if(stationMarkers.size() > 0){
            detachAll();
        }
        createStationMarkers();
        createMarker();
        createPath();
    }

    /**
     * The path object itself is kept so createPath can put it back on the map.
     */
    public void detachAll() {
        for(Marker marker : stationMarkers){
            marker.setMap(null);
        }
        stationMarkers.clear();

        if(marker != null){
            marker.setMap(null);
        }
        marker = null;
        path.setMap(null);
    }

    public void refreshMarker(){
        detachAll();

        // detachAll has already cleared the list and nulled the label; the rebuild follows the
        // current zoom and isZoomIgnore.
        stationMarkers.clear();
        marker =null;

        createMarker();
        createStationMarkers();
        createPath();
    }

    public String getKey() {
        return data.getKey();
    }

    public Marker getMarker() {
        return marker;
    }

    public TrafficData getData(){
        return data;
    }
}
