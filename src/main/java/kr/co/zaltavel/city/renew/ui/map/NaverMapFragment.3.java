package kr.co.zaltavel.city.renew.ui.map;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.LocationTrackingMode;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;
import io.reactivex.rxjava3.subjects.PublishSubject;
import java.util.HashMap;
import java.util.Map;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.data.map.Property;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.params.AuctionParam;
import kr.co.zaltavel.city.renew.params.MapParam;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.ui.map.markers.AgentMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.renew.util.GpsTracker;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.widgets.MyFlowLayout;

/**
 * 네이버지도
 */
public class NaverMapFragment extends BaseFragment
        implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback,
        OnBaseMarkerClick, OnAgentMarkerClick {
    /**
     * Static, so it is shared by every instance. A value of 3 sends property and marker clicks to
     * the comparison view instead of the detail screens.
     */
    public static int BIGDATA_CH;

    private Context context;
    private View view;
    private NaverMap naverMap;
    private MapParam mapParam;
    private ConstraintLayout constraintTop, constraintContainer, constraintOfferAndTv, constraintCompare;
    private TextView textDealType, textDealTypeE, textWarningMsg, areaNameTextView;
    private TextView textCompareFirst, textCompareSecond;
    private WebView webTvOrOffer, webAnalysis, webCommon, webLoadView;
    private ImageView compareClose, analysisClose;
    private LinearLayout linearFilter, menuRightLayout, slideDiv, areaNameLinear;
    private Group groupTopMenu;
    private Group groupCompareSecond;
    private Button buttonMapTraffic, buttonMapBid, buttonMapRgst, buttonMapAgency, buttonAdditionalInfo,
            buttonMapAnalysis, buttonBigdataCompare, buttonMapJaejae, buttonMapOffer, buttonMapType, buttonMapStation,
            buttonMapMyLocation, buttonMapSchool, buttonHideMarker, buttonMapLoadView;

    private AgentMarkerManager agentMarkerManager;

    /**
     * Holds one info window per marker, and the offer button opens or closes all of them together.
     */
    private final java.util.Map<Marker, InfoWindow> infoWindowMap = new HashMap<>();
    private AuctionParam auctionParam;
    private TextView[] filter;
    /** UI 작업 */
    private RelativeLayout slideParentDiv;
    private LinearLayout submenuDiv, menuBtnDiv, menuAllLeftDiv, menuAllDiv, menuAllRightDiv,
            submenuBodyDiv;
    private MyFlowLayout submenuBoxDiv;
    private View filterSubView;

    /**
     * 0 means no submenu is open.
     */
    private int SUB_MENU = 0;
    /**
     * Default deal types, restored by the reset button.
     */
    private String dealType = "1,2,3";
    /**
     * Number of filter menus. It must match the title array and the menu children used in reset.
     */
    private int APT_MENU_CNT = 14;

    /**
     * Passed to AgentMarkerManager when the agent button creates it.
     */
    private PublishSubject<Double> publishZoom = PublishSubject.create();

    private boolean isHidePin = false;       // 지도 내 매물,가격 상태

    boolean isBidSelectOpen = false;
    boolean isRgstSelected = false;
    private boolean needRedraw = false;
    private String currentRedevelopType;
    Marker loadViewMarker;
    View.OnClickListener searchClickListener;

    private void setMapTypeBg() {
        // Map "1" or "2" picks the satellite or terrain icon. Otherwise the type string decides:
        // any "1" gives the cadastral icon, even when "2" is also present. The traffic icon
        // appears only when the type is exactly "2".
        if (mapParam.getMap().equals("1")) {
            buttonMapType.setBackgroundResource(R.drawable.selector_map_type_satellite);
        } else if (mapParam.getMap().equals("2")) {
            buttonMapType.setBackgroundResource(R.drawable.selector_map_type_terrain);
        } else {
            if (mapParam.getMaptype().contains("1")) {
                buttonMapType.setBackgroundResource(R.drawable.selector_map_type_cadastral);
            } else {
                if (mapParam.getMaptype().equals("2")) {
                    buttonMapType.setBackgroundResource(R.drawable.selector_map_type_traffic);
                } else {
                    buttonMapType.setBackgroundResource(R.drawable.selector_map_type_bg);
                }
            }
        }
    }

    private void changeMapOption() {
        setMapTypeBg();

        // Unlike the icon, both layers can be on together: "2" anywhere enables the ctt group and
        // "1" anywhere enables landparcel.
        naverMap.setLayerGroupEnabled("ctt", mapParam.getMaptype().contains("2"));
        naverMap.setLayerGroupEnabled("landparcel", mapParam.getMaptype().contains("1"));
    }

    /**
     * Bind UI
     */
    private void bindUI() {
        view.findViewById(R.id.button_logo).setOnClickListener(v -> navigateToHome());
        linearFilter = view.findViewById(R.id.linear_filter);
        constraintTop = view.findViewById(R.id.constraint_top);
        groupTopMenu = view.findViewById(R.id.group_top_menu);

        constraintContainer = view.findViewById(R.id.constraint_map_container);
        constraintOfferAndTv = view.findViewById(R.id.constraint_map_offer_and_tv);
        constraintCompare = view.findViewById(R.id.constraint_map_compare);
        groupCompareSecond = view.findViewById(R.id.group_map_compare_second);

        menuRightLayout = view.findViewById(R.id.linear_right_menu);
        setChildViewHeight(menuRightLayout);

        webTvOrOffer = view.findViewById(R.id.web_tv_or_offer);
        webAnalysis = view.findViewById(R.id.web_analysis);
        analysisClose = view.findViewById(R.id.image_analysis_close);
        analysisClose.setOnClickListener(view -> {
            showTab();
            initGroupAnalysis();
        });

        setLoadView();

        /** 빅데이터비교 > 상세보기 > 닫기버튼 */
        compareClose = view.findViewById(R.id.image_compare_close);
        compareClose.setOnClickListener(v -> closeBigData());
        webCommon = view.findViewById(R.id.web_common);

        textCompareFirst = view.findViewById(R.id.text_map_compare_first);
        textCompareSecond = view.findViewById(R.id.text_map_compare_second);

        textDealType = view.findViewById(R.id.menuBtn_1);
        textDealTypeE = view.findViewById(R.id.menuBtn_s1);
        TextView textDealType2 = view.findViewById(R.id.menuBtn_3);
        TextView textDealType2E = view.findViewById(R.id.menuBtn_s3);

        textWarningMsg = view.findViewById(R.id.text_bigdata_warning_msg);

        textDealType.setSelected(true);
        textDealTypeE.setSelected(true);
        textDealType2.setSelected(true);
        textDealType2E.setSelected(true);

        setWebViewSetting(webTvOrOffer);
        setWebViewSetting(webAnalysis);
        setWebViewSetting(webCommon);

        areaNameLinear = view.findViewById(R.id.linear_search_apt);
        menuBtnDiv = view.findViewById(R.id.menuBtnDiv);
        menuAllLeftDiv = view.findViewById(R.id.menuAllLeftDiv);
        menuAllRightDiv = view.findViewById(R.id.menuAllRightDiv);
        submenuDiv = view.findViewById(R.id.submenuDiv);
        slideParentDiv = view.findViewById(R.id.slideParentDiv);
        submenuBodyDiv = view.findViewById(R.id.submenuBodyDiv);
        menuAllDiv = view.findViewById(R.id.menuAllDiv);
        filterSubView = view.findViewById(R.id.slideBg);
        submenuBoxDiv = view.findViewById(R.id.submenuBoxDiv);
        slideDiv = view.findViewById(R.id.slideDiv);
        buttonAdditionalInfo = view.findViewById(R.id.button_additional_info);
        areaNameTextView = view.findViewById(R.id.text_area_name);
        buttonMapAnalysis = view.findViewById(R.id.button_market_analysis);
        buttonMapJaejae = view.findViewById(R.id.button_map_jaejae);
        buttonMapSchool = view.findViewById(R.id.button_school);
        buttonMapAgency = view.findViewById(R.id.button_map_agency);
        buttonMapAgency.setSelected(true);
        buttonMapBid = view.findViewById(R.id.button_map_bid);
        buttonMapTraffic = view.findViewById(R.id.button_map_traffic);
        buttonMapRgst = view.findViewById(R.id.button_map_rgst);

        //상단 메뉴 매매~
        textDealTypeE.setOnClickListener(v -> clickSubMenu(1));
        view.findViewById(R.id.menuBtn_s2).setOnClickListener(v -> clickSubMenu(2));
        textDealType2E.setOnClickListener(v -> clickSubMenu(3));
        view.findViewById(R.id.menuBtn_s4).setOnClickListener(v -> clickSubMenu(4));
        view.findViewById(R.id.menuBtn_s5).setOnClickListener(v -> clickSubMenu(5));
        view.findViewById(R.id.menuBtn_s6).setOnClickListener(v -> clickSubMenu(6));
        view.findViewById(R.id.menuBtn_s7).setOnClickListener(v -> clickSubMenu(7));
        view.findViewById(R.id.menuBtn_s8).setOnClickListener(v -> clickSubMenu(8));
        view.findViewById(R.id.menuBtn_s9).setOnClickListener(v -> clickSubMenu(9));
        view.findViewById(R.id.menuBtn_s10).setOnClickListener(v -> clickSubMenu(10));
        view.findViewById(R.id.menuBtn_s11).setOnClickListener(v -> clickSubMenu(11));
        view.findViewById(R.id.menuBtn_s12).setOnClickListener(v -> clickSubMenu(12));
        view.findViewById(R.id.menuBtn_s13).setOnClickListener(v -> clickSubMenu(13));
        view.findViewById(R.id.menuBtn_s14).setOnClickListener(v -> clickSubMenu(14));

        // 하단 메뉴
        textDealType.setOnClickListener(v -> clickSubMenu(1));
        view.findViewById(R.id.menuBtn_2).setOnClickListener(v -> clickSubMenu(2));
        textDealType2.setOnClickListener(v -> clickSubMenu(3));
        view.findViewById(R.id.menuBtn_4).setOnClickListener(v -> clickSubMenu(4));
        view.findViewById(R.id.menuBtn_5).setOnClickListener(v -> clickSubMenu(5));
        view.findViewById(R.id.menuBtn_6).setOnClickListener(v -> clickSubMenu(6));
        view.findViewById(R.id.menuBtn_7).setOnClickListener(v -> clickSubMenu(7));
        view.findViewById(R.id.menuBtn_8).setOnClickListener(v -> clickSubMenu(8));
        view.findViewById(R.id.menuBtn_9).setOnClickListener(v -> clickSubMenu(9));
        view.findViewById(R.id.menuBtn_10).setOnClickListener(v -> clickSubMenu(10));
        view.findViewById(R.id.menuBtn_11).setOnClickListener(v -> clickSubMenu(11));
        view.findViewById(R.id.menuBtn_12).setOnClickListener(v -> clickSubMenu(12));
        view.findViewById(R.id.menuBtn_13).setOnClickListener(v -> clickSubMenu(13));
        view.findViewById(R.id.menuBtn_14).setOnClickListener(v -> clickSubMenu(14));

        buttonBigdataCompare = view.findViewById(R.id.bigdata_compare);
        buttonBigdataCompare.setOnClickListener(v -> clickBigdata(v, 3));
        buttonMapType = view.findViewById(R.id.button_map_type);
        buttonMapStation = view.findViewById(R.id.button_map_station);
        buttonMapMyLocation = view.findViewById(R.id.map_side_btn_myLocation);
        buttonHideMarker = view.findViewById(R.id.map_side_btn_hide_marker);
        buttonMapOffer = view.findViewById(R.id.button_map_offer);
        buttonMapOffer.setOnClickListener(v -> {
            cancelLaneMode();
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                // Opening and closing follow this button's state for every marker that has an
                // entry in infoWindowMap.
                for (Map.Entry<Marker, InfoWindow> entry : infoWindowMap.entrySet()) {
                    // 핀이 숨겨진 상태면 마커 대신 지도에 정보창을 연다
                    if (isHidePin) {
                        entry.getValue().open(naverMap);
                    } else {
                        entry.getValue().open(entry.getKey());
                    }
                }
            } else {
                for (Map.Entry<Marker, InfoWindow> entry : infoWindowMap.entrySet()) {
                    entry.getValue().close();
                }
            }
        });
        buttonMapAnalysis.setOnClickListener(v -> clickBigdata(v, 5));
        buttonMapSchool.setOnClickListener(v -> clickBigdata(v, 6));
        buttonMapType.setOnClickListener(v -> clickBigdata(v, 0));
        buttonMapStation.setOnClickListener(v -> clickBigdata(v, 0));
        buttonMapBid.setOnClickListener(v -> {
            cancelLaneMode();
            // isBidSelectOpen decides whether a press hides or loads the bid selector.
            if (isBidSelectOpen) {
                hideBidSelectView();
            } else {
                loadBidSelectView();
            }
        });

        buttonMapAgency.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            // The manager is built on the first press, even when that press turns the button off,
            // so naverMap must already be set by then.
            if (agentMarkerManager == null) {
                agentMarkerManager = new AgentMarkerManager(
                        context, naverMap, this, publishZoom);
            }
            if (v.isSelected()) {
                // At zoom 14.11 or below, nothing is loaded and only a toast is shown. toggle()
                // below still runs with the new selected state.
                if (naverMap.getCameraPosition().zoom > 14.11) {
                    loadAgentInfo();
                } else {
                    makeToast("아파트 단지 축척에서 제공되는 기능입니다.", Gravity.CENTER);
                }
            }
            agentMarkerManager.toggle(v.isSelected());
        });
        buttonMapTraffic.setOnClickListener(v -> {
            // Prefixing "" turns a null getUrl(), the state before any page has loaded, into the
            // text "null". The contains check then simply fails and never throws.
            String currentUrl = "" + webCommon.getUrl();
            boolean isTrafficOpen = currentUrl.contains(WebUrl.APP_MAP_TRAFFIC.getOriUrl());
            if (isTrafficOpen) {
                closeCommonWebView();
            } else {
                loadTrafficWebView();
            }
        });
        buttonMapRgst.setOnClickListener(v -> {
            // isRgstSelected is the state of this toggle, and the button only mirrors it. When it
            // turns off, the markers view is changed before the registry markers are cleared.
            isRgstSelected = !isRgstSelected;
            buttonMapRgst.setSelected(isRgstSelected);
            if (isRgstSelected) {
                reloadMap();
            } else {
                modifyMarkersView();
                clearRgstMarkers();
            }
        });

        // The button starts selected whenever the auction value is not empty. auctionParam must be
        // set before bindUI runs.
        buttonMapBid.setSelected(!auctionParam.getAuction().equals(""));
        buttonAdditionalInfo.setOnClickListener(this::loadCommonWeb);
        areaNameTextView.setOnClickListener(this::loadCommonWeb);

        buttonMapMyLocation.setOnClickListener(v -> {
            cancelLaneMode();
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {//선택됬을때.
                GpsTracker gpsTracker = new GpsTracker(context);
                double latitude = gpsTracker.getLatitude();
                double longitude = gpsTracker.getLongitude();
                gpsTracker.stopUsingGPS();
                // GpsTracker reports no fix as latitude -1. In that case the camera is not moved,
                // but the button stays selected.
                if (latitude == -1) {
                    Toast.makeText(context, "내 위치를 가져올 수 없습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    // After the animated scroll finishes, the address lookup runs and then
                    // tracking switches to Follow. Follow is therefore never set before the camera
                    // arrives. Turning the button off sets NoFollow.
                    new Handler().post(() ->
                            getActivity().runOnUiThread(() ->
                                    naverMap.moveCamera(CameraUpdate.scrollTo(new LatLng(latitude, longitude))
                                            .animate(CameraAnimation.Easing)
                                            .finishCallback(() -> {
                                                loadCoord2Addr();
                                                naverMap.setLocationTrackingMode(LocationTrackingMode.Follow);
                                            }))));
                }
            } else {
                naverMap.setLocationTrackingMode(LocationTrackingMode.NoFollow);
            }
        });

        // This listener consumes every touch by returning true, so the view never produces a click
        // itself. A click is raised by hand only on ACTION_UP, which runs the click listener set
        // just below.
        view.findViewById(R.id.linear_search_apt).setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
            }
            return true;
        });

        view.findViewById(R.id.linear_search_apt).setOnClickListener(v -> {
            hideTab();
            loadCommonWeb(v);
        });

        // The button starts selected unless the type is "0". currentRedevelopType must be non-null
        // before bindUI runs.
        buttonMapJaejae.setSelected(!currentRedevelopType.equals("0"));
        buttonMapJaejae.setOnClickListener(v -> {
            buttonBigdataCompare.setSelected(false);
            switchOfferAndTvBottomView();
            hideTab();
            loadWeb(v);
        });
        buttonHideMarker.setOnClickListener(v -> {
            buttonBigdataCompare.setSelected(false);
            switchOfferAndTvBottomView();
            hideTab();
            loadWeb(v);
        });

        // 메뉴 상단아래버튼
        view.findViewById(R.id.menuDownBtn).setOnClickListener(v -> {
            menuAllDiv.setVisibility(View.VISIBLE);
            slideParentDiv.setVisibility(View.GONE);
            submenuBodyDiv.setVisibility(View.GONE);
            submenuDiv.setVisibility(View.VISIBLE);
        });

        view.findViewById(R.id.menuUpBtn).setOnClickListener(v -> {
            closeSubMenu();
        });

        view.findViewById(R.id.menuResetBtn).setOnClickListener(v -> {
            // Reset returns every filter to its default: the filter array, the AptFilter ranges
            // and the deal types go back to their starting values before the map reloads.
            needRedraw = true;
            filter = null;
            AptFilter.M2_MIN.initAll();
            dealType = "1,2,3";
            String[] defaultMenuTitle = new String[]{
                    "매물", "평형", "50세대이상",
                    "매매전세갭", "입주년차", "매매실거래가",
                    "평당가격", "매매가(매물)", "전세가(매물)",
                    "전세가율", "거래회전율", "대지지분",
                    "용적률", "건폐율"
            };
            // The reset loop needs defaultMenuTitle to hold exactly APT_MENU_CNT entries. It also
            // needs at least that many TextView children in menuBtnDiv, and half as many in each
            // all-menu column. Fewer of either throws here.
            for (int i = 0; i < APT_MENU_CNT; i++) {
                TextView menuBtnDefault = (TextView) menuBtnDiv.getChildAt(i);
                TextView menuAllDefault;
                // The all-menu splits the same 14 titles into two columns: even indexes go left,
                // odd go right, each at position i / 2. For example, i = 4 goes to left child 2
                // and i = 5 goes to right child 2.
                if (i % 2 == 0) {
                    menuAllDefault = (TextView) menuAllLeftDiv.getChildAt(i / 2);
                } else {
                    menuAllDefault = (TextView) menuAllRightDiv.getChildAt(i / 2);
                }
                menuBtnDefault.setText(defaultMenuTitle[i]);
                menuAllDefault.setText(defaultMenuTitle[i]);
            }

            resetSubMenuStyle();
            // SUB_MENU above 0 means a submenu is open. It is reopened so it shows the reset
            // filter state.
            if (SUB_MENU > 0) {
                clickSubMenu(SUB_MENU);
            }
            reloadMap();
        });

        setValueAnimator();
        // The listener is attached as it stands at this point. Assigning searchClickListener later
        // does not reach these two views.
        view.findViewById(R.id.button_map_search).setOnClickListener(searchClickListener);
        view.findViewById(R.id.text_map_search_label).setOnClickListener(searchClickListener);
    }

    public boolean IsTablet() {
        // LARGE and XLARGE screen layouts count as tablets, and smaller sizes do not.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
                size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 나의 담당 공인중개사 클릭
     */
    @Override
    public void onAgentClick(String name, String seq) {
        String url = "https://realty.example/app/sale_of_member.jsp?os=android"
                + "&user=" + Constant.getUserId()
                + "&member=" + seq;
        startActivity(DetailWebActivity.getIntent(context, name, url));
    }

    private void setLoadView() {
        webLoadView = view.findViewById(R.id.web_loadview);
        setWebViewSetting(webLoadView);
        // syncLoadView runs after every page in the street-view web view finishes loading, not
        // only the first.
        webLoadView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                syncLoadView();
            }
        });

        buttonMapLoadView = view.findViewById(R.id.button_map_load);

        buttonMapLoadView.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                // While the mode is on, the web view stays INVISIBLE and the center pin shows.
                // Turning the mode off removes the marker from the map and hides both.
                webLoadView.setVisibility(View.INVISIBLE);
                makeToast("지도 이동 후 거리뷰핀을 클릭하세요.", Gravity.TOP);
                webLoadView.loadUrl("https://realty.example/app/roadview_latlng.jsp?os=android");
                view.findViewById(R.id.center_pin).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.center_pin).setVisibility(View.GONE);
                loadViewMarker.setMap(null);
                webLoadView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onPropertyClick(Property property) {
        // In comparison mode, type "3" is labelled by its complex name and other types by their
        // type name.
        if (BIGDATA_CH == 3) {
            /**빅데이터 비교*/
            String danjiname = property.getType().equals("3") ? property.getDanjiname() : property.getTypename();
            executeCompareWeb(property.getPnu(), danjiname, "pnu", "");
        } else {
            String url = WebUrl.APP_BUILDING_INFO.getOriUrl() + "os=android"
                    + "&pnu=" + property.getPnu() + "&type=" + property.getType();
            // Only type "3" carries a complex code and name, so those parameters are added for
            // that type alone.
            if (property.getType().equals("3")) {
                url += "&danjicode=" + property.getDanjicode() + "&danjiname=" + property.getDanjiname();
            }
            startActivity(DetailWebActivity.getIntent(context, property.getTypename() + " 실거래가 상세", url));
        }
    }

    @Override
    public void onBaseMarkerClick(String title, String seq, String buildingType) {
        if (BIGDATA_CH == 3) {
            executeCompareWeb(seq, title, "apt", buildingType);
        } else {
            navigateToApt(seq, title, buildingType);
        }
    }


    /**
     * 매물 클릭
     */
    @Override
    public void onOfferClick(String name, String apt, String type) {
        String url = WebUrl.APP_OFFER.getUrl()
                + "&os=android"
                + "&apt=" + apt
                + "&building=" + type;
        Intent intent = DetailWebActivity.getIntent(getActivity(), "매물", url);
        // The detail screen is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
