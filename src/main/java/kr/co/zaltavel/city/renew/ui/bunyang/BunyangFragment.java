/*
 * Shows new-apartment sales on a map screen, with a main web page stacked behind it and small web
 * panels that talk back through a JavaScript bridge. Each time the camera settles, the idle
 * listener decides whether to reload pins. At or below the SIDO zoom it fetches region markers
 * with counts; above it, it fetches one pin per listing inside the visible bounds, filtered by the
 * selected status buttons. Marker maps link each overlay to its data, so later responses can be
 * compared by seq: new pins are added, stale ones dropped and kept ones redrawn. The search box
 * pages results 20 at a time into a RecyclerView.
 */
package kr.co.zaltavel.city.renew.ui.bunyang;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.util.FusedLocationSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.WebMainActivity;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.util.GpsTracker;
import kr.co.zaltavel.city.renew.util.SearchTextWatcher;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.room.entity.LastLocation;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.Utils;
import kr.co.zaltavel.city.utils.WebSimpleProcess;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that onMapReady receives the map; the methods that read
 * naverMap (pin requests, bounds, camera moves) assume that callback has already run.
 */
public class BunyangFragment extends BaseFragment implements OnMapReadyCallback {

    private View view;
    private Context context;
    private Button buttonBunyangList;
    private Button buttonBunayngProgress;
    private Button buttonBunayngSchedule;
    private Button buttonBunayngDone;
    private RecyclerView aptnameList;
    private EditText editSearch;
    private ConstraintLayout constraintParent;
    private ConstraintLayout constraintBunyangMap;
    private SearchTextWatcher searchTextWatcher;
    private ApplicationClass app;
    private Group groupBunyang;
    private InputMethodManager imm;
    private WebView webBunyang;
    private MapView mapView;
    private WebView webCommon;
    private Button buttonBunyangMapType;
    private Button buttonBunyangStation;
    private Button buttonAdditionalInfo;
    private ConstraintLayout constraintMapBottom;
    private ConstraintLayout topLayout;
    private View dividerView;
    private LinearLayout linearSideMenu;
    private Button buttonBunyangMyLocation;
    private FusedLocationSource locationSource;
    private NaverMap naverMap;
    /**
     * Created from the first camera position that gets past the idle listener's early checks, and
     * then used to skip later idles whose position matches it.
     */
    private BunyangMapInfo bunyangMapInfo;
    /**
     * Bottom-panel layout params captured in expandMap; restoreMap and showTopBottomMenu write the
     * bottom margin back through this reference, so they rely on expandMap having run at least
     * once before.
     */
    private ConstraintLayout.LayoutParams params;
    private SearchAdapter searchAdapter;
    private Marker markerCurrentLocation;
    /**
     * Digits of the selected status buttons in fixed order: "1" schedule, "2" progress, "3" done.
     * It is sent as the pin filter and used for region counts; empty means no pins are requested.
     */
    private String bunyangStatus;

    /**
     * Center of the last camera position that actually triggered a reload; Constant.locationDiff
     * compares against it so that very small moves are skipped.
     */
    private double lastLatUpdate = 0, lastLngUpdate = 0;
    /**
     * Reused for every webCommon height change, so constraints set on earlier calls stay in it and
     * are applied again with the new height.
     */
    private ConstraintSet constraintSet = new ConstraintSet();
    /**
     * Applied to the parent layout to shrink the map on pause and to stretch it back across the
     * parent.
     */
    private ConstraintSet constraintSetMap = new ConstraintSet();
    /**
     * Chooses which Bunyang field drawMarkerIcon prints under the name; the default matches
     * ADDITIONAL_INFO_TYPE 0.
     */
    private SubType subType = SubType.COMMODITY_DATE;
    private TextView textBunyangScheduleCount;
    private TextView textBunyangDoneCount;
    private TextView textBunyangProgressCount;
    private double lastLat = 0.0;
    private double lastLng = 0.0;
    private double zoom = 0.0;
    /**
     * Holds the animated flag of the most recent camera change; the idle listener reads it to tell
     * animated moves from gesture moves.
     */
    boolean isCameraMoveEnd = false;
    /**
     * True until the first idle event, which loads markers as if at zoom 9, whatever the restored
     * camera zoom is.
     */
    boolean isInit = true;
    /**
     * Counts idle events that get past the startTime gate; the first such event is dropped without
     * reloading.
     */
    int mapMoveCount = 0;
    private int sidoProgress = 0;
    private int sidoDone = 0;
    private int sidoSchedule = 0;

    private List<BunyangSidogun> sidoList = new ArrayList<>();
    /**
     * Listing pins keyed by their overlay, so icons can be redrawn and stale pins detached from
     * the map.
     */
    private Map<Marker, Bunyang> bunyangMarkerMap = new HashMap<>();
    /**
     * Region pins keyed by overlay; BunyangSidogun.getSubType tells "sido" from "sigu" entries
     * when removing them.
     */
    private Map<Marker, BunyangSidogun> sidogunMarkerMap = new HashMap<>();
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1000;
    private WebView webView;
    /**
     * Base map code set from the web panel: "0" basic, "1" satellite, any other value terrain.
     */
    private String paramMap = "0";
    /**
     * Overlay codes from the web panel: containing "1" turns on the cadastral layer, containing
     * "2" the traffic layer.
     */
    private String paramMapType = "";
    /**
     * Extra-info mode from the web panel, 0 to 5; mode 5 asks the server for ranks and draws rank
     * badges.
     */
    private int ADDITIONAL_INFO_TYPE = 0;

    private String url = "";
    /**
     * Set when leaving rank mode so the next displayMarker redraws every kept pin; displayMarker
     * clears it.
     */
    private boolean needRedraw = false;
    /**
     * Mode in force before the latest setSubInfo call, used to detect leaving mode 5 or a repeat
     * of the same mode.
     */
    private int PRE_INFO_TYPE = 0;

    //search
    List<Apartment> searchList = new ArrayList<>();
    private String searchKeyword = "";
    /**
     * Starts true, so scrolling cannot request further pages until a first search response or
     * failure clears it.
     */
    private boolean isLoading = true;
    /**
     * False once a page comes back with fewer than 20 items or empty, which stops further page
     * requests.
     */
    private boolean hasMoreData = true;
    /**
     * Zero-based page of the current keyword; reset to 0 on each new keyword.
     */
    private int page = 0;


    public BunyangFragment() {}

    /**
     * Listing field shown on each pin; setSubInfo maps modes 0 to 4 onto these values, and mode 5
     * leaves the current one unchanged.
     */
    private enum SubType {
        MOVE_IN,
        HOUSE_HOLD,
        COMMODITY_DATE,
        COMPETITION_RATIO,
        EXTRA_POINT
    }

