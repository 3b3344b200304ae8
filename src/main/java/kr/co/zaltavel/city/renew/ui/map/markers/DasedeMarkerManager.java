/*
 * Reuses the whole officetel pin behaviour (merging by seq, redrawing on change, the offer bubble
 * and both click callbacks) and changes only the inflated layout.
 */
package kr.co.zaltavel.city.renew.ui.map.markers;

import android.content.Context;

import com.naver.maps.map.NaverMap;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;

/**
 * Keeps one marker per multi-family (다세대, dasede) building seq, with an offer (매물) bubble for
 * buildings that have offers while the offer layer is on; drawn like the officetel pins, from its
 * own layout.
 */
public class DasedeMarkerManager extends OfficetelMarkerManager {

    public DasedeMarkerManager(Context context, NaverMap naverMap, OnBaseMarkerClick listener) {
        // The given layout needs text_building_name and text_building_value views, because
        // generateView looks both up.
        super(context, naverMap, listener, R.layout.marker_dasede);
    }
}
