/*
 * Merges property pins the same way as the officetel pins, keyed by pnu, and adds one selected
 * pin. The selection lives in selectedPnu, not in the markers. drawMarker reads it on each draw to
 * pick background colour and z-index, so selectMarker only has to redraw the old and new pins from
 * drawnData. A pin redrawn by update likewise keeps its selected look.
 */
package kr.co.zaltavel.city.renew.ui.map.markers;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.data.map.Property;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;

/**
 * Keeps one marker per property (land, shop, building, ...) of the visible area, keyed by parcel
 * number (pnu). One property can be selected: it is drawn in the selected colour above the others
 * and stays selected across updates until clear().
 */
public class PropertyMarkerManager {

    private static final int Z_INDEX = 90;
    /**
     * 200 lifts the selected pin above every other pin, including the officetel pins at 100.
     */
    private static final int Z_INDEX_SELECTED = 200;

    private final Context context;
    private final NaverMap naverMap;
    private final OnPropertyCallback listener;
    private final Map<String, Marker> markers = new HashMap<>();
    /** The data each marker was last drawn from, by pnu. */
    private final Map<String, Property> drawnData = new HashMap<>();
    /** Info type of the last update; -1 before the first one. */
    private int infoType = -1;
    /** Pnu of the selected property, "" for none. */
    private String selectedPnu = "";

    public PropertyMarkerManager(Context context, NaverMap naverMap, OnPropertyCallback listener) {
        this.context = context;
        this.naverMap = naverMap;
        this.listener = listener;
    }

    /**
     * Merges the properties of the visible area: pnus still present keep their marker, new pnus
     * get one and missing pnus are removed. A kept marker is drawn again only when its data
     * changed or the info type differs from the last update. A null list removes all.
     *
     * @param etcList            properties of the visible area; the first of a repeated pnu wins
     * @param additionalInfoType the info mode the server filled getValue() for
     */
    public void update(List<Property> etcList, int additionalInfoType) {
        // Must be computed before infoType is overwritten. A change redraws every kept marker,
        // because getValue() now holds another figure.
        boolean typeChanged = infoType != additionalInfoType;
        infoType = additionalInfoType;

        Set<String> pnus = new HashSet<>();
        if (etcList != null) {
            for (Property data : etcList) {
                // Entries without a pnu never get a marker; for a repeated pnu only the first
                // entry is drawn.
                if (data == null || data.getPnu() == null || !pnus.add(data.getPnu())) {
                    continue;
                }
                Marker marker = markers.get(data.getPnu());
                if (marker == null) {
                    marker = new Marker();
                    // Z-index is left to drawMarker, since it depends on whether this pnu is
                    // selected.
                    marker.setAnchor(new PointF(0.5f, 1.0f));
                    markers.put(data.getPnu(), marker);
                    drawMarker(marker, data);
                } else if (typeChanged || isChanged(drawnData.get(data.getPnu()), data)) {
                    drawMarker(marker, data);
                }
                drawnData.put(data.getPnu(), data);
                marker.setMap(naverMap);
            }
        }

        // A copy of the keys lets markers shrink during the loop. The selection is not touched, so
        // a selected pnu that scrolls out and back in is drawn selected again.
        for (String pnu : new ArrayList<>(markers.keySet())) {
            if (!pnus.contains(pnu)) {
                Marker marker = markers.remove(pnu);
                if (marker != null) {
                    marker.setMap(null);
                }
                drawnData.remove(pnu);
            }
        }
    }

    /**
     * Selects the property with this pnu (digits only, as Utils.parsePnu gives it) and unselects
     * the one selected before. A pnu that has no marker yet is kept, and its marker is drawn
     * selected when an update brings it.
     */
    public void selectMarker(String pnu) {
        String previous = selectedPnu;
        // Null is normalised so the isEmpty checks below stay null-safe.
        selectedPnu = pnu == null ? "" : pnu;

        // With A selected, selecting B redraws A plain and then B selected. Selecting A again
        // skips this redraw and redraws A once.
        if (!previous.isEmpty() && !previous.equals(selectedPnu)) {
            redraw(previous);
        }
        if (!selectedPnu.isEmpty()) {
            redraw(selectedPnu);
        }
    }

    /**
     * Takes every marker off the map, forgets them and drops the selection.
     */
    public void clear() {
        for (Marker marker : markers.values()) {
            marker.setMap(null);
        }
        markers.clear();
        drawnData.clear();
        infoType = -1;
        // After clear(), a pin returning in an update is drawn plain, since the selection is gone.
        selectedPnu = "";
    }

    /**
     * Redraws from the stored data only; a pnu lacking either a marker or stored data is ignored.
     */
    private void redraw(String pnu) {
        Marker marker = markers.get(pnu);
        Property data = drawnData.get(pnu);
        if (marker != null && data != null) {
            drawMarker(marker, data);
        }
    }

    /**
     * Same test as for the officetel pins, with the type name in place of the offer count, because
     * the title can fall back to it.
     */
    private boolean isChanged(Property old, Property data) {
        return old == null
                || !Objects.equals(old.getName(), data.getName())
                || !Objects.equals(old.getTypename(), data.getTypename())
                || !Objects.equals(old.getValue(), data.getValue())
                || old.getLat() != data.getLat()
                || old.getLng() != data.getLng();
    }

    private void drawMarker(Marker marker, Property data) {
        // getPnu() is never null here, since update skips such entries before drawing.
        boolean selected = data.getPnu().equals(selectedPnu);
        marker.setPosition(new LatLng(data.getLat(), data.getLng()));
        marker.setIcon(OverlayImage.fromView(generateView(data, selected)));
        // Set on every draw, so an unselected redraw drops the pin back to 90.
        marker.setGlobalZIndex(selected ? Z_INDEX_SELECTED : Z_INDEX);
        marker.setTag(data);
        // A tap hands over the Property captured at this draw.
        marker.setOnClickListener(overlay -> {
            listener.onPropertyClick(data);
            return true;
        });
    }

    private View generateView(Property data, boolean selected) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.marker_property, null);
        // Only the background differs between selected and plain pins; the texts are the same.
        convertView.setBackgroundColor(ContextCompat.getColor(context,
                selected ? R.color.marker_property_selected_bg : R.color.marker_property_bg));

        // A property with a name shows it, any other its type name (토지, 상가, ...).
        String title = data.getName() != null && !data.getName().isEmpty() ? data.getName() : data.getTypename();
        ((TextView) convertView.findViewById(R.id.text_property_title)).setText(title);

        TextView valueView = convertView.findViewById(R.id.text_property_value);
        // An empty figure hides the value line, leaving the title alone.
        if (data.getValue() != null && !data.getValue().isEmpty()) {
            valueView.setText(data.getValue());
            valueView.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
