/*
 * Keeps the officetel pins in step with the visible area without rebuilding them. updateMarker
 * walks the incoming list, reuses or creates a marker per seq, redraws only what changed, then
 * removes every seq the list no longer holds. The three maps keyed by seq (markers, drawnData and
 * offerWindows) must stay in step, and removeMarker is the one place that drops a seq from all
 * three. The offer bubble is refreshed on every update for every listed building.
 */
package kr.co.zaltavel.city.renew.ui.map.markers;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.InfoWindow;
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
import kr.co.zaltavel.city.data.map.Officetel;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;

/**
 * Keeps one marker per officetel seq, with an offer (매물) bubble for officetels that have offers
 * while the offer layer is on. A tap on the marker goes to onBaseMarkerClick, a tap on the bubble
 * to onOfferClick.
 */
public class OfficetelMarkerManager {

    /**
     * Pins sit at 100, above property pins at 90 and education labels at 50; offer bubbles use 99.
     */
    private static final int Z_INDEX = 100;

    private final Context context;
    private final NaverMap naverMap;
    /**
     * Layout inflated for each pin; a subclass chooses it through the protected constructor.
     */
    private final int layoutId;
    private final OnBaseMarkerClick listener;
    private final Map<String, Marker> markers = new HashMap<>();
    /** The data each marker was last drawn from, by seq. */
    private final Map<String, Officetel> drawnData = new HashMap<>();
    /**
     * Open offer bubbles by seq; a seq is absent when its building has no bubble showing.
     */
    private final Map<String, InfoWindow> offerWindows = new HashMap<>();
    /** Info type of the last update; -1 before the first one. */
    private int infoType = -1;

    public OfficetelMarkerManager(Context context, NaverMap naverMap, OnBaseMarkerClick listener) {
        this(context, naverMap, listener, R.layout.marker_officetel);
    }

    /** For a building kind with the same pin data drawn from another layout. */
    protected OfficetelMarkerManager(Context context, NaverMap naverMap, OnBaseMarkerClick listener, int layoutId) {
        this.context = context;
        this.naverMap = naverMap;
        this.listener = listener;
        this.layoutId = layoutId;
    }

    /**
     * Merges the officetels of the visible area: seqs still present keep their marker, new seqs
     * get one and missing seqs are removed. A kept marker is drawn again only when its figure or
     * offer count changed or the info type differs from the last update. A null list removes all.
     *
     * @param officetels         officetels of the visible area; the first of a repeated seq wins
     * @param additionalInfoType the info mode the server filled getValue() for
     * @param showOffer          whether the offer layer is on
     */
    public void updateMarker(List<? extends Officetel> officetels, int additionalInfoType, boolean showOffer) {
        // Compared before infoType is overwritten. After a call with 2, a call with 3 forces every
        // kept marker to be redrawn, since getValue() now holds another figure.
        boolean typeChanged = infoType != additionalInfoType;
        infoType = additionalInfoType;

        // Seqs seen in this call; any marker whose seq is not in it at the end is removed.
        Set<String> seqs = new HashSet<>();
        if (officetels != null) {
            for (Officetel data : officetels) {
                // Entries with no seq are skipped and get no marker. add() returning false marks a
                // repeat, so for a repeated seq only the first entry counts.
                if (data == null || data.getSeq() == null || !seqs.add(data.getSeq())) {
                    continue;
                }
                Marker marker = markers.get(data.getSeq());
                if (marker == null) {
                    marker = new Marker();
                    marker.setAnchor(new PointF(0.5f, 1.0f));
                    marker.setGlobalZIndex(Z_INDEX);
                    markers.put(data.getSeq(), marker);
                    drawMarker(marker, data);
                } else if (typeChanged || isChanged(drawnData.get(data.getSeq()), data)) {
                    drawMarker(marker, data);
                }
                // Stored after every listed entry, redrawn or not, so the next call compares with
                // the latest data.
                drawnData.put(data.getSeq(), data);
                marker.setMap(naverMap);
                // Checked every call, because showOffer and the sale count can change even when
                // the marker is not redrawn.
                updateOffer(marker, data, showOffer);
            }
        }

        // Iterates a copy of the keys because removeMarker removes from markers during the loop. A
        // null list leaves seqs empty, so every marker goes.
        for (String seq : new ArrayList<>(markers.keySet())) {
            if (!seqs.contains(seq)) {
                removeMarker(seq);
            }
        }
    }