    public static BunyangFragment newInstance() {
        BunyangFragment fragment = new BunyangFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view is created with a null bundle, so no saved map state is restored; the map
        // arrives later in onMapReady.
        view = inflater.inflate(R.layout.bunyang_fragment, container, false);

        mapView = view.findViewById(R.id.map_bunyang);
        mapView.onCreate(null);
        mapView.getMapAsync(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = ApplicationClass.getInstance();
        // The location source needs the fragment to route the permission result with request code
        // 1000; onRequestPermissionsResult hands results to it first.
        locationSource =
                new FusedLocationSource(this, LOCATION_PERMISSION_REQUEST_CODE);
        // bindUI uses the context captured in onAttach and the view inflated in onCreateView, so
        // it must run after both.
        bindUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The location source consumes its own request code; all other results fall through to the
        // base fragment.
        if (locationSource.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Configures the main web page: JavaScript and DOM storage for the page script, text zoom
     * fixed at 100, wide viewport with overview mode, and the bridge under the name "HybridApp";
     * ends by loading url.
     */
    private void setWebviewConfig() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        settings.setDatabaseEnabled(true);
        settings.setMinimumFontSize(1);
        settings.setMinimumLogicalFontSize(1);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    // On a load error, a bundled error page is loaded instead, with the code,
                    // description and failing address passed as query parameters.
                    view.loadUrl("file:///android_asset/www/error.html?errorCode="+errorCode+"&errorDescription="+description+"&url="+failingUrl);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        });
        webView.addJavascriptInterface(new Bridge(context), "HybridApp");

        loadMainWebView();
    }

    /**
     * Reloads the main page from url, which bindUI builds with the user id and key; the bridge's
     * reload method also comes here.
     */
    private void loadMainWebView() {
        webView.loadUrl(url);
    }

    /**
     * Lighter setup for the two panel web views; they get the same bridge name so their scripts
     * can call closeWeb, setMap and the other bridge methods.
     */
    private void setWebViewSetting(WebView webview) {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webview.addJavascriptInterface(new Bridge(context), "HybridApp");
    }


    private void bindUI() {

        view.findViewById(R.id.button_logo).setOnClickListener(btnView -> {
            Intent intent = new Intent(context, WebMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

        constraintMapBottom = view.findViewById(R.id.constraint_bunyang_map_bottom);
        linearSideMenu = view.findViewById(R.id.linear_side_menu);
        dividerView = view.findViewById(R.id.view_vertical_divider);
        topLayout = view.findViewById(R.id.constraint_top);

        constraintBunyangMap = view.findViewById(R.id.constraint_bunyang_map);
        constraintParent = view.findViewById(R.id.constraint_parent);
        buttonBunyangList = view.findViewById(R.id.button_bunyang_list);
        aptnameList = view.findViewById(R.id.aptList);
        webBunyang = view.findViewById(R.id.web_bunyang);
        // webBunyang shows the list for a clicked status count; webCommon shows the map-type,
        // station and extra-info panels and starts hidden.
        setWebViewSetting(webBunyang);
        webCommon = view.findViewById(R.id.web_bunyang_common);
        setWebViewSetting(webCommon);
        webCommon.setVisibility(View.GONE);
        groupBunyang = view.findViewById(R.id.group_bunyang);
        // All three status buttons start selected, which is why bunyangStatus starts as "123".
        buttonBunayngProgress = view.findViewById(R.id.button_bunyang_map_progress);
        buttonBunayngProgress.setSelected(true);
        buttonBunayngProgress.setOnClickListener(v -> {
            modifyBunyangType(v);
        });
        buttonBunayngSchedule = view.findViewById(R.id.button_bunyang_map_schedule);
        buttonBunayngSchedule.setSelected(true);
        buttonBunayngSchedule.setOnClickListener(v -> {
            modifyBunyangType(v);
        });
        buttonBunayngDone = view.findViewById(R.id.button_bunyang_map_done);
        buttonBunayngDone.setSelected(true);
        buttonBunayngDone.setOnClickListener(v -> {
                modifyBunyangType(v);
            });
        bunyangStatus = "123";
        buttonBunyangMapType = view.findViewById(R.id.button_bunyang_map_type);
        buttonBunyangMapType.setOnClickListener(v -> {
            loadCommonWeb(v);
        });
        buttonBunyangStation = view.findViewById(R.id.button_bunyang_map_station);
        buttonBunyangStation.setOnClickListener(v -> {
           loadCommonWeb(v);
        });
        buttonAdditionalInfo = view.findViewById(R.id.button_additional_info);
        buttonAdditionalInfo.setOnClickListener(v -> {
            loadCommonWeb(v);
        });
        buttonBunyangMyLocation = view.findViewById(R.id.button_bunyang_map_my_location);


        textBunyangScheduleCount = view.findViewById(R.id.text_bunyang_schedule_count);
        textBunyangDoneCount = view.findViewById(R.id.text_bunyang_done_count);
        textBunyangProgressCount = view.findViewById(R.id.text_bunyang_progress_count);


        buttonBunyangMyLocation.setOnClickListener(v -> {
            // GpsTracker is stopped right after one reading; a latitude of -1 is treated as no fix
            // and only a toast is shown.
            GpsTracker gpsTracker = new GpsTracker(context);
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            gpsTracker.stopUsingGPS();
            if (latitude==-1) {
                Toast.makeText(gpsTracker, "내 위치를 가져올 수 없습니다.", Toast.LENGTH_SHORT).show();
            } else {
                modifyMyLocation(latitude, longitude);
                // Moves the camera with easing to the APT zoom, which lies above the SIDO zoom, so
                // the idle listener loads listing pins there.
                CameraUpdate cameraUpdate = CameraUpdate.scrollAndZoomTo(new LatLng(latitude, longitude), MapZoom.APT.getZoom()).animate(CameraAnimation.Easing);
                naverMap.moveCamera(cameraUpdate);
            }

        });


        searchAdapter = new SearchAdapter(getActivity(), new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Apartment apt) {
                // Type 1 opens the apartment screen, type 2 the listing detail page, and any other
                // type opens the map activity at the item's coordinates.
                if (apt.getType() == 1) {
                    navigateAptDetail(apt.getSeq(), apt.getName());
                } else if(apt.getType() == 2) {
                    navigateBunyangDetail(apt.getSeq(), apt.getName());
                } else {
                    Intent intent = BunyangMapActivity.getIntent(context, apt.getLat(), apt.getLng());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onRemoveItemClick(String seq) {
                // Removes the entry from recent history on the server; the list already shown is
                // not reloaded here.
                new WebSimpleProcess().requestRemoveRecentBunyang("apt", seq);
            }
        });
        aptnameList.setAdapter(searchAdapter);
        aptnameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads the next page only when no request is in flight, more data may exist and
                // the last item is fully visible; isLoading is set before the call so repeated
                // scroll events do not request the same page twice.
                if ((!isLoading && hasMoreData) && layoutManager != null) {
                    int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastPosition == searchList.size() - 1) {
                        page++;
                        isLoading = true;
                        loadBunyangInfo(searchKeyword, page);
                    }
                }
            }
        });

        webView = view.findViewById(R.id.webview_bunyang);
        // Main page address carries the user id and key as query parameters; setWebviewConfig
        // loads it right away.
        url = "https://service.example/app/bunyang_main.jsp?gate=1&u="+Constant.getUserId()+"&key="+Constant.getUserKey();
        setWebviewConfig();

        view.findViewById(R.id.button_search).setOnClickListener(e -> {
        });

