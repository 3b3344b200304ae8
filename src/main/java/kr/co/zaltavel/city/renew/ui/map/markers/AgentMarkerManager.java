/*
 * Keeps one marker per agent seq and reconciles that set with each fetched list, reusing markers
 * and redrawing an icon only when needed. Visibility depends on two inputs. One is the on/off flag
 * set by toggle. The other is the camera zoom, read from the map directly or taken from the zoom
 * stream that the constructor subscribes to. drawnData always holds the same keys as markers,
 * which gives change detection the previous data to compare with.
 */
package kr.co.zaltavel.city.renew.ui.map.markers;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import io.reactivex.rxjava3.subjects.PublishSubject;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.data.map.Agent;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;

/**
 * Keeps one marker per real-estate agent office (중개사). The layer starts on, like the agent
 * button. Markers show only while the layer is on and the zoom is above MIN_ZOOM; the fragment's
 * zoom stream, which publishes the camera zoom each time the camera settles, shows or hides them
 * as the zoom crosses that line.
 */
public class AgentMarkerManager {

    /** The fragment requests agents only above this zoom, the apartment-complex scale. */
    private static final double MIN_ZOOM = 14.11;
    /**
     * Every agent marker gets this global z-index, which decides how agent markers stack against
     * overlays with other values.
     */
    private static final int Z_INDEX = 300;

    private final Context context;
    private final NaverMap naverMap;
    private final OnAgentMarkerClick listener;
    /**
     * Keyed by agent seq, with at most one marker per seq.
     */
    private final Map<String, Marker> markers = new HashMap<>();
    /** The data each marker was last drawn from, by seq. */
    private final Map<String, Agent> drawnData = new HashMap<>();
    private boolean isOn = true;
    /** Info type of the last update; -1 before the first one. */
    private int infoType = -1;

    public AgentMarkerManager(Context context, NaverMap naverMap, OnAgentMarkerClick listener, PublishSubject<Double> zoomStream) {
        this.context = context;
        this.naverMap = naverMap;
        this.listener = listener;
        // The stream is emitted on the main thread, so markers are changed there.
        zoomStream.subscribe(this::onZoomChanged);
    }

    /**
     * Turns the layer on or off. Off takes the markers off the map but keeps them, so turning it
     * on again at a fitting zoom shows them at once.
     */
    public void toggle(boolean on) {
        isOn = on;
        // isVisible reads the current camera zoom. Switching on while zoomed out therefore leaves
        // the markers off until the stream reports a zoom above MIN_ZOOM.
        attachAll(isVisible());
    }

    public boolean isOn() {
        return isOn;
    }

    /**
     * Takes every marker off the map and forgets them. The on/off state is kept.
     */
    public void clearMarker() {
        for (Marker marker : markers.values()) {
            marker.setMap(null);
        }
        markers.clear();
        drawnData.clear();
        // Back at -1, the next update counts as a type change.
        infoType = -1;
    }

    /**
     * Merges the agents of the visible area: seqs still present keep their marker, new seqs get
     * one and missing seqs are removed. A kept marker is drawn again only when its data changed or
     * the info type differs from the last update. A null list removes all.
     *
     * @param agents agents of the visible area; the first of a repeated seq wins
     * @param type   info mode of the labels (the fragment passes 0; agent labels show the name)
     * @param show   whether the markers go on the map now (still only while on and zoomed in)
     */
    public void updateMarker(List<Agent> agents, int type, boolean show) {
        // The comparison happens before the field is overwritten, so a new type forces every kept
        // marker to redraw in this pass.
        boolean typeChanged = infoType != type;
        infoType = type;
        // This is computed once for the whole pass. For example, show=true at zoom 14.0 still
        // gives false, because 14.0 is not above 14.11.
        boolean visible = show && isVisible();

        Set<String> seqs = new HashSet<>();
        if (agents != null) {
            for (Agent data : agents) {
                // Null entries and null seqs are skipped. HashSet.add returns false on a repeat,
                // so only the first entry for a seq is used.
                if (data == null || data.getSeq() == null || !seqs.add(data.getSeq())) {
                    continue;
                }
                Marker marker = markers.get(data.getSeq());
                if (marker == null) {
                    marker = new Marker();
                    // An anchor of (0.5, 1) puts the bottom centre of the icon on the coordinate.
                    marker.setAnchor(new PointF(0.5f, 1.0f));
                    marker.setGlobalZIndex(Z_INDEX);
                    markers.put(data.getSeq(), marker);
                    drawMarker(marker, data);
                } else if (typeChanged || isChanged(drawnData.get(data.getSeq()), data)) {
                    drawMarker(marker, data);
                }
                // The data is stored even when nothing was redrawn, so the next comparison uses
                // the latest list.
                drawnData.put(data.getSeq(), data);
                // This runs on every pass, so show=false also detaches kept markers until the next
                // update or zoom change.
                marker.setMap(visible ? naverMap : null);
            }
        }

        // The loop iterates a copy of the keys, because removing entries while iterating keySet
        // would throw ConcurrentModificationException. A null list leaves seqs empty, so every
        // marker is removed here.
        for (String seq : new ArrayList<>(markers.keySet())) {
            if (!seqs.contains(seq)) {
                Marker marker = markers.remove(seq);
                if (marker != null) {
                    marker.setMap(null);
                }
                drawnData.remove(seq);
            }
        }
    }

    private void onZoomChanged(Double zoom) {
        // This uses the emitted zoom rather than the camera's, with the same strict test against
        // MIN_ZOOM. A null zoom hides every marker.
        attachAll(isOn && zoom != null && zoom > MIN_ZOOM);
    }

    /**
     * Whether markers belong on the map now: the layer is on and the camera is zoomed in enough.
     */
    private boolean isVisible() {
        // The test is strictly greater, so at exactly 14.11 the markers stay hidden.
        return isOn && naverMap != null && naverMap.getCameraPosition().zoom > MIN_ZOOM;
    }

    private void attachAll(boolean visible) {
        for (Marker marker : markers.values()) {
            marker.setMap(visible ? naverMap : null);
        }
    }

    private boolean isChanged(Agent old, Agent data) {
        // Only the name and the exact double coordinates are compared, so changes to other Agent
        // fields never trigger a redraw.
        return old == null
                || !Objects.equals(old.getName(), data.getName())
                || old.getLat() != data.getLat()
                || old.getLng() != data.getLng();
    }

    private void drawMarker(Marker marker, Agent data) {
        marker.setPosition(new LatLng(data.getLat(), data.getLng()));
        // fromView renders the inflated view into a bitmap at this moment, so later changes to
        // that view would not show on the marker.
        marker.setIcon(OverlayImage.fromView(generateView(data)));
        marker.setTag(data);
        // The listener captures this data object. A kept marker that is not redrawn keeps
        // reporting the data from its last draw. Returning true marks the click as handled by this
        // marker.
        marker.setOnClickListener(overlay -> {
            listener.onAgentClick(data.getName(), data.getSeq());
            return true;
        });
    }

    private View generateView(Agent data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, because it is only rendered into the marker's
        // bitmap and not added to a layout.
        View convertView = inflater.inflate(R.layout.marker_agent, null);
        ((TextView) convertView.findViewById(R.id.text_agent_name)).setText(data.getName());
        return convertView;
    }
}
