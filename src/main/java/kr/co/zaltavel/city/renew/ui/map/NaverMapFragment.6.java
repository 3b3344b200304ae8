package kr.co.zaltavel.city.renew.ui.map;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.PolygonOverlay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.RedevelopResponse;
import kr.co.zaltavel.city.data.map.Bid;
import kr.co.zaltavel.city.data.map.MarkerApt;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.data.map.MarkerDevelopment;
import kr.co.zaltavel.city.data.map.MarkerPolicy;
import kr.co.zaltavel.city.data.map.MarkerSchool;
import kr.co.zaltavel.city.data.map.MarkerTV;
import kr.co.zaltavel.city.data.map.education.EducationData;
import kr.co.zaltavel.city.data.map.traffic.TrafficData;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.params.AuctionParam;
import kr.co.zaltavel.city.renew.params.DanjiParam;
import kr.co.zaltavel.city.renew.params.MapParam;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.map.markers.AgentMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.DasedeMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.EducationMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.OfficetelMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.PropertyMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.TrafficMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback, OnBaseMarkerClick, OnAgentMarkerClick {

    private Context context;
    private ApplicationClass app;
    private NaverMap naverMap;
    private double zoom = 0;    // 지도 줌
    private AuctionParam auctionParam;
    private DanjiParam danjiParam;

    private TextView textWarningMsg;
    private EducationMarkerManager educationMarkerManager;
    private TrafficMarkerManager trafficMarkerManager;
    private TrafficTask trafficTask;

    private PropertyMarkerManager propertyMarkerManager;
    private MapParam mapParam;

    private boolean isHidePin = false;
    private int ADDITIONAL_INFO_TYPE = 4;
    private int ANALYSIS_INFO_TYPE = 0;
    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    public static int BIGDATA_CH;

    /**
     * Default deal type list sent with sigu requests.
     */
    private String dealType = "1,2,3";
    private final Map<String, String> filterMap = new HashMap<>();

    private final Map<Marker, MarkerData> markerMap = new HashMap<>();
    private DasedeMarkerManager dasedeMarkerManager;
    private OfficetelMarkerManager officetelMarkerManager;
    private AgentMarkerManager agentMarkerManager;
    private final Map<String, OverlayInfo> overlayMap = new HashMap<>();
    private final Map<Marker, InfoWindow> infoWindowMap = new HashMap<>();
    private final Map<String, Marker> markerBidAptMap = new HashMap<>();
    private final Map<Marker, RedevelopResponse> markerRedevelopMap = new HashMap<>();
    private final Map<Marker, MarkerData> markerBunyangMap = new HashMap<>();//분양 리스트
    private final Map<Marker, Bid> markerBidMap = new HashMap<>();
    private final Map<Marker, MarkerTV> markerTvMap = new HashMap<>();
    private final Map<Marker, MarkerSchool> markerBSchoolMap = new HashMap<>();
    private final Map<Marker, MarkerSchool> markerSchoolMap = new HashMap<>();
    private final Map<Marker, MarkerPolicy> markerPolicyMap = new HashMap<>();
    private final Map<Marker, MarkerDevelopment> markerDevMap = new HashMap<>();
    private final Map<Marker, MarkerApt> markerRankMap = new HashMap<>();
    private Button buttonMapOffer;
    private final List<Marker> agencyList = new ArrayList<>();
    private final List<PolygonOverlay> redevelopPolygons = new ArrayList<>();

    private List<MarkerData> sidoList = new ArrayList<>();
    private List<MarkerData> siguList = new ArrayList<>();
    /**
     * Set to force modifyMarkersView on the next sido or sigu redraw.
     */
    private boolean needRedraw = false;
    private boolean isDealTypeChanged;

    boolean isLaneMode;
    Callback<List<MarkerData>> siguCallback;

    /**
     * Static nested class holding only a weak reference, so a pending task does not keep a closed
     * fragment alive. doInBackground returns its input unchanged; the work that matters is the
     * marker update on the main thread in onPostExecute.
     */
    private static class TrafficTask extends AsyncTask<List<TrafficData>, Void, List<TrafficData>> {
        private WeakReference<NaverMapFragment> weakReferenceFragment;

        TrafficTask(NaverMapFragment fragment) {
            weakReferenceFragment = new WeakReference<>(fragment);
        }

        @Override
        protected List<TrafficData> doInBackground(List<TrafficData>... aptResponses) {
            return aptResponses[0];
        }

        @Override
        protected void onPostExecute(List<TrafficData> aptData) {
            NaverMapFragment fragment = weakReferenceFragment.get();
            // Drops the result if the fragment was collected, is detached, its activity is
            // finishing, or the traffic manager is gone.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.trafficMarkerManager == null) {
                return;
            }
            fragment.trafficMarkerManager.modifyTrafficMarkers(aptData);
        }
    }

    private void hideWarningMsg() {
        textWarningMsg.setVisibility(View.GONE);

    }

    private void clearPolicyMarker() {
        for (Map.Entry<Marker, MarkerPolicy> entry : markerPolicyMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerPolicyMap.clear();
    }

    private void clearDevMarker() {
        for (Map.Entry<Marker, MarkerDevelopment> entry : markerDevMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerDevMap.clear();
    }

    private void clearRankMarker() {
        for (Map.Entry<Marker, MarkerApt> entry : markerRankMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerRankMap.clear();
    }

    /**
     * Also removes agency markers, which are kept in a separate list.
     */
    private void clearBaseMarker() {
        for (Map.Entry<Marker, MarkerData> entry : markerMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerMap.clear();
        clearAgencyMarker();
    }

    /**
     * Closes the info windows only; their markers stay on the map.
     */
    private void clearInfoWindow() {
        for (Map.Entry<Marker, InfoWindow> entry : infoWindowMap.entrySet()) {
            entry.getValue().close();
        }
        infoWindowMap.clear();
    }

    private void clearAgencyMarker() {
        for (int i = 0; i < agencyList.size(); i++) {
            agencyList.get(i).setMap(null);
        }
        agencyList.clear();
    }

    private void clearBSchoolMarker() {
        for (Map.Entry<Marker, MarkerSchool> entry : markerBSchoolMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerBSchoolMap.clear();
    }

    /**
     * Overlays are detached before the collections are cleared; clearing first would lose the
     * references to overlays still on the map.
     */
    private void clearRedevelopMaker() {
        hideRedevelop();
        markerRedevelopMap.clear();
        redevelopPolygons.clear();
    }

    /**
     * Detaches redevelop markers and polygons but keeps them in their collections, so
     * showRedevelop can attach the same objects again.
     */
    private void hideRedevelop() {
        for (Map.Entry<Marker, RedevelopResponse> entry : markerRedevelopMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        for (PolygonOverlay polygon: redevelopPolygons) {
            polygon.setMap(null);
        }
    }

    private void showRedevelop() {
        for (Map.Entry<Marker, RedevelopResponse> entry : markerRedevelopMap.entrySet()) {
            entry.getKey().setMap(naverMap);
        }
        for (PolygonOverlay polygon: redevelopPolygons) {
            polygon.setMap(naverMap);
        }
    }

    private void clearBunyangMarker() {
        for (Map.Entry<Marker, MarkerData> entry : markerBunyangMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerBunyangMap.clear();
    }

    private void clearBidMarker() {
        for (Map.Entry<Marker, Bid> entry : markerBidMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerBidMap.clear();
    }

    private void clearBidAptMarker() {
        for (Map.Entry<String, Marker> entry : markerBidAptMap.entrySet()) {
            entry.getValue().setMap(null);
        }
        markerBidAptMap.clear();
    }

    /**
     * Each manager may still be null if its layer was never created.
     */
    private void clearDanjiMarker() {
        if (propertyMarkerManager != null) {
            propertyMarkerManager.clear();

        }
        if (dasedeMarkerManager != null) {
            dasedeMarkerManager.clearMarker();
        }
        if (officetelMarkerManager != null) {
            officetelMarkerManager.clearMarker();
        }
    }
    private void clearTvMarker() {
        for (Map.Entry<Marker, MarkerTV> entry : markerTvMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerTvMap.clear();
    }

    private void clearSchoolMaker() {
        for (Map.Entry<Marker, MarkerSchool> entry : markerSchoolMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerSchoolMap.clear();
    }

    private void clearMarker() {
        clearBaseMarker();
        clearBunyangMarker();
        if (agentMarkerManager != null) {
            agentMarkerManager.clearMarker();
        }
        clearTvMarker();
        clearSchoolMaker();
        // When BIGDATA_CH is 6, the BSchool markers are kept.
        if (BIGDATA_CH != 6) {
            clearBSchoolMarker();
        }

    }

    private void loadSidoInfo() {
        // Bid apartment markers are removed before each region request.
        clearBidAptMarker();
        RetrofitManager.getInstance().getDataService().requestMapSido(ADDITIONAL_INFO_TYPE + "").enqueue(new Callback<List<MarkerData>>() {
            @Override
            public void onResponse(Call<List<MarkerData>> call, Response<List<MarkerData>> response) {
                // A null or empty body, or a null first entry, keeps the previous sido list and
                // markers.
                if(response.body() == null || response.body().isEmpty() || response.body().get(0) == null) {
                    return;
                }
                sidoList.clear();
                // The list reference is replaced by the response body, not copied into.
                sidoList = response.body();
                displaySidoMarker();
            }

            // Failures are ignored, so the markers already shown stay.
            @Override
            public void onFailure(Call<List<MarkerData>> call, Throwable t) {

            }
        });
    }

    private void loadSiguInfo(String sidoName) {
        clearBidAptMarker();
        // Both sigu loaders share siguCallback. The numeric mode is sent as text, "4" by default.
        RetrofitManager.getInstance().getDataService().requestMapSigu(sidoName, dealType, ADDITIONAL_INFO_TYPE + "").enqueue(siguCallback);
    }


    private void loadSiguInfoByArea(String area) {
        clearBidAptMarker();
        RetrofitManager.getInstance().getDataService().requestMapSiguByArea(area, dealType, ADDITIONAL_INFO_TYPE + "").enqueue(siguCallback);
    }

    private void setSidoPin() {
        clearPolicyMarker();
        clearRankMarker();
        clearDevMarker();

        loadMakerData(Constant.TYPE_SIDO);
    }

    private void setPin(String type) {
        // BIGDATA_CH 0, 3 or 5 use the regular pin path. Any other value clears all base markers
        // and loads big data instead.
        if (BIGDATA_CH == 0 || BIGDATA_CH == 3 || BIGDATA_CH == 5) {
            clearPolicyMarker();
            clearRankMarker();
            clearDevMarker();

            clearBSchoolMarker();
            // For TYPE_APT, TV, school and bunyang markers stay on the map.
            if (!type.equals(Constant.TYPE_APT)) {
                clearTvMarker();
                clearSchoolMaker();
                clearBunyangMarker();
            }
            if (agentMarkerManager != null && agentMarkerManager.isOn() && naverMap.getCameraPosition().zoom > 14.11) {
                loadAgentInfo();
            }
            loadMakerData(type);
        } else {
            clearMarker();
            loadBigData();
        }

        loadTraffic();
        loadEducation();

        // Agent markers are requested only when that layer is on and zoom exceeds 14.11.
        if (agentMarkerManager != null && agentMarkerManager.isOn() && naverMap.getCameraPosition().zoom > 14.11) {
            loadAgentInfo();
        }
    }

    private void loadTraffic() {
        // Traffic is not requested below the sido zoom level.
        if (zoom < MapZoom.SIDO.getZoom()) { //시도 zoom
            return;
        }

        LatLngBounds bounds = naverMap.getContentBounds();

        RetrofitManager.getInstance().getDataService().getTraffic(
                Constant.getUserId() + "",
                trafficMarkerManager.getTraffic(),
                trafficMarkerManager.getMinYear(),
                trafficMarkerManager.getMaxYear(),
                bounds.getSouthWest().latitude, bounds.getSouthWest().longitude,
                bounds.getNorthEast().latitude, bounds.getNorthEast().longitude,
                zoom,
                ""
        ).enqueue(new Callback<List<TrafficData>>() {
            @Override
            public void onResponse(Call<List<TrafficData>> call, final Response<List<TrafficData>> response) {
                if (response.body() == null || response.body().size() == 0) {
                    return;
                }
                if (trafficMarkerManager == null) {
                    trafficMarkerManager = new TrafficMarkerManager(context, naverMap, NaverMapFragment.this);
                }
                // In lane mode the manager is still created, but no traffic markers are drawn.
                if (isLaneMode) { // 노선도 모드에서는 표시하지 않음
                    return;
                }
                // An unfinished earlier task is cancelled so its older data is not drawn after
                // this response. AsyncTask then calls onCancelled instead of onPostExecute. A new
                // instance is needed each time because an AsyncTask can only be executed once.
                if (trafficTask != null && !trafficTask.isCancelled()) {
                    trafficTask.cancel(true);
                    trafficTask = null;
                    trafficTask = new TrafficTask(NaverMapFragment.this);
                } else {
                    trafficTask = new TrafficTask(NaverMapFragment.this);
                }
                trafficTask.execute(response.body());
            }

            @Override
            public void onFailure(Call<List<TrafficData>> call, Throwable t) {
                Log.d("devlog", t.toString());
            }
        });
    }

    private void loadEducation() {
        // Dev "N" stops education loading but leaves markers already drawn. Below the redevelop
        // zoom, existing education markers are cleared.
        if (mapParam.getDev().equals("N")) {
            return;
        }

        if (zoom < MapZoom.REDEVELOP.getZoom()) {
            if (educationMarkerManager != null) {
                educationMarkerManager.clear();
            }
            return;
        }

        LatLngBounds bounds = naverMap.getContentBounds();

        RetrofitManager.getInstance().getDataService().getEducation(
                Constant.getUserId() + "",
                bounds.getSouthWest().latitude, bounds.getSouthWest().longitude,
                bounds.getNorthEast().latitude, bounds.getNorthEast().longitude,
                zoom
        ).enqueue(new Callback<List<EducationData>>() {
            @Override
            public void onResponse(Call<List<EducationData>> call, final Response<List<EducationData>> response) {
                if (response.body() == null || response.body().size() == 0) {
                    return;
                }
                if (educationMarkerManager == null) {
                    educationMarkerManager = new EducationMarkerManager(context, naverMap);
                }
                educationMarkerManager.modifyEducation(response.body());
            }

            @Override
            public void onFailure(Call<List<EducationData>> call, Throwable t) {
                Log.d("devlog", t.toString());
            }
        });
    }

    private void displaySidoMarker() {
        clearBSchoolMarker();
        if (sidoList != null) {
            List<String> markerSeqList = new ArrayList<>();
            for(MarkerData data : markerMap.values()) {
                markerSeqList.add(data.getSeq());
            }

            // Skips redrawing when the drawn count already equals the sido count and a marker with
            // seq "11" exists. Otherwise only sido entries not yet drawn get a marker, so a
            // repeated response does not duplicate markers.
            if (markerMap.size() != sidoList.size() || !markerSeqList.contains("11")) {
                for (MarkerData data : sidoList) {
                    if (!markerSeqList.contains(data.getSeq())) {
                        makeMarker(data);
                    }
                }
            }
        }

        // Marker views are restyled when an analysis type is active or a redraw was requested. The
        // flag is reset so one request causes one restyle.
        if (ANALYSIS_INFO_TYPE != 0 || needRedraw) {
            modifyMarkersView();
            needRedraw = false;
        }
    }

    private void displaySiguMarker() {
        List<String> prevMarkerSeqList = new ArrayList<>();
        List<String> curSiguSeqList = new ArrayList<>();

        // With pins hidden, info windows are closed and every sigu entry is remade, even when a
        // marker with that seq already exists.
        if(isHidePin) {
            clearInfoWindow();
        }

        for(MarkerData data : markerMap.values()) {
            prevMarkerSeqList.add(data.getSeq());
        }
        for (MarkerData data : siguList) {
            curSiguSeqList.add(data.getSeq());

            if(isHidePin) {
                makeMarker(data);
            } else {
                if (!prevMarkerSeqList.contains(data.getSeq())) {
                    makeMarker(data);
                } else if (isDealTypeChanged) {
                    OverlayInfo overlay = overlayMap.get(data.getSeq());
                    if (overlay != null && overlay.getInfoWindow() != null) {
                        setInfoWindowAdapter(overlay.getInfoWindow(), data.getSale(), true);
                        if (overlay.getMarker() != null) {
                            if (data.getSale() != null && !data.getSale().isEmpty() && !data.getSale().equals("0")) {
                                if (buttonMapOffer.isSelected()) {
                                    overlay.getInfoWindow().open(overlay.getMarker());
                                }
                            } else {
                                overlay.getInfoWindow().close();
                            }
                        }
                    }
                }
            }
        }
        // The deal type change is applied once, on the first sigu redraw after it.
        isDealTypeChanged = false;

        // 현재 시군구 목록에 없는 마커 제거
        for (Iterator<Map.Entry<Marker, MarkerData>> it = markerMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Marker, MarkerData> entry = it.next();
            if (!curSiguSeqList.contains(entry.getValue().getSeq())) {
                entry.getKey().setMap(null);
                it.remove();
            }
        }

        if (ANALYSIS_INFO_TYPE != 0 || needRedraw) {
            modifyMarkersView();
            needRedraw = false;
        }
    }

    /**
     * Keeps only markers whose seq equals the given one and removes every other marker. A null seq
     * throws.
     */
    private void removePreviousMarker(String seq) {
        for (Iterator<Map.Entry<Marker, MarkerData>> it = markerMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Marker, MarkerData> entry = it.next();
            if (!seq.equals(entry.getValue().getSeq())) {
                entry.getKey().setMap(null);
                it.remove();
            }
        }
    }

    /**
     * A substring test on the danji string, so any value containing the digit 1 or 2 counts, e.g.
     * "1,3" or "12".
     */
    private boolean isAptOrOfficetel() {
        return danjiParam.getDanji().contains("1") || danjiParam.getDanji().contains("2");
    }

    private void setFilter() {
        filterMap.clear();
        filterMap.putAll(AptFilter.M2_MAX.getMap());
        filterMap.put("mode", ADDITIONAL_INFO_TYPE + "");
        // The camera zoom is sent as a double's text, e.g. "14.5".
        filterMap.put("zoom", naverMap.getCameraPosition().zoom + "");
        filterMap.put("ver", app.getAppVersion());
        filterMap.put("auction", auctionParam.getAuction());
        filterMap.put("auc_mode", auctionParam.getAuctionMode());
        filterMap.put("auction_p_max", auctionParam.getMaxPrice() + "");
        filterMap.put("auction_p_min", auctionParam.getMinPrice() + "");
        filterMap.put("auction_s_max", auctionParam.getMaxState() + "");
        filterMap.put("auction_s_min", auctionParam.getMinState() + "");
        filterMap.put("state", auctionParam.getState());

        // Hidden pins are sent as cancelMergeBid "Y".
        filterMap.put("cancelMergeBid", isHidePin ? "Y" : "N");
        filterMap.put("danji", danjiParam.getDanji());
        filterMap.put("sale", buttonMapOffer.isSelected() ? "true" : "false");


        // Year, price and size range filters are sent only when the danji selection contains
        // neither 1 nor 2.
        if (!isAptOrOfficetel()) {
            filterMap.put("min_year", danjiParam.getYearMin());
            filterMap.put("max_year", danjiParam.getYearMax());
            filterMap.put("min_price", danjiParam.getPriceMin());
            filterMap.put("max_price", danjiParam.getPriceMax());
            filterMap.put("min_py", danjiParam.getPyMin());
            filterMap.put("max_py", danjiParam.getPyMax());
        }

    }
}
