/*
 * Rebuilds the education layer from scratch on each list. modifyEducation clears every marker,
 * then adds one bottom-anchored name label per distinct seq, keyed in a map so clear() can take
 * them all off later. The markers carry their data as tag but get no click listener.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.data.map.education.EducationData;

/**
 * Draws the education facilities of the redevelopment layer, one name label per facility.
 */
public class EducationMarkerManager {

    /**
     * Global z-index 50 puts these labels beneath the property pins (90) and officetel pins (100)
     * where they overlap.
     */
    private static final int Z_INDEX = 50;

    private final Context context;
    private final NaverMap naverMap;
    /** Markers by facility seq. */
    private final Map<String, Marker> markers = new HashMap<>();

    public EducationMarkerManager(Context context, NaverMap naverMap) {
        this.context = context;
        this.naverMap = naverMap;
    }

    /**
     * Replaces the drawn facilities with this list. Every existing marker is removed first; a
     * repeated seq within the list is drawn once, the first one wins.
     */
    public void modifyEducation(List<EducationData> educationList) {
        // Clearing first means no marker survives between calls, so a null list just empties the
        // layer.
        clear();
        if (educationList == null) {
            return;
        }

        for (EducationData data : educationList) {
            // The map doubles as the seen-set. With [A, B, A] the second A is skipped, so the
            // first A's name and position are drawn.
            if (data == null || markers.containsKey(data.getSeq())) {
                continue;
            }
            Marker marker = new Marker();
            marker.setIcon(OverlayImage.fromView(generateView(data)));
            marker.setPosition(new LatLng(data.getLat(), data.getLng()));
            marker.setGlobalZIndex(Z_INDEX);
            // Anchor (0.5, 1.0) puts the bottom centre of the label on the coordinate.
            marker.setAnchor(new PointF(0.5f, 1.0f));
            marker.setTag(data);
            marker.setMap(naverMap);
            markers.put(data.getSeq(), marker);
        }
    }

    /**
     * Takes every marker off the map and forgets them.
     */
    public void clear() {
        for (Marker marker : markers.values()) {
            marker.setMap(null);
        }
        markers.clear();
    }

    private View generateView(EducationData data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.marker_education, null);
        ((TextView) convertView.findViewById(R.id.text_education_name)).setText(data.getName());
        return convertView;
    }
}