    /**
     * Takes every marker and bubble off the map and forgets them.
     */
    public void clearMarker() {
        for (String seq : new ArrayList<>(markers.keySet())) {
            removeMarker(seq);
        }
        infoType = -1;
    }

    private void removeMarker(String seq) {
        // The bubble is closed before its marker leaves the map. drawnData is dropped too, so a
        // returning seq is treated as new.
        InfoWindow infoWindow = offerWindows.remove(seq);
        if (infoWindow != null) {
            infoWindow.close();
        }
        Marker marker = markers.remove(seq);
        if (marker != null) {
            marker.setMap(null);
        }
        drawnData.remove(seq);
    }

    /**
     * A missing old record counts as changed. Otherwise only name, figure, offer count and exact
     * coordinates are compared, so a change in any other field alone does not redraw the pin.
     */
    private boolean isChanged(Officetel old, Officetel data) {
        return old == null
                || !Objects.equals(old.getName(), data.getName())
                || !Objects.equals(old.getValue(), data.getValue())
                || !Objects.equals(old.getSale(), data.getSale())
                || old.getLat() != data.getLat()
                || old.getLng() != data.getLng();
    }

    private void drawMarker(Marker marker, Officetel data) {
        marker.setPosition(new LatLng(data.getLat(), data.getLng()));
        marker.setIcon(OverlayImage.fromView(generateView(data)));
        marker.setTag(data);
        // The listener closes over this data, so a tap reports the name, seq and type of the last
        // draw.
        marker.setOnClickListener(overlay -> {
            listener.onBaseMarkerClick(data.getName(), data.getSeq(), data.getType());
            return true;
        });
    }

    private View generateView(Officetel data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(layoutId, null);
        ((TextView) convertView.findViewById(R.id.text_building_name)).setText(data.getName());
        TextView valueView = convertView.findViewById(R.id.text_building_value);
        // An empty figure hides its line, so the pin shows the name alone.
        if (data.getValue() != null && !data.getValue().isEmpty()) {
            valueView.setText(data.getValue());
            valueView.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Opens the offer bubble above the marker while the offer layer is on and the officetel has
     * offers ("0", empty or null means none); otherwise closes it.
     */
    private void updateOffer(Marker marker, Officetel data, boolean showOffer) {
        String sale = data.getSale();
        InfoWindow infoWindow = offerWindows.get(data.getSeq());
        // With showOffer false, every listed building's bubble is closed and forgotten, whatever
        // its count.
        if (!showOffer || sale == null || sale.isEmpty() || sale.equals("0")) {
            if (infoWindow != null) {
                infoWindow.close();
                offerWindows.remove(data.getSeq());
            }
            return;
        }

        if (infoWindow == null) {
            infoWindow = new InfoWindow();
            infoWindow.setGlobalZIndex(Z_INDEX - 1);
            offerWindows.put(data.getSeq(), infoWindow);
        }
        // The adapter is replaced on every update so the bubble shows the current sale text.
        infoWindow.setAdapter(new InfoWindow.ViewAdapter() {
            @NonNull
            @Override
            public View getView(@NonNull InfoWindow infoWindow) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.infowindow_building_offer, null);
                ((TextView) view.findViewById(R.id.textview_building_offer)).setText(sale);
                return view;
            }
        });
        infoWindow.setOnClickListener(overlay -> {
            listener.onOfferClick(data.getName(), data.getSeq(), data.getType());
            return true;
        });
        infoWindow.open(marker);
    }
}
