package kr.co.zaltavel.city.renew.ui.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import java.util.HashMap;
import java.util.Map;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.map.Addr;
import kr.co.zaltavel.city.data.map.MarkerApt;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.data.map.MarkerDevelopment;
import kr.co.zaltavel.city.data.map.MarkerPolicy;
import kr.co.zaltavel.city.data.map.MarkerSchool;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.params.DanjiParam;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.ui.map.markers.EducationMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.renew.util.StringUtils;
import kr.co.zaltavel.city.renew.util.WebUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback, OnBaseMarkerClick, OnAgentMarkerClick {
    private double zoom = 0;
    private boolean isHidePin = false;

    private int ADDITIONAL_INFO_TYPE = 4;
    private String menu_ranking = "max";

    private boolean isDistanceOn = false; // 측정모드가 on되어있는지 확인하기 위한 변수.
    private String searchedAreaCode = "";
    private double searchedLat = 0.0, searchedLng = 0.0, searchedZoom = 9.38f;
    private boolean isBigDataChanged = true;
    private boolean shouldLoadApt = false;
    boolean isMapExpended = false;
    private String areaCode = "";
    private final ConstraintSet constraintSet2 = new ConstraintSet();


    /**
     * Static, so the value is shared by every instance of this fragment and outlives any one of
     * them.
     */
    public static int BIGDATA_CH = 0;

    private DanjiParam danjiParam;
    private NaverMap naverMap;
    private EducationMarkerManager educationMarkerManager;

    private Button buttonBigdataCompare, buttonMapAnalysis, buttonHideMarker, buttonMapStation, buttonMapType;
    private TextView areaNameTextView, textWarningMsg;
    private ImageView compareClose;
    private WebView webAnalysis, webCommon, webLoadView, webTvOrOffer;

    private final Map<Marker, MarkerPolicy> markerPolicyMap = new HashMap<>();
    private final Map<Marker, MarkerDevelopment> markerDevMap = new HashMap<>();
    private final Map<Marker, MarkerApt> markerRankMap = new HashMap<>();

    private ConstraintLayout constraintContainer, constraintCompare, constraintOfferAndTv;

    boolean isBidSelectOpen = false;
    private boolean hasSelectedApt, hasUnprocessed, isFromShopOrLand, isDong, isMarkerSelected;
    private String selectedAptSeq, selectedPnu, danjiType;
    Marker loadViewMarker;

    /**
     * An empty danji selection marks the hide button as selected and hides the pins.
     */
    private void modifyDanjiConfig() {
        // 마커 숨기기 버튼 모양 변경
        buttonHideMarker.setSelected(danjiParam.getDanji().isEmpty());
        buttonHideMarker.setBackgroundResource(danjiParam.getBackgroundResource());

        isHidePin = danjiParam.getDanji().isEmpty();
    }

    private void modifyDanji() {
        modifyDanjiConfig();

        resetMaxZoom();

        reloadMap();
    }

    private void resetMaxZoom() {
        // Apartment danji types cap zoom at 18.5, and all others at 19.22.
        if (danjiParam.isApt()) {
            naverMap.setMaxZoom(18.5d);
        }else {
            naverMap.setMaxZoom(19.22d);
        }
    }

    private void detachWebView() {
        if (isDistanceOn) {
            setDistance(false);
        }
        webTvOrOffer.setVisibility(View.GONE);
        hideAnalysisWeb();
        setBlankWebAndHide();
    }

    private void showTab() {
        // While the map is expanded, neither the panel margins nor the tab change.
        if (isMapExpended) return;

        if (webCommon.getVisibility() == View.VISIBLE) {
            setBottomMargin(webCommon, true);
        }
        if (webAnalysis.getVisibility() == View.VISIBLE) {
            setBottomMargin(webAnalysis, true);
        }
        if (constraintCompare.getVisibility() == View.VISIBLE) {
            setBottomMargin(constraintCompare, true);
        }

        // The host must be a HomeActivity, or this cast fails.
        if (getActivity() != null && ((HomeActivity) getActivity()).isTabHide()) {
            ((HomeActivity) getActivity()).showTab();
        }
    }

    private void hideTab() {
        // Without an activity, nothing changes, including the panel margins.
        if (getActivity() == null) return;

        if (webCommon.getVisibility() == View.VISIBLE) {
            setBottomMargin(webCommon, false);
        }
        if (webAnalysis.getVisibility() == View.VISIBLE) {
            setBottomMargin(webAnalysis, false);
        }
        if (constraintCompare.getVisibility() == View.VISIBLE) {
            setBottomMargin(constraintCompare, false);
        }

        if (!((HomeActivity) getActivity()).isTabHide()) {
            ((HomeActivity) getActivity()).hideTab();
        }
    }

    // 공용 웹뷰를 빈 화면으로 바꾸고 숨긴다.
    private void setBlankWebAndHide() {
        isBidSelectOpen = false;
        // Loading an empty page clears the previous content before the view is hidden.
        // overflow:hidden keeps it from showing a scrollbar.
        webCommon.loadDataWithBaseURL("", "<html><body style='overflow:hidden;'></body></html>", "text/html", "utf-8", "");
        webCommon.setVisibility(View.GONE);
    }

    private void initMapWithOutFilter() {
        textWarningMsg.setVisibility(View.GONE);
        showTab();

        // Reloads only when a big-data channel is active and has changed. The flag is cleared
        // afterwards, so a second call does neither.
        if (BIGDATA_CH != 0 && isBigDataChanged) {
            reloadMap();
        }

        if (isBigDataChanged) {
            initBigdataButton();
            isBigDataChanged = false;
        }

        areaNameTextView.setSelected(false);
        buttonMapType.setSelected(false);
        buttonMapStation.setSelected(false);

        detachWebView();
    }

    private String getPrefixInfoData(MarkerData markerData) {
        String str;
        // Types 1 and 2 get no prefix, and type 11 returns the land area already suffixed with 평.
        // The initial type 4 falls to the default branch, which uses the py value.
        switch (ADDITIONAL_INFO_TYPE) {
            case 1:
            case 2:
                str = "";
                break;
            case 8:
                str = "대지";
                break;
            case 10:
                str = "용적률";
                break;
            case 11:
                return markerData.getLandArea() + "평";
            case 12:
                str = "건폐율";
                break;
            default:
                str = markerData.getPy();
                break;
        }
        return str;
    }


    private View generatePolicyView(final MarkerPolicy data) {
        View v;
        // Types 1 to 3 map to policy2 to policy4, and every other type uses policy1.
        switch (data.getType()) {
            case 1:
                v = getLayoutInflater().inflate(R.layout.marker_policy2, null);
                break;
            case 2:
                v = getLayoutInflater().inflate(R.layout.marker_policy3, null);
                break;
            case 3:
                v = getLayoutInflater().inflate(R.layout.marker_policy4, null);
                break;
            default:
                v = getLayoutInflater().inflate(R.layout.marker_policy1, null);
                break;
        }

        TextView textStep = v.findViewById(R.id.text_marker_policy_step);
        textStep.setText(data.getPolicy());

        TextView textArea = v.findViewById(R.id.text_marker_policy_area);
        textArea.setText(data.getName());

        return v;
    }

    private void navigateToWebView(String title, String url) {
        Intent intent = DetailWebActivity.getIntent(context, title, url);
        startActivity(intent);
    }

    private void makeMarkerPolicy(final MarkerPolicy data) {
        final View v = generatePolicyView(data);

        Marker marker = new Marker();
        marker.setIcon(OverlayImage.fromView(v));
        marker.setPosition(new LatLng(data.getLat(), data.getLng()));
        marker.setMap(naverMap);
        marker.setGlobalZIndex(2);
        // Anchor (0, 1) puts the icon's bottom-left corner on the coordinate.
        marker.setAnchor(new PointF(0, 1));

        // Returning true consumes the click so that the map does not also handle it. An invalid
        // policy still consumes the click but opens nothing.
        marker.setOnClickListener(overlay -> {
            if (data.isValid()) {
                String target = WebUrl.RTS_POLICY.getUrl() + "&area=" + data.getSeq();
                navigateToWebView(data.getName(), target);
            }
            return true;
        });


        markerPolicyMap.put(marker, data);
    }

    private View generateDevView(MarkerDevelopment data) {
        View v = getLayoutInflater().inflate(R.layout.marker_dev, null);

        String devName = data.getName();
        // String.replace is literal, not a regex, so every $ becomes a line break.
        devName = devName.replace("$", "\n");

        TextView text = v.findViewById(R.id.text_maker_dev_name);
        text.setText(devName);

        return v;
    }

    private View generateSchoolView(MarkerSchool data) {
        // Class type 3 uses the _b layout, and every other type uses _o.
        View v = getLayoutInflater().inflate(data.getClasstype() == 3 ? R.layout.marker_school_b : R.layout.marker_school_o, null);

        TextView textSchoolName = v.findViewById(R.id.text_marker_school_name);
        TextView textSchoolInfo = v.findViewById(R.id.text_marker_school_info);

        textSchoolName.setText(data.getName());

        if (data.getValue().isEmpty()) {
            textSchoolInfo.setVisibility(View.GONE);
        } else {
            textSchoolInfo.setVisibility(View.VISIBLE);
            textSchoolInfo.setText(data.getValue());
        }

        return v;
    }

    private void makeMarkerDev(final MarkerDevelopment data) {
        final View v = generateDevView(data);

        Marker marker = new Marker();
        marker.setIcon(OverlayImage.fromView(v));
        marker.setPosition(new LatLng(data.getLat(), data.getLng()));
        marker.setMap(naverMap);
        marker.setGlobalZIndex(2);
        marker.setAnchor(new PointF(0, 1));

        marker.setOnClickListener(overlay -> {
            String target = WebUrl.RTS_DEVELOPMENT.getUrl() + "&devSeq=" + data.getSeq();
            navigateToWebView(data.getFullname(), target);
            return true;
        });

        markerDevMap.put(marker, data);
    }

    private String getRankInfo(MarkerApt data) {
        String additionalData = "";
        // An unknown ranking key, or a null or empty land area, yields "". For example, a land
        // area of "32" gives "32평".
        switch (menu_ranking) {
            case "max":
                additionalData = data.getPriceM();
                break;
            case "gap":
                additionalData = data.getPriceGap();
                break;
            case "rate_d":
                additionalData = data.getRateDeal();
                break;
            case "rate_j":
                additionalData = data.getRateJ();
                break;
            case "land_area":
                String landArea = data.getLandArea();
                if (landArea == null || landArea.isEmpty()) {
                    break;
                } else {
                    additionalData = landArea + "평";
                }
                break;
            case "regdate":
                String movein = data.getMovein();
                additionalData = StringUtils.decorateDate(movein);
                break;
            case "household":
                additionalData = StringUtils.decorateComma(data.getHousehold(), false) + "세대";
                break;
        }

        return additionalData;
    }


    /**
     * Only ranks 1 to 10 have a layout. Any other rank leaves resId at 0 before it is inflated, so
     * callers must pass ranks in that range.
     */
    private View generateRankView(MarkerApt data) {
        int resId = 0;

        // 1 ~ 3등과 4 ~ 10등은 서로 다른 마커 레이아웃을 쓴다.
        switch (data.getRank()) {
            case 1:
            case 2:
            case 3:
                resId = R.layout.marker_rank1;
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                resId = R.layout.marker_rank2;
                break;
        }

        View v = getLayoutInflater().inflate(resId, null);
        String markerName = data.getName();
        // 이름에 $가 있으면 $ 뒤의 부분만 표시한다.
        if (markerName.contains("$")) markerName = markerName.split("[$]")[1];

        TextView textName = v.findViewById(R.id.marker_name);
        textName.setText(markerName);

        TextView textAdditionalInfo = v.findViewById(R.id.textview_additional_info);
        String additionalData = getRankInfo(data);
        textAdditionalInfo.setText(additionalData);

        TextView textOrder = v.findViewById(R.id.marker_order);
        String text = data.getRank() + "위";  //ex.. 1위
        SpannableString ss = new SpannableString(text);
        // Only the suffix from "위" to the end is shrunk to 70%, so "3위" keeps the number at full
        // size.
        ss.setSpan(new RelativeSizeSpan(0.7f), text.indexOf("위"), text.length(), 0);
        textOrder.setText(ss);

        return v;
    }

    private void makeMarkerRank(final MarkerApt data) {
        final View v = generateRankView(data);

        Marker marker = new Marker();
        marker.setIcon(OverlayImage.fromView(v));
        marker.setPosition(new LatLng(data.getLat(), data.getLng()));
        marker.setMap(naverMap);
        // Rank 1 gets z-index 9 and rank 10 gets 0, so better ranks draw over worse ones. Ranks 1
        // to 7 also sit above the policy and development markers, which use 2.
        marker.setGlobalZIndex(10 - data.getRank());
        marker.setAnchor(new PointF(0, 1));

        marker.setOnClickListener(overlay -> {
            navigateToApt(data.getSeq(), data.getName());
            return true;
        });

        markerRankMap.put(marker, data);
    }

    private void hideAllMarkers() {
        clearMarker();
        clearBidAptMarker();
        clearRankMarker();
        clearPolicyMarker();
        clearDevMarker();
        clearSchoolMaker();
        clearBSchoolMarker();
        if (educationMarkerManager != null) educationMarkerManager.clear();
        clearDanjiMarker();
    }

    private void showAllMarkers() {
        reloadMap();
    }

    private void loadCoord2Addr() {
        double zoom = naverMap.getCameraPosition().zoom;
        double lat = naverMap.getCameraPosition().target.latitude;
        double lng = naverMap.getCameraPosition().target.longitude;

        String type;
        // Zoom up to 9.38 asks for "sido", up to 12.5 for "sigu", and anything deeper for "dong".
        // The default searchedZoom uses the same 9.38f literal, so it resolves to "sido".
        if (zoom <= 9.38f) {
            type = "sido";
        } else if (zoom <= 12.5) {
            type = "sigu";
        } else {
            type = "dong";
        }

        RetrofitManager.getInstance()
                .getDataService()
                .coord2addr(type, lat + "", lng + "")
                .enqueue(new Callback<Addr>() {
                    @Override
                    public void onResponse(Call<Addr> call, Response<Addr> response) {
                        // A missing body, which Retrofit also gives for non-2xx responses, leaves
                        // the area name and areaCode unchanged. Network failures are ignored as
                        // well.
                        if (response.body() == null) return;

                        Addr data = response.body();

                        areaNameTextView.setText(data.getName());
                        areaCode = data.getSeq();

                    }

                    @Override
                    public void onFailure(Call<Addr> call, Throwable t) {

                    }
                });
    }

    /**
     * Set in onAttach and cleared in onDetach. Toasts and screen launches that use it only work
     * while the fragment is attached.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }


    private void closeBigData() {
        // 빅데이터 화면 닫기
        initBigdataButton();
        compareClose.setSelected(false);
        // The bottom view is switched only when BIGDATA_CH was 3, so this check must run before
        // the reset to 0.
        if (BIGDATA_CH == 3) {
            switchOfferAndTvBottomView();
        }
        BIGDATA_CH = 0;

        showTab();
        reloadMap();

        // 거리재기 기능 닫기
        detachWebView();
        constraintOfferAndTv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackClick() {
        // An open load view is closed first, even before the hidden or detached check, and the
        // press ends there.
        if (webLoadView.getVisibility() == View.VISIBLE) {
            webLoadView.setVisibility(View.GONE);
            return false;
        }

        // A hidden or detached fragment does not handle the press.
        if (isHidden() || isDetached()) return false;
        // 확대화면 줄이기
        if (isMapExpended) {
            isMapExpended = false;
            restoreMap();
        }

        // Only one of these branches acts per back press, in this priority order. Exiting the app
        // happens only when nothing is open. The method always returns false.
        if (webTvOrOffer.getVisibility() == View.VISIBLE ||
                webAnalysis.getVisibility() == View.VISIBLE ||
                webCommon.getVisibility() == View.VISIBLE) {

            // 필터 닫고 맵으로 돌아가기
            initMapWithOutFilter();
        } 
        // 빅데이터가 열려있으면 빅데이터 닫기
        else if (buttonBigdataCompare.isSelected()) {
            buttonBigdataCompare.setSelected(false);
            showTab();
            switchOfferAndTvBottomView();

            BIGDATA_CH = 0;
        } else if (buttonMapAnalysis.isSelected()) {
            textWarningMsg.setVisibility(View.GONE);
            buttonMapAnalysis.setSelected(false);
            hideAnalysisWeb();
        } else {
            exitApp();
        }

        return false;
    }

    public void moveMapFromSearchResult(boolean isDong, String area, double lat, double lng, double zoom) {
        this.isDong = isDong;
        searchedAreaCode = area;
        searchedLat = lat;
        searchedLng = lng;
        searchedZoom = zoom;


        // While the map is not ready, only the flag and the searched values are kept, and nothing
        // moves the map here. For a non-dong result, markers load 100 ms after the post.
        if (isDong) {
            if (naverMap == null) hasUnprocessed = true;
            else new Handler().post(() -> getActivity().runOnUiThread(this::drawDongAreaPoligon));
        } else {
            if (naverMap == null) hasUnprocessed = true;
            else {
                new Handler().postDelayed(() -> loadMarkers(searchedAreaCode, searchedLat, searchedLng, searchedZoom), 100);
            }
        }
    }

    private void drawDongAreaPoligon() {
        // Dispatches on the length of the area code: 2 goes to sigu info, 5 to dong info, and
        // every other length to apartment info.
        if (searchedAreaCode.length() == 2) loadSiguInfoByArea(searchedAreaCode);
        else if (searchedAreaCode.length() == 5) loadDongInfo(searchedAreaCode);
        else loadAptInfo(searchedAreaCode);

        isMarkerSelected = true;

        // The address lookup runs in the finish callback so that it reads the camera position
        // after the move, not before.
        naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(searchedLat, searchedLng), searchedZoom).finishCallback(() -> loadCoord2Addr()));
    }

    public void moveMapToDanji(final int danji, final LatLng cameraPosition, final double zoom) {
        if (naverMap == null) {
            hasUnprocessed = true;
            searchedLat = cameraPosition.latitude;
            searchedLng = cameraPosition.longitude;
            searchedZoom = zoom;
            // Before the map is ready, the danji value is only stored as a string, and danjiParam
            // is left untouched.
            danjiType = "" + danji;
        } else {
            new Handler().post(() -> getActivity().runOnUiThread(() -> {
                danjiParam.setDanji(danji + "");
                modifyDanjiConfig();

                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(cameraPosition, zoom).finishCallback(() -> {
                    reloadMap(); //화면 이동 완료된 후에 마커 표시
                    loadCoord2Addr();
                }));
            }));
        }
    }

    public void moveMap(double lat, double lng, double zoom) {
        if (naverMap == null) {
            hasUnprocessed = true;
            searchedLat = lat;
            searchedLng = lng;
            // While the map is not ready, the given zoom is dropped and the SELECTED_APT zoom is
            // stored instead.
            searchedZoom = MapZoom.SELECTED_APT.getZoom();
        } else {
            shouldLoadApt = true;
            new Handler().post(() -> getActivity().runOnUiThread(() -> naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(lat, lng), zoom).animate(CameraAnimation.None).finishCallback(() -> loadCoord2Addr()))));
        }
    }


    public void moveMap(LatLng latLng, String pnu) {
        hasSelectedApt = false;

        // The danji param is set before the map check. setDanjiParam does nothing while danjiParam
        // is still null.
        setDanjiParam("34567");
        selectedPnu = pnu;

        if (naverMap == null) {
            hasUnprocessed = true;
            isFromShopOrLand = true;
            searchedLat = latLng.latitude;
            searchedLng = latLng.longitude;
            searchedZoom = MapZoom.SELECTED_PROPERTY.getZoom();
        } else {
            new Handler().post(() -> getActivity().runOnUiThread(() ->
                    naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(latLng, MapZoom.SELECTED_PROPERTY.getZoom())
                            .animate(CameraAnimation.None)
                            .finishCallback(() -> {
                                loadCoord2Addr();
                                // loadPin runs 50 ms after the address request is started, not
                                // after it returns.
                                new Handler().postDelayed(() -> loadPin(), 50);
                            }))));
        }

    }

    /**
     * Silently skips both the update and the button refresh when danjiParam has not been created
     * yet.
     */
    private void setDanjiParam(String param) {
        if (danjiParam != null) {
            danjiParam.setDanji(param);
            modifyDanjiConfig();
        }
    }

    public void moveMap(String seq, LatLng latLng) {
        selectedAptSeq = seq;
        hasSelectedApt = true;

        setDanjiParam("12");

        if (naverMap == null) {
            hasUnprocessed = true;
            searchedLat = latLng.latitude;
            searchedLng = latLng.longitude;
            searchedZoom = MapZoom.SELECTED_APT.getZoom();
        } else {
            shouldLoadApt = true;
            new Handler().post(() -> getActivity().runOnUiThread(() ->
                    naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(latLng, MapZoom.SELECTED_APT.getZoom())
                            .animate(CameraAnimation.None)
                            .finishCallback(() -> {
                                loadCoord2Addr();
                                new Handler().postDelayed(() -> loadPin(), 50);
                            }))));
        }
    }


    //애널리시스 웹뷰 사이즈 수정
    public void modifyAnalysisWebviewHeight(int height) {
        // A vertical bias of 1.0 keeps the analysis view pinned to the bottom of the map container
        // when its height is smaller.
        constraintSet2.connect(R.id.web_analysis, ConstraintSet.BOTTOM, R.id.constraint_map_container,
                ConstraintSet.BOTTOM);

        constraintSet2.setVerticalBias(R.id.web_analysis, 1.0f);
        constraintSet2.constrainHeight(R.id.web_analysis, transferIntToDp(height));
        constraintSet2.applyTo(constraintContainer);

        // The bottom margin follows whether the tab bar is currently shown.
        if (getActivity() != null && ((HomeActivity) getActivity()).isTabHide()) {
            setBottomMargin(webAnalysis, false);
        } else {
            setBottomMargin(webAnalysis, true);
        }
    }

    private void makeToast(String msg, int gravity) {
        View toastView = getLayoutInflater().inflate(R.layout.toast_analysis, null);
        TextView text = toastView.findViewById(R.id.text_analysis_msg);
        text.setText(msg);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, transferIntToDp(19));
        toast.setView(toastView);
        toast.show();
    }

    private void drawLoadPin(final int pan, final double lat, final double lng) {
        new Handler().post(() -> getActivity().runOnUiThread(() -> {
            // The zoom is captured when the pin is drawn, so a later click sends that zoom, not
            // the current one.
            float zoom = (float) naverMap.getCameraPosition().zoom;
            loadViewMarker.setIcon(OverlayImage.fromResource(getLoadPinId(pan)));
            // Centered, unlike the other markers, which anchor at the bottom-left.
            loadViewMarker.setAnchor(new PointF(.5f, .5f));

            loadViewMarker.setPosition(new LatLng(lat, lng));

            loadViewMarker.setOnClickListener(overlay -> {
                String tL = "lat=" + lat;
                String tR = "&lng=" + lng;
                String lastZoom = "&zoom=" + zoom;
                String tP = "&pan=" + pan;
                startActivity(DetailWebActivity.getIntent(context, "거리뷰", "https://roadview.example/app/roadview_of_mainmap.jsp?" + tL + tR + lastZoom + tP));
                return true;
            });

            loadViewMarker.setMap(naverMap);
        }));
    }

    /**
     * Picks one of eight icons in steps of 45, each covering the 45 values ending at its center
     * plus 22. For example, pan 67 gives loadpin_45 and 68 gives loadpin_90. Values of 22 or less
     * and above 337, including negatives and values of 360 or more, all fall back to loadpin_0.
     */
    private int getLoadPinId(int pan) {
        if (pan > 22 && pan <= 67) {
            return R.drawable.loadpin_45;
        } else if (pan > 67 && pan <= 112) {
            return R.drawable.loadpin_90;
        } else if (pan > 112 && pan <= 157) {
            return R.drawable.loadpin_135;
        } else if (pan > 157 && pan <= 202) {
            return R.drawable.loadpin_180;
        } else if (pan > 202 && pan <= 247) {
            return R.drawable.loadpin_225;
        } else if (pan > 247 && pan <= 292) {
            return R.drawable.loadpin_270;
        } else if (pan > 292 && pan <= 337) {
            return R.drawable.loadpin_315;
        } else {
            return R.drawable.loadpin_0;
        }

    }

}