        editSearch = view.findViewById(R.id.edit_search);
        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any editor action, including the keyboard's search key, only closes the keyboard;
        // searching is driven by the text watcher.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            hideSoftKeyboard();
            return true;
        });
        setEditText();
        buttonBunyangList.setOnClickListener(view -> {
            hideMap();
        });
        view.findViewById(R.id.text_bunyang_schedule_label).setOnClickListener(v -> {
            // The label and count of each status open the same panel: 1 schedule, 2 progress, 3
            // done.
            loadBunyangWeb(1);
        });
        textBunyangScheduleCount.setOnClickListener(v -> {
            loadBunyangWeb(1);
        });
        view.findViewById(R.id.text_bunyang_progress_label).setOnClickListener(v -> {
            loadBunyangWeb(2);
        });
        textBunyangProgressCount.setOnClickListener(v -> {
            loadBunyangWeb(2);
        });
        view.findViewById(R.id.text_bunyang_done_label).setOnClickListener(v -> {
            loadBunyangWeb(3);
        });
        textBunyangDoneCount.setOnClickListener(v -> {
            loadBunyangWeb(3);
        });
    }

    /**
     * Moves the cursor to the end before closing the keyboard, so the caret is not left mid-text.
     */
    public void hideSoftKeyboard() {
        editSearch.setSelection(editSearch.getText().length());
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    /**
     * Level is 1 at or below the SIDO zoom and 3 above it; the panel gets the user id, status
     * type, level and the encoded visible bounds, then groupBunyang is shown on top of the map.
     */
    private void loadBunyangWeb(int type) {
        int level = naverMap.getCameraPosition().zoom <= MapZoom.SIDO.getZoom() ? 1 : 3;
        String url = WebUrl.APP_BUNYANG.getOriUrl()+"u="+Constant.getUserId()+"&type="+type+"&level="+level+"&l="+getTransLocation();
        webBunyang.loadUrl(url);
        groupBunyang.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds bunyangStatus from the three buttons in fixed order; for example, with progress
     * unselected it becomes "13". Above the SIDO zoom pins are fetched again, or cleared when
     * nothing is selected. At or below it, listing pins are removed and region icons are redrawn
     * with counts for the new filter.
     */
    private void modifyBunyangType(View v) {
        v.setSelected(!v.isSelected());
        bunyangStatus = "";
        if (buttonBunayngSchedule.isSelected()) {
            bunyangStatus += "1";
        }
        if (buttonBunayngProgress.isSelected()) {
            bunyangStatus += "2";
        }
        if (buttonBunayngDone.isSelected()) {
            bunyangStatus += "3";
        }

        if (naverMap.getCameraPosition().zoom > MapZoom.SIDO.getZoom()) {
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

    /**
     * Redraws every region icon so its count follows the current bunyangStatus; the marker
     * positions are left as they are.
     */
    private void modifySidoMarkersView() {
        for (Map.Entry<Marker, BunyangSidogun> marker : sidogunMarkerMap.entrySet()) {
            marker.getKey().setIcon(OverlayImage.fromView(getAreaView(marker.getValue())));
        }
    }

    /**
     * Redraws every listing icon from the data kept in the map, using the current subType and
     * mode; nothing is fetched from the server.
     */
    private void modifyMarkersView() throws Exception {
        if (bunyangMarkerMap!=null && bunyangMarkerMap.size() > 0) {
            for (Map.Entry<Marker, Bunyang> marker : bunyangMarkerMap.entrySet()) {
                marker.getKey().setIcon(OverlayImage.fromView(drawMarkerIcon(marker.getValue())));
            }
        }
    }

    /**
     * Toggles a panel button. When it turns on, the other two are deselected so only one panel is
     * open, and a height in dp is chosen: 170 by default, 260 for stations, 0 for an unknown id.
     * The margin follows the top bar's visibility, the page loads and the host tab bar is hidden.
     * When it turns off, the tab bar returns and the panel is blanked.
     */
    private void loadCommonWeb(View v) {
        String url = "";
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            int tabHeight = 170;
            switch (v.getId()) {
                case R.id.button_bunyang_map_type:
                    // The map-type page receives the current paramMap and paramMapType so it can
                    // show which options are already on.
                    url = WebUrl.APP_MAP_TYPE.getUrl() + "&map="+paramMap+"&maptype="+paramMapType;
                    buttonBunyangStation.setSelected(false);
                    buttonAdditionalInfo.setSelected(false);
                    break;
                case R.id.button_bunyang_map_station:
                    url = WebUrl.APP_SUBWAY.getUrl();
                    buttonBunyangMapType.setSelected(false);
                    buttonAdditionalInfo.setSelected(false);
                    tabHeight = 260;
                    break;
                case R.id.button_additional_info:
                    url = WebUrl.APP_MAP_SUBINFO_2.getUrl()+"&type="+ADDITIONAL_INFO_TYPE;
                    buttonBunyangMapType.setSelected(false);
                    buttonBunyangStation.setSelected(false);
                    break;
                default:
                    tabHeight = 0;
                    break;
            }
            setWebViewHeight(tabHeight);
            setWebCommonMargin(!(topLayout.getVisibility()!=View.VISIBLE));
            webCommon.loadUrl(url);
            webCommon.setVisibility(View.VISIBLE);
            hideTab();
        } else {
            showTab();
            setBlankWebAndHide();
        }
    }

    /**
     * With the top bar shown, the panel's bottom margin equals the host tab height (147 when no
     * activity is attached); otherwise it sits at the bottom edge.
     */
    private void setWebCommonMargin(boolean isTopVisible) {
        if (isTopVisible) {
            int tabHeight = getActivity()==null? 147: ((HomeActivity)getActivity()).getTabHeight();
            setMargins(webCommon, tabHeight);
        } else {
            setMargins(webCommon, 0);
        }
    }

    /**
     * Converts dp to pixels for the current screen, for example 170 dp at density 2.0 gives 340
     * px, then pins the panel's bottom to the map container's bottom with full bias so it grows
     * upward.
     */
    private void setWebViewHeight(int height) {
        int fixHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
        constraintSet.connect(R.id.web_bunyang_common, ConstraintSet.BOTTOM, R.id.constraint_bunyang_map, ConstraintSet.BOTTOM);
        constraintSet.setVerticalBias(R.id.web_bunyang_common, 1.0f);
        constraintSet.constrainHeight(R.id.web_bunyang_common, fixHeight);
        constraintSet.applyTo(constraintBunyangMap);
    }


    /**
     * Shrinks the map to 1×1 px; onPause calls this, and the null check covers a call before
     * bindUI has run.
     */
    public void setZeroHeightMap() {
        if (constraintParent == null) {
            return;
        }
        constraintSetMap.connect(ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0, ConstraintSet.BOTTOM);

        constraintSetMap.setVerticalBias(R.id.map_bunyang, 1.0f);
        constraintSetMap.constrainHeight(R.id.map_bunyang, 1);
        constraintSetMap.constrainWidth(R.id.map_bunyang, 1);
        constraintSetMap.applyTo(constraintParent);
    }

    /**
     * Sizes the map to wrap_content and ties all four edges to the parent, undoing
     * setZeroHeightMap.
     */
    public void setMaxHeightMap() {
        if (constraintParent == null) {
            return;
        }
        constraintSetMap.constrainHeight(R.id.map_bunyang, ViewGroup.LayoutParams.WRAP_CONTENT);
        constraintSetMap.constrainWidth(R.id.map_bunyang, ViewGroup.LayoutParams.WRAP_CONTENT);

        constraintSetMap.connect(R.id.map_bunyang, ConstraintSet.LEFT,ConstraintSet.PARENT_ID, ConstraintSet.LEFT,0);
        constraintSetMap.connect(R.id.map_bunyang, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,0);
        constraintSetMap.connect(R.id.map_bunyang, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,0);
        constraintSetMap.connect(R.id.map_bunyang, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSetMap.applyTo(constraintParent);
    }

    /**
     * Loads an empty page before hiding, so the previous panel content does not show when the
     * panel next becomes visible.
     */
    private void setBlankWebAndHide() {

        webCommon.loadDataWithBaseURL("", "<html><body style='overflow:hidden;'></body></html>", "text/html", "utf-8", "");
        webCommon.setVisibility(View.GONE);
    }

    /**
     * On focus the watcher is attached once and kept. Empty text shows the search history, two or
     * more characters show the existing results, and exactly one character does nothing.
     */
    private void setEditText() {
        editSearch.setOnFocusChangeListener((view, isFocused) -> {
            if (isFocused) {
                if (searchTextWatcher==null) {
                    attachSearchTextWatcher();
                }
                if(editSearch.getText().toString().length() == 0) {
                    loadSearchedHistory();
                } else if (editSearch.getText().toString().length() > 1){
                    aptnameList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Each new text from the watcher clears the results, resets to page 0 and records the keyword;
     * loadBunyangInfo uses that keyword to drop late responses.
     */
    private void attachSearchTextWatcher() {
        searchTextWatcher = new SearchTextWatcher(new SearchTextWatcher.OnTextChangedListener() {
            @Override
            public void search(String text) {
                searchList.clear();
                page = 0;
                searchKeyword = text;
                loadBunyangInfo(text, page);
            }
            @Override
            public void searchHistory() {
                loadSearchedHistory();
            }
        });
        editSearch.addTextChangedListener(searchTextWatcher);
    }


    private void loadBunyangInfo(String keyword, int page) {
        // 분양 검색
        RetrofitManager.getInstance().getDataService().getLandList(keyword, String.valueOf(page)).enqueue(new Callback<List<Apartment>>() {
            @Override
            public void onResponse(Call<List<Apartment>> call, Response<List<Apartment>> response) {
                // A response for an older keyword is dropped, so typing fast cannot mix results
                // from different keywords.
                if (!keyword.equals(searchKeyword)) {
                    return;
                }
                List<Apartment> body = response.body();
                if (body != null && body.size() >= 1) {
                    // A full page of 20 means more may follow; 13 items, say, ends paging for this
                    // keyword.
                    hasMoreData = body.size()==20;
                    searchList.addAll(body);
                    // Page 0 replaces the adapter list and scrolls to the top; later pages are
                    // appended.
                    if (page == 0) {
                        searchAdapter.setAptList(body, keyword);
                        aptnameList.scrollToPosition(0);
                    } else {
                        searchAdapter.addAptList(body);
                    }
                    isLoading = false;
                } else {
                    hasMoreData = false;
                    isLoading = false;
                    if (page == 0) {
                        // An empty first page clears the adapter list while keeping the keyword.
                        searchAdapter.setAptList(null, keyword);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Apartment>> call, Throwable t) {
                call.cancel();
                t.printStackTrace();
                Log.e("[Retrofit]", String.valueOf(t.getMessage()));
                // Clearing isLoading lets the next scroll try again; page stays at the value that
                // was requested.
                isLoading = false;
            }
        });
    }

    /**
     * The extra-info button is only shown above the SIDO zoom, where listing pins carry that info.
     */
    private void hideBottom() {
        buttonAdditionalInfo.setVisibility(View.GONE);
    }

    private void showBottom() {
        buttonAdditionalInfo.setVisibility(View.VISIBLE);
    }



    /**
     * Fetches the user's recent searches; a null body leaves the list as it was.
     */
    private void loadSearchedHistory() {
        RetrofitManager.getInstance().getDataService().getSearchHistory(""+ Constant.getUserId()).enqueue(new Callback<List<Apartment>>() {
            @Override
            public void onResponse(Call<List<Apartment>> call, Response<List<Apartment>> response) {
                List<Apartment> body = response.body();
                if (body != null) {
                    searchAdapter.setAptList(body, "");
                    aptnameList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Apartment>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void showMap() {
        webView.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        constraintBunyangMap.setVisibility(View.VISIBLE);
    }

    /**
     * If the map is expanded (top bar gone), it is restored first so that the bars and margins are
     * back before the main page takes over.
     */
    private void hideMap() {
        if (topLayout.getVisibility() == View.GONE) {
            isMapExpended = false;
            restoreMap();
        }
        mapView.setVisibility(View.GONE);
        constraintBunyangMap.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView!=null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView!=null) {
            mapView.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView!=null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView!=null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Picks the button background; base map codes are checked before overlay codes. For example,
     * paramMap "0" with paramMapType "12" shows the cadastral icon, because the "1" check comes
     * first.
     */
    private void setMapTypeName() {
        // 0: 기본
        // 2: terrain
        // 1: satellite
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


    /**
     * Updates the button icon, then the map type; any paramMap other than "0" or "1" means
     * terrain.
     */
    private void changeMapType() {
        setMapTypeName();
        if (paramMap.equals("0")) {
            naverMap.setMapType(NaverMap.MapType.Basic);
        } else if (paramMap.equals("1")){
            naverMap.setMapType(NaverMap.MapType.Satellite);
        } else {
            naverMap.setMapType(NaverMap.MapType.Terrain);
        }
    }

    /**
     * Deselects every panel button and hides both web panels; the tab bar returns only when the
     * map is not expanded.
     */
    private void closeCommonWeb() {
        buttonBunyangMapType.setSelected(false);
        buttonBunyangStation.setSelected(false);
        buttonAdditionalInfo.setSelected(false);
        webCommon.setVisibility(View.GONE);
        groupBunyang.setVisibility(View.GONE);
        if (!isMapExpended) {
            showTab();
        }
    }

    /**
     * Each layer group follows its own code, so "12" turns on both the traffic and the cadastral
     * layers.
     */
    private void changeMapOption() {
        setMapTypeName();

        naverMap.setLayerGroupEnabled("ctt", paramMapType.contains("2"));
        naverMap.setLayerGroupEnabled("landparcel", paramMapType.contains("1"));

    }


    /**
     * Closes the topmost layer first: search results, then the status list, then a panel; only
     * when none is open does it exit the app. It always returns false, and a hidden or detached
     * fragment does nothing.
     */
    @Override
    public boolean onBackClick() {
        if (isHidden() || isDetached()) {
            return false;
        }
        if(aptnameList.getVisibility() == View.VISIBLE) {
            aptnameList.setVisibility(View.GONE);
            editSearch.clearFocus();
        } else if (groupBunyang.getVisibility() == View.VISIBLE) {
            groupBunyang.setVisibility(View.GONE);
        } else if(webCommon.getVisibility() == View.VISIBLE) {
            closeCommonWeb();
        } else {
            exitApp();
        }
        return false;
    }

    private void navigateAptDetail(String seq, String name) {
        startActivity(AptActivity.getIntent(context, seq, name));
    }

    /**
     * Builds the detail page from the listing seq and the user id and opens it in the detail web
     * screen.
     */
    private void navigateBunyangDetail(String seq, String name) {
        String url = "https://service.example/app/bunyang_detail.jsp?bun=" + seq + "&gate=1&user=" + Constant.getUserId();

        Intent intent = DetailWebActivity.getIntent(context, "분양상세", url, true);
        startActivity(intent);
    }


    /**
     * Detaches each pin from the map and removes it through the iterator, so the map can be
     * changed while looping.
     */
    private void removeBunyangPin() {
        Iterator<Map.Entry<Marker, Bunyang>> bunyang = bunyangMarkerMap.entrySet().iterator();
        while (bunyang.hasNext()) {
            Map.Entry<Marker, Bunyang> deletableMarkers = bunyang.next();
            deletableMarkers.getKey().setMap(null);
            bunyang.remove();
        }
    }

    private void removeSiguPin() {
        removeOtherPin("sigu");
    }

    private void removeSidoPin() {
        removeOtherPin("sido");
    }

    /**
     * Removes only the region pins whose subType equals type, leaving the other level in place.
     */
    private void removeOtherPin(String type) {
        Iterator<Map.Entry<Marker, BunyangSidogun>> bunyang = sidogunMarkerMap.entrySet().iterator();
        while (bunyang.hasNext()) {
            Map.Entry<Marker, BunyangSidogun> deletableMarkers = bunyang.next();
            if (type.equals(deletableMarkers.getValue().getSubType())) {
                deletableMarkers.getKey().setMap(null);
                bunyang.remove();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map is shrunk to 1 px and the panel hidden while the fragment is paused; the map
        // view is then paused.
        setZeroHeightMap();
        if (webCommon!=null) {
            webCommon.setVisibility(View.GONE);
        }
        if (mapView!=null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Another screen can set this flag on the application object; the reload is posted so it
        // runs after the web view is ready, and the flag is cleared after the reload call.
        if (app.needReloadBunyangPage()) {
            reloadMyPage();
        }

        if (mapView!=null) {
            mapView.onResume();
        }
    }

    private void reloadMyPage() {
        webView.post(() -> {
            webView.reload();

            app.setNeedReloadBunyangPage(false);
        });
    }

    /**
     * Creates the location pin once and moves it afterwards; detaching before setting the position
     * and reattaching shows it at the new place, drawn above other pins by the high z-index.
     */
    private void modifyMyLocation(double latitude, double longitude) {


        if (markerCurrentLocation==null) {
            markerCurrentLocation = new Marker();
            markerCurrentLocation.setIcon(OverlayImage.fromResource(R.drawable.ic_mylocation2));
            markerCurrentLocation.setAnchor(new PointF(0f, 1f));
        }
        markerCurrentLocation.setGlobalZIndex(999999);
        markerCurrentLocation.setZIndex(999999);
        markerCurrentLocation.setMap(null);
        markerCurrentLocation.setPosition(new LatLng(latitude, longitude));
        markerCurrentLocation.setMap(naverMap);
    }


    /**
     * True while the top bar and host tab bar are hidden to give the map the full screen; map taps
     * toggle it.
     */
    boolean isMapExpended = false;

    @Override
    public void onMapReady(NaverMap naverMap) {
        this.naverMap = naverMap;
        // Rotation and tilt are off and zoom is limited to 5.9–17.2 inside a fixed box, so the
        // camera stays north-up within the region the data covers.
        naverMap.getUiSettings().setScrollGesturesFriction(0.7f);
        naverMap.getUiSettings().setRotateGesturesEnabled(false);
        naverMap.getUiSettings().setTiltGesturesEnabled(false);
        naverMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        naverMap.getUiSettings().setZoomControlEnabled(false);
        naverMap.setMaxZoom(17.2);
        naverMap.setMinZoom(5.9);
        naverMap.setExtent(new LatLngBounds(
                new LatLng(33.15, 125.15),
                new LatLng(38.5, 130.928)));
        naverMap.getUiSettings().setLogoMargin(10, 0, 0, 110);

        // Resumes from the last saved camera for this screen; with none saved it only zooms to 9.
        LastLocation location = app.getAsilDb().locationDao().getBunyangMapLastLocation();
        if (location!=null) {
            naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(location.getLat(), location.getLng()), location.getZoom()));
        } else {
            naverMap.moveCamera(CameraUpdate.zoomTo(9));
        }


        naverMap.setOnMapClickListener((pointF, latLng) -> {
            if (getActivity()==null) {
                return;
            }
            // A single tap toggles between the expanded map and the normal layout.
            isMapExpended = !isMapExpended;
            if (isMapExpended) {
                expandMap();
            } else {
                restoreMap();
            }
        });
        // A double tap also toggles expansion, hides the side menu when expanding, and returns
        // true so the map does not zoom in.
        naverMap.setOnMapDoubleTapListener((pointF, latLng) -> {
            if (getActivity()==null) {
                return true;
            }
            isMapExpended = !isMapExpended;
            if (isMapExpended) {
                linearSideMenu.setVisibility(View.GONE);
                expandMap();
            } else {
                restoreMap();
            }
            return true;
        });

        naverMap.addOnCameraChangeListener((reason, animated) -> {
            isCameraMoveEnd = animated;
        });

        // Runs each time the camera stops. Gesture idles must arrive twice in a row before a
        // reload: startTime goes 0 to 1 (return), then 1 to 2 (continue). Animated idles set
        // startTime to 3 and continue at once. Later checks skip the first passing idle, a
        // position equal to bunyangMapInfo, and a move too small for locationDiff. The final gate
        // resets startTime to 0 whether or not it proceeds.
        naverMap.addOnCameraIdleListener(() -> {
            if (isInit) {
                loadMarker(9.0);
                isInit = false;
            }
            if (!isCameraMoveEnd) {
                if (++startTime < 2) {
                    return;
                }
            } else {
                startTime = 3;
            }

            mapMoveCount++;
            if (mapMoveCount==1) {
                return;
            }
            CameraPosition cameraPosition = naverMap.getCameraPosition();
            LatLng target = cameraPosition.target;


            if (bunyangMapInfo==null) {
                bunyangMapInfo = new BunyangMapInfo(target.latitude, target.longitude, cameraPosition.zoom);
            } else {
                if (bunyangMapInfo.isSameLocation(target.latitude, target.longitude, cameraPosition.zoom)) {
                    return;
                }
            }


            if (!Constant.locationDiff(lastLatUpdate, cameraPosition.target.latitude, lastLngUpdate, cameraPosition.target.longitude)) {
                return;
            }

            // Continues only with the counter value its path set: 2 for gesture moves, 3 for
            // animated ones. A gesture counter that reached 3 or more because earlier returns left
            // it unreset fails here and restarts from 0.
            if ((!isCameraMoveEnd && startTime == 2) || isCameraMoveEnd && startTime == 3) {
                startTime = 0;
            } else {
                startTime = 0;
                return;
            }

            lastLat = cameraPosition.target.latitude;
            lastLng = cameraPosition.target.longitude;
            lastLatUpdate = cameraPosition.target.latitude;
            lastLngUpdate = cameraPosition.target.longitude;
            zoom = cameraPosition.zoom;
            // The saved zoom is capped at 9; for example, 14.5 is saved as 9, so the next start
            // opens at a wide view centred on the same point.
            double saveZoom = zoom > 9 ? 9 : zoom;
            app.getAsilDb().locationDao().upsert(new LastLocation(2, "bunyang", lastLat, lastLng, saveZoom));

            // The settled zoom decides which kind of pins loadMarker fetches.
            loadMarker(zoom);
        });
    }

    /**
     * With showInvisible true the view slides from 0 to fromY, away from view; with false it
     * slides from fromY back to 0; both last 100 ms.
     */
    private TranslateAnimation makeAnim(int fromY, boolean showInvisible) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, showInvisible? 0: fromY, showInvisible? fromY: 0);
        animation.setDuration(100);
        return animation;
    }

    /**
     * Sets only the bottom margin and zeroes the other three; views without margin params are left
     * alone.
     */
    private void setMargins(View v, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(0, 0, 0, bottom);
            v.requestLayout();
        }
    }

    /**
     * A counter of camera idle events used as a gate by the idle listener, not a time value.
     */
    long startTime;

    /**
     * Slides the bottom panel down by the tab height and the side menu by 20 px, then slides the
     * top bar up over 200 ms. The bar is set GONE and the bottom margin zeroed when the animation
     * starts, and the host tab bar is hidden.
     */
    private void expandMap() {
        dividerView.setVisibility(View.GONE);
        int tabHeight = getActivity()==null? 147: ((HomeActivity)getActivity()).getTabHeight();
        constraintMapBottom.setAnimation(makeAnim(tabHeight, true));
        linearSideMenu.setAnimation(makeAnim(-20, true));

        // Kept in params for restoreMap and showTopBottomMenu, which write the margin back.
        params = (ConstraintLayout.LayoutParams) constraintMapBottom.getLayoutParams();

        TranslateAnimation animation = new TranslateAnimation(0, 0, 0,  -topLayout.getHeight());
        animation.setDuration(200);
        animation.setFillAfter(true);
        topLayout.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topLayout.setVisibility(View.GONE);
                params.bottomMargin = 0;
                constraintMapBottom.setLayoutParams(params);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideTab();
    }

    /**
     * isTop true places the view above the host tab bar; false puts it at the bottom edge.
     */
    private void setBottomMargin(View v, boolean isTop) {
        int tabHeight = getActivity()==null? 147: ((HomeActivity)getActivity()).getTabHeight();
        setMargins(v, isTop? tabHeight: 0);
    }

    /**
     * Does nothing while the map is expanded, so a panel closing cannot bring the tab bar back
     * during full-screen mode.
     */
    private void showTab() {
        if (isMapExpended) {
            return;
        }

        if (webCommon.getVisibility() == View.VISIBLE) {
            setBottomMargin(webCommon, true);
        }
        if (getActivity()!=null && ((HomeActivity)getActivity()).isTabHide()) {
            ((HomeActivity)getActivity()).showTab();
        }

    }

    /**
     * Drops the open panel to the bottom edge because the tab bar is leaving, then hides the tab
     * bar if it is shown.
     */
    private void hideTab() {
        if (getActivity() == null) {
            return;
        }

        if (webCommon.getVisibility() == View.VISIBLE) {
            setBottomMargin(webCommon, false);
        }

        if (!((HomeActivity)getActivity()).isTabHide()) {
            ((HomeActivity)getActivity()).hideTab();
        }
    }

    /**
     * Undoes expandMap: the top bar, panel margin and bottom-panel margin come back at once, then
     * the bars slide in, and the divider and side menu reappear when the animation ends. It ends
     * by showing the host tab bar.
     */
    private void restoreMap() {
        setWebCommonMargin(true);
        topLayout.setVisibility(View.VISIBLE);
        int tabHeight = getActivity()==null? 147: ((HomeActivity)getActivity()).getTabHeight();
        params.bottomMargin = tabHeight;
        constraintMapBottom.setLayoutParams(params);
        constraintMapBottom.setAnimation(makeAnim(constraintMapBottom.getHeight(), false));
        linearSideMenu.setAnimation(makeAnim(-topLayout.getHeight(), false));
        TranslateAnimation animation = new TranslateAnimation(0, 0, -topLayout.getHeight(), 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        topLayout.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                linearSideMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        showTab();
    }

    /**
     * Same layout and animations as restoreMap, but ends by hiding the host tab bar instead of
     * showing it.
     */
    private void showTopBottomMenu() {
        setWebCommonMargin(true);
        topLayout.setVisibility(View.VISIBLE);
        int tabHeight = getActivity()==null? 147: ((HomeActivity)getActivity()).getTabHeight();
        params.bottomMargin = tabHeight;
        constraintMapBottom.setLayoutParams(params);
        constraintMapBottom.setAnimation(makeAnim(constraintMapBottom.getHeight(), false));
        linearSideMenu.setAnimation(makeAnim(-topLayout.getHeight(), false));
        TranslateAnimation animation = new TranslateAnimation(0, 0, -topLayout.getHeight(), 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        topLayout.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                linearSideMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideTab();
    }

    /**
     * Parameters are schedule, progress, done; setCount below takes schedule, done, progress, so
     * argument order differs between the two.
     */
    private void setBottomInfo(int schedule, int progress, int done) {
        textBunyangScheduleCount.setText(""+schedule);
        textBunyangDoneCount.setText(""+done);
        textBunyangProgressCount.setText(""+progress);

    }

    /**
     * Loads region-level data: stores the three nationwide counts, shows them in the bottom bar,
     * then adds markers for regions not yet on the map.
     */
    private void loadBunyangSido() {
        RetrofitManager.getInstance().getDataService().requestBunyangSido().enqueue(new Callback<BunyangPinResponse>() {
            @Override
            public void onResponse(Call<BunyangPinResponse> call, Response<BunyangPinResponse> response) {
                if (response.body()==null) {
                    return;
                }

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

    /**
     * Encodes the visible bounds as four strings in the order south-west latitude, south-west
     * longitude, north-east latitude, north-east longitude.
     */
    private String getTransLocation() {
        LatLngBounds bounds = naverMap.getContentBounds();
        double lat0 = bounds.getSouthWest().latitude;
        double lon0 = bounds.getSouthWest().longitude;
        double lat2 = bounds.getNorthEast().latitude;
        double lon2 = bounds.getNorthEast().longitude;
        return Utils.encode(new String[]{lat0 + "", lon0 + "", lat2 + "", lon2 + ""});
    }

    /**
     * At or below the SIDO zoom, listing pins and "sigu" pins are removed and region data is
     * fetched; "sido" pins stay and are matched by seq. Above it, all region pins are removed and
     * listing pins are fetched for the visible bounds.
     */
    private void loadMarker(double zoom) {
        if (zoom <= MapZoom.SIDO.getZoom()) {
            hideBottom();
            removeBunyangPin();
            removeSiguPin();
            loadBunyangSido();
        } else {
            showBottom();
            removeSiguPin();
            removeSidoPin();
            String transLocation = getTransLocation();
            requestBunyang(transLocation);
        }
    }

    /**
     * Adds a marker for each region whose seq is not already in sidogunMarkerMap; existing region
     * markers are neither updated nor removed here.
     */
    private void displaySidogunMaker(List<BunyangSidogun> sidogun) {
        List<String> exist = new ArrayList<>();
        List<String> target = new ArrayList<>();
        Iterator<BunyangSidogun> existIterator = sidogunMarkerMap.values().iterator();
        while (existIterator.hasNext()) {
            exist.add(""+existIterator.next().getSeq());
        }
        Iterator<BunyangSidogun> iterator = sidogun.iterator();
        while (iterator.hasNext()) {
            target.add(""+iterator.next().getSeq());
        }

        for (BunyangSidogun bunyangSidogun : sidogun) {
            target.add(""+bunyangSidogun.getSeq());
            if (!exist.contains(""+bunyangSidogun.getSeq())) {
                makeMarker(bunyangSidogun);
            }
        }
    }

    /**
     * The count adds only the selected statuses; for example, with bunyangStatus "13", schedule 4
     * and done 2 give "6건", and a total of zero leaves the count text empty.
     */
    private View getAreaView(BunyangSidogun areaInfo){
        View v = getLayoutInflater().inflate(R.layout.marker_area, null);
        String name = areaInfo.getName();

        int count = 0;
        if (bunyangStatus.contains("1")) {
            count += areaInfo.getSchedule();
        }
        if (bunyangStatus.contains("2")) {
            count += areaInfo.getProgress();
        }
        if (bunyangStatus.contains("3")) {
            count += areaInfo.getDone();
        }
        String scheduleCountText = count != 0 ? count + "건" : "";



        TextView textName = v.findViewById(R.id.marker_name);
        TextView textScheduleCount = v.findViewById(R.id.textview_additional_info);

        textName.setText(name);
        textScheduleCount.setText(scheduleCountText);

        return v;
    }

    /**
     * A marker click moves the camera to the region's own center and zoom, which can differ from
     * the pin's position.
     */
    private void makeMarker(BunyangSidogun areaInfo) {
        Marker marker = new Marker();
        marker.setPosition(new LatLng(areaInfo.getLat(), areaInfo.getLng()));
        marker.setIcon(OverlayImage.fromView(getAreaView(areaInfo)));
        marker.setMap(naverMap);
        marker.setZIndex(areaInfo.getzIndex());
        marker.setGlobalZIndex(areaInfo.getzIndex());
        marker.setAnchor(new PointF(0f, 1f));
        marker.setOnClickListener(overlay -> {
            naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(areaInfo.getmLat(), areaInfo.getmLng()), areaInfo.getZoom()));
            return true;
        });
        sidogunMarkerMap.put(marker, areaInfo);
    }

    /**
     * Builds the encoded bounds the same way as getTransLocation, then requests listing pins for
     * them.
     */
    private void requestBunyang() {
        String location = "";
        LatLngBounds bounds = naverMap.getContentBounds();
        double lat0 = bounds.getSouthWest().latitude;
        double lon0 = bounds.getSouthWest().longitude;
        double lat2 = bounds.getNorthEast().latitude;
        double lon2 = bounds.getNorthEast().longitude;
        location = Utils.encode(new String[]{lat0 + "", lon0 + "", lat2 + "", lon2 + ""});
        requestBunyang(location);
    }

    private void requestBunyang(String location) {

        // With no status selected no request is made, and the current pins stay until a caller
        // removes them.
        if (bunyangStatus.isEmpty()) {
            return;
        }

        // Only mode 5 asks the server for rank data.
        String additionalInfo = ADDITIONAL_INFO_TYPE==5?"rank":"";
        RetrofitManager.getInstance().getDataService().requestBunyang(location, "", bunyangStatus, additionalInfo).enqueue(new Callback<BunyangResponse>() {
            @Override
            public void onResponse(Call<BunyangResponse> call, Response<BunyangResponse> response) {
                if (response.body()==null) {
                    return;
                }
                BunyangResponse body = response.body();
                // Counts are updated even when the list is null; the argument order matches
                // setCount's schedule, done, progress.
                setCount(body.getSchedule(), body.getDone(), body.getProgress());
                if (body.getBunyangList() == null) {
                    return;
                }
                displayMarker(body.getBunyangList());
            }

            @Override
            public void onFailure(Call<BunyangResponse> call, Throwable t) {
            }
        });
    }

    private void setCount(int schedule, int done, int progress) {
        textBunyangProgressCount.setText(""+progress);
        textBunyangScheduleCount.setText(""+schedule);
        textBunyangDoneCount.setText(""+done);
    }

    /**
     * Updates pins by seq. Listings not yet shown get a new marker, markers whose seq is missing
     * from the response are detached, and kept markers take the fresh data. Kept icons are redrawn
     * only in mode 5 or after leaving it.
     */
    private void displayMarker(List<Bunyang> bunyangList) {
        List<String> exist = new ArrayList<>();
        List<String> target = new ArrayList<>();
        for (Bunyang bunyang : bunyangMarkerMap.values()) {
            exist.add(bunyang.getSeq());
        }
        for (Bunyang bunyang : bunyangList) {
            target.add(bunyang.getSeq());
            if (!exist.contains(bunyang.getSeq())) {
                try {
                    View v = drawMarkerIcon(bunyang);
                    Marker marker = new Marker();
                    marker.setPosition(new LatLng(bunyang.getLat(), bunyang.getLng()));
                    marker.setMap(naverMap);
                    // Higher ranks are drawn on top: rank 1 gets z-index 9 and rank 3 gets 7,
                    // while unranked pins get 1.
                    if (bunyang.getRank()>0) {
                        marker.setZIndex(10 - bunyang.getRank());
                        marker.setGlobalZIndex(10 - bunyang.getRank());
                    } else {
                        marker.setZIndex(1);
                        marker.setGlobalZIndex(1);
                    }
                    marker.setOnClickListener(overlay -> {
                        navigateBunyangDetail(bunyang.getSeq(), bunyang.getName());
                        return true;
                    });

                    marker.setIcon(OverlayImage.fromView(v));
                    bunyangMarkerMap.put(marker, bunyang);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Iterator<Map.Entry<Marker, Bunyang>> iterator = bunyangMarkerMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<Marker, Bunyang> next = iterator.next();
            if (!target.contains(next.getValue().getSeq())) {
                next.getKey().setMap(null);
                iterator.remove();
            } else {
                // target was built in the same order as bunyangList, so the seq's index in target
                // finds the matching fresh item.
                next.setValue(bunyangList.get(target.indexOf(next.getValue().getSeq())));
                if (ADDITIONAL_INFO_TYPE == 5 || needRedraw) {
                    try {
                        next.getKey().setIcon(OverlayImage.fromView(drawMarkerIcon(next.getValue())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        needRedraw = false;
    }


    /**
     * Six characters "abcdef" become "cd년ef월", eight characters "abcdefgh" become "abcd.ef.gh",
     * and any other length is returned unchanged.
     */
    private String decorateDate(String date) {
        if (date.length() == 6) {
            return date.substring(2, 4) + "년" + date.substring(4) + "월";
        } else if (date.length() == 8) {
            return date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6);
        }
        return date;
    }

    /**
     * The layout follows the listing type: 1 schedule, 2 progress, anything else done. The info
     * line follows subType, and in mode 5 a rank badge is shown unless the rank is -1; ranks 1 to
     * 3 use one style and higher ranks another.
     */
    private View drawMarkerIcon(Bunyang bunyang) throws Exception {
        int layoutId;
        if (bunyang.getType() == 1) {
            layoutId = R.layout.marker_bunyang_schedule;
        } else if (bunyang.getType() == 2) {
            layoutId = R.layout.marker_bunyang_progress;
        } else {
            layoutId = R.layout.marker_bunyang_done;
        }

        View v = getLayoutInflater().inflate(layoutId, null);
        TextView textName = v.findViewById(R.id.text_bunyang_name);
        textName.setText(bunyang.getName());
        String text = "";
        switch (subType) {
            case MOVE_IN:
                text = decorateDate(bunyang.getMovein());
                break;
            case HOUSE_HOLD:
                text = bunyang.getHousehold() + "세대";
                break;
            case COMMODITY_DATE:
                text = decorateDate(bunyang.getNoticeDate());
                break;
            case COMPETITION_RATIO:
                text = bunyang.getRate();
                break;
            case EXTRA_POINT:
                text = bunyang.getScore();
                break;
        }

        if (ADDITIONAL_INFO_TYPE == 5) {
            int rank = bunyang.getRank();
            if (rank != -1) {
                TextView textView = v.findViewById(R.id.marker_order);
                textView.setVisibility(View.VISIBLE);
                textView.setText(""+rank);
                if (rank > 3) {
                    textView.setTextColor(getResources().getColor(R.color.main_blue));
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_marker_rank2));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.bg_tv));
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_marker_rank));
                }
            }
        }
        TextView textInfo = v.findViewById(R.id.text_add_info);
        textInfo.setText(text);
        return v;
    }

    /**
     * Methods called from page scripts through "HybridApp"; each posts its work and runs it on the
     * activity's UI thread, because views and the map are touched there.
     */
    private class Bridge extends BaseBridge {

        Bridge(Context context) {
            super(context);
        }

        @JavascriptInterface
        public void openMap(final String areaCode, String lat, String lng) {
            new Handler().post(() -> {
                BunyangFragment.this.getActivity().runOnUiThread(() -> {
                    Intent intent = BunyangMapActivity.getIntent(BunyangFragment.this.context, lat, lng);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    BunyangFragment.this.context.startActivity(intent);
                });
            });
        }

        @JavascriptInterface
        public void openSubway(String station, String lat, String lng) {
            new Handler().post(() -> {
                BunyangFragment.this.getActivity().runOnUiThread(() -> {
                    // Empty coordinates leave everything as it is; otherwise the camera jumps to
                    // station zoom and the station panel closes and its button is deselected.
                    if (!lat.isEmpty() && !lng.isEmpty()) {

                        double latitude = Double.parseDouble(lat);
                        double longitude = Double.parseDouble(lng);

                        CameraUpdate cameraUpdate = CameraUpdate.scrollAndZoomTo(new LatLng(latitude, longitude), MapZoom.STATION.getZoom());
                        naverMap.moveCamera(cameraUpdate);
                        webCommon.setVisibility(View.GONE);
                        buttonBunyangStation.setSelected(false);
                    }

                });
            });
        }
        @JavascriptInterface
        public void closeWeb() {
            new Handler().post(()-> BunyangFragment.this.getActivity().runOnUiThread(()->closeCommonWeb()));
        }
        @JavascriptInterface
        public void reload(String type) {
            new Handler().post(()-> ((HomeActivity)BunyangFragment.this.getActivity()).runOnUiThread(()->loadMainWebView()));
        }
        @JavascriptInterface
        public void setMap(String type) {
            // The field is set on the calling thread, before the UI-thread update that reads it.
            paramMap = type;
            new Handler().post(()-> BunyangFragment.this.getActivity().runOnUiThread(()->changeMapType()));
        }
        @JavascriptInterface
        public void setMapType(String type) {
            paramMapType = type;
            new Handler().post(()-> BunyangFragment.this.getActivity().runOnUiThread(()->changeMapOption()));
        }

        @JavascriptInterface
        public void setSubInfo(String type) {
            // Records the old mode, then sets the new one. Leaving mode 5 sets needRedraw;
            // repeating the same mode returns with nothing changed. The mode picks subType and the
            // button label; mode 5 keeps the previous subType. Mode 5 or a redraw refetches pins
            // so rank data comes or goes; other changes only redraw icons locally. For example, 5
            // to 1 refetches without rank and redraws all kept pins, while 0 to 1 only redraws.
            new Handler().post(()-> BunyangFragment.this.getActivity().runOnUiThread(()-> {
                PRE_INFO_TYPE = ADDITIONAL_INFO_TYPE;
                // A non-numeric type throws here, inside the posted UI-thread task.
                ADDITIONAL_INFO_TYPE = Integer.parseInt(type);
                if (PRE_INFO_TYPE == 5 && PRE_INFO_TYPE != ADDITIONAL_INFO_TYPE) {
                    needRedraw = true;
                } else if(PRE_INFO_TYPE == ADDITIONAL_INFO_TYPE) {
                    return;
                }
                String buttonText = "";
                switch (ADDITIONAL_INFO_TYPE) {
                    case 0:
                        subType = SubType.COMMODITY_DATE;
                        buttonText = "청약일자";
                        break;
                    case 1:
                        subType = SubType.HOUSE_HOLD;
                        buttonText = "세대수";
                        break;
                    case 2:
                        subType = SubType.MOVE_IN;
                        buttonText = "입주일";
                        break;
                    case 3:
                        subType = SubType.COMPETITION_RATIO;
                        buttonText = "1순위 경쟁률";
                        break;
                    case 4:
                        subType = SubType.EXTRA_POINT;
                        buttonText = "1순위 가점";
                        break;
                    case 5:
                        buttonText = "급등 순위";
                        break;
                }
                buttonAdditionalInfo.setText(buttonText);

                if (ADDITIONAL_INFO_TYPE == 5 || needRedraw) {
                    requestBunyang();
                } else {
                    try {
                        modifyMarkersView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        }

        @JavascriptInterface
        @Override
        public void openBunyang(final String url, String subUrl) {
            new Handler().post(()-> {
                String detailUrl =  url + "&gate=1&user=" + Constant.getUserId();
                Intent intent = DetailWebActivity.getIntent(BunyangFragment.this.context, "분양상세", detailUrl, true);
                BunyangFragment.this.startActivity(intent);
            });
        }
    }

}
