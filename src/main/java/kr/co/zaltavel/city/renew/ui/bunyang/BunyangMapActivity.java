/*
 * Shows new-apartment sale complexes on a Naver map. When zoomed out it draws region summary pins,
 * and when zoomed in it draws pins for single complexes; it also has status filters, a search box
 * and two WebView panels. Once getMapAsync hands the map to onMapReady, each camera idle goes
 * through a debounce, saves the position to the local database and calls loadMarker. loadMarker
 * chooses the region or complex request and diffs the Retrofit results against the markers kept in
 * bunyangMarkerMap and sidogunMarkerMap. The shared fields bunyangStatus, subType and
 * ADDITIONAL_INFO_TYPE decide both what is requested and how each pin is drawn; the status buttons
 * and the JavaScript bridge change them. Methods that touch naverMap assume onMapReady has already
 * run.
 */
package kr.co.zaltavel.city.renew.ui.bunyang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapFragment;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.adapter.SearchAdapter;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.Apartment;
import kr.co.zaltavel.city.data.bean.BunyangPinResponse;
import kr.co.zaltavel.city.data.bean.BunyangSidogun;
import kr.co.zaltavel.city.data.map.Bunyang;
import kr.co.zaltavel.city.data.map.BunyangResponse;
import kr.co.zaltavel.city.renew.data.BunyangMapInfo;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.ui.WebMainActivity;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.util.GpsTracker;
import kr.co.zaltavel.city.renew.util.OrientationUtil;
import kr.co.zaltavel.city.renew.util.SearchTextWatcher;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.room.entity.LastLocation;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.Utils;
import kr.co.zaltavel.city.utils.WebSimpleProcess;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BunyangMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private Tracker tracker = null;
    private ApplicationClass app;

    /**
     * Bundle keys under which getIntent stores the target coordinates as strings and onCreate
     * reads them back.
     */
    private static String PARAM_MAP_LAT = "asil.bunyang.param_map_lat";
    private static String PARAM_MAP_LNG = "asil.bunyang.param_map_lng";

    private WebView webBunyang;
    private WebView webCommon;
    private Group groupBunyang;
    private MapView mapView;
    private NaverMap naverMap;
    private ConstraintLayout constraintBunyangMap;
    private ConstraintLayout constraintMapBottom;
    private ConstraintLayout constraintParent;
    private ConstraintLayout topLayout;

    private LinearLayout linearSideMenu;

    private Button buttonBunyangList;

    private Marker markerCurrentLocation;

    private RecyclerView aptnameList;

    private Button buttonBunayngProgress, buttonBunayngSchedule, buttonBunayngDone;
    private Button buttonBunyangMapType, buttonBunyangStation;
    private Button buttonAdditionalInfo;

    private Button buttonBunyangMyLocation;

    private View dividerView;

    private TextView textBunyangScheduleCount, textBunyangDoneCount, textBunyangProgressCount;

    private View view;
    private BunyangMapInfo bunyangMapInfo;
    /**
     * Coordinates passed to Constant.locationDiff in the idle listener. They change only when
     * markers are actually reloaded, so a later move is compared with the last reload point, not
     * with the last idle.
     */
    private double lastLatUpdate = 0, lastLngUpdate = 0;

    private EditText editSearch;
    private SearchAdapter searchAdapter;
    private InputMethodManager imm;
    private SearchTextWatcher searchTextWatcher;

    private ConstraintSet constraintSet = new ConstraintSet();
    private SubType subType = SubType.COMMODITY_DATE;

    long startTime;

    private double lastLat = 0, lastLng = 0;
    private double zoom = 0;

    /**
     * Target coordinates from the launching intent. 0 means none was given, and onMapReady uses
     * them only when both are non-zero.
     */
    private double selectedLat = 0;
    private double selectedLng = 0;

    /**
     * isCameraMoveEnd holds whether the latest camera change was animated and picks one of two
     * debounce paths. isInit stays true until the first idle has loaded markers. mapMoveCount
     * counts idles that pass the debounce gate, and the first of them is ignored.
     */
    boolean isCameraMoveEnd = false;
    boolean isInit = true;
    int mapMoveCount = 0;

    private int sidoProgress = 0;
    private int sidoDone = 0;
    private int sidoSchedule = 0;

    /**
     * Region list from the last loadBunyangSido response.
     */
    private List<BunyangSidogun> sidoList = new ArrayList<>();
    /**
     * Markers now on the map, keyed by marker so each can be detached or re-rendered from its
     * data. Complexes go in the first map; region pins, whose data subtype is sido or sigu, go in
     * the second.
     */
    private Map<Marker, Bunyang> bunyangMarkerMap = new HashMap<>();
    private Map<Marker, BunyangSidogun> sidogunMarkerMap = new HashMap<>();

    /**
     * Selected status digits joined in a fixed order: 1 schedule, 2 progress, 3 done.
     * requestBunyang sends it as the filter and getAreaView reads it to sum counts. An empty
     * string means no status is shown.
     */
    private String bunyangStatus;

    /**
     * paramMap is the base map choice from the web panel: "0" basic, "1" satellite, any other
     * value terrain in changeMapType. paramMapType holds overlay digits, "1" for the land parcel
     * layer and "2" for traffic. Both are sent back in the map-type panel URL.
     */
    private String paramMap = "0";
    private String paramMapType = "";

    /**
     * Extra-info mode set by setSubInfo, 0 to 5. Mode 5 is rank mode, which requests ranked data
     * and draws rank badges; the other modes only choose subType.
     */
    private int ADDITIONAL_INFO_TYPE = 0;
    private String url = "";

    /**
     * Set when leaving rank mode, so the next displayMarker redraws every existing icon without
     * its badge. displayMarker clears it after the redraw.
     */
    private boolean needRedraw = false;

    /**
     * Holds the previous mode while setSubInfo compares old and new values.
     */
    private int PRE_INFO_TYPE = 0;

    /**
     * Every result page loaded for searchKeyword. The scroll listener compares the last visible
     * position against its size.
     */
    List<Apartment> searchList = new ArrayList<Apartment>();
    private String searchKeyword = "";

    /**
     * isLoading starts true, so scrolling cannot request a page before the first response arrives.
     * hasMoreData turns false once a page returns fewer than 20 items. page is the zero-based
     * index sent to getLandList.
     */
    private boolean isLoading = true;
    private boolean hasMoreData = true;
    private int page = 0;

    /**
     * Toggled by map taps; true while expandMap has slid the top bar away.
     */
    boolean isMapExpended = false;

    /**
     * Builds the launch intent. Non-empty strings must parse as doubles, because onCreate uses
     * Double.parseDouble on them. An empty or null string leaves that coordinate at 0, and
     * onMapReady then falls back to the saved location.
     */
    public static Intent getIntent(Context context, String _selectedLat, String _selectedLng) {
        Bundle param = new Bundle();
        param.putString(PARAM_MAP_LAT, _selectedLat);
        param.putString(PARAM_MAP_LNG, _selectedLng);
        Intent intent = new Intent(context, BunyangMapActivity.class);
        intent.putExtras(param);
        return intent;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate. The no-title feature is requested before
        // setContentView, because window features must be set before content is added.
        if (OrientationUtil.isRotateOn(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bunyang_map);

        app = (ApplicationClass) getApplication();


        // After recreation the fragment manager already holds the restored MapFragment. A new one
        // is added only when none is found, so the container never receives a second map fragment.
        FragmentManager fm = getSupportFragmentManager();
        MapFragment mapFragment = (MapFragment) fm.findFragmentById(R.id.map_fragment);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            fm.beginTransaction().add(R.id.map_fragment, mapFragment).commit();
        }


        // Coordinates are read before getMapAsync, so they are in place whenever onMapReady runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString(PARAM_MAP_LAT))) {
                selectedLat = Double.parseDouble(Objects.requireNonNull(bundle.getString(PARAM_MAP_LAT)));
            }
            if (!TextUtils.isEmpty(bundle.getString(PARAM_MAP_LNG))) {
                selectedLng = Double.parseDouble(Objects.requireNonNull(bundle.getString(PARAM_MAP_LNG)));
            }
        }

        // The map arrives later in onMapReady; until then naverMap is null.
        mapFragment.getMapAsync(this);

        // The tracker is fetched only once. onStart and onStop report the activity to Google
        // Analytics separately.
        if (tracker == null) {
            tracker = ((ApplicationClass) getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
            tracker.setScreenName("bunyangMap");
        }


        // bindUI runs after getMapAsync, but its handlers that call naverMap work only once
        // onMapReady has stored the map.
        bindUI();

    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setWebViewSetting(WebView webView) {
        //웹뷰 셋팅
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the pages to call the Bridge, which is exposed under the name
        // HybridApp. Text zoom is fixed at 100 percent so the system font scale does not resize
        // the panels. Wide viewport with overview mode fits each page to the WebView width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setTextZoom(100);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // A plain WebViewClient keeps page navigation inside the WebView rather than opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());

        webView.addJavascriptInterface(new Bridge(this), "HybridApp");
    }

    private void bindUI() {
        // The logo opens the main web screen and finishes this map.
        findViewById(R.id.button_logo).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        });
        constraintMapBottom = (ConstraintLayout) findViewById(R.id.constraint_bunyang_map_bottom);
        linearSideMenu = (LinearLayout) findViewById(R.id.linear_side_menu);

        dividerView = findViewById(R.id.view_vertical_divider);

        topLayout = findViewById(R.id.constraint_top);

        constraintBunyangMap = (ConstraintLayout) findViewById(R.id.constraint_bunyang_map);

        constraintParent = (ConstraintLayout) findViewById(R.id.constraint_parent);
        buttonBunyangList = (Button) findViewById(R.id.button_bunyang_list);
        aptnameList = (RecyclerView) findViewById(R.id.aptList);


        // webCommon is the bottom panel shared by the map-type, subway and extra-info buttons. It
        // starts hidden, and loadCommonWeb sizes and fills it.
        webCommon = (WebView) findViewById(R.id.web_bunyang_common);
        setWebViewSetting(webCommon);
        webCommon.setVisibility(View.GONE);

        groupBunyang = (Group) findViewById(R.id.group_bunyang);
        webBunyang = (WebView) findViewById(R.id.web_bunyang);
        setWebViewSetting(webBunyang);

        // All three status buttons start selected, which matches the initial bunyangStatus holding
        // all three digits. modifyBunyangType rebuilds the string from their selected state on
        // every toggle.
        buttonBunayngProgress = (Button) findViewById(R.id.button_bunyang_map_progress);
        buttonBunayngProgress.setSelected(true);
        buttonBunayngProgress.setOnClickListener(this::modifyBunyangType);

        buttonBunayngSchedule = (Button) findViewById(R.id.button_bunyang_map_schedule);
        buttonBunayngSchedule.setSelected(true);
        buttonBunayngSchedule.setOnClickListener(this::modifyBunyangType);

        buttonBunayngDone = (Button) findViewById(R.id.button_bunyang_map_done);
        buttonBunayngDone.setSelected(true);
        buttonBunayngDone.setOnClickListener(this::modifyBunyangType);

        bunyangStatus = "123";

        buttonBunyangMapType = (Button) findViewById(R.id.button_bunyang_map_type);
        // The map-type, subway and extra-info buttons share loadCommonWeb, which tells them apart
        // by view id.
        buttonBunyangMapType.setOnClickListener(this::loadCommonWeb);

        buttonBunyangStation = (Button) findViewById(R.id.button_bunyang_map_station);
        buttonBunyangStation.setOnClickListener(this::loadCommonWeb);


        buttonAdditionalInfo = (Button) findViewById(R.id.button_additional_info);
        buttonAdditionalInfo.setOnClickListener(this::loadCommonWeb);

        buttonBunyangMyLocation = (Button) findViewById(R.id.button_bunyang_map_my_location);
        textBunyangScheduleCount = (TextView) findViewById(R.id.text_bunyang_schedule_count);
        textBunyangDoneCount = (TextView) findViewById(R.id.text_bunyang_done_count);
        textBunyangProgressCount = (TextView) findViewById(R.id.text_bunyang_progress_count);


        buttonBunyangMyLocation.setOnClickListener(v -> {
            GpsTracker tracker = new GpsTracker(BunyangMapActivity.this);
            double latitude = tracker.getLatitude();
            double longitude = tracker.getLongitude();
            tracker.stopUsingGPS();

            // GpsTracker reports a latitude of -1 when it has no fix. Otherwise the location
            // marker is placed and the camera eases to the apartment zoom level.
            if (latitude == -1)
                Toast.makeText(BunyangMapActivity.this, "내 위치를 가져올 수 없습니다.", Toast.LENGTH_SHORT).show();
            else {
                modifyMyLocation(latitude, longitude);
                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(latitude, longitude), MapZoom.APT.getZoom())
                        .animate(CameraAnimation.Easing));
            }
        });

        searchAdapter = new SearchAdapter(this, new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Apartment item) {
                // A result of type 1 opens apartment detail and type 2 opens sale detail. Any
                // other type is treated as a place: its lat and lng strings are parsed and the map
                // scrolls there without changing zoom.
                if (item.getType() == 1) {
                    navigateAptDetail(item.getSeq(), item.getName());
                } else if (item.getType() == 2) {
                    navigateBunyangDetail(item.getSeq());
                } else {
                    double poiLat = Double.parseDouble(item.getLat());
                    double poiLng = Double.parseDouble(item.getLng());

                    naverMap.moveCamera(CameraUpdate.scrollTo(new LatLng(poiLat, poiLng)));
                    hideSoftKeyboard();
                    aptnameList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRemoveItemClick(String seq) {
                new WebSimpleProcess().requestRemoveRecentBunyang("apt", seq);
            }
        });

        aptnameList.setAdapter(searchAdapter);
        // Infinite scroll: when the last fully visible row is the last loaded result, the next
        // page is requested. isLoading blocks further requests until the response or failure
        // handler clears it, so each page is requested only once even during a fast scroll.
        aptnameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (isLoading || !hasMoreData) {
                    return;
                }

                if (layoutManager != null) {
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (position == searchList.size() - 1) {
                        page++;
                        isLoading = true;
                        loadBunyangInfo(searchKeyword, page);
                    }
                }
            }
        });

        findViewById(R.id.button_search).setOnClickListener(v -> {
        });
        editSearch = (EditText) findViewById(R.id.edit_search);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any editor action only hides the keyboard; the text watcher drives the search itself.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            hideSoftKeyboard();
            return true;
        });

        editSearch.setOnClickListener(v -> {
            aptnameList.setVisibility(View.VISIBLE);
        });
        setEditText();
        buttonBunyangList.setOnClickListener(v -> {
            finish();
        });

        // Tapping a status label or its count opens the sale list page in webBunyang: type 1 for
        // schedule, 2 for progress, 3 for done.
        findViewById(R.id.text_bunyang_schedule_label).setOnClickListener(v -> {
            loadBunyangWeb(1);
        });
        textBunyangScheduleCount.setOnClickListener(v -> {
            loadBunyangWeb(1);
        });
        findViewById(R.id.text_bunyang_progress_label).setOnClickListener(v -> {
            loadBunyangWeb(2);
        });
        textBunyangProgressCount.setOnClickListener(v -> {
            loadBunyangWeb(2);
        });
        findViewById(R.id.text_bunyang_done_label).setOnClickListener(v -> {
            loadBunyangWeb(3);
        });
        textBunyangDoneCount.setOnClickListener(v -> {
            loadBunyangWeb(3);
        });


    }

    public void hideSoftKeyboard() {
        // The cursor moves to the end of the text before the keyboard is hidden through the search
        // field's window token.
        editSearch.setSelection(editSearch.getText().length());
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    private void loadBunyangWeb(int type) {
        CameraPosition cp = naverMap.getCameraPosition();
        // The level sent to the page is 1 below the region zoom threshold and 3 otherwise. The l
        // parameter carries the encoded visible bounds from getTransLocation, so the list matches
        // what the map shows.
        int level = cp.zoom < MapZoom.SIDO.getZoom() ? 1 : 3;
        String url = WebUrl.APP_BUNYANG.getOriUrl() + "u=" + Constant.getUserId() + "&type=" + type + "&level=" + level + "&l=" + getTransLocation();

        webBunyang.loadUrl(url);


        groupBunyang.setVisibility(View.VISIBLE);

    }

    private void modifyBunyangType(View view) {
        boolean selected = view.isSelected();
        // The tapped button toggles first. The status string is then rebuilt from all three
        // buttons in the order schedule, progress, done; for example, deselecting progress when
        // all are selected gives "13".
        view.setSelected(!selected);

        bunyangStatus = "";
        if (buttonBunayngSchedule.isSelected())
            bunyangStatus += ("1");
        if (buttonBunayngProgress.isSelected())
            bunyangStatus += ("2");
        if (buttonBunayngDone.isSelected())
            bunyangStatus += ("3");

        CameraPosition cp = naverMap.getCameraPosition();

        // When zoomed in, complex pins are refetched with the new filter, or removed when nothing
        // is selected; requestBunyang returns early on an empty filter and would leave the old
        // pins in place. When zoomed out, complex pins are cleared and region pins are re-rendered
        // locally, because their counts are summed from bunyangStatus.
        if (cp.zoom >= MapZoom.SIDO.getZoom()) {
            if (bunyangStatus.isEmpty()) {
                removeBunyangPin();
            } else {
                requestBunyang();
            }
        } else {
            removeBunyangPin();
            modifySidoMarkersView();
        }

    }

    private void modifySidoMarkersView() {
        // Rebuilds each region icon from its stored data without a network call.
        for (Map.Entry<Marker, BunyangSidogun> entry : sidogunMarkerMap.entrySet()) {
            entry.getKey().setIcon(OverlayImage.fromView(getAreaView(entry.getValue())));
        }
    }

    private void modifyMarkersView() {
        // Redraws complex icons from stored data, so a subType change shows the new text without
        // refetching.
        if (bunyangMarkerMap != null && bunyangMarkerMap.size() > 0) {
            for (Map.Entry<Marker, Bunyang> entry : bunyangMarkerMap.entrySet()) {
                entry.getKey().setIcon(OverlayImage.fromView(drawMarkerIcon(entry.getValue())));
            }
        }
    }


    private void loadCommonWeb(View view) {
        // The button's state before the toggle decides the action. An unselected button opens its
        // panel and deselects the other two, so only one panel shows at a time; a selected button
        // closes the panel.
        boolean selected = view.isSelected();
        view.setSelected(!selected);

        if (!selected) {
            String url = "";
            int height = 0;
            switch (view.getId()) {
                case R.id.button_bunyang_map_station:
                    url = WebUrl.APP_SUBWAY.getUrl();

                    height = 260;
                    buttonBunyangMapType.setSelected(false);
                    buttonAdditionalInfo.setSelected(false);
                    break;

                case R.id.button_bunyang_map_type:
                    // The current base map and overlay choices are passed so the page can show
                    // them as selected.
                    url = WebUrl.APP_MAP_TYPE.getUrl() + "&map=" + paramMap +
                            "&maptype=" + paramMapType;
                    height = 170;
                    buttonBunyangStation.setSelected(false);
                    buttonAdditionalInfo.setSelected(false);
                    break;
                case R.id.button_additional_info:
                    url = WebUrl.APP_MAP_SUBINFO_2.getUrl() + "&type=" + ADDITIONAL_INFO_TYPE;
                    height = 170;
                    buttonBunyangMapType.setSelected(false);
                    buttonBunyangStation.setSelected(false);
                    break;
            }
            // Heights are in dp: 260 for the subway panel, 170 for the other two.
            setWebViewHeight(height);

            webCommon.loadUrl(url);
            webCommon.setVisibility(View.VISIBLE);
        } else {
            setBlankWebAndHide();
        }
    }

    private void setWebViewHeight(int height) {
        // Converts dp to pixels for the screen density; for example, 170dp at density 2.0 gives
        // 340px. The panel's bottom is then pinned to the map container's bottom with a vertical
        // bias of 1.0, so it sits on the bottom edge at that height.
        int pixel = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                        getResources().getDisplayMetrics());


        constraintSet.connect(R.id.web_bunyang_common, ConstraintSet.BOTTOM, R.id.constraint_bunyang_map, ConstraintSet.BOTTOM);
        constraintSet.setVerticalBias(R.id.web_bunyang_common, 1.0f);
        constraintSet.constrainHeight(R.id.web_bunyang_common, pixel);
        constraintSet.applyTo(constraintBunyangMap);
    }

    private void setBlankWebAndHide() {
        // Replaces the content with an empty page before hiding, so the previous panel page does
        // not stay loaded.
        webCommon.loadDataWithBaseURL("", "<html><body style='overflow:hidden;'></body></html>", "text/html", "utf-8", "");
        webCommon.setVisibility(View.GONE);
    }

    private void setEditText() {
        // Acts only when the field gains focus, and attaches the text watcher once, on the first
        // focus. An empty field loads the search history; two or more characters re-show the
        // existing results; a single character leaves the list as it is.
        editSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) return;

            if (searchTextWatcher == null) attachSearchTextWatcher();
            if (editSearch.getText().toString().length() == 0) {
                loadSearchedHistory();
            } else if (editSearch.getText().toString().length() > 1) {
                aptnameList.setVisibility(View.VISIBLE);
            }


        });
    }

    private void attachSearchTextWatcher() {
        searchTextWatcher = new SearchTextWatcher(new SearchTextWatcher.OnTextChangedListener() {
            @Override
            public void search(String keyword) {
                // A new keyword clears the gathered results and restarts at page 0. searchKeyword
                // is updated before the request so that responses for older keywords can be
                // recognised and dropped.
                searchList.clear();
                page = 0;
                searchKeyword = keyword;
                loadBunyangInfo(keyword, page);
            }

            @Override
            public void searchHistory() {
                loadSearchedHistory();
            }
        });
        editSearch.addTextChangedListener(searchTextWatcher);
    }

    private void loadBunyangInfo(String keyword, int page) {
        Call<List<Apartment>> call = RetrofitManager.getInstance().getDataService().getLandList(keyword, String.valueOf(page));
        call.enqueue(new Callback<List<Apartment>>() {
            @Override
            public void onResponse(Call<List<Apartment>> call, Response<List<Apartment>> response) {
                // Drops responses for a keyword that is no longer current; isLoading is left
                // unchanged in that case.
                if (!keyword.equals(searchKeyword))
                    return;
                List<Apartment> list = response.body();
                if (list != null && list.size() >= 1) {
                    // A full page of 20 means more may follow: 20 items keeps paging on, 13 stops
                    // it. Page 0 replaces the adapter contents and later pages append. This page
                    // is the method parameter captured by the callback, not the field.
                    hasMoreData = list.size() == 20;
                    searchList.addAll(list);
                    if (page == 0)
                        searchAdapter.setAptList(list, keyword);
                    else
                        searchAdapter.addAptList(list);

                    isLoading = false;
                } else {
                    // An empty or null body ends paging. On page 0 the adapter is also cleared, so
                    // results for an earlier keyword are not left listed.
                    hasMoreData = false;
                    isLoading = false;
                    if (page == 0)
                        searchAdapter.setAptList(null, keyword);
                }
            }

            @Override
            public void onFailure(Call<List<Apartment>> call, Throwable t) {
                call.cancel();
                t.printStackTrace();
                Log.e("[Retrofit]", String.valueOf(t.getMessage()));
                // Clearing isLoading after a failure lets the scroll listener issue requests
                // again.
                isLoading = false;
            }
        });
    }

    private void hideBottom() {
        // Only the extra-info button is toggled. loadMarker hides it below the region zoom, where
        // no complex pins carry extra info, and shows it again above.
        buttonAdditionalInfo.setVisibility(View.GONE);
    }

    private void showBottom() {
        buttonAdditionalInfo.setVisibility(View.VISIBLE);
    }


    private void loadSearchedHistory() {
        // The user id is turned into a string by concatenation. A null body leaves the list as it
        // was.
        String user_id = "" + Constant.getUserId();

        Call<List<Apartment>> call = RetrofitManager.getInstance().getDataService().getSearchHistory(user_id);


        call.enqueue(new Callback<List<Apartment>>() {
            @Override
            public void onResponse(Call<List<Apartment>> call, Response<List<Apartment>> response) {
                if (response.body() == null) return;

                searchAdapter.setAptList(response.body(), "");
                aptnameList.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Call<List<Apartment>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null)
            mapView.onStart();

        // Paired with reportActivityStop in onStop for Google Analytics screen tracking.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }

    private void setMapTypeName() {
        // Icon priority: a satellite or terrain base map wins over overlays; next comes the land
        // parcel icon when "1" appears anywhere in paramMapType, then traffic only when it is
        // exactly "2". For example, paramMap "0" with paramMapType "12" shows the land parcel
        // icon.
        if (paramMap.equals("1")) {
            buttonBunyangMapType.setBackgroundResource(R.drawable.selector_map_type_satellite);
        } else if (paramMap.equals("2")) {
            buttonBunyangMapType.setBackgroundResource(R.drawable.selector_map_type_terrain);
        } else if (paramMapType.contains("1")) {
            buttonBunyangMapType.setBackgroundResource(R.drawable.selector_map_type_cadastral);
        } else if (paramMapType.equals("2")) {
            buttonBunyangMapType.setBackgroundResource(R.drawable.selector_map_type_traffic);
        } else {
            buttonBunyangMapType.setBackgroundResource(R.drawable.selector_map_type_bg);
        }
    }

    private void changeMapType() {
        setMapTypeName();
        // Any paramMap value other than "0" or "1" selects terrain.
        if (paramMap.equals("0")) {
            naverMap.setMapType(NaverMap.MapType.Basic);
        } else if (paramMap.equals("1")) {
            naverMap.setMapType(NaverMap.MapType.Satellite);
        } else {
            naverMap.setMapType(NaverMap.MapType.Terrain);
        }
    }

    private void closeCommonWeb() {
        // Deselects all panel buttons and hides both web panels. Unlike setBlankWebAndHide, it
        // keeps the loaded page.
        buttonBunyangMapType.setSelected(false);
        buttonBunyangStation.setSelected(false);
        buttonAdditionalInfo.setSelected(false);
        webCommon.setVisibility(View.GONE);
        groupBunyang.setVisibility(View.GONE);
    }

    private void changeMapOption() {
        setMapTypeName();
        // Each overlay digit switches one layer group on its own: "12" turns on both the traffic
        // (ctt) and land parcel layers, and "" turns both off.
        naverMap.setLayerGroupEnabled("ctt", paramMapType.contains("2"));
        naverMap.setLayerGroupEnabled("landparcel", paramMapType.contains("1"));


    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost open element first, in this order: search list, sale list
        // page, shared panel. Only when none is open does the activity handle back normally.
        if (aptnameList.getVisibility() == View.VISIBLE) {
            aptnameList.setVisibility(View.GONE);
            editSearch.clearFocus();
        } else if (groupBunyang.getVisibility() == View.VISIBLE) {
            groupBunyang.setVisibility(View.GONE);
        } else if (webCommon.getVisibility() == View.VISIBLE) {
            closeCommonWeb();
        } else {
            super.onBackPressed();
        }
    }


    private void navigateBunyangDetail(String seq) {
        // The detail page receives the sale sequence and the current user id. The search list is
        // hidden and focus cleared, so the list is not showing on return.
        String url = "https://bunyang.example/app/bunyang_detail.jsp?bun=" +
                seq + "&gate=1&user=" + Constant.getUserId();
        Intent intent = DetailWebActivity.getIntent(this, "분양상세", url, true);
        startActivity(intent);
        aptnameList.setVisibility(View.GONE);
        editSearch.clearFocus();
    }

    private void navigateAptDetail(String seq, String name) {
        Intent intent = AptActivity.getIntent(this, seq, name);
        startActivity(intent);

    }


    private void removeBunyangPin() {
        // Removing through the iterator avoids a ConcurrentModificationException. setMap(null)
        // takes each marker off the map before its entry is dropped.
        Iterator<Map.Entry<Marker, Bunyang>> iter = bunyangMarkerMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Marker, Bunyang> entry = iter.next();
            entry.getKey().setMap(null);
            iter.remove();
        }
    }

    private void removeSiguPin() {
        removeOtherPin("sigu");
    }

    private void removeSidoPin() {
        removeOtherPin("sido");
    }

    private void removeOtherPin(String type) {
        // Removes only region markers whose data subtype equals type ("sido" or "sigu") and leaves
        // the other kind on the map.
        Iterator<Map.Entry<Marker, BunyangSidogun>> iter = sidogunMarkerMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Marker, BunyangSidogun> entry = iter.next();

            if (type.equals(entry.getValue().getSubType())) {
                entry.getKey().setMap(null);
                iter.remove();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // The shared panel is hidden whenever the activity pauses.
        if (webCommon != null) {
            webCommon.setVisibility(View.GONE);
        }
    }


    private void modifyMyLocation(double _lat, double _lng) {
        LatLng currentLatLng = new LatLng(_lat, _lng);


        // The marker is created once and reused; anchor (0,1) puts the icon's bottom-left corner
        // on the position. It is detached and re-attached around the move. Its z-index of 999999
        // keeps it above complex pins, which use 1 or 10 minus their rank.
        if (markerCurrentLocation == null) {
            markerCurrentLocation = new Marker();
            markerCurrentLocation.setIcon(OverlayImage.fromResource(R.drawable.ic_mylocation2));
            markerCurrentLocation.setAnchor(new PointF(0, 1));
        }

        markerCurrentLocation.setGlobalZIndex(999999);
        markerCurrentLocation.setZIndex(999999);
        markerCurrentLocation.setMap(null);
        markerCurrentLocation.setPosition(currentLatLng);
        markerCurrentLocation.setMap(naverMap);
    }


    @Override
    public void onMapReady(@NonNull NaverMap naverMap) {
        this.naverMap = naverMap;
        // Gestures are limited to scroll and zoom, and zoom is clamped between 5.9 and 17.2.
        this.naverMap.getUiSettings().setScrollGesturesFriction(0.7F);
        this.naverMap.getUiSettings().setRotateGesturesEnabled(false);
        this.naverMap.getUiSettings().setTiltGesturesEnabled(false);
        this.naverMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        this.naverMap.getUiSettings().setZoomControlEnabled(false);
        naverMap.setMaxZoom(17.2);
        naverMap.setMinZoom(5.9);

        LatLngBounds mBoundary = new LatLngBounds(
                new LatLng(33.15, 125.15), // 한반도 최서남단
                new LatLng(38.5, 130.928)  // 한반도 최북동단
        );
        // 한반도 영역으로 Boundary 설정
        this.naverMap.setExtent(mBoundary);
        naverMap.getUiSettings().setLogoMargin(10, 0, 0, 110);
        LastLocation lastLocation = app.getAsilDb().locationDao().getBunyangMapLastLocation();

        // Starting camera: intent coordinates win, at the saved zoom or 9.0 when nothing is saved.
        // Otherwise the saved position and zoom are used; otherwise only zoom 9.0 is applied
        // around the default center.
        double myZoom = (lastLocation == null) ? 9.0 : lastLocation.getZoom();

        if (selectedLat != 0 && selectedLng != 0) {

            naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(selectedLat, selectedLng), myZoom));
        } else if (lastLocation != null) {
            naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(lastLocation.getLat(), lastLocation.getLng()), lastLocation.getZoom()));
        } else {
            naverMap.moveCamera(CameraUpdate.zoomTo(myZoom));
        }


        // A single tap switches between the full-screen map and the normal layout. The double-tap
        // handler does the same but hides the side menu at once, and returns true to mark the tap
        // as handled.
        this.naverMap.setOnMapClickListener((point, coord) -> {
            isMapExpended = !isMapExpended;
            if (isMapExpended) {
                expandMap();
            } else {
                restoreMap();
            }
        });

        this.naverMap.setOnMapDoubleTapListener((point, coord) -> {
            isMapExpended = !isMapExpended;
            if (isMapExpended) {
                linearSideMenu.setVisibility(View.GONE);
                expandMap();
            } else {
                restoreMap();
            }

            return true;
        });

        // Records whether the latest camera change was animated; the idle listener reads it.
        this.naverMap.addOnCameraChangeListener((reason, animated) -> {
            isCameraMoveEnd = animated;
        });
        this.naverMap.addOnCameraIdleListener(() -> {

            // The first idle loads markers as if at zoom 9.0, before any debounce, so pins appear
            // as soon as the map first settles.
            if (isInit) {
                loadMarker(9.0);
                isInit = false;
            }

            // startTime counts idle events so markers reload only once the camera has settled
            if (!isCameraMoveEnd) {
                // Early returns further down do not reset startTime, so after one of them the next
                // non-animated idle counts on to 3 and takes the reset branch at the end.
                this.startTime = this.startTime + 1;
                if (this.startTime < 2) return;
            } else {
                this.startTime = 3;
            }

            this.mapMoveCount = this.mapMoveCount + 1;
            // The first idle to get past the gate is ignored.
            if (this.mapMoveCount == 1) return;

            CameraPosition cp = naverMap.getCameraPosition();


            LatLng latLng = cp.target;
            // bunyangMapInfo is created from the first position that reaches here and is not
            // updated afterwards in this listener. Later idles return whenever isSameLocation
            // reports a match with it.
            if (bunyangMapInfo == null) {
                bunyangMapInfo = new BunyangMapInfo(latLng.latitude, latLng.longitude, cp.zoom);
            } else {
                if (bunyangMapInfo.isSameLocation(latLng.latitude, latLng.longitude, cp.zoom)) return;
            }

            // Also returns when Constant.locationDiff reports too little change from the point of
            // the last reload.
            if (!Constant.locationDiff(lastLatUpdate, cp.target.latitude, lastLngUpdate, cp.target.longitude))
                return;

            // After a drag, which is not animated, the first idle raises startTime to 1 and
            // returns; the second raises it to 2 and reloads here. An animated move sets startTime
            // to 3 and reloads on its first idle. Every other case resets the counter without
            // reloading.
            if ((!isCameraMoveEnd && this.startTime == 2) || (isCameraMoveEnd && this.startTime == 3)) {
                this.startTime = 0;
                lastLat = cp.target.latitude;
                lastLng = cp.target.longitude;
                lastLatUpdate = cp.target.latitude;
                lastLngUpdate = cp.target.longitude;
                zoom = cp.zoom;
                // Zoom is stored capped at 9.0 under id 2 and key "bunyang": 12.4 is saved as 9.0,
                // while 7.5 is saved as it is.
                double savedZoom = zoom > 9.0 ? 9.0 : zoom;

                this.app.getAsilDb().locationDao().upsert(new LastLocation(2, "bunyang", lastLat, lastLng, savedZoom));

                loadMarker(this.zoom);
            } else {
                this.startTime = 0;

            }
        });
    }

    private TranslateAnimation makeAnim(int height, boolean isGone) {
        // Builds a 100ms vertical slide: hiding moves from 0 to height, showing from height to 0.
        // For example, makeAnim(-20, true) moves up 20 pixels.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, isGone ? 0 : height, isGone ? height : 0);
        translateAnimation.setDuration(100);
        return translateAnimation;
    }

    private void expandMap() {
        dividerView.setVisibility(View.GONE);
        linearSideMenu.setAnimation(makeAnim(-20, true));
        // The top bar slides up by its own height over 200ms, and fillAfter keeps it there. It is
        // set GONE as soon as the slide starts, so the map takes its space.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -topLayout.getHeight());
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        topLayout.setAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void restoreMap() {
        // The top bar is shown first and slides down from above by its own height. The divider and
        // side menu come back only when the slide ends.
        topLayout.setVisibility(View.VISIBLE);
        linearSideMenu.setAnimation(makeAnim(-topLayout.getHeight(), false));

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -topLayout.getHeight(), 0);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        topLayout.setAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                topLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);

                linearSideMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * Argument order here is schedule, progress, done, while setCount takes schedule, done,
     * progress.
     */
    private void setBottomInfo(int sidoSchedule, int sidoProgress, int sidoDone) {
        textBunyangScheduleCount.setText(sidoSchedule + "");
        textBunyangDoneCount.setText(sidoDone + "");
        textBunyangProgressCount.setText(sidoProgress + "");
    }


    private void loadBunyangSido() {
        // Fetches nationwide totals for the status count labels plus the region pin list. No
        // status filter is sent, so these totals do not depend on bunyangStatus, which only
        // affects the pin text.
        Call<BunyangPinResponse> call = RetrofitManager.getInstance().getDataService().requestBunyangSido();
        call.enqueue(new Callback<BunyangPinResponse>() {
            @Override
            public void onResponse(Call<BunyangPinResponse> call, Response<BunyangPinResponse> response) {
                if (response.body() == null) return;

                sidoProgress = response.body().getProgress();
                sidoDone = response.body().getDone();
                sidoSchedule = response.body().getSchedule();

                setBottomInfo(sidoSchedule, sidoProgress, sidoDone);

                sidoList = response.body().getSigu();
                displaySidogunMaker(sidoList);
            }

            @Override
            public void onFailure(Call<BunyangPinResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    private String getTransLocation() {
        // Encodes the visible corners with Utils.encode as four strings: south-west latitude and
        // longitude, then north-east latitude and longitude. requestBunyang() builds the same
        // value.
        String[] params = new String[4];

        LatLngBounds latLngBounds = naverMap.getContentBounds();
        double sLat = latLngBounds.getSouthWest().latitude;
        double sLng = latLngBounds.getSouthWest().longitude;
        double eLat = latLngBounds.getNorthEast().latitude;
        double eLng = latLngBounds.getNorthEast().longitude;
        params[0] = sLat + "";
        params[1] = sLng + "";
        params[2] = eLat + "";
        params[3] = eLng + "";

        return Utils.encode(params);
    }


    private void loadMarker(double zoom) {

        // Below the region zoom, complex pins and sigu pins are removed and region data is
        // fetched; sido pins stay, and displaySidogunMaker adds only the missing ones. At or above
        // it, all region pins go and complexes inside the visible bounds are requested.
        if (zoom < MapZoom.SIDO.getZoom()) {
            hideBottom();
            removeBunyangPin();

            removeSiguPin();
            loadBunyangSido();

        } else {
            showBottom();
            removeSiguPin();
            removeSidoPin();
            requestBunyang(getTransLocation());
        }


    }


    private void displaySidogunMaker(List<BunyangSidogun> poiItemList) {
        List<String> eShapeId = new ArrayList<>();
        List<String> shapeId = new ArrayList<>();

        // Region markers are matched by seq. Only items with no marker yet get one; existing
        // markers keep their old icon and data.
        for (BunyangSidogun b : sidogunMarkerMap.values()) {
            eShapeId.add(b.getSeq() + "");
        }
        for (BunyangSidogun b : poiItemList) {
            shapeId.add(b.getSeq() + "");
        }


        for (BunyangSidogun b : poiItemList) {
            shapeId.add(b.getSeq() + "");
            if (!eShapeId.contains(b.getSeq() + "")) {
                makeMarker(b);
            }
        }
    }

    @NonNull
    private View getAreaView(BunyangSidogun item) {
        String name = item.getName();


        View view = getLayoutInflater().inflate(R.layout.marker_area, null);
        // The count sums only the statuses in bunyangStatus. For example, with "13" and schedule
        // 4, progress 2, done 7, the label reads "11건"; a total of 0 leaves it blank.
        int count = 0;
        String countText = "";
        if (bunyangStatus.contains("1"))
            count = count + item.getSchedule();
        if (bunyangStatus.contains("2"))
            count = count + item.getProgress();
        if (bunyangStatus.contains("3"))
            count = count + item.getDone();

        if (count != 0)
            countText = count + "건";

        TextView nameView = (TextView) view.findViewById(R.id.marker_name);
        nameView.setText(name);

        TextView addView = (TextView) view.findViewById(R.id.textview_additional_info);
        addView.setText(countText);
        return view;
    }

    private void makeMarker(BunyangSidogun item) {
        Marker marker = new Marker();
        // The pin sits at lat/lng, but a tap moves the camera to the separate mLat/mLng at the
        // region's own zoom. Its z-index comes from the data.
        marker.setPosition(new LatLng(item.getLat(), item.getLng()));
        marker.setIcon(OverlayImage.fromView(getAreaView(item)));
        marker.setMap(naverMap);
        marker.setZIndex(item.getzIndex());
        marker.setGlobalZIndex(item.getzIndex());
        marker.setAnchor(new PointF(0, 1));
        marker.setOnClickListener(overlay -> {
            naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(item.getmLat(), item.getmLng()), item.getZoom()));
            return true;
        });
        // Registered so that removeOtherPin can later find it by subtype.
        sidogunMarkerMap.put(marker, item);
    }


    private void requestBunyang() {
        String[] params = new String[4];

        LatLngBounds latLngBounds = naverMap.getContentBounds();
        double sLat = latLngBounds.getSouthWest().latitude;
        double sLng = latLngBounds.getSouthWest().longitude;
        double eLat = latLngBounds.getNorthEast().latitude;
        double eLng = latLngBounds.getNorthEast().longitude;
        params[0] = sLat + "";
        params[1] = sLng + "";
        params[2] = eLat + "";
        params[3] = eLng + "";

        String trans = Utils.encode(params);
        requestBunyang(trans);
    }

    private void requestBunyang(String data) {
        // Nothing is requested when every status is off; modifyBunyangType removes the pins itself
        // in that case.
        if (bunyangStatus.isEmpty()) {
            return;
        }

        String type = "";
        // Rank mode adds type "rank" so the response carries the rank values drawn as badges.
        if (ADDITIONAL_INFO_TYPE == 5) {
            type = "rank";
        }
        Call<BunyangResponse> call = RetrofitManager.getInstance().getDataService().requestBunyang(data, "", bunyangStatus, type);
        call.enqueue(new Callback<BunyangResponse>() {
            @Override
            public void onResponse(Call<BunyangResponse> call, Response<BunyangResponse> response) {
                if (response.body() == null) {
                    return;
                }
                BunyangResponse bunyangResponse = response.body();
                // Counts are updated even when the list is null; in that case only the pins are
                // left as they were.
                setCount(bunyangResponse.getSchedule(), bunyangResponse.getDone(), bunyangResponse.getProgress());

                if (bunyangResponse.getBunyangList() == null) {
                    return;
                }
                displayMarker(bunyangResponse.getBunyangList());
            }

            @Override
            public void onFailure(Call<BunyangResponse> call, Throwable t) {

            }
        });

    }

    private void setCount(int sidoSchedule, int sidoDone, int sidoProgress) {
        textBunyangProgressCount.setText(sidoProgress + "");
        textBunyangScheduleCount.setText(sidoSchedule + "");
        textBunyangDoneCount.setText(sidoDone + "");

    }

    private void displayMarker(List<Bunyang> poiItemList) {

        // Diff by seq: shapeId collects the new response and eShapeId the seqs already drawn.
        // Missing items get a marker, markers absent from the response are removed, and the rest
        // have their stored data replaced by the fresh object.
        List<String> shapeId = new ArrayList<>();
        List<String> eShapeId = new ArrayList<>();


        for (Bunyang b : bunyangMarkerMap.values()) {
            eShapeId.add(b.getSeq());
        }

        for (Bunyang b : poiItemList) {

            shapeId.add(b.getSeq());

            if (!eShapeId.contains(b.getSeq())) {
                View view = drawMarkerIcon(b);

                Marker marker = new Marker();
                marker.setPosition(new LatLng(b.getLat(), b.getLng()));
                marker.setMap(naverMap);
                // A higher rank draws on top: rank 1 gets z-index 9 and rank 3 gets 7, while
                // unranked pins get 1.
                if (b.getRank() > 0) {
                    marker.setZIndex(10 - b.getRank());
                    marker.setGlobalZIndex(10 - b.getRank());
                } else {
                    marker.setZIndex(1);
                    marker.setGlobalZIndex(1);
                }
                marker.setOnClickListener(overlay -> {
                    navigateBunyangDetail(b.getSeq());
                    return true;
                });

                marker.setIcon(OverlayImage.fromView(view));
                bunyangMarkerMap.put(marker, b);
            }

        }

        Iterator<Map.Entry<Marker, Bunyang>> iter = bunyangMarkerMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Marker, Bunyang> entry = iter.next();
            if (!shapeId.contains(entry.getValue().getSeq())) {
                entry.getKey().setMap(null);
                iter.remove();
                continue;
            } else {
                // indexOf returns the first item with this seq, and that item becomes the stored
                // data for the marker.
                entry.setValue(poiItemList.get(shapeId.indexOf(entry.getValue().getSeq())));
            }

            // Existing icons are redrawn only in rank mode or right after leaving it. New markers
            // were already drawn from fresh data above.
            if (ADDITIONAL_INFO_TYPE == 5 || needRedraw) {
                entry.getKey().setIcon(OverlayImage.fromView(drawMarkerIcon(entry.getValue())));
            }
        }
        needRedraw = false;

    }

    private String decorateDate(String s) {
        // Six characters become characters 2–3, "년", characters 4–5 and "월": "123456" becomes
        // "34년56월". Eight characters become 4.2.2 groups with dots: "12345678" becomes
        // "1234.56.78". Any other length is returned unchanged.
        if (s.length() == 6) {
            return s.substring(2, 4) + "년" + s.substring(4) + "월";
        } else if (s.length() == 8) {
            return s.substring(0, 4) + "." + s.substring(4, 6) + "." + s.substring(6);
        }
        return s;
    }

    @NonNull
    private View drawMarkerIcon(Bunyang b) {
        String strShape = "";

        int resourceView;

        // The layout follows the complex's status type: 1 schedule, 2 progress, any other value
        // done.
        if (b.getType() == 1) {
            resourceView = R.layout.marker_bunyang_schedule;
        } else if (b.getType() == 2) {
            resourceView = R.layout.marker_bunyang_progress;
        } else {
            resourceView = R.layout.marker_bunyang_done;
        }

        View view = getLayoutInflater().inflate(resourceView, null);

        TextView nameView = (TextView) view.findViewById(R.id.text_bunyang_name);
        nameView.setText(b.getName());


        TextView addView = (TextView) view.findViewById(R.id.text_add_info);

        // subType picks the line shown under the name. Rank mode does not change subType, so the
        // previous extra-info text stays under the badge.
        switch (subType) {
            case MOVE_IN:
                strShape = decorateDate(b.getMovein());
                break;
            case HOUSE_HOLD:
                strShape = b.getHousehold() + "세대";
                break;
            case COMMODITY_DATE:
                strShape = decorateDate(b.getNoticeDate());
                break;
            case COMPETITION_RATIO:
                strShape = b.getRate();
                break;
            case EXTRA_POINT:
                strShape = b.getScore();
                break;
        }


        // Rank badges appear only in rank mode and for ranks other than -1. Ranks 1 to 3 use one
        // colour and circle; higher ranks use another.
        if (ADDITIONAL_INFO_TYPE == 5) {
            int rank = b.getRank();
            if (rank != -1) {
                TextView rankView = (TextView) view.findViewById(R.id.marker_order);
                rankView.setVisibility(View.VISIBLE);
                rankView.setText(rank + "");

                if (rank > 3) {
                    rankView.setTextColor(getResources().getColor(R.color.main_blue));
                    rankView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_marker_rank2));
                } else {
                    rankView.setTextColor(getResources().getColor(R.color.bg_tv));
                    rankView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_marker_rank));
                }
            }
        }
        addView.setText(strShape);


        return view;
    }


    /**
     * Page JavaScript calls these methods through the HybridApp name. They run off the UI thread,
     * so view and map work is posted to it with runOnUiThread.
     */
    private class Bridge extends BaseBridge {
        Context context;

        Bridge(Context context) {
            super(context);
            this.context = context;
        }

        @JavascriptInterface
        public void openMap(final String path, String lat, String lng) {
            // Opens another map screen centered on the given coordinates, without a transition
            // animation.
            Handler mHandler = new Handler();
            mHandler.post(() -> runOnUiThread(() -> {
                Intent in = BunyangMapActivity.getIntent(context, lat, lng);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(in);
            }));
        }

        @JavascriptInterface
        public void openSubway(String station, String lat, String lng) {
            Handler mHandler = new Handler();
            mHandler.post(() -> runOnUiThread(() -> {
                // Empty coordinates are ignored. Otherwise the map jumps to the station zoom, and
                // the subway panel closes with its button deselected.
                if (!lat.isEmpty() && !lng.isEmpty()) {
                    double poiLat = Double.parseDouble(lat);
                    double poiLng = Double.parseDouble(lng);
                    naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(poiLat, poiLng), MapZoom.STATION.getZoom()));
                    webCommon.setVisibility(View.GONE);
                    buttonBunyangStation.setSelected(false);
                }
            }));
        }

        @Override
        @JavascriptInterface
        public void openBunyang(final String seq, String year) {
            // Opens the sale detail page for seq with the current user id.
            Handler mHandler = new Handler();
            mHandler.post(() -> {
                String url;
                url = "https://bunyang.example/app/bunyang_detail.jsp?bun=" + seq + "&gate=1&user=" + Constant.getUserId();
                Intent in = DetailWebActivity.getIntent(context, "분양상세", url, true);
                BunyangMapActivity.this.startActivity(in);
            });
        }

        @JavascriptInterface
        public void closeWeb() {
            Handler mHandler = new Handler();
            mHandler.post(() -> runOnUiThread(() -> closeCommonWeb()));
        }

        @JavascriptInterface
        public void setMap(String map) {
            // The field is set on the calling thread, and the map change is applied on the UI
            // thread. The value is also sent back the next time the map-type panel opens.
            paramMap = map;
            Handler mHandler = new Handler();
            mHandler.post(() -> runOnUiThread(() -> changeMapType()));
        }

        @JavascriptInterface
        public void setMapType(String type) {
            paramMapType = type;
            Handler mHandler = new Handler();
            mHandler.post(() -> runOnUiThread(() -> changeMapOption()));
        }

        @JavascriptInterface
        public void setSubInfo(String type) {
            Handler mHandler = new Handler();
            mHandler.post(() -> {
                runOnUiThread(() -> {
                    // The previous mode is kept to detect a change. The same mode again returns
                    // early, and leaving 5 sets needRedraw. For example, 5 to 0 refetches without
                    // ranks and redraws every icon without badges; 0 to 5 refetches with ranks; 0
                    // to 1 only re-renders icons with the household count.
                    PRE_INFO_TYPE = ADDITIONAL_INFO_TYPE;
                    ADDITIONAL_INFO_TYPE = Integer.parseInt(type);
                    if (PRE_INFO_TYPE == 5 && PRE_INFO_TYPE != ADDITIONAL_INFO_TYPE) {
                        needRedraw = true;
                    } else if (PRE_INFO_TYPE == ADDITIONAL_INFO_TYPE) return;

                    String mainTxt = "";
                    switch (ADDITIONAL_INFO_TYPE) {
                        case 0:
                            subType = SubType.COMMODITY_DATE;
                            mainTxt = "청약일자";
                            break;
                        case 1:
                            subType = SubType.HOUSE_HOLD;
                            mainTxt = "세대수";
                            break;
                        case 2:
                            subType = SubType.MOVE_IN;
                            mainTxt = "입주일";
                            break;
                        case 3:
                            subType = SubType.COMPETITION_RATIO;
                            mainTxt = "1순위 경쟁률";
                            break;
                        case 4:
                            subType = SubType.EXTRA_POINT;
                            mainTxt = "1순위 가점";
                            break;
                        // Mode 5 keeps the current subType and only changes the button text.
                        case 5:
                            mainTxt = "급등 순위";
                            break;
                    }
                    buttonAdditionalInfo.setText(mainTxt);

                    // Rank mode and the step out of it need new data from the server, while the
                    // other modes only re-render stored pins.
                    if (ADDITIONAL_INFO_TYPE == 5 || needRedraw) {
                        requestBunyang();
                    } else {
                        modifyMarkersView();
                    }
                });
            });

        }

    }

    /**
     * Selects which complex field drawMarkerIcon shows under the name.
     */
    private enum SubType {
        MOVE_IN, HOUSE_HOLD, COMMODITY_DATE, COMPETITION_RATIO, EXTRA_POINT,
    }
}
