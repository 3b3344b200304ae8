package kr.co.zaltavel.city.renew.ui.map;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Align;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.map.Bid;
import kr.co.zaltavel.city.data.map.DevelopmentResponse;
import kr.co.zaltavel.city.data.map.MarkerApt;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.data.map.MarkerSchool;
import kr.co.zaltavel.city.data.map.MarkerTV;
import kr.co.zaltavel.city.data.map.PolicyResponse;
import kr.co.zaltavel.city.data.map.RankingResponse;
import kr.co.zaltavel.city.data.map.Rgst;
import kr.co.zaltavel.city.data.map.SchoolResponse;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.renew.util.StringUtils;
import kr.co.zaltavel.city.renew.util.WebUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map screen that draws markers for several data layers on a NaverMap. Each layer keeps its
 * markers in its own map so it can be redrawn or cleared without touching the others.
 */
public class NaverMapFragment extends BaseFragment implements
        OnMapReadyCallback,
        OnTrafficCallback,
        OnPropertyCallback,
        OnBaseMarkerClick,
        OnAgentMarkerClick {

    private View view;
    private Context context;
    private NaverMap naverMap;

    private boolean isHidePin = false;
    public static int BIGDATA_CH;
    /**
     * Chooses which field getInfoData puts under an apartment marker. The default 4 shows
     * getPriceM(). Types 8, 10, 11 and 12 also switch markers to circle info windows (see
     * hasCircle).
     */
    private int ADDITIONAL_INFO_TYPE = 4;

    private String menu_ranking = "max";
    private int menu_dev = 0;
    private String compareFirst = "";

    private String schoolType = "1";
    private String classType = "3";

    /**
     * All marker maps are keyed by the Marker itself, so an entry's data can be swapped in place
     * without recreating the overlay.
     */
    private final Map<Marker, MarkerData> markerMap = new HashMap<>();
    private final Map<Marker, InfoWindow> infoWindowMap = new HashMap<>();
    private final Map<String, Marker> markerBidAptMap = new HashMap<>();
    private final Map<Marker, MarkerData> markerBunyangMap = new HashMap<>();
    private final Map<Marker, Bid> markerBidMap = new HashMap<>();
    private final Map<Marker, Rgst> markerRgstMap = new HashMap<>();
    private final Map<Marker, MarkerTV> markerTvMap = new HashMap<>();
    private final Map<Marker, MarkerSchool> markerBSchoolMap = new HashMap<>();
    private final Map<Marker, MarkerSchool> markerSchoolMap = new HashMap<>();
    private final Map<Marker, MarkerApt> markerRankMap = new HashMap<>();

    private String selectedAreaSeq;
    private String selectedAptSeq;
    private String preSelectedAptSeq;
    private boolean hasSelectedApt;

    private Callback<RankingResponse> bigdataRankCallback;
    private Callback<DevelopmentResponse> bigdataDevCallback;
    private Callback<PolicyResponse> bigdataPolicyCallback;

    /**
     * Builds the extra label text for an apartment marker from ADDITIONAL_INFO_TYPE. An unknown
     * type yields an empty string.
     */
    private String getInfoData(MarkerData aptData) {
        switch (ADDITIONAL_INFO_TYPE) {
            case 1:
                String household = aptData.getHousehold();
                // A household count of "0" gives no label rather than "0세대".
                if(household.equals("0")) {
                    return "";
                }else {
                    household = StringUtils.decorateComma(household, false) + "세대";
                }
                return household;
            case 2:
                return StringUtils.decorateDate(aptData.getMovein());
            case 3:
                return aptData.getPricePy();
            case 4:
                return aptData.getPriceM();
            case 5:
                return aptData.getPriceGap();
            case 6:
                String rateJ = aptData.getRateJ();
                // Zero rates are hidden the same way, by comparing against the literal "0%".
                if(rateJ.equals("0%")) {
                    return "";
                }else {
                    return rateJ;
                }
            case 7:
                String rateDeal = aptData.getRateDeal();
                if(rateDeal.equals("0%")) {
                    return "";
                }else {
                    return rateDeal;
                }
            case 8:
                String landArea = aptData.getLandArea();
                if(landArea != null && !landArea.isEmpty()) {
                    return landArea + "평";
                }else {
                    return "";
                }
            case 9:
                String pyValue = aptData.getPyValue();
                if(pyValue == null || pyValue.isEmpty()) {
                    return "";
                }else {
                    return pyValue;
                }
            // Types 10 and 11 both show the floor-area value.
            case 10:
            case 11:
                String floorArea = aptData.getFloorArea() + "%";
                if(floorArea == null || floorArea.isEmpty()) {
                    return "";
                }else {
                    return floorArea;
                }
            case 12:
                String buildingArea = aptData.getBuildingArea() + "%";
                if(buildingArea == null || buildingArea.isEmpty()) {
                    return "";
                }else {
                    return buildingArea;
                }
            default:
                return "";
        }
    }

    /**
     * Reconciles the school-district markers with the server result. Markers whose seq is still
     * present are kept and refreshed. Markers whose seq is gone are removed, and new seqs get new
     * markers.
     */
    private void loadSchoolBigData(String location) {
        RetrofitManager.getInstance().getDataService().requestSchool(schoolType,
                classType, location).enqueue(new Callback<List<SchoolResponse>>() {
            @Override
            public void onResponse(Call<List<SchoolResponse>> call, Response<List<SchoolResponse>> response) {
                // A response that arrives after the user has left channel 6 is dropped, so stale
                // school markers are not drawn over another layer.
                if(BIGDATA_CH != 6)
                    return;

                if(response.body() != null && !response.body().isEmpty() && response.body().get(0) != null && response.body().get(0).getSchoolList() != null){
                    List<MarkerSchool> list = response.body().get(0).getSchoolList();
                    if(list.size() > 0){
                        // The set of seqs already shown is captured before the loop below removes
                        // entries. The add step only compares against this snapshot.
                        List<String> tempSeqList = new ArrayList<>();
                        List<String> listSeq = new ArrayList<>();
                        for(MarkerSchool obj : markerBSchoolMap.values()){
                            tempSeqList.add(obj.getSeq());
                        }

                        for(MarkerSchool obj : list){
                            listSeq.add(obj.getSeq());
                        }

                        // Update markers still in the result, remove the ones that are gone
                        Iterator<Map.Entry<Marker, MarkerSchool>> it = markerBSchoolMap.entrySet().iterator();
                        while(it.hasNext()){
                            Map.Entry<Marker, MarkerSchool> entry = it.next();
                            String seq = entry.getValue().getSeq();
                            if(listSeq.contains(seq)) {
                                // If a seq occurs more than once in the result, indexOf picks the
                                // first match. The marker is reused and only its data and icon
                                // change.
                                entry.setValue(list.get(listSeq.indexOf(seq)));
                                entry.getKey().setIcon(OverlayImage.fromView(generateSchoolView(entry.getValue())));
                            }
                            // This check runs after the update above, so a kept entry is never
                            // removed. The iterator's own remove() must be used to avoid a
                            // ConcurrentModificationException.
                            if (!listSeq.contains(entry.getValue().getSeq())){
                                // Detaching from the map takes the overlay off screen. Removing
                                // the entry alone would leave it drawn.
                                entry.getKey().setMap(null);
                                it.remove();
                            }
                        }

                        for(MarkerSchool obj : list){
                            if(!tempSeqList.contains(obj.getSeq())){
                                makeBSchoolMarker(obj);
                            }
                        }
                    }else{
                        // An empty list clears every school marker. A null or empty body shows the
                        // failure toast and keeps the current markers.
                        clearBSchoolMarker();
                    }
                }else{
                    Toast.makeText(context, "학군정보를 불러오는데 실패하였습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<SchoolResponse>> call, Throwable t) {
                call.cancel();
                t.printStackTrace();
                Toast.makeText(context, "학군정보를 불러오는데 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadRankBigData(String s_lat, String s_lng, String e_lat, String e_lng) {
        RetrofitManager.getInstance().getDataService().requestAptRanking(
                menu_ranking, s_lat, s_lng, e_lat, e_lng).enqueue(bigdataRankCallback);
    }

    private void loadPolicyBigData(String s_lat, String s_lng, String e_lat, String e_lng) {
        RetrofitManager.getInstance().getDataService().requestPolicy(
                s_lat, s_lng, e_lat, e_lng).enqueue(bigdataPolicyCallback);
    }

    private void loadDevelopmentBigData(String s_lat, String s_lng, String e_lat, String e_lng) {
        // menu_dev is sent as its decimal string, e.g. 0 becomes "0".
        RetrofitManager.getInstance().getDataService().requestDevelopment(
                menu_dev + "", s_lat, s_lng, e_lat, e_lng).enqueue(bigdataDevCallback);
    }

    /**
     * Redraws only the first apartment marker whose seq matches. A null subType selects the
     * apartment layout, anything else selects the area layout.
     */
    private void initMarkerView(String seq) {
        for (Map.Entry<Marker, MarkerData> entry : markerMap.entrySet()) {
            if(!entry.getValue().getSeq().equals(seq)) {
                continue;
            }
            int layoutId = entry.getValue().getSubType() == null ? R.layout.marker_apt : R.layout.marker_area;
            View markerView = drawMarkerIcon(entry.getValue(), layoutId);
            if(markerView != null) entry.getKey().setIcon(OverlayImage.fromView(markerView));
            break;
        }
    }

    /**
     * Moves the "selected" look from the previous apartment to selectedAptSeq. hasSelectedApt
     * gates the restore step, and it is reset here so the restore happens once per selection.
     */
    private void modifyAptMarkersView() {
        if(hasSelectedApt) {
            hasSelectedApt = false;
            for (Map.Entry<Marker, MarkerData> entry : markerMap.entrySet()) {
                if(!entry.getValue().getSeq().equals(preSelectedAptSeq)) continue;
                // Reselecting the same apartment skips the restore, because the next loop redraws
                // it as selected anyway.
                if(!selectedAptSeq.equals(preSelectedAptSeq)) {
                    View markerView = drawMarkerIcon(entry.getValue(), R.layout.marker_apt);
                    if(markerView != null) entry.getKey().setIcon(OverlayImage.fromView(markerView));
                }
                break;
            }
        }
        for (Map.Entry<Marker, MarkerData> entry : markerMap.entrySet()) {
            if(!entry.getValue().getSeq().equals(selectedAptSeq)) continue;
            View markerView = drawMarkerIcon(entry.getValue(), R.layout.marker_selected_apt);
            if(markerView != null) entry.getKey().setIcon(OverlayImage.fromView(markerView));
            // The drawn seq is remembered for the next restore and then cleared, so a repeated
            // call does not highlight it again.
            preSelectedAptSeq = selectedAptSeq;
            selectedAptSeq = "";
            break;
        }
    }

    /**
     * Redraws every apartment and area marker. Only the one matching selectedAreaSeq gets the
     * selected-area layout.
     */
    private void modifyMarkersView() {
        for (Map.Entry<Marker, MarkerData> entry : markerMap.entrySet()) {
            int layoutId = entry.getValue().getSubType() == null ? R.layout.marker_apt : R.layout.marker_area;
            if(entry.getValue().getSeq().equals(selectedAreaSeq)) {
                View markerView = drawMarkerIcon(entry.getValue(), R.layout.marker_selected_area);
                if(markerView != null) entry.getKey().setIcon(OverlayImage.fromView(markerView));
            }else {
                View markerView = drawMarkerIcon(entry.getValue(), layoutId);
                if(markerView != null) entry.getKey().setIcon(OverlayImage.fromView(markerView));
            }
        }
    }

    private void modifyRankMarkersView() {
        for (Map.Entry<Marker, MarkerApt> entry : markerRankMap.entrySet()) {
            entry.getKey().setIcon(OverlayImage.fromView(generateRankView(entry.getValue())));
        }
    }
    
    private void makeBSchoolMarker(MarkerSchool data) {
        Marker marker = new Marker();
        marker.setIcon(OverlayImage.fromView(generateSchoolView(data)));
        marker.setPosition(new LatLng(data.getLat(), data.getLng()));
        marker.setMap(naverMap);
        marker.setGlobalZIndex(1);
        // Anchor (0, 1) puts the icon's bottom-left corner on the coordinate.
        marker.setAnchor(new PointF(0.0f, 1.0f));
        marker.setOnClickListener(overlay -> {
            String link = data.getLink();
            startActivity(DetailWebActivity.getIntent(context, "학군정보", link));
            return true;
        });

        markerBSchoolMap.put(marker, data);
    }

    private void makeSchoolMarker(MarkerSchool data) {
        try {
            View schoolView = getLayoutInflater().inflate(R.layout.marker_school, null);

            TextView schoolType = schoolView.findViewById(R.id.text_marker_school_title);
            // Type 2 shows "초" and 3 shows "중". Every other value, including unexpected ones,
            // shows "고".
            schoolType.setText(data.getType() == 2 ? "초" : data.getType() == 3 ? "중" : "고");

            Marker marker = new Marker();
            marker.setIcon(OverlayImage.fromView(schoolView));
            marker.setPosition(new LatLng(data.getLat(), data.getLng()));
            marker.setMap(naverMap);
            marker.setGlobalZIndex(1);
            marker.setAnchor(new PointF(0.0f, 1.0f));
            marker.setOnClickListener(overlay -> {
                String url = "https://realestate.example" + data.getLink();
                startActivity(DetailWebActivity.getIntent(context, data.getName(), url));
                return true;
            });

            markerSchoolMap.put(marker, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makeTvMaker(MarkerTV data) {
        View tvView = getLayoutInflater().inflate(R.layout.marker_tv, null);

        ImageView broadcastImage = tvView.findViewById(R.id.broadcast_img);
        // The marker is built only after Picasso has loaded the image, so the snapshot taken by
        // fromView already contains it. If loading fails, no marker is created for this item.
        Picasso.get().load("https://realestate.example" + data.getImgUrl()).into(broadcastImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                Marker marker = new Marker();
                marker.setIcon(OverlayImage.fromView(tvView));
                marker.setPosition(new LatLng(data.getLat(), data.getLng()));
                marker.setMap(naverMap);
                // A global z-index of 10001 keeps broadcast markers above the other layers, which
                // use much smaller values.
                marker.setGlobalZIndex(10001);
                marker.setAnchor(new PointF(0.7f, 1f));
                marker.setOnClickListener(overlay -> {
                    Intent intent = DetailWebActivity.getIntent(context, data.getName(), data.getLink());
                    startActivity(intent);
                    return true;
                });

                markerTvMap.put(marker, data);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void makeBunyangMarker(MarkerData markerData) {
        Marker marker = new Marker();
        LatLng position = new LatLng(markerData.getLat(), markerData.getLng());
        marker.setPosition(position);
        // With pins hidden, the marker gets no icon and is not attached to the map. It is still
        // registered and given its offer overlay.
        if(!isHidePin) {
            View markerView = drawMarkerIcon(markerData, R.layout.marker_selected_apt);
            if(markerView != null) marker.setIcon(OverlayImage.fromView(markerView));
            marker.setMap(naverMap);
        }
        marker.setZIndex(markerData.getzIndex());
        marker.setGlobalZIndex(markerData.getzIndex());
        marker.setAnchor(new PointF(0.0f, 1.0f));
        marker.setOnClickListener(overlay -> {
            // On channel 3, a click feeds the comparison view instead of opening the detail
            // screen. The icon switches to the selected look only when no first item has been
            // picked yet.
            if(BIGDATA_CH == 3) {
                if(compareFirst.isEmpty()) {
                    View markerView = drawMarkerIcon(markerData, R.layout.marker_selected_apt);
                    if(markerView != null) marker.setIcon(OverlayImage.fromView(markerView));
                }
                executeCompareWeb(markerData.getSeq(), markerData.getName(), "apt", "apt");
            }else {
                navigateToApt(markerData.getSeq(), markerData.getFullname());
            }
            return true;
        });
        markerBunyangMap.put(marker, markerData);

        setOfferOverlayInfo(marker, markerData, position, WebUrl.APP_OFFER_APT.getUrl());
    }

    private void makeRgstMarker(Rgst rgst) {
        Marker marker = new Marker();
        marker.setPosition(new LatLng(rgst.getLat(), rgst.getLng()));
        marker.setIcon(OverlayImage.fromResource(R.drawable.pin_rgst2));
        marker.setMap(naverMap);
        // A level that is not numeric throws NumberFormatException here. A null level falls back
        // to 1.
        marker.setZIndex(rgst.getLevel() != null ? Integer.parseInt(rgst.getLevel()) : 1);
        marker.setGlobalZIndex(rgst.getLevel() != null ? Integer.parseInt(rgst.getLevel()) : 1);
        marker.setAnchor(new PointF(0.0f, 1.0f));
        marker.setOnClickListener(overlay -> {
            Toast.makeText(context, "등기 " + rgst.getName(), Toast.LENGTH_SHORT).show();
            return true;
        });
        markerRgstMap.put(marker, rgst);
    }

    private void makeBidMarker(Bid bid) {
        try {
            Marker marker = new Marker();
            // getX() is used as latitude and getY() as longitude.
            marker.setPosition(new LatLng(bid.getX(), bid.getY()));
            View markerView = drawDivMarkerIcon(bid, R.layout.marker_bid, false);
            if(markerView != null) marker.setIcon(OverlayImage.fromView(markerView));
            marker.setMap(naverMap);
            marker.setZIndex(2);
            marker.setGlobalZIndex(2);
            marker.setAnchor(new PointF(0.0f, 1.0f));
            marker.setOnClickListener(overlay -> {
                // The auction code and the current user id are passed as query parameters.
                String url = "https://realestate.example/madangs/caview.jsp?os=android&m_code=" + bid.getCode() + "&u=" + Constant.getUserId();
                startActivity(DetailWebActivity.getIntent(context, bid.getAddr(), url));
                return true;
            });
            markerBidMap.put(marker, bid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makeAptBidMarker(MarkerData markerData) {
        Marker marker = new Marker();
        marker.setPosition(new LatLng(markerData.getLat(), markerData.getLng()));
        // With pins hidden, this uses the plain bid layout and stores the marker like a standalone
        // bid. Otherwise it uses the apartment-bid layout keyed by bid code.
        marker.setIcon(OverlayImage.fromView(isHidePin ?
                drawDivMarkerIcon(markerData.getBid(), R.layout.marker_bid, false) :
                drawDivMarkerIcon(markerData.getBid(), R.layout.marker_apt_bid, true)));
        marker.setMap(naverMap);
        // Sitting 10 below the apartment's z-index keeps the bid marker beneath the apartment
        // marker built from the same data.
        marker.setZIndex(markerData.getzIndex() - 10);
        marker.setGlobalZIndex(markerData.getzIndex() - 10);
        marker.setAnchor(new PointF(0.0f, 1.0f));
        marker.setOnClickListener(overlay -> {
            String url = "https://realestate.example/madangs/caview.jsp?os=android&m_code=" + markerData.getBid().getCode() + "&u=" + Constant.getUserId();
            startActivity(DetailWebActivity.getIntent(context, markerData.getBid().getAddr(), url));
            return true;
        });
        if(isHidePin) {
            markerBidMap.put(marker, markerData.getBid());
        }else {
            // The key is the bid code, so a later marker with the same code replaces the earlier
            // entry.
            markerBidAptMap.put(markerData.getBid().getCode(), marker);
        }
    }

    private void makeAptMarker(MarkerData markerData) {
        try {
            Marker marker = new Marker();
            LatLng position = new LatLng(markerData.getLat(), markerData.getLng());
            marker.setPosition(position);
            // When pins are hidden or the view cannot be drawn, the marker is still stored, but
            // without icon, map or click listener. Its circle or offer info is still attached.
            if(!isHidePin) {
                View markerView = drawMarkerIcon(markerData, R.layout.marker_apt);
                if(markerView != null) {
                    marker.setIcon(OverlayImage.fromView(markerView));
                    marker.setMap(naverMap);
                    marker.setZIndex(markerData.getzIndex());
                    marker.setGlobalZIndex(markerData.getzIndex());
                    marker.setAnchor(new PointF(0.0f, 1.0f));
                    marker.setOnClickListener(overlay -> {
                        if(BIGDATA_CH == 3) {
                            if(compareFirst.isEmpty()) {
                                View markerView2 = drawMarkerIcon(markerData, R.layout.marker_selected_apt);
                                if(markerView2 != null) marker.setIcon(OverlayImage.fromView(markerView2));
                            }
                            executeCompareWeb(markerData.getSeq(), markerData.getName(), "apt", "apt");
                        }else {
                            navigateToApt(markerData.getSeq(), markerData.getFullname());
                        }
                        return true;
                    });
                }
            }
            markerMap.put(marker, markerData);

            // Circle info types get a circle info window instead of the offer overlay.
            if (hasCircle()) {
                addCircleInfo(marker, markerData);
            }else {
                setOfferOverlayInfo(marker, markerData, position, WebUrl.APP_OFFER_APT.getUrl());
            }
        } catch (OutOfMemoryError ignored) {
            // A marker that cannot be drawn is skipped
        }
    }

    // Info types that are shown as circles around the marker
    private boolean hasCircle() {
        switch (ADDITIONAL_INFO_TYPE) {
            case 8: case 10: case 11: case 12:
                return true;
            default:
                return false;
        }
    }

    private void addCircleInfo(Marker marker, MarkerData markerData) {
        InfoWindow infoWindow = new InfoWindow();
        // A higher circle index places the circle further below the marker's own z-index.
        infoWindow.setZIndex(markerData.getzIndex() - markerData.getCircleIndex());
        infoWindow.setGlobalZIndex(markerData.getzIndex() - markerData.getCircleIndex());
        infoWindow.setAdapter(new InfoWindow.ViewAdapter() {
            @Override
            public View getView(InfoWindow infoWindow) {
                View popupView = View.inflate(getActivity().getApplicationContext(), R.layout.infowindow_circle, null);
                ImageView circleImage = popupView.findViewById(R.id.circle_view);
                if(circleImage != null) {
                    // If color, stroke or a positive size is missing, the circle layout is
                    // returned unstyled.
                    if(markerData.getCircleColor() == null || markerData.getCircleStroke() == null || markerData.getCircleStroke().isEmpty() || markerData.getCircleSize() <= 0) {

                    }else {
                        buildColorPickerView(circleImage, markerData);
                        ViewGroup.LayoutParams params = circleImage.getLayoutParams();

                        // One extra pixel is added to the converted size in each dimension.
                        params.width = transferIntToDp(markerData.getCircleSize()) + 1;
                        params.height = transferIntToDp(markerData.getCircleSize()) + 1;

                        circleImage.setLayoutParams(params);

                        // The circle with index 0 is raised above its siblings, and all others are
                        // pushed below.
                        if(markerData.getCircleIndex() == 0) {
                            circleImage.setElevation(1.0f);
                        }else {
                            circleImage.setElevation(-1.0f);
                        }
                    }
                }
                return popupView;
            }
        });
        infoWindow.open(marker, Align.Bottom);
        try {
            // Shifts the circle so it centers on the pin. For example, size 100 gives (100 - 70) ×
            // 0.5 = 15, which moves it up by 15 dp. Size 70 gives no shift, and sizes below 70
            // move it down.
            infoWindow.setOffsetY(-transferFloatToDp((markerData.getCircleSize() - 70) * 0.5f));
        } catch (Exception e) {
            e.printStackTrace();
        }

        infoWindowMap.put(marker, infoWindow);
    }

}
