package kr.co.zaltavel.city.renew.ui.map;
import com.naver.maps.map.OnMapReadyCallback;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;

/**
 * Map screen fragment. It receives the map-ready callback and the traffic, property, base-marker
 * and agent-marker callbacks through the interfaces it implements.
 */
public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback,
        OnTrafficCallback,
        OnPropertyCallback,
        OnBaseMarkerClick,
        OnAgentMarkerClick {


    // Returns the index of the preset button matching the current filter range for the given filter type,
    // or -1 (13 for the price types) when no preset matches.
    private int getMatchedBtnNumber(int type) {

        // Every branch compares the current min and max for exact equality with a fixed preset
        // pair. Any range the user set by hand that is not one of these pairs falls through to the
        // no-match value. The returned number is a button position, so reordering or inserting a
        // branch shifts which button is reported.
        switch (type) {
            case 3:
                // Index 0 is the full range of this filter, 0 to 100. Later entries raise the
                // minimum while the maximum stays at 100.
                if (AptFilter.HOUSEHOLD_MIN.getValue() == 0 && AptFilter.HOUSEHOLD_MAX.getValue() == 100) {
                    return 0;
                } else if (AptFilter.HOUSEHOLD_MIN.getValue() == 5 && AptFilter.HOUSEHOLD_MAX.getValue() == 100) {
                    return 1;
                } else if (AptFilter.HOUSEHOLD_MIN.getValue() == 10 && AptFilter.HOUSEHOLD_MAX.getValue() == 100) {
                    return 2;
                } else if (AptFilter.HOUSEHOLD_MIN.getValue() == 20 && AptFilter.HOUSEHOLD_MAX.getValue() == 100) {
                    return 3;
                } else if (AptFilter.HOUSEHOLD_MIN.getValue() == 30 && AptFilter.HOUSEHOLD_MAX.getValue() == 100) {
                    return 4;
                } else if (AptFilter.HOUSEHOLD_MIN.getValue() == 50 && AptFilter.HOUSEHOLD_MAX.getValue() == 100) {
                    return 5;
                } else if (AptFilter.HOUSEHOLD_MIN.getValue() == 100) {
                    return 6;
                } else return -1;

            case 7:
                // Index 0 is the full range, 0 to 150. Buttons 1 to 8 are closed bands (5 to 10,
                // 10 to 15, up to 60 to 70). Buttons 9 to 14 keep the top at 150 and only raise
                // the minimum.
                if (AptFilter.PY_PRICE_MIN.getValue() == 0 && AptFilter.PY_PRICE_MAX.getValue() == 150) {
                    return 0;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 5 && AptFilter.PY_PRICE_MAX.getValue() == 10) {
                    return 1;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 10 && AptFilter.PY_PRICE_MAX.getValue() == 15) {
                    return 2;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 15 && AptFilter.PY_PRICE_MAX.getValue() == 20) {
                    return 3;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 20 && AptFilter.PY_PRICE_MAX.getValue() == 30) {
                    return 4;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 30 && AptFilter.PY_PRICE_MAX.getValue() == 40) {
                    return 5;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 40 && AptFilter.PY_PRICE_MAX.getValue() == 50) {
                    return 6;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 50 && AptFilter.PY_PRICE_MAX.getValue() == 60) {
                    return 7;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 60 && AptFilter.PY_PRICE_MAX.getValue() == 70) {
                    return 8;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 10 && AptFilter.PY_PRICE_MAX.getValue() == 150) {
                    return 9;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 20 && AptFilter.PY_PRICE_MAX.getValue() == 150) {
                    return 10;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 30 && AptFilter.PY_PRICE_MAX.getValue() == 150) {
                    return 11;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 40 && AptFilter.PY_PRICE_MAX.getValue() == 150) {
                    return 12;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 50 && AptFilter.PY_PRICE_MAX.getValue() == 150) {
                    return 13;
                } else if (AptFilter.PY_PRICE_MIN.getValue() == 60 && AptFilter.PY_PRICE_MAX.getValue() == 150) {
                    return 14;
                } else return -1;

            case 4:
                // Apart from the full range, 0 to 150, and the open top at 150, every preset here
                // starts at 0 and only lowers the maximum.
                if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 150) {
                    return 0;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 1) {
                    return 1;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 2) {
                    return 2;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 3) {
                    return 3;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 4) {
                    return 4;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 5) {
                    return 5;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 6) {
                    return 6;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 7) {
                    return 7;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 10) {
                    return 8;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 20) {
                    return 9;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 30) {
                    return 10;
                } else if (AptFilter.GAP_MIN.getValue() == 0 && AptFilter.GAP_MAX.getValue() == 50) {
                    return 11;
                } else if (AptFilter.GAP_MIN.getValue() == 150) {
                    return 12;
                } else return -1;

            case 5:
                // Buttons 1 to 5 cap the maximum with a minimum of 0. Buttons 6 to 9 raise the
                // minimum with a maximum of 40. Button 10 matches any range starting at 40.
                if (AptFilter.MOVEIN_MIN.getValue() == 0 && AptFilter.MOVEIN_MAX.getValue() == 40) {
                    return 0;
                } else if (AptFilter.MOVEIN_MIN.getValue() == 0 && AptFilter.MOVEIN_MAX.getValue() == 2) {
                    return 1;
                } else if (AptFilter.MOVEIN_MIN.getValue() == 0 && AptFilter.MOVEIN_MAX.getValue() == 3) {
                    return 2;
                } else if (AptFilter.MOVEIN_MIN.getValue() == 0 && AptFilter.MOVEIN_MAX.getValue() == 5) {
                    return 3;
                } else if (AptFilter.MOVEIN_MIN.getValue() == 0 && AptFilter.MOVEIN_MAX.getValue() == 10) {
                    return 4;
                } else if (AptFilter.MOVEIN_MIN.getValue() == 0 && AptFilter.MOVEIN_MAX.getValue() == 20) {
                    return 5;
                } else if (AptFilter.MOVEIN_MIN.getValue() == 5 && AptFilter.MOVEIN_MAX.getValue() == 40) {
                    return 6;
                } else if (AptFilter.MOVEIN_MIN.getValue() == 10 && AptFilter.MOVEIN_MAX.getValue() == 40) {
                    return 7;
                } else if (AptFilter.MOVEIN_MIN.getValue() == 20 && AptFilter.MOVEIN_MAX.getValue() == 40) {
                    return 8;
                } else if (AptFilter.MOVEIN_MIN.getValue() == 30 && AptFilter.MOVEIN_MAX.getValue() == 40) {
                    return 9;
                } else if (AptFilter.MOVEIN_MIN.getValue() == 40) {
                    return 10;
                } else return -1;

            // The three price types share one button layout, so each clause tests the type and
            // reads only that type's pair of filter values. Type 9 uses 200 as its full-range top
            // where types 6 and 8 use 500. For example, button 0 is 0 to 500 for type 6 but 0 to
            // 200 for type 9.
            case 6:
            case 9:
            case 8:
                // Java's && binds tighter than ||, so each type test stays tied to its own two
                // comparisons. Another type's filter values therefore never decide the result for
                // this type.
                if (type == 6 && AptFilter.PRICE_MIN.getValue() == 0 && AptFilter.PRICE_MAX.getValue() == 500
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 0 && AptFilter.M_PRICE_MAX.getValue() == 500
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 0 && AptFilter.J_PRICE_MAX.getValue() == 200) {
                    return 0;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 20 && AptFilter.PRICE_MAX.getValue() == 30
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 20 && AptFilter.M_PRICE_MAX.getValue() == 30
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 20 && AptFilter.J_PRICE_MAX.getValue() == 30) {
                    return 1;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 30 && AptFilter.PRICE_MAX.getValue() == 50
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 30 && AptFilter.M_PRICE_MAX.getValue() == 50
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 30 && AptFilter.J_PRICE_MAX.getValue() == 50) {
                    return 2;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 50 && AptFilter.PRICE_MAX.getValue() == 80
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 50 && AptFilter.M_PRICE_MAX.getValue() == 80
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 50 && AptFilter.J_PRICE_MAX.getValue() == 80) {
                    return 3;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 80 && AptFilter.PRICE_MAX.getValue() == 100
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 80 && AptFilter.M_PRICE_MAX.getValue() == 100
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 80 && AptFilter.J_PRICE_MAX.getValue() == 100) {
                    return 4;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 100 && AptFilter.PRICE_MAX.getValue() == 150
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 100 && AptFilter.M_PRICE_MAX.getValue() == 150
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 100 && AptFilter.J_PRICE_MAX.getValue() == 150) {
                    return 5;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 30 && AptFilter.PRICE_MAX.getValue() == 500
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 30 && AptFilter.M_PRICE_MAX.getValue() == 500
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 30 && AptFilter.J_PRICE_MAX.getValue() == 200) {
                    return 6;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 50 && AptFilter.PRICE_MAX.getValue() == 500
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 50 && AptFilter.M_PRICE_MAX.getValue() == 500
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 50 && AptFilter.J_PRICE_MAX.getValue() == 200) {
                    return 7;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 60 && AptFilter.PRICE_MAX.getValue() == 500
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 60 && AptFilter.M_PRICE_MAX.getValue() == 500
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 60 && AptFilter.J_PRICE_MAX.getValue() == 200) {
                    return 8;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 80 && AptFilter.PRICE_MAX.getValue() == 500
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 80 && AptFilter.M_PRICE_MAX.getValue() == 500
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 80 && AptFilter.J_PRICE_MAX.getValue() == 200) {
                    return 9;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 100 && AptFilter.PRICE_MAX.getValue() == 500
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 100 && AptFilter.M_PRICE_MAX.getValue() == 500
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 100 && AptFilter.J_PRICE_MAX.getValue() == 200) {
                    return 10;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 200 && AptFilter.PRICE_MAX.getValue() == 500
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 200 && AptFilter.M_PRICE_MAX.getValue() == 500
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 200 && AptFilter.J_PRICE_MAX.getValue() == 200) {
                    return 11;
                } else if (type == 6 && AptFilter.PRICE_MIN.getValue() == 300 && AptFilter.PRICE_MAX.getValue() == 500
                        || type == 8 && AptFilter.M_PRICE_MIN.getValue() == 300 && AptFilter.M_PRICE_MAX.getValue() == 500
                        || type == 9 && AptFilter.J_PRICE_MIN.getValue() == 1200 && AptFilter.J_PRICE_MAX.getValue() == 200) {
                    return 12;
                } else return 13;

            case 10:
                // Two families follow. Buttons 1 to 4 raise the minimum under a maximum of 100,
                // and buttons 5 to 8 lower the maximum above a minimum of 0. A range such as 50 to
                // 80 belongs to neither family and returns -1.
                if (AptFilter.J_RATE_MIN.getValue() == 0 && AptFilter.J_RATE_MAX.getValue() == 100) {
                    return 0;
                } else if (AptFilter.J_RATE_MIN.getValue() == 50 && AptFilter.J_RATE_MAX.getValue() == 100) {
                    return 1;
                } else if (AptFilter.J_RATE_MIN.getValue() == 60 && AptFilter.J_RATE_MAX.getValue() == 100) {
                    return 2;
                } else if (AptFilter.J_RATE_MIN.getValue() == 70 && AptFilter.J_RATE_MAX.getValue() == 100) {
                    return 3;
                } else if (AptFilter.J_RATE_MIN.getValue() == 80 && AptFilter.J_RATE_MAX.getValue() == 100) {
                    return 4;
                } else if (AptFilter.J_RATE_MIN.getValue() == 0 && AptFilter.J_RATE_MAX.getValue() == 50) {
                    return 5;
                } else if (AptFilter.J_RATE_MIN.getValue() == 0 && AptFilter.J_RATE_MAX.getValue() == 60) {
                    return 6;
                } else if (AptFilter.J_RATE_MIN.getValue() == 0 && AptFilter.J_RATE_MAX.getValue() == 70) {
                    return 7;
                } else if (AptFilter.J_RATE_MIN.getValue() == 0 && AptFilter.J_RATE_MAX.getValue() == 80) {
                    return 8;
                } else return -1;

            case 11:
                // The full range here is 0 to 50. Button 6 matches any range whose minimum is 50.
                if (AptFilter.DEAL_RATE_MIN.getValue() == 0 && AptFilter.DEAL_RATE_MAX.getValue() == 50) {
                    return 0;
                } else if (AptFilter.DEAL_RATE_MIN.getValue() == 5 && AptFilter.DEAL_RATE_MAX.getValue() == 50) {
                    return 1;
                } else if (AptFilter.DEAL_RATE_MIN.getValue() == 10 && AptFilter.DEAL_RATE_MAX.getValue() == 50) {
                    return 2;
                } else if (AptFilter.DEAL_RATE_MIN.getValue() == 20 && AptFilter.DEAL_RATE_MAX.getValue() == 50) {
                    return 3;
                } else if (AptFilter.DEAL_RATE_MIN.getValue() == 30 && AptFilter.DEAL_RATE_MAX.getValue() == 50) {
                    return 4;
                } else if (AptFilter.DEAL_RATE_MIN.getValue() == 40 && AptFilter.DEAL_RATE_MAX.getValue() == 50) {
                    return 5;
                } else if (AptFilter.DEAL_RATE_MIN.getValue() == 50) {
                    return 6;
                } else return -1;

            case 12:
                // The full range is 0 to 30 and the minimum rises in steps of 5. Button 6 needs
                // only a minimum of 30.
                if (AptFilter.LAND_AREA_MIN.getValue() == 0 && AptFilter.LAND_AREA_MAX.getValue() == 30) {
                    return 0;
                } else if (AptFilter.LAND_AREA_MIN.getValue() == 5 && AptFilter.LAND_AREA_MAX.getValue() == 30) {
                    return 1;
                } else if (AptFilter.LAND_AREA_MIN.getValue() == 10 && AptFilter.LAND_AREA_MAX.getValue() == 30) {
                    return 2;
                } else if (AptFilter.LAND_AREA_MIN.getValue() == 15 && AptFilter.LAND_AREA_MAX.getValue() == 30) {
                    return 3;
                } else if (AptFilter.LAND_AREA_MIN.getValue() == 20 && AptFilter.LAND_AREA_MAX.getValue() == 30) {
                    return 4;
                } else if (AptFilter.LAND_AREA_MIN.getValue() == 25 && AptFilter.LAND_AREA_MAX.getValue() == 30) {
                    return 5;
                } else if (AptFilter.LAND_AREA_MIN.getValue() == 30) {
                    return 6;
                } else return -1;

            case 13:
                // Button 1 (0 to 100) and button 2 (100 to 150) share the bound 100. Each is
                // matched only by its exact pair, so a range of 0 to 150 matches neither.
                if (AptFilter.FLOOR_AREA_MIN.getValue() == 0 && AptFilter.FLOOR_AREA_MAX.getValue() == 500) {
                    return 0;
                } else if (AptFilter.FLOOR_AREA_MIN.getValue() == 0 && AptFilter.FLOOR_AREA_MAX.getValue() == 100) {
                    return 1;
                } else if (AptFilter.FLOOR_AREA_MIN.getValue() == 100 && AptFilter.FLOOR_AREA_MAX.getValue() == 150) {
                    return 2;
                } else if (AptFilter.FLOOR_AREA_MIN.getValue() == 150 && AptFilter.FLOOR_AREA_MAX.getValue() == 200) {
                    return 3;
                } else if (AptFilter.FLOOR_AREA_MIN.getValue() == 200 && AptFilter.FLOOR_AREA_MAX.getValue() == 250) {
                    return 4;
                } else if (AptFilter.FLOOR_AREA_MIN.getValue() == 250 && AptFilter.FLOOR_AREA_MAX.getValue() == 300) {
                    return 5;
                } else if (AptFilter.FLOOR_AREA_MIN.getValue() == 300 && AptFilter.FLOOR_AREA_MAX.getValue() == 500) {
                    return 6;
                } else return -1;

            case 14:
                // The full range is 0 to 100. Buttons 1 to 5 lower the maximum in steps of 10, and
                // button 6 covers the upper half, 50 to 100.
                if (AptFilter.BUILDING_AREA_MIN.getValue() == 0 && AptFilter.BUILDING_AREA_MAX.getValue() == 100) {
                    return 0;
                } else if (AptFilter.BUILDING_AREA_MIN.getValue() == 0 && AptFilter.BUILDING_AREA_MAX.getValue() == 10) {
                    return 1;
                } else if (AptFilter.BUILDING_AREA_MIN.getValue() == 0 && AptFilter.BUILDING_AREA_MAX.getValue() == 20) {
                    return 2;
                } else if (AptFilter.BUILDING_AREA_MIN.getValue() == 0 && AptFilter.BUILDING_AREA_MAX.getValue() == 30) {
                    return 3;
                } else if (AptFilter.BUILDING_AREA_MIN.getValue() == 0 && AptFilter.BUILDING_AREA_MAX.getValue() == 40) {
                    return 4;
                } else if (AptFilter.BUILDING_AREA_MIN.getValue() == 0 && AptFilter.BUILDING_AREA_MAX.getValue() == 50) {
                    return 5;
                } else if (AptFilter.BUILDING_AREA_MIN.getValue() == 50 && AptFilter.BUILDING_AREA_MAX.getValue() == 100) {
                    return 6;
                } else return -1;

            case 2:
                // Band tops end in 9, for example 10 to 19 for button 1, so adjacent buttons never
                // share a boundary value. A range such as 10 to 20 matches no button.
                if (AptFilter.M2_MIN.getValue() == 0 && AptFilter.M2_MAX.getValue() == 70) {
                    return 0;
                } else if (AptFilter.M2_MIN.getValue() == 10 && AptFilter.M2_MAX.getValue() == 19) {
                    return 1;
                } else if (AptFilter.M2_MIN.getValue() == 20 && AptFilter.M2_MAX.getValue() == 29) {
                    return 2;
                } else if (AptFilter.M2_MIN.getValue() == 30 && AptFilter.M2_MAX.getValue() == 39) {
                    return 3;
                } else if (AptFilter.M2_MIN.getValue() == 40 && AptFilter.M2_MAX.getValue() == 49) {
                    return 4;
                } else if (AptFilter.M2_MIN.getValue() == 50 && AptFilter.M2_MAX.getValue() == 59) {
                    return 5;
                } else if (AptFilter.M2_MIN.getValue() == 60 && AptFilter.M2_MAX.getValue() == 69) {
                    return 6;
                } else if (AptFilter.M2_MIN.getValue() == 70) {
                    return 7;
                } else return -1;

            // Any type not listed above reports -1, never 13.
            default:
                return -1;
        }

    }

}
