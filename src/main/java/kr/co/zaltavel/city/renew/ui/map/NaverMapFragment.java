package kr.co.zaltavel.city.renew.ui.map;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.ColorUtils;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.LocationTrackingMode;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.TileId;
import com.naver.maps.map.overlay.Align;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PolygonOverlay;
import com.naver.maps.map.util.FusedLocationSource;
import com.naver.maps.map.util.TileCoverHelper;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.activity.PhotoZoomActivity;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.RedevelopResponse;
import kr.co.zaltavel.city.data.map.Addr;
import kr.co.zaltavel.city.data.map.Agent;
import kr.co.zaltavel.city.data.map.AptCountResponse;
import kr.co.zaltavel.city.data.map.AptResponse;
import kr.co.zaltavel.city.data.map.Bid;
import kr.co.zaltavel.city.data.map.Dasede;
import kr.co.zaltavel.city.data.map.DevelopmentResponse;
import kr.co.zaltavel.city.data.map.LocationResponse;
import kr.co.zaltavel.city.data.map.MarkerApt;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.data.map.MarkerDevelopment;
import kr.co.zaltavel.city.data.map.MarkerPolicy;
import kr.co.zaltavel.city.data.map.MarkerSchool;
import kr.co.zaltavel.city.data.map.MarkerTV;
import kr.co.zaltavel.city.data.map.Officetel;
import kr.co.zaltavel.city.data.map.PolicyResponse;
import kr.co.zaltavel.city.data.map.Property;
import kr.co.zaltavel.city.data.map.RankingResponse;
import kr.co.zaltavel.city.data.map.Rgst;
import kr.co.zaltavel.city.data.map.SchoolResponse;
import kr.co.zaltavel.city.data.map.education.EducationData;
import kr.co.zaltavel.city.data.map.traffic.TrafficData;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.params.AuctionParam;
import kr.co.zaltavel.city.renew.params.DanjiParam;
import kr.co.zaltavel.city.renew.params.MapParam;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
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
import kr.co.zaltavel.city.renew.ui.search.SearchActivity;
import kr.co.zaltavel.city.renew.util.ColorUtil;
import kr.co.zaltavel.city.renew.util.GpsTracker;
import kr.co.zaltavel.city.renew.util.RequestCode;
import kr.co.zaltavel.city.renew.util.StringUtils;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.room.entity.LastLocation;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.CityActivityUtil;
import kr.co.zaltavel.city.utils.LatLngInterpolator;
import kr.co.zaltavel.city.utils.Utils;
import kr.co.zaltavel.city.widgets.MyFlowLayout;
import kr.co.zaltavel.city.widgets.slide.RangeSeekBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides OnMapReadyCallback, the fragment is the callback target of the marker managers. The
 * managers built in onMapReady and executeMakingAptMarker receive this instance, and they call
 * back into its overridden click, lane-mode and status methods.
 */
public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback, OnBaseMarkerClick, OnAgentMarkerClick {

    /**
     * Request code handed to FusedLocationSource in onActivityCreated. onRequestPermissionsResult
     * passes every result to the source first, and the source claims only results that carry this
     * code.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1000;
    /**
     * This field is public and static, so the selected big-data layer outlives a fragment instance
     * and is shared by all instances. The branches in this class treat 0 as no layer, 1 as policy,
     * 2 as development, 3 as compare, 4 as ranking, 5 as market analysis and 6 as school
     * districts. The response callbacks check it again when a reply arrives and drop replies for a
     * layer that was switched off in the meantime.
     */
    public static int BIGDATA_CH = 0;
    /**
     * Used by loadMakerData. When pins are hidden and the camera zoom is above this value, the
     * count request is skipped and complex pins are requested directly.
     */
    private static final double MIN_BID_ZOOM = 9.5;
    // 최초 검색 구분
    private static boolean isFromPush = false;
    /**
     * The running redevelopment bounce schedule. cleanRedevelop cancels it, and
     * startTimerForAnimation replaces it with a new task.
     */
    TimerTask animationTimerTask;
    /**
     * Zoom ceiling applied in onMapReady and by resetMaxZoom while the complex filter is
     * apartments. Other complex types let the map zoom to 19.22.
     */
    private final double maxZoomApt = 18.5;
    /**
     * Lowest allowed zoom. onMapReady applies it together with the fixed map extent, so the camera
     * can neither leave that rectangle nor zoom out past it.
     */
    private final double minZoomAll = 5.9;
    private ApplicationClass app;
    private Context context;
    private DanjiParam danjiParam;
    private AuctionParam auctionParam;
    private MapParam mapParam;
    private Button buttonMapSchool, buttonMapType, buttonMapAnalysis, buttonMapBid;
    private Button buttonMapRgst, buttonMapJaejae, buttonMapAgency;
    private Button buttonMapTraffic;
    private Button buttonMapStation, buttonMapMyLocation;
    private TextView textCompareFirst;
    private TextView textCompareSecond;
    private Group groupCompareSecond;
    private Button buttonMapOffer, buttonMapLoadView;
    private TextView areaNameTextView;
    private LinearLayout areaNameLinear;
    /** UI 작업 */
    private RelativeLayout slideParentDiv;
    private LinearLayout linearFilter;
    private LinearLayout slideDiv;
    private LinearLayout menuBtnDiv;
    private LinearLayout menuAllDiv;
    private LinearLayout menuRightLayout;
    private LinearLayout submenuDiv;
    private LinearLayout submenuBodyDiv;
    private MyFlowLayout submenuBoxDiv;
    private WebView webAnalysis;
    private WebView webCommon;
    private WebView webLoadView;
    private WebView webTvOrOffer;
    private ImageView analysisClose;
    private ImageView compareClose;
    //submenu slide range
    private RangeSeekBar<Integer> seekBar = null;
    private TextView textWarningMsg;
    private ConstraintLayout constraintContainer;
    /**
     * Preset buttons of the open filter submenu, indexed by position. clickSubMenu first sets this
     * to null, then fills it for submenus 2 to 14; the deal-type submenu leaves it null.
     * switchFilterButtonBackground walks it after each slider change to light the preset that
     * matches.
     */
    private TextView[] filter;

    private NaverMap naverMap;
    private MapView mapView;
    private FusedLocationSource locationSource;
    /**
     * White cover polygons for lane mode, keyed by tile id. The tile-cover listener in onMapReady
     * uses the key to find and remove the polygon of a tile that leaves the view.
     */
    private LongSparseArray<Overlay> overlays;

    private AgentMarkerManager agentMarkerManager;
    private DasedeMarkerManager dasedeMarkerManager;
    private EducationMarkerManager educationMarkerManager;
    private OfficetelMarkerManager officetelMarkerManager;
    private PropertyMarkerManager propertyMarkerManager;
    private TrafficMarkerManager trafficMarkerManager;
    /**
     * Latest TrafficTask. A new traffic reply cancels an unfinished task, so only the newest list
     * reaches the traffic manager.
     */
    private TrafficTask trafficTask;

    private TextView textDealType;
    private TextView textDealTypeE;

    /**
     * Camera target of the last accepted load. Together with zoom, these let the debounce handler
     * in onMapReady ignore an idle event at an unchanged position.
     */
    private double lastLat = 0;
    private double lastLng = 0;
    /**
     * Target at the last accepted load. It is passed to Constant.locationDiff together with the
     * new target, and when that call returns false the idle event stops before anything loads.
     */
    private double lastUpdateLat = 0;
    private double lastUpdateLng = 0;
    /**
     * Not always the live camera zoom. The debounce handler copies the camera zoom into it,
     * loadDataWithUserGesture overwrites it with the saved zoom, and loadMarkers sets the target
     * zoom before moving. loadPin, loadTraffic, loadEducation and requestRedevelopInfo pick their
     * level from this value.
     */
    private double zoom = 0;    // 지도 줌
    /**
     * Follows an empty complex filter (see modifyDanjiConfig). While it is true, the marker
     * factories build markers without adding them to the map, sale windows open on the map instead
     * of on markers, filters send cancelMergeBid=Y, and complex pins are rebuilt on every reply.
     */
    private boolean isHidePin = false;       // 지도 내 매물,가격 상태
    /**
     * In the shown code this holds the number (1 to 14) of the open filter submenu, or 0 when none
     * is open. MENU_MAX is read at SUB_MENU - 1, and resetSubMenuStyle highlights the menu button
     * at index SUB_MENU - 1.
     */
    private int SUB_MENU = 0; // 1: 지도공통메뉴, 2: 지도분석, 3: 추가정보, 4: 입지비교
    /**
     * Only 0 in the shown code. requestCategoryOfLatLng loads pins only while it is 0.
     */
    private int MENU_TYPE = 0;
    /**
     * Slider maximum for each filter submenu, read at SUB_MENU - 1. For example, submenu 2 (area)
     * gets 70, submenu 3 (households) gets 100 and submenu 6 (trade price) gets 500. Click
     * handlers use the same value as the open upper end, so the area preset at value 70 stores the
     * range 70 to 70.
     */
    private int[] MENU_MAX = {4, 70, 100, 150, 40, 500, 150, 500, 200, 100, 50, 30, 500, 100, 0, 0, 0, 0, 0, 0, 2, 0, 0,
            0};
    /**
     * Sent as mode with every pin request. It also picks the figure each complex pin shows
     * (getInfoData) and the region figure (getAreaInfoData). Types 8, 10, 11 and 12 draw circles
     * instead of sale bubbles (hasCircle) and, outside compare mode, skip the pin-count step in
     * loadMakerData. Bridge.setSubInfo sets it from the page.
     */
    private int ADDITIONAL_INFO_TYPE = 4; // 0: 공급, 1: 경매&공매, 2: 임대, 3:재개발,재건축, 4: TV광고
    /**
     * When this is non-zero, region pins show analysis values and region taps load the matching
     * analysis page. The analysis page resets it to 0 when its main page finishes loading while
     * the view is shown.
     */
    private int ANALYSIS_INFO_TYPE = 0; // 0: 전체, 1: 아파트, 2: 매매, 3: 전세
    private static final int ANALYSIS_DEFAULT_TYPE = 1; // 0: 전체, 1: 아파트, 2: 매매, 3: 전세
    /**
     * Ranking criterion. It is sent with the ranking request, and getRankInfo uses it to pick the
     * figure shown on rank pins; for example, "gap" shows the price gap.
     */
    private String menu_ranking = "max"; // max, min
    private int menu_dev = 0; // 0: 분양예정, 1: 분양중, 2: 입주예정

    // compare information
    private String compareFirst = "";
    private LinearLayout menuAllLeftDiv;
    private LinearLayout menuAllRightDiv;
    private View filterSubView;

    private boolean isDistanceOn = false; // 지도 거리재기 on/off

    /**
     * Target stored by moveMapFromSearchResult and by the moveMap variants. When a move arrives
     * before the map exists (hasUnprocessed), onMapReady reads it back. The default zoom equals
     * the zoom openMap uses for two-character area codes.
     */
    private String searchedAreaCode = "";
    private double searchedLat = 0.0;
    private double searchedLng = 0.0;
    private double searchedZoom = 9.38000011444091796875;

    /**
     * Set by moveToAnalysisMarker. If the camera lands where it already was, the debounce handler
     * still redraws region pins once for the new analysis type, then clears this flag.
     */
    private boolean isAnalysysTypeChanged = false;
    private boolean isZoomChanged = false;
    /**
     * Marks that a layer page or info page was opened. initMapWithOutFilter then reloads pins
     * (when a layer is active), resets the layer buttons and clears the mark.
     */
    private boolean isBigDataChanged = true;

    /**
     * Forces the next debounced camera event past the gesture gate, so programmatic moves such as
     * openApt, openMap and moveMap load at once. The handler clears it when the event passes.
     */
    private boolean shouldLoadApt = false;
    /**
     * Toggled by a double tap on the map. While it is true the top and bottom menus stay hidden
     * and showTab returns without doing anything.
     */
    boolean isMapExpended = false;

    /**
     * Code of the area under the camera center, taken from the last coord2addr reply. It goes into
     * the area, analysis and policy page URLs and into the search intent.
     */
    private String areaCode = "";
    /**
     * Comma list of the deal codes 1, 2 and 3, sent with pin requests. The deal-type submenu
     * toggles codes in it and never leaves it empty.
     */
    private String dealType = "1,2,3";

    /**
     * Number of filter buttons in menuBtnDiv, and in the two all-menu columns taken together. The
     * reset and restyle loops assume exactly this many children.
     */
    private int APT_MENU_CNT = 14;

    private String schoolType = "1"; // 0: 전체학군, 1: 공립학교 (초,중,고), 2: 사립학교 (초,중,고), 3: 특목고, 4: 대학교
    private String classType = "3"; // 0: 지역, 1: 지역 소분류, 2: 학군, 3: 단지, 4: 개발예정, 5: 분양, 6: 임대, 7: 역세권

    private ConstraintLayout constraintTop;
    /**
     * Layout params of the bottom offer panel. They are captured before each menu animation so the
     * animation-start listener can set the panel's bottom margin.
     */
    private ConstraintLayout.LayoutParams params;
    private ConstraintLayout constraintOfferAndTv;
    private ConstraintLayout constraintCompare;
    private View view;
    private Button buttonHideMarker;
    private Group groupTopMenu;

    /**
     * Both sets are cloned from the container right before each use. constraintSet lays out
     * web_common (setWebViewHeight) and constraintSet2 lays out web_analysis
     * (modifyAnalysisWebviewHeight).
     */
    private final ConstraintSet constraintSet = new ConstraintSet();
    private final ConstraintSet constraintSet2 = new ConstraintSet();

    private Button buttonBigdataCompare;
    private Button buttonAdditionalInfo;

    /**
     * Filter parameters for pin requests, rebuilt by setFilter before every request. The count
     * request and the pin request that follows it read the same map.
     */
    private final Map<String, String> filterMap = new HashMap<>();
    /**
     * Region and complex pins on the map, with the MarkerData each one shows. Every redraw diffs
     * this map by seq against the new reply. Region pins carry a subType such as "sido" or "dong";
     * complex pins have none.
     */
    private final Map<Marker, MarkerData> markerMap = new HashMap<>(); // 단지도 정보
    /**
     * Sale-count info window and marker for each seq, filled by setOfferOverlayInfo. After a
     * deal-type change, the windows of existing pins are refreshed through this map.
     */
    private final Map<String, OverlayInfo> overlayMap = new HashMap<>(); // 폴리곤
    /**
     * Info window for each marker, holding either a sale bubble or a circle. The offer button
     * opens or closes all of them, and clearInfoWindow closes them and empties the map.
     */
    private final Map<Marker, InfoWindow> infoWindowMap = new HashMap<>(); // infowindow
    private final Map<String, Marker> markerBidAptMap = new HashMap<>(); // 경매롤 가진 아파트 아이디 -> 마커
    private final Map<Marker, RedevelopResponse> markerRedevelopMap = new HashMap<>(); // 재건축 마커
    private final Map<Marker, MarkerData> markerBunyangMap = new HashMap<>(); // 분양 마커
    private final Map<Marker, Bid> markerBidMap = new HashMap<>(); // 경매,공매
    private final Map<Marker, Rgst> markerRgstMap = new HashMap<>(); // 입주 마커
    private final Map<Marker, MarkerTV> markerTvMap = new HashMap<>(); // tv 광고
    private final Map<Marker, MarkerSchool> markerBSchoolMap = new HashMap<>(); // 대학교
    private final Map<Marker, MarkerSchool> markerSchoolMap = new HashMap<>(); //학군
    private final Map<Marker, MarkerPolicy> markerPolicyMap = new HashMap<>(); //정책마커정보저장
    private final Map<Marker, MarkerDevelopment> markerDevMap = new HashMap<>();
    private final Map<Marker, MarkerApt> markerRankMap = new HashMap<>();
    private final List<Marker> agencyList = new ArrayList<>();
    // redevelop
    private final List<PolygonOverlay> polygonOverlays = new ArrayList<>(); // 소분류 폴리곤
    private final List<PolygonOverlay> redevelopPolygons = new ArrayList<>();
    /**
     * Latest sido and sigu replies. The display methods compare them with markerMap to decide
     * which pins to add or remove.
     */
    private List<MarkerData> sidoList = new ArrayList<>();
    private List<MarkerData> siguList = new ArrayList<>();
    /**
     * Emits the zoom of each debounced camera stop to AgentMarkerManager, which receives this
     * subject in its constructor.
     */
    private PublishSubject<Double> publishZoom = PublishSubject.create();
    /**
     * Holds the animated flag of the latest camera change, not whether the move has ended. The
     * debounce gate treats animated moves and gesture moves differently based on it.
     */
    boolean isCameraMoveEnd = false;
    /**
     * The first debounced camera stop also runs loadDataWithUserGesture; after that, this turns
     * false.
     */
    boolean isInit = true;
    /**
     * Counts debounced camera stops. The first one returns right after the initial load.
     */
    int mapMoveCount = 0;
    /**
     * True while the auction selection page is open in web_common. setBlankWebAndHide resets it
     * whenever the shared page is blanked.
     */
    boolean isBidSelectOpen = false;
    /**
     * Registration-pin toggle. executeMakingAptMarker draws registration pins only while it is
     * true, and removes them otherwise.
     */
    boolean isRgstSelected = false;

    /**
     * Receives complex replies. A null body, or a reply that arrives in lane mode, is dropped; any
     * other reply goes through an AptMarkerDrawTask to executeMakingAptMarker on the UI thread.
     */
    private final Callback<AptResponse> aptInfoCallback = new Callback<AptResponse>() {
        @Override
        public void onResponse(Call<AptResponse> call, Response<AptResponse> response) {
            if (response.body() == null) {
                return;
            }

            // Lane mode hides the other pins (see onLaneClick), so complex replies arriving during
            // it must not draw them again.
            if (isLaneMode) {
                return;
            }


            // A new reply cancels an unfinished draw task. A cancelled AsyncTask skips
            // onPostExecute, so an older reply cannot draw over a newer one. Both branches then
            // start a fresh task with this reply.
            if (aptMarkerDrawTask != null && !aptMarkerDrawTask.isCancelled()) {
                aptMarkerDrawTask.cancel(true);
                aptMarkerDrawTask = null;
                aptMarkerDrawTask = new AptMarkerDrawTask(NaverMapFragment.this);
                aptMarkerDrawTask.execute(response.body());
            } else {
                aptMarkerDrawTask = new AptMarkerDrawTask(NaverMapFragment.this);
                aptMarkerDrawTask.execute(response.body());
            }
        }

        @Override
        public void onFailure(Call<AptResponse> call, Throwable t) {
            t.printStackTrace();
            call.cancel();
        }
    };

    /**
     * Latest draw tasks for region replies and complex replies. Each callback cancels its own
     * unfinished task before starting the next one.
     */
    private MarkerDrawTask markerDrawTask;
    private AptMarkerDrawTask aptMarkerDrawTask;
    /**
     * Set by filter and info-type changes. The next reply then redraws the icons of pins that
     * already exist, instead of only adding new ones, and the flag is cleared afterwards.
     */
    private boolean needRedraw = false;
    /**
     * Set by a deal-type change. The next reply re-lays out the sale bubbles of existing pins with
     * their new counts, then the flag is cleared.
     */
    private boolean isDealTypeChanged = false;
    //현재 화면 단지번호
    private String danji = "123";
    /**
     * Set when a move is requested before onMapReady. onMapReady clears it and replays the move
     * from the searched fields, isDong, danjiType and isFromShopOrLand.
     */
    private boolean hasUnprocessed = false;
    /**
     * Set by the pnu variant of moveMap before the map exists. onMapReady then applies complex
     * filter "34567" before replaying the move.
     */
    private boolean isFromShopOrLand = false;
    /**
     * Set by the seq variant of moveMap. When it is set, modifyAptMarkersView first restores the
     * icon of the previously selected complex.
     */
    private boolean hasSelectedApt;
    /**
     * Region pin drawn with the selected layout by modifyMarkersView. It is set by region taps in
     * analysis mode and by moveToAnalysisMarker, and hideAnalysisWeb clears it.
     */
    private String selectedAreaSeq = "";
    /**
     * Complex to highlight on the next complex redraw. modifyAptMarkersView moves it into
     * preSelectedAptSeq after highlighting and empties it.
     */
    private String selectedAptSeq = "";
    /**
     * Seq of the first compare pick. switchOfferAndTvBottomView restores that pin's normal icon
     * before clearing this field.
     */
    private String compareFirstSeq = "";
    private String preSelectedAptSeq = "";
    /**
     * Kind of search result: true replays through drawDongAreaPoligon, false through loadMarkers.
     * The replay in onMapReady flips it back after use.
     */
    private boolean isDong = false;

    /**
     * Set when pins for a target are requested before the camera moves. The debounce handler then
     * takes the new zoom and returns once without loading again.
     */
    private boolean isMarkerSelected = false;
    /**
     * True when a low pin count made loadMakerData request complex pins at a region zoom. While it
     * is true, TV and school pins are not drawn.
     */
    private boolean isAreaZoom = false;
    private boolean isFirstMovie = false;
    /**
     * 토지 매물정보 좌표
     */
    private LatLng laneModeLocation = null;
    /**
     * Zoom paired with laneModeLocation. cancelLaneMode restores both and then resets them.
     */
    private double landModeZoom = 0.0;
    /**
     * 재개발
     */
    private String currentRedevelopType = "1";
    private String currentRedevelopStep = "";
    /**
     * Pnu of a property to select once complex data arrives. executeMakingAptMarker selects it
     * through the property manager and then empties it.
     */
    private String selectedPnu = "";
    /**
     * Complex filter to apply when moveMapToDanji was called before the map existed. onMapReady
     * applies it and empties it.
     */
    private String danjiType = "";
    private PolygonOverlay backBlurPolygon;
    public RetrofitManager api = RetrofitManager.getInstance();
    /**
     * Holds the camera debounce subscription and the apartment fetches; it is cleared in
     * onDestroy.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Receives the camera position on each idle event. The 100 ms debounce in onMapReady collapses
     * a burst of idle events into one load.
     */
    PublishSubject<CameraPosition> positionSubject = PublishSubject.create();
    /**
     * Index of the current distance session. setDistance(true) increments it so that later map
     * clicks start a new Distance in distanceMap; setDistance(false) ends the session at this
     * index.
     */
    int distanceCount = 0;
    /**
     * Time of the last map center sent to the roadview page. syncLoadView sends at most one update
     * per 100 ms.
     */
    long latestRequestTime = System.currentTimeMillis();
    Map<Integer, Distance> distanceMap = new HashMap<>();
    /**
     * Lane mode, set by onLaneClick and cleared by cancelLaneMode. While it is true, loadPin,
     * requestRedevelopInfo and the pin replies do nothing, and map tiles are covered.
     */
    boolean isLaneMode = false;
    /**
     * Attached to the map in onLaneClick and detached in cancelLaneMode. Its listener, set in
     * onMapReady, covers tiles only while lane mode is on.
     */
    TileCoverHelper tileCoverHelper = new TileCoverHelper();

    /**
     * Replaces siguList with the reply and diffs the sigu pins. A null body keeps the current
     * pins, and failures are ignored.
     */
    Callback<List<MarkerData>> siguCallback = new Callback<List<MarkerData>>() {
        @Override
        public void onResponse(Call<List<MarkerData>> call, Response<List<MarkerData>> response) {
            if (response.body() == null) {
                return;
            }
            siguList.clear();
            siguList = response.body();
            displaySiguMarker();
        }

        @Override
        public void onFailure(Call<List<MarkerData>> call, Throwable t) {

        }
    };

    DisposableSingleObserver<AptResponse> observer = new DisposableSingleObserver<AptResponse>() {
        @Override
        public void onSuccess(AptResponse aptResponse) {
            Log.d("tester", "aptResponse in here");
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    /**
     * Counter for the gesture gate in the debounce handler. The values 1 and 2 count idle events
     * from non-animated moves, 3 marks an animated move, and it returns to 0 after a load or a
     * rejected count.
     */
    long startTime;

    /**
     * Removes every pin that is not a dong pin, together with auction and complex-type markers,
     * then hands the reply to a MarkerDrawTask. A null body still reaches executeMakingMarker,
     * which returns.
     */
    Callback<List<MarkerData>> dongInfoCallback = new Callback<List<MarkerData>>() {
        @Override
        public void onResponse(Call<List<MarkerData>> call, Response<List<MarkerData>> response) {

            removeOtherPin("dong");
            if (markerDrawTask != null && !markerDrawTask.isCancelled()) {
                markerDrawTask.cancel(true);
                markerDrawTask = null;
                markerDrawTask = new MarkerDrawTask(NaverMapFragment.this);
                markerDrawTask.execute(response.body());
            } else {
                markerDrawTask = new MarkerDrawTask(NaverMapFragment.this);
                markerDrawTask.execute(response.body());
            }

        }

        @Override
        public void onFailure(Call<List<MarkerData>> call, Throwable t) {
            t.printStackTrace();
            call.cancel();
        }
    };

    /**
     * An interpolator, one shared animator and one timer drive the redevelopment pin bounce. The
     * animator runs from 1 to 0, but only its fraction is read.
     */
    LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();
    ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 0);
    Timer animationTimer = new Timer();

    /**
     * Diffs rank pins by seq, and only while BIGDATA_CH is 4. For example, with A and B on the map
     * and a reply of [B, C]: B takes its new data, z-index and icon, A is removed, and C gets a
     * new marker. An empty list removes every rank pin.
     */
    private Callback<RankingResponse> bigdataRankCallback = new Callback<RankingResponse>() {
        @Override
        public void onResponse(Call<RankingResponse> call, Response<RankingResponse> response) {
            if (response.body() == null || response.body().getAptList() == null) return;
            if (BIGDATA_CH != 4) return;

            List<MarkerApt> list = response.body().getAptList();

            if (list.size() > 0) {
                List<String> tempKeyList = new ArrayList<>();
                List<String> newKeyList = new ArrayList<>();

                for (MarkerApt rank : markerRankMap.values()) {
                    tempKeyList.add(rank.getSeq());
                }

                for (MarkerApt rank : list) {
                    newKeyList.add(rank.getSeq());
                }

                Iterator<Map.Entry<Marker, MarkerApt>> iterator = markerRankMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Marker, MarkerApt> entry = iterator.next();
                    String removeKey = entry.getValue().getSeq();
                    if (newKeyList.contains(removeKey)) {
                        entry.setValue(list.get(newKeyList.indexOf(removeKey)));
                        // A lower rank number draws on top: rank 1 gets global z-index 9 and rank
                        // 10 gets 0.
                        entry.getKey().setGlobalZIndex(10 - entry.getValue().getRank());
                        entry.getKey().setIcon(OverlayImage.fromView(generateRankView(entry.getValue())));
                    }
                    // Updated entries keep their seq, so only entries whose seq is missing from
                    // the reply reach this removal.
                    if (!newKeyList.contains(entry.getValue().getSeq())) {
                        entry.getKey().setMap(null);
                        iterator.remove();
                    }
                }

                // tempKeyList was captured before the removal pass, so only seqs that had no
                // marker before this reply get new markers.
                for (MarkerApt rank : list) {
                    if (!tempKeyList.contains(rank.getSeq())) {
                        makeMarkerRank(rank);
                    }
                }
            } else {
                clearRankMarker();
            }
        }

        @Override
        public void onFailure(Call<RankingResponse> call, Throwable t) {
            t.printStackTrace();
            call.cancel();
        }
    };

    /**
     * Same diff as the rank callback, for development pins, and only while BIGDATA_CH is 2.
     * Surviving pins take the new data and a redrawn icon.
     */
    private Callback<DevelopmentResponse> bigdataDevCallback = new Callback<DevelopmentResponse>() {
        @Override
        public void onResponse(Call<DevelopmentResponse> call, Response<DevelopmentResponse> response) {
            if (response.body() == null || response.body().getDevelopmentList() == null) return;
            if (BIGDATA_CH != 2) return;

            List<MarkerDevelopment> list = response.body().getDevelopmentList();

            if (list.size() > 0) {
                List<String> tempKeyList = new ArrayList<>();
                List<String> newKeyList = new ArrayList<>();

                for (MarkerDevelopment dev : markerDevMap.values()) {
                    tempKeyList.add(dev.getSeq());
                }

                for (MarkerDevelopment dev : list) {
                    newKeyList.add(dev.getSeq());
                }

                Iterator<Map.Entry<Marker, MarkerDevelopment>> iterator = markerDevMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Marker, MarkerDevelopment> entry = iterator.next();
                    String removeKey = entry.getValue().getSeq();
                    if (newKeyList.contains(removeKey)) {
                        entry.setValue(list.get(newKeyList.indexOf(removeKey)));
                        entry.getKey().setIcon(OverlayImage.fromView(generateDevView(entry.getValue())));
                    }
                    if (!newKeyList.contains(entry.getValue().getSeq())) {
                        entry.getKey().setMap(null);
                        iterator.remove();
                    }
                }

                for (MarkerDevelopment dev : list) {
                    if (!tempKeyList.contains(dev.getSeq())) {
                        makeMarkerDev(dev);
                    }
                }
            } else {
                clearDevMarker();
            }
        }

        @Override
        public void onFailure(Call<DevelopmentResponse> call, Throwable t) {
            t.printStackTrace();
            call.cancel();
        }
    };

    /**
     * Policy diff. A surviving pin keeps its stored MarkerPolicy and its icon is redrawn from that
     * data; new seqs get markers and missing ones are removed. Replies are ignored unless
     * BIGDATA_CH is 1.
     */
    private Callback<PolicyResponse> bigdataPolicyCallback = new Callback<PolicyResponse>() {
        @Override
        public void onResponse(Call<PolicyResponse> call, Response<PolicyResponse> response) {
            if (response.body() == null || response.body().getPolicyList() == null) return;
            if (BIGDATA_CH != 1) return;

            List<MarkerPolicy> list = response.body().getPolicyList();
            if (list.size() > 0) {
                List<String> tempKeyList = new ArrayList<>();
                List<String> newKeyList = new ArrayList<>();

                for (MarkerPolicy dev : markerPolicyMap.values()) {
                    tempKeyList.add(dev.getSeq());
                }

                for (MarkerPolicy dev : list) {
                    newKeyList.add(dev.getSeq());
                }

                Iterator<Map.Entry<Marker, MarkerPolicy>> iterator = markerPolicyMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Marker, MarkerPolicy> entry = iterator.next();
                    if (newKeyList.contains(entry.getValue().getSeq())) {
                        entry.getKey().setIcon(OverlayImage.fromView(generatePolicyView(entry.getValue())));
                    }
                    if (!newKeyList.contains(entry.getValue().getSeq())) {
                        entry.getKey().setMap(null);
                        iterator.remove();
                    }
                }

                for (MarkerPolicy dev : list) {
                    if (!tempKeyList.contains(dev.getSeq())) {
                        makeMarkerPolicy(dev);
                    }
                }
            } else {
                clearPolicyMarker();
            }
        }

        @Override
        public void onFailure(Call<PolicyResponse> call, Throwable t) {
            t.printStackTrace();
            call.cancel();
        }
    };

    /**
     * One roadview pin reused for every position the roadview page reports. setMap(null) hides it
     * when roadview is switched off.
     */
    Marker loadViewMarker = new Marker();

    /**
     * Cancels lane mode and starts the search screen with the current area code.
     * RequestCode.SEARCH is the code onActivityResult matches in order to move the map to the
     * result.
     */
    View.OnClickListener searchClickListener = v -> {
        if (getActivity() != null) {
            cancelLaneMode();
            Intent intent = SearchActivity.getIntent(context, true, areaCode);
            getActivity().startActivityForResult(intent, RequestCode.SEARCH.getCode());
        }
    };

    /**
     * Hands a complex reply from the Retrofit callback to the UI thread. doInBackground only
     * passes the reply through; onPostExecute draws it if the fragment and its activity are still
     * alive. The fragment is held weakly, so a pending task does not keep it in memory, and
     * exceptions thrown while drawing are printed and swallowed.
     */
    private static class AptMarkerDrawTask extends AsyncTask<AptResponse, Void, AptResponse> {

        private WeakReference<NaverMapFragment> weakReferenceFragment;

        AptMarkerDrawTask(NaverMapFragment weakFragment) {
            weakReferenceFragment = new WeakReference<>(weakFragment);
        }

        @Override
        protected AptResponse doInBackground(AptResponse... aptResponses) {
            return aptResponses[0];
        }

        @Override
        protected void onPostExecute(AptResponse aptData) {
            NaverMapFragment fragment = weakReferenceFragment.get();

            if (null != fragment && null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {

                try {
                    fragment.executeMakingAptMarker(aptData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Same pattern for traffic data. onPostExecute gives the list to the traffic manager when the
     * fragment, the activity and the manager all still exist.
     */
    private static class TrafficTask extends AsyncTask<List<TrafficData>, Void, List<TrafficData>> {

        private WeakReference<NaverMapFragment> weakReferenceFragment;

        TrafficTask(NaverMapFragment weakFragment) {
            weakReferenceFragment = new WeakReference<>(weakFragment);
        }

        @Override
        protected List<TrafficData> doInBackground(List<TrafficData>... trafficLists) {
            return trafficLists[0];
        }

        @Override
        protected void onPostExecute(List<TrafficData> trafficData) {
            NaverMapFragment fragment = weakReferenceFragment.get();

            if (null != fragment && null != fragment.getActivity() && !fragment.getActivity().isFinishing() && null != fragment.trafficMarkerManager) {
                fragment.trafficMarkerManager.modifyTrafficMarkers(trafficData);
            }
        }
    }

    /**
     * Same pattern for region pins, which are drawn by executeMakingMarker.
     */
    private static class MarkerDrawTask extends AsyncTask<List<MarkerData>, Void, List<MarkerData>> {

        private WeakReference<NaverMapFragment> weakReferenceFragment;

        MarkerDrawTask(NaverMapFragment weakFragment) {
            weakReferenceFragment = new WeakReference<>(weakFragment);
        }

        @Override
        protected List<MarkerData> doInBackground(List<MarkerData>... markerLists) {
            return markerLists[0];
        }

        @Override
        protected void onPostExecute(List<MarkerData> markerDatas) {
            NaverMapFragment fragment = weakReferenceFragment.get();
            if (null != fragment && null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {
                fragment.executeMakingMarker(markerDatas);
            }
        }
    }

    /**
     * JavaScript bridge registered as HybridApp on every page set up through setWebViewSetting.
     * WebView calls these methods off the UI thread, so each one that touches views or the map
     * posts its work with runOnUiThread. Fields set before posting, as in setSubInfo, setMap,
     * setMapType and setDev, are written on the calling thread.
     */
    private class Bridge extends BaseBridge {
        public Bridge(Context context) {
            super(context);
        }

        /**
         * Opens the subway page in web_common.
         */
        @JavascriptInterface
        public void openStation() {
            Handler handler = new Handler();
            handler.post(() -> getActivity().runOnUiThread(() -> openStationWebView()));
        }

        /**
         * Starts a distance session and opens the distance page. Map clicks then add points until
         * closeWeb or detachWebView ends the session.
         */
        @JavascriptInterface
        public void openDistance() {
            Handler handler = new Handler();
            handler.post(() -> getActivity().runOnUiThread(() -> {
                setDistance(true);
                openDistanceWebView();
            }));
        }

        /**
         * Receives the roadview camera heading (pan, in degrees) and position from the roadview
         * page and draws the roadview pin. Values that are not numbers are printed, and no pin is
         * drawn.
         */
        @JavascriptInterface
        public void addLoadViewMarker(final String pan, final String lat, final String lng) {
            try {
                int panNm = Integer.parseInt(pan);
                double latNm = Double.parseDouble(lat);
                double lngNm = Double.parseDouble(lng);
                drawLoadPin(panNm, latNm, lngNm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onError(String error) {
            Log.e("jdoe", error);
        }

        /**
         * Opens a link from a page; only URLs starting with http are handled. The checks run in
         * order, so a URL containing blank=t or blog goes to an external viewer even if it also
         * contains zoom=t. zoom=t opens the photo viewer through its static fields, and anything
         * else opens in DetailWebActivity.
         */
        @Override
        @JavascriptInterface
        public void setLink(final String title, final String url) {
            if (!url.startsWith("http")) {
                return;
            }
            if (url.contains("blank=t") || url.contains("blog")) {
                NaverMapFragment.this.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            } else if(url.contains("zoom=t")) {
                PhotoZoomActivity.photo = url;
                PhotoZoomActivity.title = title;
                NaverMapFragment.this.startActivity(new Intent(NaverMapFragment.this.context, PhotoZoomActivity.class));
            } else {
                Intent intent = DetailWebActivity.getIntent(NaverMapFragment.this.context, title, url);
                NaverMapFragment.this.startActivity(intent);
            }
        }

        /**
         * Resizes web_common to the given height in dp. An empty or null height is ignored; a
         * value that is not a number throws on the UI thread.
         */
        @JavascriptInterface
        public void setWindowHeight(String height) {
            Handler handler = new Handler();
            handler.post(() -> getActivity().runOnUiThread(() -> {
                if (height != null && height.length() > 0) {
                    setWebViewHeight(Integer.parseInt(height));
                }
            }));
        }

        /**
         * Applies complex filter settings from the page. When the filter goes from no complex type
         * (pins hidden) to some type, the info windows opened on the map are cleared. modifyDanji
         * then recomputes isHidePin and the maximum zoom and reloads the map.
         */
        @JavascriptInterface
        public void setDanji(String danji, String yearMin, String yearMax, String priceMin, String priceMax, String pyMin, String pyMax) {
            Handler handler = new Handler();
            handler.post(() -> getActivity().runOnUiThread(() -> {
                if (danjiParam.getDanji().isEmpty() && !danji.isEmpty()) {
                    clearInfoWindow();
                }
                danjiParam.setDanji(danji);
                danjiParam.setYearMin(yearMin);
                danjiParam.setYearMax(yearMax);
                danjiParam.setPriceMin(priceMin);
                danjiParam.setPriceMax(priceMax);
                danjiParam.setPyMin(pyMin);
                danjiParam.setPyMax(pyMax);
                modifyDanji();
            }));
        }

        /**
         * Chooses the figure shown on pins. The type is parsed before posting, so a value that is
         * not a number fails on the bridge thread and changes nothing. In ranking mode only the
         * rank pin icons are redrawn; otherwise needRedraw makes the next reply redraw existing
         * icons, and info windows are cleared unless the new type draws circles.
         */
        @JavascriptInterface
        public void setSubInfo(String info) {
            ADDITIONAL_INFO_TYPE = Integer.parseInt(info);

            Handler handler = new Handler();
            handler.post(() -> getActivity().runOnUiThread(() -> {
                MarkerAdditional markerAdditional = MarkerAdditional.getMarkerAdditional(info);
                String name = markerAdditional.name;
                menu_ranking = markerAdditional.value;
                buttonAdditionalInfo.setText(name);

                if (BIGDATA_CH == 4) {
                    modifyRankMarkersView();
                } else {
                    needRedraw = true;

                    if (!hasCircle()) {
                        clearInfoWindow();
                    }
                    loadPin();
                }
            }));
        }

        /**
         * Opens a big-data page: WebUrl.getUrlByKey maps the type key to a base URL, and the area
         * is appended. An unknown key shows a toast instead.
         */
        @JavascriptInterface
        public void openBigdata(final String title, final String type, final String area) {
            String urlByKey = WebUrl.getUrlByKey(type);

            if (!urlByKey.isEmpty()) {
                String url = urlByKey + area;
                Intent intent = DetailWebActivity.getIntent(NaverMapFragment.this.context, title, url);
                NaverMapFragment.this.startActivity(intent);
            } else {
                Toast.makeText(NaverMapFragment.this.context, "URL 정보 없음", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Stores the base map type ("0" basic, "1" satellite, anything else terrain) and applies
         * it through changeMapType.
         */
        @JavascriptInterface
        public void setMap(String type) {
            mapParam.setMap(type);

            new Handler().post(() -> requireActivity().runOnUiThread(NaverMapFragment.this::changeMapType));
        }

        /**
         * Stores the school filters. An empty class type removes school-district pins; otherwise
         * they are reloaded for the visible bounds.
         */
        @JavascriptInterface
        public void setSchool(String cType, String type) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                schoolType = type;
                classType = cType;

                if (classType.isEmpty()) {
                    clearBSchoolMarker();
                } else {
                    loadSchoolBigData(getLocation());
                }
            }));
        }

        /**
         * Stores the overlay option string. changeMapOption turns the cadastral layer on when the
         * string contains 1 and the traffic layer on when it contains 2.
         */
        @JavascriptInterface
        public void setMapType(String type) {
            mapParam.setMaptype(type);

            new Handler().post(() -> requireActivity().runOnUiThread(NaverMapFragment.this::changeMapOption));
        }

        /**
         * "Y" re-adds the stored redevelopment overlays and loads education pins; any other value
         * hides them and clears education pins. The map option refresh runs in both cases.
         */
        @JavascriptInterface
        public void setDev(String dev) {

            mapParam.setDev(dev);
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if(dev.equals("Y")) {
                    showRedevelop();
                    loadEducation();
                } else {
                    hideRedevelop();
                    if(educationMarkerManager != null) {
                        educationMarkerManager.clear();
                    }
                }

                changeMapOption();
            }));
        }

        /**
         * Closes the page. It ends an active distance session and returns the map to its plain
         * state without changing the filters.
         */
        @JavascriptInterface
        public void closeWeb() {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (isDistanceOn) {
                    setDistance(false);
                }
                initMapWithOutFilter();
            }));
        }

        @JavascriptInterface
        public void setReDevType(String type, String subType) {

            new Handler().post(() -> requireActivity().runOnUiThread(() -> clickReDev(type, subType)));
        }

        /**
         * Moves to a station at station zoom; empty coordinates are ignored. Pins load 50 ms after
         * the move finishes, after the address lookup has been sent.
         */
        @JavascriptInterface
        public void openSubway(String station, String lat, String lng) {

            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (lat.isEmpty() || lng.isEmpty()) {
                    return;
                }
                double latPos = Double.parseDouble(lat);
                double lngPos = Double.parseDouble(lng);
                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(latPos, lngPos), MapZoom.STATION.getZoom()).finishCallback(() -> {
                    loadCoord2Addr();
                    new Handler().postDelayed(() -> loadPin(), 50);
                }));
            }));
        }

        /**
         * Moves to a given position and zoom, hiding the tab first. Empty coordinates are ignored,
         * and the zoom must parse as a number.
         */
        @JavascriptInterface
        public void move(String lat, String lng, String zoom) {

            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (lat.isEmpty() || lng.isEmpty()) {
                    return;
                }

                hideTab();

                double latPos = Double.parseDouble(lat);
                double lngPos = Double.parseDouble(lng);
                double zoomPos = Double.parseDouble(zoom);
                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(latPos, lngPos), zoomPos).finishCallback(() -> {
                    loadCoord2Addr();
                    new Handler().postDelayed(() -> loadPin(), 50);
                }));
            }));
        }

        /**
         * Moves to a complex at selected-complex zoom and marks it for highlighting. shouldLoadApt
         * makes the idle event after the move load pins, and the complex reply then draws the
         * highlight.
         */
        @JavascriptInterface
        public void openApt(String area, String lat, String lng) {

            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (lat.isEmpty() || lng.isEmpty()) {
                    return;
                }
                double latPos = Double.parseDouble(lat);
                double lngPos = Double.parseDouble(lng);
                selectedAptSeq = area;
                shouldLoadApt = true;
                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(latPos, lngPos), MapZoom.SELECTED_APT.getZoom()).finishCallback(() -> loadCoord2Addr()));
            }));
        }

        @JavascriptInterface
        public void openApt(String area, String lat, String lng, String zoom) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (lat.isEmpty() || lng.isEmpty()) {
                    return;
                }
                double latPos = Double.parseDouble(lat);
                double lngPos = Double.parseDouble(lng);
                double zoomPos = Double.parseDouble(zoom);
                selectedAptSeq = area;
                shouldLoadApt = true;
                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(latPos, lngPos), zoomPos).finishCallback(() -> loadCoord2Addr()));
                showTab();
            }));
        }

        /**
         * Moves to an area with shouldLoadApt set, so the idle event after the move loads pins.
         * For example, a 5-character area code moves to zoom 12.5, and a 10-character code to
         * 13.5.
         */
        @JavascriptInterface
        public void openMap(String area, String lat, String lng) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (lat.isEmpty() || lng.isEmpty()) {
                    return;
                }
                double latPos = Double.parseDouble(lat);
                double lngPos = Double.parseDouble(lng);

                // zoom level follows the length of the area code
                double zoomCode = area.length() == 2 ? 9.380000114440918 : area.length() == 5 ? 12.5 : 13.5;

                shouldLoadApt = true;
                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(latPos, lngPos), zoomCode).finishCallback(() -> loadCoord2Addr()));
            }));
        }

        /**
         * Requests pins for the area before moving: sigu pins for 2 characters, dong pins for 5,
         * complex pins otherwise. isMarkerSelected keeps the idle event after the move from
         * requesting them again.
         */
        @JavascriptInterface
        public void openMap(String area, String lat, String lng, String zoom) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (lat.isEmpty() || lng.isEmpty()) {
                    return;
                }
                double latPos = Double.parseDouble(lat);
                double lngPos = Double.parseDouble(lng);
                double zoomPos = Double.parseDouble(zoom);

                if (area.length() == 2) {
                    loadSiguInfoByArea(area);
                } else if (area.length() == 5) {
                    loadDongInfo(area);
                } else {
                    loadAptInfo(area);
                }
                isMarkerSelected = true;

                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(latPos, lngPos), zoomPos).finishCallback(() -> loadCoord2Addr()));
            }));
        }

        /**
         * Resizes the analysis view; an empty value is ignored.
         */
        @JavascriptInterface
        public void setAnalysisWebviewHeight(String height) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (height.isEmpty()) {
                    return;
                }
                modifyAnalysisWebviewHeight(Integer.parseInt(height));
            }));
        }

        /**
         * Switches layers from the analysis page. Type 9 opens policy, 10 opens ranking
         * (showRanking sets BIGDATA_CH to 4 right after it is set to 5 here), and 11 opens school
         * districts. Any other numeric type becomes the analysis type, moves the camera to the
         * region of seq and shows msg as a toast.
         */
        @JavascriptInterface
        public void changeAreaSubInfo(final String type, final String seq, final String msg) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (type.isEmpty()) {
                    return;
                }

                if(type.equals("9")) {
                    BIGDATA_CH = 1;
                    showPolicy();
                    return;
                }

                if(type.equals("10")) {
                    BIGDATA_CH = 5;
                    showRanking();
                    return;
                }

                if(type.equals("11")) {
                    BIGDATA_CH = 6;
                    showSchool();
                    return;
                }

                ANALYSIS_INFO_TYPE = Integer.parseInt(type);
                moveToAnalysisMarker(seq, Integer.parseInt(type));
                makeToast(msg, Gravity.TOP);
            }));
        }

        /**
         * Moves to the region of seq with an analysis-type offset of 1, without changing
         * ANALYSIS_INFO_TYPE.
         */
        @JavascriptInterface
        public void moveToSelectedLocation(final String seq) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> moveToAnalysisMarker(seq, 1)));
        }

        /**
         * Changes the ranking criterion and reloads the active layer.
         */
        @JavascriptInterface
        public void setRanking(String type) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                clickRankSide(RankType.getRankTypeByValue(type));
            }));
        }

        /**
         * The four setAuction forms differ only in which fields they carry. Each stores the
         * auction filter in both Constant and auctionParam; changeAuction then updates the button,
         * removes auction pins on complexes and reloads pins. An empty auction string turns the
         * filter off.
         */
        @JavascriptInterface
        public void setAuction(String auction) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                Constant.setAuction(auction);
                auctionParam.setAuction(auction);
                changeAuction(auction);
            }));
        }

        @JavascriptInterface
        public void setAuction(String auction, String minPrice, String maxPrice, String minState, String maxState) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                Constant.setAuction(auction);
                auctionParam.setAuction(auction);
                auctionParam.setMaxPrice(maxPrice);
                auctionParam.setMinPrice(minPrice);
                auctionParam.setMaxState(maxState);
                auctionParam.setMinState(minState);

                changeAuction(auction);
            }));
        }

        @JavascriptInterface
        public void setAuction(String auction, String auctionMode, String state, String minPrice, String maxPrice, String minState, String maxState) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                Constant.setAuction(auction);
                Constant.setAuctionState(state);
                auctionParam.setAuction(auction);
                auctionParam.setAuctionMode(auctionMode);
                auctionParam.setState(state);
                auctionParam.setMaxPrice(maxPrice);
                auctionParam.setMinPrice(minPrice);
                auctionParam.setMaxState(maxState);
                auctionParam.setMinState(minState);

                changeAuction(auction);
            }));
        }

        @JavascriptInterface
        public void setAuction(String auction, String state, String minPrice, String maxPrice, String minState, String maxState) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                Constant.setAuction(auction);
                Constant.setAuctionState(state);
                auctionParam.setAuction(auction);
                auctionParam.setState(state);
                auctionParam.setMaxPrice(maxPrice);
                auctionParam.setMinPrice(minPrice);
                auctionParam.setMaxState(maxState);
                auctionParam.setMinState(minState);

                changeAuction(auction);
            }));
        }

        /**
         * Stores the traffic filters and passes them to the traffic manager, which must already
         * exist (it is built in onMapReady).
         */
        @JavascriptInterface
        public void setTraffic(String traffic, String traffic_min, String traffic_max) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                Constant.setTraffic(traffic);
                trafficMarkerManager.setParams(traffic, traffic_min, traffic_max);
            }));
        }
    }

    // Fragments need a public no-argument constructor.
    public NaverMapFragment() {
    }

    /**
     * Factory used by the hosting activity; all setup happens later in the lifecycle methods.
     */
    public static NaverMapFragment newInstance() {
        return new NaverMapFragment();
    }

    /**
     * Lets setOfferOverlayInfo and outside callers check for the map before opening windows on it.
     */
    public boolean isNaverMapNull() {
        return naverMap == null;
    }


    /**
     * Builds the map view and the parameter objects. MapParam, AuctionParam (from the auction
     * settings stored in Constant) and DanjiParam must exist before onActivityCreated, because
     * bindUI reads auctionParam. getMapAsync delivers onMapReady later, and mapView also needs the
     * lifecycle calls forwarded further below.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        app = (ApplicationClass) getActivity().getApplication();

        mapParam = new MapParam(app.getAppVersion());

        view = inflater.inflate(R.layout.map_fragment, container, false);
        mapView = view.findViewById(R.id.mapview_naver);
        auctionParam = new AuctionParam(Constant.getAuction(), Constant.getAuctionState());
        danjiParam = new DanjiParam();

        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        return view;
    }

    /**
     * Detaches the kept root view from its parent once the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    /**
     * Runs after onCreateView. bindUI finds the views, then setSlide adds the range slider into
     * the slideDiv found there. locationSource is created here and attached to the map in
     * onMapReady.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindUI();
        setSlide();
        // onRequestPermissionsResult must pass results with this request code back to
        // locationSource.
        locationSource = new FusedLocationSource(this, LOCATION_PERMISSION_REQUEST_CODE);

    }


    /**
     * Common WebView setup: JavaScript on, text zoom fixed at 100%, wide viewport, and the
     * HybridApp bridge. When the main analysis page finishes loading while web_analysis is
     * visible, the view shrinks to 320 dp, the close button hides, and region pins go back to
     * plain values if an analysis type was active. Analysis sub-pages show the close button
     * instead.
     */
    private void setWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.contains("app/analysis_map.jsp") || url.contains("app/analysis_map_ver_6_2.jsp")) {
                    if (webAnalysis.getVisibility() == View.VISIBLE) {
                        modifyAnalysisWebviewHeight(320);
                        analysisClose.setVisibility(View.GONE);
                        if (ANALYSIS_INFO_TYPE != 0) {
                            ANALYSIS_INFO_TYPE = 0;
                            modifyMarkersView();
                        }
                    }
                } else if (url.contains("app/household_map") ||
                        url.contains("app/unsoldapt_map") ||
                        url.contains("app/psychology_map") ||
                        url.contains("app/analysis_report_map") ||
                        url.contains("app/analysis_trade_map")) {
                    analysisClose.setVisibility(View.VISIBLE);
                }
            }
        });

        // Bridge is built with the attached context, so this must run after onAttach.
        webView.addJavascriptInterface(new Bridge(context), "HybridApp");
    }


    /**
     * Second step of compare mode: shows the second label, with a toast asking for the next pin.
     */
    private void showCompareSecondView() {
        groupCompareSecond.setVisibility(View.VISIBLE);

        String text = String.format(getResources().getString(R.string.map_compare_second), "핀을");
        makeToast(text, Gravity.CENTER);

        textCompareSecond.setText(text);
    }

    private void hideCompareSecondView() {
        groupCompareSecond.setVisibility(View.GONE);
    }

    private void switchCompareBottomView() {
        constraintCompare.setVisibility(View.VISIBLE);
        constraintOfferAndTv.setVisibility(View.GONE);
    }

    /**
     * Leaves compare mode. It restores the first pick's pin icon, clears the pick and shows the
     * offer panel again; initMarkerView must run before compareFirstSeq is cleared.
     */
    private void switchOfferAndTvBottomView() {
        initMarkerView(compareFirstSeq);
        compareFirst = "";
        compareFirstSeq = "";


        constraintOfferAndTv.setVisibility(View.VISIBLE);
        constraintCompare.setVisibility(View.GONE);

        textCompareFirst.setText(R.string.map_compare_first);
        textCompareFirst.setBackgroundResource(R.color.white);

        hideCompareSecondView();
    }

    /**
     * Applies mapParam.getMap(): "0" basic, "1" satellite, anything else terrain. It also updates
     * the map-type button background.
     */
    private void changeMapType() {
        setMapTypeBg();
        if (mapParam.getMap().equals("0")) {
            naverMap.setMapType(NaverMap.MapType.Basic);
        } else if (mapParam.getMap().equals("1")) {
            naverMap.setMapType(NaverMap.MapType.Satellite);
        } else {
            naverMap.setMapType(NaverMap.MapType.Terrain);
        }
    }


    /**
     * 위치 권한 허용
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // FusedLocationSource returns true when the result belongs to its request code. If
        // permission was refused the source is not activated, and tracking falls back to NoFollow.
        if (locationSource.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            if (!locationSource.isActivated()) {
                naverMap.setLocationTrackingMode(LocationTrackingMode.NoFollow);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Button background priority: a satellite or terrain map first; then the cadastral layer when
     * maptype contains 1; then the traffic layer only when maptype is exactly 2; otherwise the
     * default. For example, maptype "12" on a basic map shows the cadastral background.
     */
    private void setMapTypeBg() {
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

    /**
     * Both layer flags follow the option string on every call, so the cadastral and traffic layers
     * can be on together.
     */
    private void changeMapOption() {
        setMapTypeBg();

        naverMap.setLayerGroupEnabled("ctt", mapParam.getMaptype().contains("2"));
        naverMap.setLayerGroupEnabled("landparcel", mapParam.getMaptype().contains("1"));
    }

    /**
     * Bind UI
     */
    private void bindUI() {
        // Finds the views of the layout inflated in onCreateView and wires their listeners. It
        // calls setWebViewSetting, so context must already be attached.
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

        // The deal-type buttons in both rows start selected, matching the default dealType of all
        // three codes.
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
        // Top and bottom rows pass the same submenu numbers, so either button opens, or closes
        // again, the same submenu.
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
        // Compare mode is layer 3. clickBigdata selects it and opens the compare panel.
        buttonBigdataCompare.setOnClickListener(v -> clickBigdata(v, 3));
        buttonMapType = view.findViewById(R.id.button_map_type);
        buttonMapStation = view.findViewById(R.id.button_map_station);
        buttonMapMyLocation = view.findViewById(R.id.map_side_btn_myLocation);
        buttonHideMarker = view.findViewById(R.id.map_side_btn_hide_marker);
        buttonMapOffer = view.findViewById(R.id.button_map_offer);
        // The offer button toggles sale bubbles. With pins hidden the windows open on the map at
        // their own position, otherwise they open on their markers; setFilter also sends this
        // state as the sale parameter.
        buttonMapOffer.setOnClickListener(v -> {
            cancelLaneMode();
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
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
        // Analysis is layer 5 and school districts are layer 6. The map-type and station buttons
        // pass 0 and only open their pages.
        buttonMapAnalysis.setOnClickListener(v -> clickBigdata(v, 5));
        buttonMapSchool.setOnClickListener(v -> clickBigdata(v, 6));
        buttonMapType.setOnClickListener(v -> clickBigdata(v, 0));
        buttonMapStation.setOnClickListener(v -> clickBigdata(v, 0));
        // The auction button opens or closes the auction selection page; cancelLaneMode runs
        // first.
        buttonMapBid.setOnClickListener(v -> {
            cancelLaneMode();
            if (isBidSelectOpen) {
                hideBidSelectView();
            } else {
                loadBidSelectView();
            }
        });

        // Agency pins. The manager is created on demand; pins load only above zoom 14.11, and
        // below that a toast is shown instead. toggle shows or hides the manager's markers in both
        // cases.
        buttonMapAgency.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            if (agentMarkerManager == null) {
                agentMarkerManager = new AgentMarkerManager(
                        context, naverMap, this, publishZoom);
            }
            if (v.isSelected()) {
                if (naverMap.getCameraPosition().zoom > 14.11) {
                    loadAgentInfo();
                } else {
                    makeToast("아파트 단지 축척에서 제공되는 기능입니다.", Gravity.CENTER);
                }
            }
            agentMarkerManager.toggle(v.isSelected());
        });
        // Whether the traffic page is open is read from web_common's current URL. Prefixing an
        // empty string turns a null URL into "null", which never matches.
        buttonMapTraffic.setOnClickListener(v -> {
            String currentUrl = "" + webCommon.getUrl();
            boolean isTrafficOpen = currentUrl.contains(WebUrl.APP_MAP_TRAFFIC.getOriUrl());
            if (isTrafficOpen) {
                closeCommonWebView();
            } else {
                loadTrafficWebView();
            }
        });
        // Registration pins. Turning them on reloads the map so the next complex reply draws them;
        // turning them off redraws region pins and removes registration pins.
        buttonMapRgst.setOnClickListener(v -> {
            isRgstSelected = !isRgstSelected;
            buttonMapRgst.setSelected(isRgstSelected);
            if (isRgstSelected) {
                reloadMap();
            } else {
                modifyMarkersView();
                clearRgstMarkers();
            }
        });

        // The auction button starts selected when a stored auction filter exists.
        buttonMapBid.setSelected(!auctionParam.getAuction().equals(""));
        buttonAdditionalInfo.setOnClickListener(this::loadCommonWeb);
        areaNameTextView.setOnClickListener(this::loadCommonWeb);

        // Location button. It reads one fix from GpsTracker and then stops it; a latitude of -1
        // means no fix was available. After the eased move the area name reloads and the map
        // follows the location; turning the button off stops following.
        buttonMapMyLocation.setOnClickListener(v -> {
            cancelLaneMode();
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {//선택됬을때.
                GpsTracker gpsTracker = new GpsTracker(context);
                double latitude = gpsTracker.getLatitude();
                double longitude = gpsTracker.getLongitude();
                gpsTracker.stopUsingGPS();
                if (latitude == -1) {
                    Toast.makeText(context, "내 위치를 가져올 수 없습니다.", Toast.LENGTH_SHORT).show();
                } else {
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

        // Consumes every touch on the search bar and turns ACTION_UP into performClick, so only
        // the click listener below reacts.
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

        // The redevelopment button starts selected unless the redevelopment type is "0".
        buttonMapJaejae.setSelected(!currentRedevelopType.equals("0"));
        // The redevelopment and complex-type buttons both leave compare mode and open their page
        // through loadWeb.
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
            // Opens the all-menu panel without the slider or the preset body.
            menuAllDiv.setVisibility(View.VISIBLE);
            slideParentDiv.setVisibility(View.GONE);
            submenuBodyDiv.setVisibility(View.GONE);
            submenuDiv.setVisibility(View.VISIBLE);
        });

        view.findViewById(R.id.menuUpBtn).setOnClickListener(v -> {
            closeSubMenu();
        });

        view.findViewById(R.id.menuResetBtn).setOnClickListener(v -> {
            // Reset: clears all AptFilter ranges through M2_MIN.initAll, restores all three deal
            // codes and the default titles, and makes the next reply redraw existing icons.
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
            // Resets every filter title. The row holds its buttons in order, while the all-menu
            // panel alternates columns: even i goes left and odd i goes right, both at child i /
            // 2. For example, i = 5 is the third child of the right column.
            for (int i = 0; i < APT_MENU_CNT; i++) {
                TextView menuBtnDefault = (TextView) menuBtnDiv.getChildAt(i);
                TextView menuAllDefault;
                if (i % 2 == 0) {
                    menuAllDefault = (TextView) menuAllLeftDiv.getChildAt(i / 2);
                } else {
                    menuAllDefault = (TextView) menuAllRightDiv.getChildAt(i / 2);
                }
                menuBtnDefault.setText(defaultMenuTitle[i]);
                menuAllDefault.setText(defaultMenuTitle[i]);
            }

            // Reopens the submenu that was open so its presets show the reset values. SUB_MENU is
            // zeroed first because clickSubMenu closes a submenu whose number is clicked again.
            resetSubMenuStyle();
            if (SUB_MENU > 0) {
                int openMenu = SUB_MENU;
                SUB_MENU = 0;
                clickSubMenu(openMenu);
            }
            reloadMap();
        });

        // The animator is configured once here and reused for every redevelopment bounce.
        setValueAnimator();
        view.findViewById(R.id.button_map_search).setOnClickListener(searchClickListener);
        view.findViewById(R.id.text_map_search_label).setOnClickListener(searchClickListener);
    }

    /**
     * True for large and extra-large screen layouts.
     */
    public boolean IsTablet() {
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
        // Opens the agent's listing page for the current user in DetailWebActivity.
        String url = "https://realty.example/app/sale_of_member.jsp?os=android"
                + "&user=" + Constant.getUserId()
                + "&member=" + seq;
        startActivity(DetailWebActivity.getIntent(context, name, url));
    }

    /**
     * Sets up the roadview page. setWebViewSetting registers the bridge, then a separate client
     * replaces the shared one so each finished page sends the map center.
     */
    private void setLoadView() {
        webLoadView = view.findViewById(R.id.web_loadview);
        setWebViewSetting(webLoadView);
        webLoadView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                syncLoadView();
            }
        });

        buttonMapLoadView = view.findViewById(R.id.button_map_load);

        // Roadview toggle. Turning it on loads the page hidden and shows a center pin with a hint;
        // turning it off hides the pin, the roadview marker and the page. The page reports
        // positions through addLoadViewMarker.
        buttonMapLoadView.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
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
        // In compare mode a property click is a compare pick by pnu; building type 3 uses the
        // complex name as the title, other types use the type name. Otherwise the click opens the
        // building price page, adding the complex code and name for type 3.
        if (BIGDATA_CH == 3) {
            /**빅데이터 비교*/
            String danjiname = property.getType().equals("3") ? property.getDanjiname() : property.getTypename();
            executeCompareWeb(property.getPnu(), danjiname, "pnu", "");
        } else {
            String url = WebUrl.APP_BUILDING_INFO.getOriUrl() + "os=android"
                    + "&pnu=" + property.getPnu() + "&type=" + property.getType();
            if (property.getType().equals("3")) {
                url += "&danjicode=" + property.getDanjicode() + "&danjiname=" + property.getDanjiname();
            }
            startActivity(DetailWebActivity.getIntent(context, property.getTypename() + " 실거래가 상세", url));
        }
    }

    @Override
    public void onBaseMarkerClick(String title, String seq, String buildingType) {
        // In compare mode the click is a compare pick; otherwise it opens the complex screen with
        // the building type.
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
        // Opens the listing page for a complex tapped in a manager's marker.
        String url = WebUrl.APP_OFFER.getUrl()
                + "&os=android"
                + "&apt=" + apt
                + "&building=" + type;
        Intent intent = DetailWebActivity.getIntent(getActivity(), "매물", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

  private void setDistance(boolean isDistanceOn) {
    // Turning measuring on increments the session index, so the next map click creates a new
    // Distance. Turning it off ends the Distance at the current index, if any point was added.
    this.isDistanceOn = isDistanceOn;
    if (isDistanceOn) {
      distanceCount++;
    } else {
      if (distanceMap.get(distanceCount) != null) {
        distanceMap.get(distanceCount).end(context, naverMap);
      }
    }
  }

  private void syncLoadView() {
    // Sends the camera center to the roadview page at most once per 100 ms; for example, a call 40
    // ms after the last send is dropped. It is called when the page loads and on camera changes
    // while roadview is on.
    if (System.currentTimeMillis() - latestRequestTime > 100) {
      CameraPosition cameraPosition = naverMap.getCameraPosition();

      LatLng latLng = cameraPosition.target;

      callJavaScript(webLoadView, "setMapCenter", latLng.latitude, latLng.longitude);

      latestRequestTime = System.currentTimeMillis();
    }
  }

  /**
   * Moves to the region of a policy area. Codes longer than five characters become their first
   * four characters plus 0, so "1168010100" becomes "11680". A two-character code moves to a fixed
   * center at zoom 10.38; other codes ask the server for the region's location, and a missing body
   * or a failure leaves the camera where it is.
   */
  private void moveToPolicyMarker(String seq) {
    // 구군 설정
    if (seq.length() > 5) {
      seq = seq.substring(0, 4) + "0";
    }

    if (seq.length() == 2) {
      naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(37.61832003332115, 127.08947814092312), 10.38)
              .animate(CameraAnimation.Easing)
              .finishCallback(this::loadCoord2Addr));
    } else {
      RetrofitManager.getInstance().getDataService().loadLocation(seq).enqueue(new Callback<LocationResponse>() {
        @Override
        public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
          if (response.body() == null) return;

          naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(
                  new LatLng(response.body().getLatitude(), response.body().getLongitude()), MapZoom.DEFAULT.getZoom())
                  .animate(CameraAnimation.Easing)
                  .finishCallback(() -> loadCoord2Addr()));
        }

        @Override
        public void onFailure(Call<LocationResponse> call, Throwable t) {

        }
      });
    }
  }

  private void moveToAnalysisMarker(String seq, int type) {
    // Looks up the region (at most its first five characters) and moves south of it, so the region
    // sits above the screen center. Example: a 5-character seq with type 1 gives offset 0.035 × 3
    // = 0.105 degrees at zoom 10; a 2-character seq with type 0 gives 0.3 degrees at zoom 7.
    // isAnalysysTypeChanged makes pins redraw even if the camera does not move.
    String areaSeq = seq.length() > 5 ? seq.substring(0, 5) : seq;

    RetrofitManager.getInstance().getDataService().loadLocation(areaSeq).enqueue(new Callback<LocationResponse>() {
      @Override
      public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
        if (response.body() == null) return;

        double offset = seq.length() == 2 ? 0.3 : 0.035;
        offset *= type == 0 ? 1 : 3;
        double lat = response.body().getLatitude() - offset;
        double lng = response.body().getLongitude();
        double zoom = seq.length() == 2 ? 7 : 10;

        selectedAreaSeq = areaSeq;
        isAnalysysTypeChanged = true;
        naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(
                new LatLng(lat, lng), zoom).animate(CameraAnimation.Easing).finishCallback(() -> loadCoord2Addr()));
      }

      @Override
      public void onFailure(Call<LocationResponse> call, Throwable t) {
        t.printStackTrace();
      }
    });
  }

  /**
   * Resets the analysis view. It loads the main analysis page for the current area, deselects
   * analysis, clears the selected region and the analysis type, redraws region pins unless the
   * auction page is open, and hides the view.
   */
  private void hideAnalysisWeb() {
    String url = WebUrl.APP_ANALYSIS_MAP.getUrl() + "&area=" + areaCode + "&ver="
            + app.getAppVersion();
    webAnalysis.loadUrl(url);
    buttonMapAnalysis.setSelected(false);
    selectedAreaSeq = "";
    ANALYSIS_INFO_TYPE = 0;
    if (!isBidSelectOpen) {
      modifyMarkersView();
    }
    initGroupAnalysis();
  }

  private void initGroupAnalysis() {
    analysisClose.setVisibility(View.GONE);
    webAnalysis.setVisibility(View.GONE);
  }

  /**
   * True when none of the six layer and page buttons is selected; the top and bottom menus come
   * back only then.
   */
  private boolean hasNoSelectedBigdataButton() {
    return !buttonBigdataCompare.isSelected() && !buttonMapAnalysis.isSelected()
            && !buttonAdditionalInfo.isSelected() && !buttonMapSchool.isSelected()
            && !buttonMapStation.isSelected() && !buttonMapType.isSelected();
  }

  /**
   * Vertical slide by value pixels over 100 ms: hiding moves from 0 to value, showing moves from
   * value to 0. Negative values move upward, as used for the top bars.
   */
  private TranslateAnimation makeAnim(int value, boolean isHide) {
    TranslateAnimation animation = new TranslateAnimation(0,
            0, isHide ? 0 : value, isHide ? value : 0);
    animation.setDuration(100);
    return animation;
  }

  /**
   * Sets the bottom margin and zeroes the other margins. Views whose params are not margin params
   * are left alone.
   */
  private void setMargins (View v, int bottom) {
    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ) {
      ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
      margins.setMargins(0, 0, 0, bottom);
      v.requestLayout();
    }
  }

  /**
   * Brings the menus back only when no layer button is selected. It puts web_common above the tab,
   * slides the offer panel up by the tab height (147 px without an activity) and the top bars
   * down, sets the panel margin when the animation starts, and shows the right-side menu when it
   * ends.
   */
  private void showTopBottomMenu() {
    if (hasNoSelectedBigdataButton()) {
      setWebCommonMargin(true);

      int tabHeight = (getActivity() == null) ? 147 :
              ((HomeActivity) getActivity()).getTabHeight();
      TranslateAnimation animation = makeAnim(tabHeight, false);
      constraintOfferAndTv.setAnimation(animation);
      params = (ConstraintLayout.LayoutParams) constraintOfferAndTv.getLayoutParams();
      constraintTop.setAnimation(makeAnim(-constraintTop.getHeight(), false));
      linearFilter.setAnimation(makeAnim(-linearFilter.getHeight(), false));

      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          params.bottomMargin = tabHeight;
          constraintOfferAndTv.setLayoutParams(params);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          menuRightLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) { }
      });

      groupTopMenu.setVisibility(View.VISIBLE);
      showTab();
    }
  }

  private void openDistanceWebView() {
    // Opens the distance page in web_common at 130 dp, hiding the TV/offer page and deselecting
    // the map-type button.
    setBlankWebAndHide();

    webTvOrOffer.setVisibility(View.GONE);
    buttonMapType.setSelected(false);

    setWebViewHeight(130);
    webCommon.loadUrl(WebUrl.APP_DISTANCE.getUrl());
  }

  private void openStationWebView() {
    // Opens the subway page at 260 dp, in the same way as openDistanceWebView.
    setBlankWebAndHide();

    webTvOrOffer.setVisibility(View.GONE);

    buttonMapType.setSelected(false);
    setWebViewHeight(260);
    webCommon.loadUrl(WebUrl.APP_SUBWAY.getUrl());
  }

  private void loadBottomWeb(View view) {
    // 버튼 - 웹뷰 이벤트
    if (view.isSelected()) {
      loadWeb(view);
    } else {
      // 노출 버튼 중 하나
      if (view.getId() == R.id.button_map_station || view.getId() == R.id.button_map_type) {
        hideAnalysisWeb();
        showTopBottomMenu();
      } else if (view.getId() == R.id.linear_search_apt) {
        showTab();
      }

      setBlankWebAndHide();
    }
  }

  private void loadWeb(View v) {
    // Blanks the shared page and hides the TV/offer page, then picks a page URL and height for the
    // tapped view. The area-name label keeps its selected state only when it is the tapped view.
    String url = "";
    setBlankWebAndHide();
    webTvOrOffer.setVisibility(View.GONE);
    if (v.getId() != R.id.text_area_name) {
      areaNameTextView.setSelected(false);
    }
    int height = 400;

    // Each button picks a page and a height in dp, and the layer-like pages set isBigDataChanged.
    // An unknown id gives height 0 and an empty URL.
    switch (v.getId()) {
      case R.id.button_additional_info: // 부가정보선택
        hideTab();

        isBigDataChanged = true;
        url = WebUrl.APP_MAP_SUBINFO_1.getUrl() + "&type=" + ADDITIONAL_INFO_TYPE;
        buttonMapType.setSelected(false);
        buttonMapStation.setSelected(false);
        height = 280;
        break;
      case R.id.button_map_type: // 지도종류
        isBigDataChanged = true;
        height = 170;
        url = WebUrl.APP_MAP_TYPE.getUrl() + mapParam.toParams();
        buttonMapStation.setSelected(false);
        break;
      case R.id.map_side_btn_hide_marker: // 단지마커 설정
        url = WebUrl.APP_MAP_DANJI.getUrl() + danjiParam.toParam();
        buttonMapType.setSelected(false);
        buttonMapStation.setSelected(false);
        buttonAdditionalInfo.setSelected(false);
        v.setSelected(false);
        break;
      case R.id.button_map_station: // 교통
        isBigDataChanged = true;
        url = WebUrl.APP_SUBWAY.getUrl();
        height = 260;
        buttonMapType.setSelected(false);

        break;
      case R.id.button_school: // 학교선택
        isBigDataChanged = true;
        // The school page always opens with class type 3 and type 1, the same defaults that
        // clickBigdata sets.
        url = WebUrl.APP_SCHOOL.getOriUrl() + "classtype=" + 3 + "&type=" + 1;
        height = 250;

        break;
      case R.id.button_map_jaejae: // 재개발
        hideTab();

        isBigDataChanged = true;
        url = WebUrl.APP_JAEJAE_MAP.getUrl() + "&os=android&redevelop=" + currentRedevelopType + "&step=" + currentRedevelopStep;

        buttonMapType.setSelected(false);
        buttonMapStation.setSelected(false);
        height = 380;
        break;
      case R.id.linear_search_apt:
      case R.id.text_area_name: // 지역명
        url = WebUrl.APP_MAP_AREA.getUrl() + "&area=" + areaCode;
        buttonMapType.setSelected(false);
        buttonMapStation.setSelected(false);

        showTab();
        buttonAdditionalInfo.setSelected(false);
        break;

      case R.id.button_map_bid: // 경매 매물
        isBigDataChanged = true;
        url = WebUrl.APP_BID.getUrlWithU() + "os=android" + auctionParam.toParam();
        height = 200;
        buttonMapStation.setSelected(false);
        break;
      default:
        height = 0;
        break;
    }

    // The layout is applied first, then the page loads. hideAnalysisWeb runs afterwards, so
    // opening any page here also closes the analysis view.
    setWebViewHeight(height);
    webCommon.loadUrl(url);

    hideAnalysisWeb();

    webCommon.setVisibility(View.VISIBLE);
  }

  private void loadWebView(int webHeight, String url) {
    hideTab();
    setWebViewHeight(webHeight);
    webCommon.loadUrl(url);
    webCommon.setVisibility(View.VISIBLE);
  }

  private void loadCommonWeb(View v) {
    // Leaves lane mode first, then toggles the tapped view's selected state and opens or closes
    // its page.
    if (isLaneMode) {
      cancelLaneMode();
    }

    v.setSelected(!v.isSelected());

    loadBottomWeb(v);
  }

  private void setBottomMargin(View view, boolean isHide) {
    // Places a bottom view relative to the tab. true gives a bottom margin of the tab height (147
    // px without an activity) and is used by showTab; false gives 0 and is used by hideTab. The
    // area page in web_common is never moved.
    if (view instanceof WebView) {
      WebView webView = (WebView)view;
      if (webView.getUrl() != null && Objects.requireNonNull(webView.getUrl()).contains(WebUrl.APP_MAP_AREA.getUrl()))
        return;
    }

    int tabHeight = getActivity() == null ? 147 :
            ((HomeActivity) getActivity()).getTabHeight();

    setMargins(view, !isHide ? 0 : tabHeight);
  }

  private void setWebCommonMargin(boolean isHide) {
    // true puts web_common above the tab bar (tab height, or 147 px without an activity); false
    // puts it at the very bottom.
    if (isHide) {
      int tabHeight = getActivity() == null ? 147 :
              ((HomeActivity) getActivity()).getTabHeight();

      setMargins(webCommon, tabHeight);
    } else {
      setMargins(webCommon, 0);
    }
  }

  /**
   * Pins web_common to the bottom of the map container, with a bias of 1.0 to keep it there, and
   * shows it. The height is given in dp and converted before it is applied.
   */
  private void setWebViewHeight(int height) {
    // Clones the current constraints on every call, so changes made to other views since the last
    // call are kept.
    constraintSet.clone(constraintContainer);
    constraintSet.setVisibility(R.id.web_common, View.VISIBLE);
    constraintSet.connect(R.id.web_common, ConstraintSet.BOTTOM, R.id.constraint_map_container, ConstraintSet.BOTTOM);
    constraintSet.setVerticalBias(R.id.web_common, 1.0f);
    constraintSet.constrainHeight(R.id.web_common, transferIntToDp(height));
    constraintSet.applyTo(constraintContainer);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results other than RESULT_OK are ignored. A subway result carries its coordinates as strings
    // and jumps to station zoom.
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    if (requestCode == RequestCode.SUBWAY.getCode()) {
      String strLat = data.getExtras().getString("lat");
      String strLng = data.getExtras().getString("lng");
      double lat = Double.parseDouble(strLat);
      double lng = Double.parseDouble(strLng);
      // Jumps straight to the station zoom without animation.
      naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(lat, lng), MapZoom.STATION.getZoom()).finishCallback(() -> loadCoord2Addr()));
    } else if (requestCode == RequestCode.SEARCH.getCode()) {
      // Search results go to moveMapFromSearchResult; when the zoom extra is missing, the zoom
      // used for two-character areas applies.
      moveMapFromSearchResult(data.getBooleanExtra("isDong", false),
              data.getStringExtra("area"),
              data.getDoubleExtra("lat", 0),
              data.getDoubleExtra("lng", 0),
              data.getDoubleExtra("zoom", 9.380000114440918));
    }
  }

  private void reloadMap() {
    // Removes development, policy, rank, region and complex, auction-complex, officetel and dasede
    // markers, then reloads for the current camera zoom.
    clearDevMarker();
    clearPolicyMarker();
    clearRankMarker();
    clearMarker();
    clearBidAptMarker();
    if (officetelMarkerManager != null)
      officetelMarkerManager.clearMarker();

    if (dasedeMarkerManager != null)
      dasedeMarkerManager.clearMarker();

    reloadMap((float) naverMap.getCameraPosition().zoom);
  }

  private void reloadMap(float zoom) {
    // Zoom bands: below SIDO loads sido pins, below GUGUN sigu pins, below DONG dong pins, and
    // complex pins from there up. Redevelopment areas are requested first when the dev option is
    // on.
    if (mapParam.isDevOn())
      requestRedevelopInfo();

    if (zoom < MapZoom.SIDO.getZoom()) {
      setSidoPin();
    } else if (zoom < MapZoom.GUGUN.getZoom()) {
      setPin(Constant.TYPE_SIGU);
    } else if (zoom < MapZoom.DONG.getZoom()) {
      setPin(Constant.TYPE_DONG);
    } else {
      setPin(Constant.TYPE_APT);
    }

    // Asks Constant to search gugun data while its first table row has five entries or fewer;
    // isFromPush skips that once.
    if (Constant.gugun[0][0].length <= 5) {
      if (isFromPush) {
        isFromPush = false;
      } else {
        Constant.searchGugun();
      }
    }
  }

  // Nothing opens the development layer (BIGDATA_CH 2) yet: no button, page URL or bridge call
  // sets the channel or calls this method.
  private void clickDevSide(int value) {
    // 재개발
    this.menu_dev = value;

    loadBigData();
  }

  private void clickReDev(String redevelopType, String step) {
    // Type "0" turns the dev option off, deselects the button and hides the overlays; any other
    // type turns it on and reloads. Type and step are stored for later redevelopment requests.
    mapParam.setDev(redevelopType.equals("0") ? "N" : "Y");
    buttonMapJaejae.setSelected(!redevelopType.equals("0"));
    currentRedevelopType = redevelopType;
    currentRedevelopStep = step;
    if (redevelopType.equals("0")) {
      hideRedevelop();
    } else {
      loadBigData();
    }
  }

  private void clickReDevStep(String step) {
    currentRedevelopStep = step;
    loadBigData();
  }

  private void clickRankSide(String menuRanking) {
    // 순위버튼
    this.menu_ranking = menuRanking;

    loadBigData();
  }


  private void changeAuction(String auctionParam) {
    // The button is selected when the auction string is non-empty. Auction pins on complexes are
    // removed so that loadPin can draw them again under the new filter.
    buttonMapBid.setSelected(!auctionParam.equals(""));

    clearBidAptMarker();

    loadPin();
  }

  private void setWarningMsg(String msg) {
    // Fills the warning text with the layer name; showWarningMsg makes it visible.
    textWarningMsg.setText(String.format(getResources().getString(R.string.map_warning_msg), msg));
  }

  private void initBigdataButton() {
    // Deselects all layer and page buttons and the area bar.
    buttonBigdataCompare.setSelected(false);
    buttonMapAnalysis.setSelected(false);
    buttonMapSchool.setSelected(false);
    buttonAdditionalInfo.setSelected(false);
    buttonMapType.setSelected(false);
    buttonMapStation.setSelected(false);
    areaNameLinear.setSelected(false);
  }

  private void clickBigdata(View v, int ch) {
    // 빅데이터 버튼
    cancelLaneMode();

    // The new state is read before initBigdataButton clears every button, so tapping an already
    // selected button turns it off.
    boolean isSelected = !v.isSelected();
    initBigdataButton();

    v.setSelected(isSelected);

    if (isSelected) {
      isHidePin = false;
      hideTab();

      BIGDATA_CH = ch;

      // The map-type, station, redevelopment and auction buttons only open their page.
      switch (v.getId()) {
        case R.id.button_map_type:
        case R.id.button_map_station:
        case R.id.button_map_jaejae:
        case R.id.button_map_bid:
          switchOfferAndTvBottomView();
          loadBottomWeb(v);
          break;
        // Analysis: closes the filter submenu and loads the analysis page for the current area
        // into web_analysis at the very bottom, blanking the shared page.
        case R.id.button_market_analysis: {
          setWarningMsg("분석");
          isHidePin = false;
          switchOfferAndTvBottomView();

          closeSubMenu();

          String url = WebUrl.APP_ANALYSIS_MAP.getUrl() + "&area=" + areaCode + "&ver="
                  + app.getAppVersion();
          isBigDataChanged = true;
          setBlankWebAndHide();
          setMargins(webAnalysis, 0);

          webAnalysis.loadUrl(url);

          webAnalysis.setVisibility(View.VISIBLE);

          break;
        }
        // School districts: resets the school filters to their defaults, opens the school page,
        // clears region, complex and auction pins, and loads school pins for the visible bounds.
        case R.id.button_school:
          schoolType = "1";
          classType = "3";
          loadBottomWeb(v);
          clearMarker();
          clearBidMarker();

          loadBigData();
          clearRankMarker();

          switchOfferAndTvBottomView();
          break;
        // Compare mode: closes pages, reloads pins, shows the compare panel over the tab area and
        // asks for the first pick.
        default:
          detachWebView();
          reloadMap();
          clearRankMarker();

          switchCompareBottomView();
          setBottomMargin(constraintCompare, false);
          makeToast(getResources().getString(R.string.map_compare_first), Gravity.CENTER);

          compareFirst = "";
          break;
      }
    } else {
      // Turning a layer off: compare mode closes its panel, the layer resets to 0, the tab and the
      // plain map come back, and pages close.
      if (BIGDATA_CH == 3) {
        switchOfferAndTvBottomView();
      }

      BIGDATA_CH = 0;

      showTab();
      reloadMap();
      detachWebView();
      constraintOfferAndTv.setVisibility(View.VISIBLE);
    }
  }

  private void showPolicy() {
    // Policy layer: reloads and clears the regular pins, loads policy pins, hides the bottom
    // panel, moves to the current area's policy region and opens the policy page at 100 dp.
    setWarningMsg("정책");

    reloadMap();

    detachWebView();

    clearMarker();
    clearBidMarker();
    clearBSchoolMarker();

    loadBigData();

    switchOfferAndTvBottomView();

    constraintOfferAndTv.setVisibility(View.GONE);
    moveToPolicyMarker(areaCode);
    setWebViewHeight(100);

    webCommon.loadUrl(WebUrl.APP_POLICY.getUrl());

    hideAnalysisWeb();
    webCommon.setVisibility(View.VISIBLE);

    switchOfferAndTvBottomView();
  }

  private void showSchool() {
    // School layer opened from the analysis page: same defaults as the school button, with the
    // school page at 250 dp.
    schoolType = "1";
    classType = "3";
    clearMarker();
    clearBidMarker();

    loadBigData();
    clearRankMarker();

    switchOfferAndTvBottomView();

    setBlankWebAndHide();

    webTvOrOffer.setVisibility(View.GONE);
    isBigDataChanged = true;

    setWebViewHeight(250);

    webCommon.loadUrl(WebUrl.APP_SCHOOL.getOriUrl() + "classtype=" + classType + "&type="
        + schoolType);
    hideAnalysisWeb();
    webCommon.setVisibility(View.VISIBLE);
  }

    /**
     * Ranking layer. The page type follows the info type: 1 gives 5, 2 gives 6, 5 gives 3, 6 gives
     * 4, 7 gives 2, and anything else gives 0. Regular pins are cleared and rank pins load for the
     * visible bounds.
     */
    private void showRanking() {

        int type = 4;

        BIGDATA_CH = 4;
        isBigDataChanged = true;

        switch (ADDITIONAL_INFO_TYPE) {
          case 1:
            type = 5;
            break;

          case 2:
            type = 6;
            break;

          case 5:
            type = 3;
            break;

          case 6:
            type = 4;
            break;

          case 7:
            type = 2;
            break;

          default:
            type = 0;
            break;
        }

        buttonMapType.setSelected(false);
        buttonMapStation.setSelected(false);

        buttonAdditionalInfo.setSelected(false);

        setWebViewHeight(180);
        webCommon.loadUrl(WebUrl.APP_MAP_RANK.getUrl() + "&type=" + type);

        hideAnalysisWeb();
        webCommon.setVisibility(View.VISIBLE);
        clearMarker();
        clearBidMarker();
        clearBSchoolMarker();
        loadBigData();
        switchOfferAndTvBottomView();
    }
    /**
     * Requests data for the active layer inside the visible bounds, after refreshing redevelopment
     * areas when the dev option is on.
     */
    private void loadBigData() {
        if (mapParam.isDevOn()) {
            requestRedevelopInfo();
        }

        LatLngBounds latLngBounds = naverMap.getContentBounds();
        double sLat = latLngBounds.getSouthWest().latitude;
        double sLng = latLngBounds.getSouthWest().longitude;
        double eLat = latLngBounds.getNorthEast().latitude;
        double eLng = latLngBounds.getNorthEast().longitude;

        // Layers 1, 2, 4 and 6 request their data and clear the others' pins. Layers 0, 3 and 5
        // request nothing here.
        switch (BIGDATA_CH) {
          case 1:
            clearRankMarker();
            clearDevMarker();
            loadPolicyBigData(sLat + "", sLng + "", eLat + "", eLng + "");
            break;
          case 2:
            clearPolicyMarker();
            clearRankMarker();
            loadDevelopmentBigData(sLat + "", sLng + "", eLat + "", eLng + "");
            break;
          case 6:
            clearPolicyMarker();
            clearDevMarker();
            loadSchoolBigData(Utils.encode(sLat + "", sLng + "", eLat + "", eLng + ""));
            break;
          case 4:
            clearPolicyMarker();
            clearDevMarker();
            loadRankBigData(sLat + "", sLng + "", eLat + "", eLng + "");
            break;
        }

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Double-tap expansion. It hides the top menu group, slides the bottom panel down by the tab
     * height and the top bars up, sets the panel margin to 0 when the animation starts, and hides
     * the tab.
     */
    private void expandMap() {
        groupTopMenu.setVisibility(View.GONE);
        TranslateAnimation translateAnimation = makeAnim(getActivity() == null ? 147 : ((HomeActivity) getActivity()).getTabHeight(), true);
        constraintOfferAndTv.setAnimation(translateAnimation);
        params = (ConstraintLayout.LayoutParams) constraintOfferAndTv.getLayoutParams();
        constraintTop.setAnimation(makeAnim(-constraintTop.getHeight(), true));
        linearFilter.setAnimation(makeAnim(-(constraintTop.getHeight() + linearFilter.getHeight()), true));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                params.bottomMargin = 0;
                constraintOfferAndTv.setLayoutParams(params);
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
     * Reverse of expandMap: slides the panels back, restores the tab-height margin when the
     * animation starts, shows the right menu when it ends, and shows the tab.
     */
    private void restoreMap() {
        int tabHeight = getActivity() == null ? 147 : ((HomeActivity) getActivity()).getTabHeight();
        TranslateAnimation translateAnimation = makeAnim(tabHeight, false);
        constraintOfferAndTv.setAnimation(translateAnimation);
        params = (ConstraintLayout.LayoutParams) constraintOfferAndTv.getLayoutParams();
        constraintTop.setAnimation(makeAnim(-constraintTop.getHeight(), false));
        linearFilter.setAnimation(makeAnim(-linearFilter.getHeight(), false));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                params.bottomMargin = tabHeight;
                constraintOfferAndTv.setLayoutParams(params);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuRightLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        groupTopMenu.setVisibility(View.VISIBLE);

        showTab();
    }

    /**
     * Closes the auction page if it is open and shows the tab.
     */
    private void disableWeb() {
        if (isBidSelectOpen) {
          isBidSelectOpen = false;
          setBlankWebAndHide();
          showTab();
        }
    }

    // Translucent white layer covering the whole map extent.
    private PolygonOverlay makeBlurPolygon() {
        PolygonOverlay po = new PolygonOverlay();
        List<LatLng> coordsList = new ArrayList<>();
        coordsList.add(new LatLng(33.15, 125.15));
        coordsList.add(new LatLng(33.15, 130.928));
        coordsList.add(new LatLng(38.5, 130.928));
        coordsList.add(new LatLng(38.5, 125.15));
        po.setCoords(coordsList);
        po.setColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.white), 200));
        po.setZIndex(1);
        return po;
    }

    /**
     * Enters lane mode from the traffic manager. It saves the current camera for cancelLaneMode,
     * moves to the lane view, and after the move hides all pins and redevelopment overlays and
     * switches the manager's mode. The tile cover helper is attached at once, so tiles are covered
     * as soon as they load.
     */
    @Override
    public void onLaneClick(String key, LatLng latLng, double zoom, LatLng currentLatLng, double currentZoom) {
      isLaneMode = true;
      laneModeLocation = currentLatLng;
      landModeZoom = currentZoom;
      naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(latLng, zoom).finishCallback(()->{
        hideAllMarkers();
        hideRedevelop();
        clearBidMarker();
        if(trafficMarkerManager != null) {
          trafficMarkerManager.changeMode(key);
        }
      }));

      tileCoverHelper.setMap(naverMap);
    }

    /**
     * Called when the manager cancels lane mode. The camera it passes replaces the stored one and
     * is restored by cancelLaneMode.
     */
    @Override
    public void onLaneCancel(LatLng latLng, double zoom) {
      laneModeLocation = latLng;
      landModeZoom = zoom;
      cancelLaneMode();
    }

    /**
     * Leaves lane mode. It detaches the tile cover, resets the manager's mode, moves back to the
     * saved camera if there is one, and always reloads the map. Many UI handlers call it first, so
     * it runs even when lane mode is already off.
     */
    private void cancelLaneMode() {
      tileCoverHelper.setMap(null);
      isLaneMode = false;
      if(trafficMarkerManager != null) {
        trafficMarkerManager.modeCancel();
      }
      if(laneModeLocation != null) {
        naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(laneModeLocation, landModeZoom));
      }
      laneModeLocation = null;
      landModeZoom = 0.0;
      reloadMap();
    }

    /**
     * Traffic layer status from the manager. On loads traffic and off clears the traffic markers,
     * neither of them during lane mode, and the button follows the status either way.
     */
    @Override
    public void onStatusChanged(boolean isOn) {
      if (isOn) {
        if(!isLaneMode) {
          loadTraffic();
        }
        buttonMapTraffic.setSelected(true);
      }
      else {
        if(!isLaneMode && trafficMarkerManager != null) {
          trafficMarkerManager.clear();
        }
        buttonMapTraffic.setSelected(false);
      }
    }

    private void startLocationUpdates() {
      Log.d("devlog", "startLocationUpdates()");
    }

    /**
     * Map setup. The map is stored, managers and the tile-cover listener are created, gestures and
     * bounds are limited, the camera is restored, and camera events are wired into the debounced
     * loader. Moves and redevelopment requests made before the map existed are replayed at the
     * end.
     */
    @Override
    public void onMapReady(NaverMap naverMap) {
      this.naverMap = naverMap;

      agentMarkerManager = new AgentMarkerManager(context, naverMap, this, publishZoom);

      // Created here, so lane-mode tile covers can only exist once the map is ready.
      overlays = new LongSparseArray<Overlay>();

      // In lane mode, tiles entering the view are covered and tiles leaving it are uncovered.
      tileCoverHelper.setListener((addedTileIds, removedTileIds) -> {
        if(isLaneMode) {
          for (long addedTileId : addedTileIds) {
            LatLngBounds latLngBounds = TileId.toLatLngBounds(addedTileId);
            PolygonOverlay polygonOverlay = new PolygonOverlay();
            polygonOverlay.setCoords(Arrays.asList(latLngBounds.toPolygon()));
            polygonOverlay.setColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.white), 200));
            polygonOverlay.setMap(naverMap);
            overlays.put(addedTileId, polygonOverlay);
          }

          for (long removedTileId : removedTileIds) {
            Overlay overlay = overlays.get(removedTileId);
            if (overlay != null) {
              overlay.setMap(null);
              overlays.remove(removedTileId);
            }
          }
        }
      });
      // The traffic manager starts with the stored traffic setting, and the button shows whether
      // it is on.
      naverMap.setBackgroundColor(getResources().getColor(R.color.backgroundColor));
      trafficMarkerManager = new TrafficMarkerManager(context, naverMap, this);
      trafficMarkerManager.setTraffic(Constant.getTraffic());
      buttonMapTraffic.setSelected(trafficMarkerManager.isOn());
      naverMap.setLocationSource(locationSource);

      // A map click leaves lane mode. While measuring, it adds the point to the current session's
      // Distance, creating that Distance on the first click.
      naverMap.setOnMapClickListener((point, coord) -> {
        if(isLaneMode) {
          cancelLaneMode();
        }
        if(isDistanceOn) {
          Distance d;
          if(distanceMap.get(distanceCount) == null) {
            d = new Distance();
            distanceMap.put(distanceCount, d);
          }
          else {
            d = distanceMap.get(distanceCount);
          }
          d.addLatLng(coord, naverMap, context);
        }
      });

      // Toggles the expanded map and consumes the double tap, so the map does not zoom. An open
      // auction page is closed first.
      naverMap.setOnMapDoubleTapListener((pointF, latLng) -> {

        if (getActivity() == null) return true;


        if(isBidSelectOpen) disableWeb();

        isMapExpended = !isMapExpended;

        if (isMapExpended) {
          menuRightLayout.setVisibility(View.GONE);
          expandMap();
        } else {
          restoreMap();
        }

        return true;
      });

      // Rotation, tilt, the indoor picker and the zoom buttons are off. Zoom is bounded by the
      // complex-type ceiling and minZoomAll, and the camera is kept inside the given extent.
      naverMap.getUiSettings().setScrollGesturesFriction(0.7f);
      naverMap.getUiSettings().setRotateGesturesEnabled(false);
      naverMap.getUiSettings().setTiltGesturesEnabled(false);
      naverMap.getUiSettings().setIndoorLevelPickerEnabled(false);
      naverMap.getUiSettings().setZoomControlEnabled(false);
      naverMap.setMaxZoom(maxZoomApt);
      naverMap.setMinZoom(minZoomAll);
      naverMap.setExtent(new LatLngBounds(new LatLng(33.15, 125.15), new LatLng(38.5, 130.928)));
      naverMap.getUiSettings().setLogoMargin(10, 0, 0, 110);

      // The last accepted position comes from the local database. When it exists, the camera
      // returns there and the area name loads once the move finishes.
      LastLocation lastLocaton = app.getAsilDb().locationDao().getAptMapLastLocation();
      if (lastLocaton != null) {
        zoom = lastLocaton.getZoom();
        naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(lastLocaton.getLat(), lastLocaton.getLng()), zoom).finishCallback(() -> {
          loadCoord2Addr();
        }));

      } else {
        // Without a saved location, the default position and default zoom are used, and
        // shouldLoadApt forces the first load.
        loadCoord2Addr();
        zoom = MapZoom.DEFAULT.getZoom();
        shouldLoadApt = true;
        naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(37.55922516135503, 127.07467300123426), zoom).finishCallback(() -> {
          loadCoord2Addr();
        }));
      }

      // Records whether the latest change was animated, for the gesture gate, and keeps the
      // roadview page centered while roadview is on.
      naverMap.addOnCameraChangeListener(new NaverMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(int reason, boolean animated) {
          isCameraMoveEnd = animated;

          if (buttonMapLoadView.isSelected()) {
            syncLoadView();
          }
        }
      });

      // Idle positions are debounced for 100 ms and handled on the main thread. The handler feeds
      // the agent manager's zoom, runs the initial load once, then applies a series of checks
      // before loading pins for the new position.
      compositeDisposable.add(positionSubject.debounce(100, TimeUnit.MILLISECONDS)
          .subscribeOn(Schedulers.single())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<CameraPosition>() {
            @Override
            public void accept(CameraPosition cameraPosition) {
              publishZoom.onNext(cameraPosition.zoom);
              if (isInit) {
                loadDataWithUserGesture();
                isInit = !isInit;
              }
              // The first debounced stop only does the initial load above and returns here.
              mapMoveCount += 1;
              if (mapMoveCount == 1) return;

              // Gesture gate. A move without animation needs two idle events: the first sets
              // startTime to 1 and returns, the second sets it to 2. An animated move sets 3 and
              // can load on its first event. shouldLoadApt skips the gate.
              if (!shouldLoadApt) {
                if (!isCameraMoveEnd) {
                  startTime++;
                  if (startTime < 2) {
                    return;
                  }
                } else {
                  startTime = 3;
                }
              }

              // Below selected-complex zoom, agency markers are removed.
              if (cameraPosition.zoom < MapZoom.SELECTED_APT.getZoom()) clearAgencyMarker();

              // Same target and zoom as the last load: nothing reloads, but a pending
              // analysis-type change still redraws region pins once.
              if(lastLat == cameraPosition.target.latitude
                  && lastLng == cameraPosition.target.longitude
                  && zoom == cameraPosition.zoom && !isZoomChanged) {
                if(ANALYSIS_INFO_TYPE != 0) {
                  if(isAnalysysTypeChanged) {
                    modifyMarkersView();
                    isAnalysysTypeChanged = false;
                  }
                }
                return;
              }

              // Agency pins reload above zoom 14.11 when they are on and pins are shown, even if
              // the load below is skipped.
              if(agentMarkerManager != null && agentMarkerManager.isOn() && naverMap.getCameraPosition().zoom > 14.11 && !isHidePin) {
                loadAgentInfo();
              }

              // When Constant.locationDiff returns false for the last accepted target and the new
              // one, the event ends here and startTime keeps its count.
              if (!Constant.locationDiff(lastUpdateLat, cameraPosition.target.latitude, lastUpdateLng, cameraPosition.target.longitude)) {
                return;
              }

              // The count must match the kind of move: 3 for animated, 2 for gesture. Otherwise
              // the count restarts at 0 and nothing loads; for example, a third gesture event
              // after two skipped ones resets the count.
              if ((isCameraMoveEnd && startTime == 3) || (!isCameraMoveEnd && startTime == 2) || shouldLoadApt) {
                shouldLoadApt = false;
              } else {
                startTime = 0;
                return;
              }

              // From here the event is a real load: take the camera zoom and refresh the area name
              // and the redevelopment areas.
              startTime = 0;
              zoom = cameraPosition.zoom;
              loadCoord2Addr();

              if (mapParam.isDevOn()) {
                requestRedevelopInfo();
              }

              // Pins were already requested by the caller, so only the zoom is taken.
              if (isMarkerSelected) {
                isMarkerSelected = false;
                zoom = cameraPosition.zoom;
                return;
              }

              isAnalysysTypeChanged = false;
              isZoomChanged = false;

              // Stores the accepted position for the unchanged-position and distance checks, and
              // saves it as the last location under id 1, which the next start reads.
              lastLat = cameraPosition.target.latitude;
              lastLng = cameraPosition.target.longitude;

              lastUpdateLat = cameraPosition.target.latitude;
              lastUpdateLng = cameraPosition.target.longitude;

              LastLocation lastLocation = new LastLocation(1, "apt", lastLat, lastLng, zoom);
              app.getAsilDb().locationDao().upsert(lastLocation);

              // loadDataWithUserGesture reads back the zoom just saved into zoom and calls
              // loadPin.
              loadDataWithUserGesture();

            }
          })
      );


      // Every idle event feeds the debounced subject with the current camera position.
      naverMap.addOnCameraIdleListener(() -> {
        getActivity().runOnUiThread(() -> {
          positionSubject.onNext(naverMap.getCameraPosition());
        });
      });

      // Replays a move requested before the map was ready. A pnu move applies complex filter
      // "34567" first.
      if (hasUnprocessed) {
        hasUnprocessed = false;
        if (isFromShopOrLand) {
          isFromShopOrLand = false;
          if (danjiParam != null) {
            danjiParam.setDanji("34567");
          }
          modifyDanjiConfig();
        }

        // The replay waits 100 ms. A dong search redraws by area code; a stored complex type is
        // applied and the camera moves without animation before reloading; otherwise loadMarkers
        // loads and moves.
        Handler dongHandler = new Handler();
        dongHandler.postDelayed(() -> {
          if (isDong) {
            drawDongAreaPoligon();
            isDong = !isDong;
          }
          else if(!danjiType.isEmpty()) {
            danjiParam.setDanji(danjiType);
            modifyDanjiConfig();
            danjiType = "";
            new Handler().post(()->{
              getActivity().runOnUiThread(()->{
                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(searchedLat, searchedLng), searchedZoom).animate(CameraAnimation.None).finishCallback(()-> {
                  reloadMap();
                  loadCoord2Addr();
                }));
              });
            });
          }else {
            loadMarkers(searchedAreaCode, searchedLat, searchedLng, searchedZoom);
          }
        }, 100);
      }

      // With redevelopment on, its areas are requested 500 ms after the map is ready.
      if (mapParam.isDevOn()) {
        Handler devHandler = new Handler();
        devHandler.postDelayed(() -> {
          requestRedevelopInfo();
        }, 500);
      }
    }

    /**
     * Each argument becomes a single-quoted JS string. Backslashes are escaped before quotes so
     * the added escape is not doubled: a'b\c becomes 'a\'b\\c'. A null argument throws on
     * toString. Script errors are passed to HybridApp.onError.
     */
    private void callJavaScript(WebView webView, String methodName, Object... params) {
    // Example: callJavaScript(webLoadView, "setMapCenter", 37.5, 127.0) loads
    // javascript:try{setMapCenter('37.5','127.0')}catch(error){HybridApp.onError(error.message);}.
    // Arguments are joined with commas, with none after the last.
    StringBuilder jsSt = new StringBuilder();
    jsSt.append("javascript:try{");
    jsSt.append(methodName);
    jsSt.append("(");
    int i = 0;
    for (Object p : params) {
      jsSt.append("'");
      jsSt.append(p.toString().replace("\\", "\\\\").replace("'", "\\'"));
      jsSt.append("'");
      if (i++ < params.length - 1) {
        jsSt.append(",");
      }
    }
    jsSt.append(")}catch(error){HybridApp.onError(error.message);}");
    webView.loadUrl(jsSt.toString());
  }

  /**
   * Sets zoom from the saved last location, or 11 when none is saved, then loads pins for it.
   */
  private void loadDataWithUserGesture() {

    LastLocation aptLastLocation  = app.getAsilDb().locationDao().getAptMapLastLocation();


    double loadZoom = 11;
    if (aptLastLocation != null) {
      loadZoom = aptLastLocation.getZoom();
    }
    zoom = loadZoom;

    loadPin();
  }

  /**
   * Loads pins for zoom, unless lane mode is on. Below SIDO zoom the warning hides and traffic
   * markers are cleared before the sido pins load.
   */
  void loadPin() {
    if(isLaneMode) {
      return;
    }
    if (zoom < MapZoom.SIDO.getZoom()) {
      hideWarningMsg();
      if(trafficMarkerManager != null) {
        trafficMarkerManager.clear();
      }
      setSidoPin();
    } else if (zoom < MapZoom.GUGUN.getZoom()) {
      hideWarningMsg();
      setPin(Constant.TYPE_SIGU);
    } else if (zoom < MapZoom.DONG.getZoom()) {
      // At dong and complex zoom, the analysis, policy and development layers show a warning and
      // load nothing.
      if (showWarningMsg()) return;
      setPin(Constant.TYPE_DONG);
    } else {
      if (showWarningMsg()) return;
      setPin(Constant.TYPE_APT);
    }
  }

  /**
   * Visible bounds as southwest latitude and longitude, then northeast latitude and longitude,
   * encoded by Utils.encode.
   */
  private String getLocation() {
    LatLngBounds latLngBounds = naverMap.getContentBounds();
    return Utils.encode(latLngBounds.getSouthWest().latitude
        + "", latLngBounds.getSouthWest().longitude
        + "", latLngBounds.getNorthEast().latitude
        + "", latLngBounds.getNorthEast().longitude + "");
  }

  /**
   * The warning is shown while analysis is selected or the policy or development layer is active;
   * a true result tells loadPin to stop.
   */
  private boolean showWarningMsg() {
    if (buttonMapAnalysis.isSelected()
        || BIGDATA_CH == 1
        || BIGDATA_CH == 2) {
      textWarningMsg.setVisibility(View.VISIBLE);
      return true;
    }
    return false;
  }

    private void hideWarningMsg() {
        textWarningMsg.setVisibility(View.GONE);

    }

    /**
     * The clear methods below each take their markers off the map and then empty their map or
     * list.
     */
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
     * Base clearing also removes agency markers.
     */
    private void clearBaseMarker() {
        for (Map.Entry<Marker, MarkerData> entry : markerMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerMap.clear();
        clearAgencyMarker();
    }

    /**
     * Closes every info window, sale bubbles and circles alike, and forgets them.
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

    private void clearRedevelopMaker() {
        // hideRedevelop must run before the collections are emptied, since afterwards the overlays
        // could no longer be reached.
        hideRedevelop();
        markerRedevelopMap.clear();
        redevelopPolygons.clear();
    }

    private void hideRedevelop() {
        // Hides redevelopment pins and polygons but keeps them, so showRedevelop can add them back
        // without a new request.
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

    private void clearDanjiMarker() {
        // The property, dasede and officetel managers each clear their own markers, when they
        // exist.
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
        // Clears region and complex, presale, agent, TV and school pins. School-district pins stay
        // while layer 6 is active.
        clearBaseMarker();
        clearBunyangMarker();
        if (agentMarkerManager != null) {
            agentMarkerManager.clearMarker();
        }
        clearTvMarker();
        clearSchoolMaker();
        if (BIGDATA_CH != 6) {
            clearBSchoolMarker();
        }

    }

    private void loadSidoInfo() {
        // Requests sido pins for the info type. An empty reply, or one whose first item is null,
        // keeps the current pins.
        clearBidAptMarker();
        RetrofitManager.getInstance().getDataService().requestMapSido(ADDITIONAL_INFO_TYPE + "").enqueue(new Callback<List<MarkerData>>() {
            @Override
            public void onResponse(Call<List<MarkerData>> call, Response<List<MarkerData>> response) {
                if(response.body() == null || response.body().isEmpty() || response.body().get(0) == null) {
                    return;
                }
                sidoList.clear();
                sidoList = response.body();
                displaySidoMarker();
            }

            @Override
            public void onFailure(Call<List<MarkerData>> call, Throwable t) {

            }
        });
    }

    private void loadSiguInfo(String sidoName) {
        // Requests sigu pins inside the bounds string passed in, with the deal type and info type;
        // the reply goes to siguCallback.
        clearBidAptMarker();
        RetrofitManager.getInstance().getDataService().requestMapSigu(sidoName, dealType, ADDITIONAL_INFO_TYPE + "").enqueue(siguCallback);
    }


    private void loadSiguInfoByArea(String area) {
        // Same request by area code, for example a two-character sido code from a tapped pin or a
        // search.
        clearBidAptMarker();
        RetrofitManager.getInstance().getDataService().requestMapSiguByArea(area, dealType, ADDITIONAL_INFO_TYPE + "").enqueue(siguCallback);
    }

    private void setSidoPin() {
        // The sido level clears layer pins and goes through loadMakerData, which may still choose
        // complex pins when only a few are counted.
        clearPolicyMarker();
        clearRankMarker();
        clearDevMarker();

        loadMakerData(Constant.TYPE_SIDO);
    }

    private void setPin(String type) {
        // Layers 0, 3 and 5 use the regular pins: layer pins are cleared, and at region levels TV,
        // school and presale pins are too. Other layers clear the regular pins and load their own
        // data instead. Traffic and education load in both cases.
        if (BIGDATA_CH == 0 || BIGDATA_CH == 3 || BIGDATA_CH == 5) {
            clearPolicyMarker();
            clearRankMarker();
            clearDevMarker();

            clearBSchoolMarker();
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

        if (agentMarkerManager != null && agentMarkerManager.isOn() && naverMap.getCameraPosition().zoom > 14.11) {
            loadAgentInfo();
        }
    }

    private void loadTraffic() {
        // Traffic markers for the visible bounds with the manager's filters. Below SIDO zoom
        // nothing is requested; empty replies and replies arriving in lane mode are dropped, and
        // the newest reply replaces any unfinished TrafficTask.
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
                if (isLaneMode) { // 노선도 모드에서는 표시하지 않음
                    return;
                }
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
        // Education pins follow the dev option: with "N" nothing loads. Below REDEVELOP zoom the
        // pins are cleared; empty replies keep the current pins.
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
        // Adds sido pins for the latest sido reply. School-district pins are removed first.
        clearBSchoolMarker();
        if (sidoList != null) {
            List<String> markerSeqList = new ArrayList<>();
            for(MarkerData data : markerMap.values()) {
                markerSeqList.add(data.getSeq());
            }

            // Pins are only added when the counts differ or seq "11" is missing from the map; the
            // loop then creates pins just for seqs not yet drawn.
            if (markerMap.size() != sidoList.size() || !markerSeqList.contains("11")) {
                for (MarkerData data : sidoList) {
                    if (!markerSeqList.contains(data.getSeq())) {
                        makeMarker(data);
                    }
                }
            }
        }

        // Region figures depend on the analysis type and the filters, so existing icons are
        // redrawn when either changed.
        if (ANALYSIS_INFO_TYPE != 0 || needRedraw) {
            modifyMarkersView();
            needRedraw = false;
        }
    }

    private void displaySiguMarker() {
        // Diffs sigu pins against the latest reply: prevMarkerSeqList is the map before the reply,
        // curSiguSeqList the reply.
        List<String> prevMarkerSeqList = new ArrayList<>();
        List<String> curSiguSeqList = new ArrayList<>();

        // With pins hidden, every reply item gets a fresh marker, and the info windows opened on
        // the map are rebuilt.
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

    private void removePreviousMarker(String seq) {
        for (Iterator<Map.Entry<Marker, MarkerData>> it = markerMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Marker, MarkerData> entry = it.next();
            if (!seq.equals(entry.getValue().getSeq())) {
                entry.getKey().setMap(null);
                it.remove();
            }
        }
    }

    private boolean isAptOrOfficetel() {
        // True when the complex filter includes type 1 or 2; the year, price and area ranges are
        // then left out of the request.
        return danjiParam.getDanji().contains("1") || danjiParam.getDanji().contains("2");
    }

    private void setFilter() {
        // Rebuilds the request filter. It starts from the map AptFilter.M2_MAX.getMap() returns,
        // then adds info type, current zoom, app version, every auction field, the hidden-pin
        // flag, the complex filter and the offer state. Year, price and area ranges from
        // danjiParam are added only when neither type 1 nor type 2 is selected.
        filterMap.clear();
        filterMap.putAll(AptFilter.M2_MAX.getMap());
        filterMap.put("mode", ADDITIONAL_INFO_TYPE + "");
        filterMap.put("zoom", naverMap.getCameraPosition().zoom + "");
        filterMap.put("ver", app.getAppVersion());
        filterMap.put("auction", auctionParam.getAuction());
        filterMap.put("auc_mode", auctionParam.getAuctionMode());
        filterMap.put("auction_p_max", auctionParam.getMaxPrice() + "");
        filterMap.put("auction_p_min", auctionParam.getMinPrice() + "");
        filterMap.put("auction_s_max", auctionParam.getMaxState() + "");
        filterMap.put("auction_s_min", auctionParam.getMinState() + "");
        filterMap.put("state", auctionParam.getState());

        filterMap.put("cancelMergeBid", isHidePin ? "Y" : "N");
        filterMap.put("danji", danjiParam.getDanji());
        filterMap.put("sale", buttonMapOffer.isSelected() ? "true" : "false");


        if (!isAptOrOfficetel()) {
            filterMap.put("min_year", danjiParam.getYearMin());
            filterMap.put("max_year", danjiParam.getYearMax());
            filterMap.put("min_price", danjiParam.getPriceMin());
            filterMap.put("max_price", danjiParam.getPriceMax());
            filterMap.put("min_py", danjiParam.getPyMin());
            filterMap.put("max_py", danjiParam.getPyMax());
        }

    }

    private void loadMakerData(String type) {
        // Requests pins for one level inside the visible bounds. Region levels usually ask for a
        // count first and then choose between complex pins and region aggregates; the complex
        // level asks for complex pins directly.
        String location = "";

        LatLngBounds bounds = naverMap.getContentBounds();
        double s_lat = bounds.getSouthWest().latitude;
        double s_lng = bounds.getSouthWest().longitude;
        double e_lat = bounds.getNorthEast().latitude;
        double e_lng = bounds.getNorthEast().longitude;

        setFilter();
        location = Utils.encode(new String[]{s_lat + "", s_lng + "", e_lat + "", e_lng + ""});

        // Ask for the pin count first unless the apartment pins are requested directly
        if (!type.equals(Constant.TYPE_APT) && (ADDITIONAL_INFO_TYPE != 8 || BIGDATA_CH == 3) && (ADDITIONAL_INFO_TYPE != 10 || BIGDATA_CH == 3) && (ADDITIONAL_INFO_TYPE != 11 || BIGDATA_CH == 3) && (ADDITIONAL_INFO_TYPE != 12 || BIGDATA_CH == 3) && (!isHidePin || !(naverMap.getCameraPosition().zoom > MIN_BID_ZOOM))) {
            String finalLocation = location;
            RetrofitManager.getInstance().getDataService().requestAptCount(finalLocation, naverMap.getCameraPosition().zoom, filterMap).enqueue(new Callback<AptCountResponse>() {

                @Override
                public void onResponse(Call<AptCountResponse> call, Response<AptCountResponse> response) {
                    if (response.body() == null) {
                        return;
                    }

                    int count = response.body().getCount();

                    // Few pins: compare mode switches to complex pins below 50, the plain map at
                    // 50 or fewer, and other layers never do. For example, 30 complexes at sigu
                    // zoom on the plain map draw complex pins instead of sigu aggregates.
                    if (count != 0 && count < 50 && BIGDATA_CH == 3) {
                        isAreaZoom = true;
                        RetrofitManager.getInstance().getDataService().requestPinApt(finalLocation, naverMap.getCameraPosition().zoom, dealType, filterMap).enqueue(aptInfoCallback);
                    } else if (count != 0 && count <= 50 && BIGDATA_CH == 0) {
                        isAreaZoom = true;
                        RetrofitManager.getInstance().getDataService().requestPinApt(finalLocation, naverMap.getCameraPosition().zoom, dealType, filterMap).enqueue(aptInfoCallback);
                    } else {
                        // Otherwise the level's aggregates load. The sido level clears polygons
                        // and non-sido pins, the sigu level clears non-sigu pins, and dong
                        // clearing happens in dongInfoCallback.
                        if (type.equals(Constant.TYPE_SIDO)) {
                            cleanPolygon();
                            removeOtherPin("sido");
                            loadSidoInfo();
                        } else if (type.equals(Constant.TYPE_SIGU)) {
                            removeOtherPin("sigu");
                            loadSiguInfo(finalLocation);
                        } else if (type.equals(Constant.TYPE_DONG)) {
                            loadDongInfo(s_lat, s_lng, e_lat, e_lng);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AptCountResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } else {
            // Direct path: isAreaZoom false lets TV and school pins draw.
            isAreaZoom = false;
            Call<AptResponse> call = RetrofitManager.getInstance().getDataService().requestPinApt(location, naverMap.getCameraPosition().zoom, dealType, filterMap);
            fetchAptMarkers(location);
            call.enqueue(aptInfoCallback);
        }
    }

    private void fetchAptMarkers(String location) {
        compositeDisposable.add(api.getAptMarkers(location, naverMap.getCameraPosition().zoom, dealType, filterMap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<AptResponse>() {
                    @Override
                    public void onSuccess(AptResponse aptResponse) {
                        Log.d("aaron","aptResponse in here");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    private void loadDongInfo(double s_lat, double s_lng, double e_lat, double e_lng) {
        // Dong pins by bounds; auction-complex pins are removed first.
        clearBidAptMarker();
        RetrofitManager.getInstance().getDataService().requestPinDong(s_lat, s_lng, e_lat, e_lng, naverMap.getCameraPosition().zoom, dealType, ADDITIONAL_INFO_TYPE + "").enqueue(dongInfoCallback);
    }

    private void loadDongInfo(String location) {
        // Dong pins by area code, used for search results and for tapped sigu pins.
        RetrofitManager.getInstance().getDataService().requestPinDongByArea(location, naverMap.getCameraPosition().zoom, dealType, ADDITIONAL_INFO_TYPE + "").enqueue(dongInfoCallback);
    }

    private void loadAptInfo(String location) {
        // Complex pins for one area code. Empty codes are ignored, and the filter map is rebuilt
        // first.
        if (location.isEmpty()) return;

        setFilter();
        RetrofitManager.getInstance().getDataService().requestPinApt(location, dealType, filterMap).enqueue(aptInfoCallback);
    }

    private void requestRedevelopInfo() {
        // Redevelopment areas for the visible bounds with the current type and step. Nothing
        // happens in lane mode, and below REDEVELOP zoom the overlays are only hidden.
        if (isLaneMode) return;

        if (zoom < MapZoom.REDEVELOP.getZoom()) {
            hideRedevelop();
            return;
        }

        LatLngBounds bounds = naverMap.getContentBounds();
        double s_lat = bounds.getSouthWest().latitude;
        double s_lng = bounds.getSouthWest().longitude;
        double e_lat = bounds.getNorthEast().latitude;
        double e_lng = bounds.getNorthEast().longitude;

        String latlng = Utils.encode(new String[]{s_lat + "", s_lng + "", e_lat + "", e_lng + ""});

        RetrofitManager.getInstance().getDataService().getRedevelop(Constant.getUserId() + "", latlng, currentRedevelopType, currentRedevelopStep).enqueue(new Callback<List<RedevelopResponse>>() {
            @Override
            public void onResponse(Call<List<RedevelopResponse>> call, Response<List<RedevelopResponse>> response) {
                if (response.body() == null) {
                    return;
                }

                // An empty list leaves the current overlays in place; a non-empty one replaces
                // them.
                if (response.body().size() > 0) {
                    clearRedevelopMaker();
                    makePolygons(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<RedevelopResponse>> call, Throwable t) {

            }
        });
    }

    private void executeMakingMarker(List<MarkerData> dataList) {
        // Draws region pins from a reply. With pins hidden, the map-anchored windows are closed
        // and every item gets a new marker; otherwise only new seqs get markers and a deal-type
        // change refreshes the bubbles of existing ones. A null or empty list draws nothing.
        if (isHidePin) clearInfoWindow();

        if (dataList == null) return;

        if (getActivity() == null) return;

        getActivity().runOnUiThread(() -> {
            if (dataList.size() <= 0) return;

            List<String> existSeq = new ArrayList<>();

            if (markerMap != null)
                for (MarkerData data : markerMap.values()) {
                    existSeq.add(data.getSeq());
                }


            for (MarkerData data : dataList) {
                if (!isHidePin) {
                    if (!existSeq.contains(data.getSeq())) {
                        makeMarker(data);
                    } else {
                        if (isDealTypeChanged) {
                            OverlayInfo overlayInfo = overlayMap.get(data.getSeq());
                            if (overlayInfo == null || overlayInfo.getInfoWindow() == null)
                                continue;

                            setInfoWindowAdapter(overlayInfo.getInfoWindow(), data.getSale(), false);

                            if (overlayInfo.getMarker() == null) continue;


                            if (data.getSale() == null || data.getSale().isEmpty() || data.getSale().equals("0")) {
                                overlayInfo.getInfoWindow().close();
                            } else if (buttonMapOffer.isSelected()) {
                                overlayInfo.getInfoWindow().open(overlayInfo.getMarker());
                            }
                        }
                    }
                } else {
                    makeMarker(data);
                }
            }

            isDealTypeChanged = false;

            if (needRedraw) {
                modifyMarkersView();
                needRedraw = false;
            }
        });
    }

    private void executeMakingAptMarker(AptResponse res) {
        // Applies a complex reply on the UI thread: outlines, property, officetel and dasede
        // managers, complex pins, presale pins, auction pins, registration pins, TV and school
        // pins, and finally the selected-complex highlight.
        if (getActivity() == null) return;

        getActivity().runOnUiThread(() -> {
            List<MarkerData> aptList = res.getAptList();
            List<MarkerTV> tvList = res.getTvList();
            List<MarkerSchool> schoolList = res.getSchoolList();
            List<MarkerData> bunyangList = res.getBunyangList();
            List<Officetel> officetelList = res.getOfficetelList();
            List<Dasede> dasedeList = res.getDasedeList();
            List<Property> etcList = res.getEtcList();
            List<Bid> bidList = res.getBidList();
            List<Rgst> rgstList = res.getRgstList();

            if (isHidePin) clearInfoWindow();

            // A polygon string in the reply replaces the drawn area outlines.
            String polygon = res.getPolygon();

            if (polygon != null && !polygon.isEmpty())
                drawPolygon(polygon);

            // Managers are created on first use. Properties are always updated; officetel and
            // dasede markers only when some complex type is selected.
            if(propertyMarkerManager == null) propertyMarkerManager = new PropertyMarkerManager(context, naverMap, this);
            propertyMarkerManager.update(etcList, ADDITIONAL_INFO_TYPE);

            // A property selected through moveMap is highlighted once, then forgotten.
            if(!selectedPnu.isEmpty()) {
                propertyMarkerManager.selectMarker(Utils.parsePnu(selectedPnu));
                selectedPnu = "";
            }

            if(officetelMarkerManager == null) officetelMarkerManager = new OfficetelMarkerManager(context, naverMap, this);
            if(dasedeMarkerManager == null) dasedeMarkerManager = new DasedeMarkerManager(context, naverMap, this);

            if(!danjiParam.getDanji().isEmpty()) {
                officetelMarkerManager.updateMarker(officetelList, ADDITIONAL_INFO_TYPE, buttonMapOffer.isSelected());
                dasedeMarkerManager.updateMarker(dasedeList, ADDITIONAL_INFO_TYPE, buttonMapOffer.isSelected());
            }

            // Complex pins are diffed by seq. existSeq is the map before this reply, and newAptSeq
            // keeps the reply order for index lookups.
            if (aptList.size() > 0) {
                List<String> existSeq = new ArrayList<>();
                List<String> newSeq = new ArrayList<>();
                List<String> newAptSeq = new ArrayList<>();

                for (MarkerData data : markerMap.values()) {
                    existSeq.add(data.getSeq());

                    if (data.getBid() != null) {
                        newSeq.add(data.getSeq());
                    }
                }

                for (MarkerData data : aptList) {
                    newAptSeq.add(data.getSeq());
                    if (data.getBid() != null) {
                        newSeq.add(data.getSeq());
                    }
                }

                // Existing entries take the new data in place. Icons are redrawn only when a
                // filter change set needRedraw, and circles are re-added at that point.
                for (Map.Entry<Marker, MarkerData> entry : markerMap.entrySet()) {
                    if (newAptSeq.contains(entry.getValue().getSeq())) {
                        int index = newAptSeq.indexOf(entry.getValue().getSeq());
                        entry.setValue(aptList.get(index));

                        if (needRedraw) {
                            View marker = drawMarkerIcon(aptList.get(index), R.layout.marker_apt);
                            if (marker != null) {
                                entry.getKey().setIcon(OverlayImage.fromView(marker));

                                if (hasCircle()) {
                                    addCircleInfo(entry.getKey(), aptList.get(index));
                                }
                            }
                        }
                    }
                }


                // An auction on a complex replaces any earlier auction pin with the same code; a
                // new one is drawn only while an auction filter is set.
                for (MarkerData data : aptList) {
                    if (data.getBid() != null) {
                        if (markerBidAptMap.containsKey(data.getBid().getCode())) {
                            markerBidAptMap.get(data.getBid().getCode()).setMap(null);
                        }
                        if (!auctionParam.getAuction().equals("")) {
                            makeAptBidMarker(data);
                        }
                    }

                    // With pins hidden every complex gets a new map-less marker; otherwise new
                    // seqs get markers and existing ones refresh their bubbles after a deal-type
                    // change.
                    if (isHidePin) {
                        makeAptMarker(data);
                    } else {
                        if (!existSeq.contains(data.getSeq())) {
                            makeAptMarker(data);
                        } else {
                            if (isDealTypeChanged) {
                                OverlayInfo overlayInfo = overlayMap.get(data.getSeq());
                                if (overlayInfo == null || overlayInfo.getInfoWindow() == null)
                                    continue;

                                setInfoWindowAdapter(overlayInfo.getInfoWindow(), data.getSale(), false);

                                if (overlayInfo.getMarker() == null) continue;

                                if (data.getSale() == null || data.getSale().isEmpty() || data.getSale().equals("0")) {
                                    overlayInfo.getInfoWindow().close();
                                } else if(buttonMapOffer.isSelected()) {
                                    overlayInfo.getInfoWindow().open(overlayInfo.getMarker());
                                }
                            }
                        }
                    }
                }

                // Complexes missing from the reply are removed, together with the auction pin
                // linked to them by code.
                for (Iterator<Map.Entry<Marker, MarkerData>> it = markerMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Marker, MarkerData> entry = it.next();
                    if (!newAptSeq.contains(entry.getValue().getSeq())) {
                        entry.getKey().setMap(null);
                        it.remove();
                        if(entry.getValue().getBid() != null) {
                            if (markerBidAptMap.get(entry.getValue().getBid().getCode()) != null)
                                markerBidAptMap.get(entry.getValue().getBid().getCode()).setMap(null);
                            markerBidAptMap.remove(entry.getValue().getBid().getCode());
                        }
                    }
                }
            } else {
                clearBaseMarker();
            }

            // Presale pins use the same diff, drawn with the selected complex layout.
            if (bunyangList != null && bunyangList.size() > 0) {
                List<String> existSeq = new ArrayList<>();
                List<String> newSeq = new ArrayList<>();
                for (MarkerData data : markerBunyangMap.values()) {
                    existSeq.add(data.getSeq());
                }
                for (MarkerData data : bunyangList) {
                    newSeq.add(data.getSeq());
                }
                for (MarkerData data : bunyangList) {
                    if (!existSeq.contains(data.getSeq())) {
                        makeBunyangMarker(data);
                    } else {
                        if (isDealTypeChanged) {
                            OverlayInfo overlayInfo = overlayMap.get(data.getSeq());

                            if (overlayInfo == null || overlayInfo.getInfoWindow() == null)
                                continue;

                            setInfoWindowAdapter(overlayInfo.getInfoWindow(), data.getSale(), false);

                            if (overlayInfo.getMarker() == null) continue;

                            if (data.getSale() == null || data.getSale().isEmpty() || data.getSale().equals("0")) {
                                overlayInfo.getInfoWindow().close();
                            } else if(buttonMapOffer.isSelected()) {
                                overlayInfo.getInfoWindow().open(overlayInfo.getMarker());
                            }
                        }
                    }
                }

                for (Map.Entry<Marker, MarkerData> entry : markerBunyangMap.entrySet()) {
                    if (newSeq.contains(entry.getValue().getSeq())) {
                        int index = newSeq.indexOf(entry.getValue().getSeq());
                        entry.setValue(bunyangList.get(index));
                        if (needRedraw) {
                                View marker = drawMarkerIcon(bunyangList.get(index), R.layout.marker_selected_apt);
                                if (marker != null)
                                    entry.getKey().setIcon(OverlayImage.fromView(marker));
                        }
                    }
                }

                // needRedraw is cleared here only when presale pins arrived, after both complex
                // and presale pins had the chance to redraw.
                needRedraw = false;

                for (Iterator<Map.Entry<Marker, MarkerData>> it = markerBunyangMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Marker, MarkerData> entry = it.next();
                    if (!newSeq.contains(entry.getValue().getSeq())) {
                        entry.getKey().setMap(null);
                        it.remove();
                        if(entry.getValue().getBid() != null) {
                            if (markerBidAptMap.get(entry.getValue().getBid().getCode()) != null)
                                markerBidAptMap.get(entry.getValue().getBid().getCode()).setMap(null);
                            markerBidAptMap.remove(entry.getValue().getBid().getCode());
                        }
                    }
                }
            } else {
                clearBunyangMarker();
            }

            // Standalone auction pins are diffed by code; an empty reply removes them all.
            if (bidList != null && bidList.size() > 0) {
                List<String> existSeq = new ArrayList<>();
                List<String> newSeq = new ArrayList<>();
                for (Bid data : markerBidMap.values()) {
                    existSeq.add(data.getCode());
                }
                for (Bid data : bidList) {
                    newSeq.add(data.getCode());
                }
                for (Bid bid : bidList) {
                    if (!existSeq.contains(bid.getCode())) {
                        makeBidMarker(bid);
                    }
                }

                for (Iterator<Map.Entry<Marker, Bid>> it = markerBidMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Marker, Bid> entry = it.next();
                    if (!newSeq.contains(entry.getValue().getCode())) {
                        entry.getKey().setMap(null);
                        it.remove();
                    }
                }
            } else {
                clearBidMarker();
            }

            // Registration pins are drawn only while their toggle is on; otherwise they are
            // removed.
            if (isRgstSelected && rgstList != null && rgstList.size() > 0) {
                List<String> existSeq = new ArrayList<>();
                List<String> newSeq = new ArrayList<>();
                for (Rgst data : markerRgstMap.values()) {
                    existSeq.add(data.getSeq());
                }
                for (Rgst data : rgstList) {
                    newSeq.add(data.getSeq());
                }
                for (Rgst rgst : rgstList) {
                    if (!existSeq.contains(rgst.getSeq()))
                        makeRgstMarker(rgst);
                }

                for (Iterator<Map.Entry<Marker, Rgst>> it = markerRgstMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Marker, Rgst> entry = it.next();
                    if (!newSeq.contains(entry.getValue().getSeq())) {
                        entry.getKey().setMap(null);
                        it.remove();
                    }
                }
            } else {
                clearRgstMarkers();
            }

            // TV and school pins need complex zoom above DONG, no low-count switch and an info
            // type other than 8.
            if (!isAreaZoom && !(ADDITIONAL_INFO_TYPE == 8) && zoom > MapZoom.DONG.getZoom()) {
                if (tvList != null && tvList.size() > 0) {
                    // The TV pins drawn before are removed and one is made for each item.
                    clearTvMarker();
                    for (MarkerTV data : tvList) {
                        makeTvMaker(data);
                    }
                } else {
                    clearTvMarker();
                }
                if (schoolList != null && schoolList.size() > 0) {
                    List<String> existSeq = new ArrayList<>();
                    List<String> newSeq = new ArrayList<>();
                    for (MarkerSchool data : markerSchoolMap.values()) {
                        existSeq.add(data.getSeq());
                    }
                    for (MarkerSchool data : schoolList) {
                        newSeq.add(data.getSeq());
                    }
                    for (MarkerSchool data : schoolList) {
                        if (!existSeq.contains(data.getSeq()))
                            makeSchoolMarker(data);
                    }
                    for (Iterator<Map.Entry<Marker, MarkerSchool>> it = markerSchoolMap.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<Marker, MarkerSchool> entry = it.next();
                        if (!newSeq.contains(entry.getValue().getSeq())) {
                            entry.getKey().setMap(null);
                            it.remove();
                        }
                    }
                } else {
                    clearSchoolMaker();
                }
            }

            // The deal-type refresh is done; the selected complex gets its highlight.
            isDealTypeChanged = false;
            modifyAptMarkersView();
        });
    }

    private void cleanPolygon() {
        // Removes the area outlines and also the redevelopment polygons.
        for (PolygonOverlay polygon : polygonOverlays) {
            polygon.setMap(null);
        }
        polygonOverlays.clear();
        cleanRedevelop();
    }

    private void cleanRedevelop() {
        // Removes redevelopment polygons and stops the bounce: the animator is cancelled and loses
        // its listeners, and the schedule is cancelled.
        for (PolygonOverlay polygon : redevelopPolygons) {
            polygon.setMap(null);
        }
        redevelopPolygons.clear();
        valueAnimator.cancel();
        valueAnimator.removeAllListeners();
        valueAnimator.removeAllUpdateListeners();
        if (animationTimerTask != null) {
            animationTimerTask.cancel();
        }
    }

    private void drawPolygon(String coordinates) {
        // Outlines are separated by "~", and each is a comma list of lat:lng pairs; for example,
        // "1:2,3:4,5:6~7:8,9:10,11:12" draws two polygons.
        cleanPolygon();
        if (coordinates.contains("~")) {
            String[] stringsPolygons = coordinates.split("~");
            for (String polygon : stringsPolygons) {
                makePolygon(polygon);
            }
        } else
            makePolygon(coordinates);
    }

    private View generateTitleView(String title, String desc) {
        // Pins with a description use the redevelopment layout while redevelopment is on; all
        // others use the empty layout with only the title.
        int resource;
        if (desc != null && !desc.isEmpty() && !currentRedevelopType.equals("0")) {
            resource = R.layout.marker_redev;
        } else
            resource = R.layout.marker_empty;
        View markerView = getLayoutInflater().inflate(resource, null);
        ((TextView) markerView.findViewById(R.id.title)).setText(title);
        if (resource == R.layout.marker_redev)
            ((TextView) markerView.findViewById(R.id.desc)).setText(desc);
        return markerView;
    }

    /**
     * Only digits and dots are accepted, at least one, so empty values, negative values and
     * exponent forms are skipped as invalid.
     */
    boolean hasValidPosition(String lat, String lng) {
        // For example "37.5" passes, while "", "-1" and "1e3" fail.
        boolean isFloatableLat = Pattern.matches("^[0-9.]+$", lat);
        boolean isFloatableLng = Pattern.matches("^[0-9.]+$", lng);
        return isFloatableLat && isFloatableLng;
    }

    private void makePolygons(List<RedevelopResponse> developInfo) {
        // Draws redevelopment pins and polygons after removing the old polygons. Items with an
        // invalid position or an empty title are skipped. Tapping a pin opens its redevelopment
        // page.
        cleanRedevelop();
        try {
            double mapZoom = naverMap.getCameraPosition().zoom;
            for (RedevelopResponse data : developInfo) {
                if (!hasValidPosition(data.getLat(), data.getLng())) continue;
                if (data.getTitle().isEmpty()) continue;
                Marker marker = new Marker();

                // Title pins appear only above DONG zoom; polygons are drawn at any zoom from the
                // redevelopment threshold up.
                if (mapZoom > MapZoom.DONG.getZoom()) {
                    marker.setPosition(new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng())));
                    marker.setIcon(OverlayImage.fromView(generateTitleView(data.getTitle(), data.getDesc())));
                    marker.setTag(data.getTitle() + "_" + data.getKey());
                    // The caption's minimum zoom comes from the item, or defaults to 13.5.
                    marker.setCaptionMinZoom(data.getZoom() == null ? 13.5 : Double.parseDouble(data.getZoom()));
                    marker.setZIndex(0);
                    marker.setGlobalZIndex(0);
                    marker.setOnClickListener(overlay -> {
                        String titleURL = WebUrl.APP_REDEVELOPMENT.getOriUrl() + "os=android&user=" + Constant.getUserId() + "&key=" + data.getKey();
                        startActivity(DetailWebActivity.getIntent(context, data.getTitle(), titleURL));
                        return true;

                    });
                    marker.setAlpha(0.9f);
                    marker.setMap(naverMap);
                    markerRedevelopMap.put(marker, data);
                }

                // Only the first ring of the first polygon is the outline; a second polygon
                // supplies its first ring as a hole.
                if (data.getPolygon().size() > 0) {
                    PolygonOverlay polygon = new PolygonOverlay();
                    List<LatLng> coords = new ArrayList<>();
                    // coordinates are stored as [lng, lat]
                    for (List<Double> dots : data.getPolygon().get(0).getCoordinates().get(0)) {
                        coords.add(new LatLng(dots.get(1), dots.get(0)));
                    }
                    polygon.setCoords(coords);
                    polygon.setColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.polygon), 31));
                    polygon.setOutlineColor(getResources().getColor(R.color.polygon));
                    polygon.setOutlineWidth(getResources().getDimensionPixelSize(R.dimen.width_polygon_outline));
                    polygon.setMap(naverMap);
                    redevelopPolygons.add(polygon);
                    if (data.getPolygon().size() > 1) {
                        List<LatLng> holes = new ArrayList<>();
                        for (List<Double> dots : data.getPolygon().get(1).getCoordinates().get(0)) {
                            holes.add(new LatLng(dots.get(1), dots.get(0)));
                        }
                        polygon.setHoles(Collections.singletonList(holes));
                    }

                }
            }
            // The bounce starts after all items are drawn. An exception stops the remaining items
            // and the bounce.
            startTimerForAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One run is 1000 ms and five reversing repeats follow, so a bounce lasts 6 × 1000 = 6000 ms,
     * the timer period in startTimerForAnimation.
     */
    private void setValueAnimator() {
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(5);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    private void animateMarker(Marker marker) {
        // Bounces a marker north and back. The height shrinks as the zoom grows; for example, at
        // zoom 15.2 the top is 0.00019 degrees north. Errors are printed and the marker is left as
        // it is.
        if (marker == null) return;
        try {
            LatLng startPosition = marker.getPosition();
            double currentZoom = naverMap.getCameraPosition().zoom;
            // bounce height shrinks as the map zooms in
            double pos = currentZoom > 15.5 ? 0.000066 :
                    currentZoom > 15.0 ? 0.00019 :
                            currentZoom > 14.0 ? 0.00028 :
                                    0.0006;
            LatLng endPosition = new LatLng(startPosition.latitude + pos, startPosition.longitude);

            // Listeners are added for each bounce; the timer removes the previous ones before
            // every tick, so only one marker moves at a time.
            if (valueAnimator != null) {
                valueAnimator.addUpdateListener(animator ->
                        marker.setPosition(latLngInterpolator.interpolate(animator.getAnimatedFraction(), startPosition, endPosition))
                );
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(android.animation.Animator animation) {
                        super.onAnimationRepeat(animation);
                    }

                    @Override
                    public void onAnimationCancel(android.animation.Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(android.animation.Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationPause(android.animation.Animator animation) {
                        super.onAnimationPause(animation);
                    }

                    @Override
                    public void onAnimationResume(android.animation.Animator animation) {
                        super.onAnimationResume(animation);
                    }

                    @Override
                    public void onAnimationStart(android.animation.Animator animation, boolean isReverse) {
                        super.onAnimationStart(animation, isReverse);
                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation, boolean isReverse) {
                        super.onAnimationEnd(animation, isReverse);
                    }
                });
                valueAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startTimerForAnimation() {
        // With no redevelopment pins nothing is scheduled. A tick every 6000 ms bounces the next
        // marker, taken from a fresh copy of the current keys.
        if (markerRedevelopMap.size() <= 0) return;
        // animates the redevelopment markers one after another, a few rounds in total
        animationTimerTask = new TimerTask() {
            int currentAnimation = 0;
            int repeatCount = 0;

            @Override
            public void run() {
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.removeAllListeners();
                List<Marker> markerList = new ArrayList<>(markerRedevelopMap.keySet());
                if (markerList.size() > 0) {
                    try {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> animateMarker(markerList.get(currentAnimation)));

                        // At the last marker the round ends. The schedule cancels at the end of
                        // the round in which repeatCount is already 3, so four rounds run; with
                        // one marker that is four bounces.
                        if (currentAnimation == markerList.size() - 1) {
                            if (repeatCount > 2) {
                                animationTimerTask.cancel();
                            }
                            currentAnimation = 0;
                            repeatCount += 1;
                        } else
                            currentAnimation++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    animationTimerTask.cancel();
            }
        };
        animationTimer.schedule(animationTimerTask, 0L, 6000L);
    }

    private void makePolygon(String coordinates) {
        // Splits "lat:lng" pairs on commas. A single pair draws nothing; several pairs form one
        // outline, tinted and kept in polygonOverlays.
        String[] coordinate = coordinates.split(",");
        List<LatLng> coords = new ArrayList<>();
        if (coordinate.length > 1) {
            for (String s : coordinate) {
                String[] latlnt = s.split(":");
                coords.add(new LatLng(Double.parseDouble(latlnt[0]), Double.parseDouble(latlnt[1])));
            }
            PolygonOverlay polygon = new PolygonOverlay();
            polygon.setCoords(coords);
            polygon.setColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.bg_tv), 31));
            polygon.setOutlineColor(getResources().getColor(R.color.bg_tv));
            polygon.setOutlineWidth(getResources().getDimensionPixelSize(R.dimen.width_polygon_outline));
            polygon.setMap(naverMap);
            polygonOverlays.add(polygon);
        }
    }

    private void loadBidSelectView() {
        // Opens the auction page at 530 dp with the auction filter, the camera center and the app
        // version; the open flag flips.
        isBidSelectOpen = !isBidSelectOpen;
        setWebViewHeight(530);
        double latitude = naverMap.getCameraPosition().target.latitude;
        double longitude = naverMap.getCameraPosition().target.longitude;
        String url = WebUrl.APP_BID.getUrlWithU() + "os=android" + auctionParam.toParam() + "&lat=" + latitude + "&lng=" + longitude + "&ver=" + app.getAppVersion();
        webCommon.loadUrl(url);
        hideAnalysisWeb();
        hideTab();
        webCommon.setVisibility(View.VISIBLE);
    }

    private void loadTrafficWebView() {
        // Opens the traffic page at 220 dp with the manager's parameters, leaving compare mode
        // first.
        switchOfferAndTvBottomView();
        setWebViewHeight(220);
        String url = WebUrl.APP_MAP_TRAFFIC.getOriUrl() + trafficMarkerManager.getParamString();
        webCommon.loadUrl(url);
        hideAnalysisWeb();
        hideTab();
        webCommon.setVisibility(View.VISIBLE);
    }

    private void hideBidSelectView() {
        // Marks the auction page closed and blanks the shared page.
        isBidSelectOpen = false;
        closeCommonWebView();
    }

    private void closeCommonWebView() {
        // Blanks and hides the shared page and shows the tab.
        setBlankWebAndHide();
        showTab();
    }

    private String encryptLocation(LatLngBounds latLngBounds) {
        // Encodes southwest and northeast corners, in the same order as getLocation.
        LatLng southWest = latLngBounds.getSouthWest();
        LatLng northEast = latLngBounds.getNorthEast();
        return Utils.encode(southWest.latitude + "", southWest.longitude + "", northEast.latitude + "", northEast.longitude + "");
    }

    /**
     * 뷰를 아래에서 위로 올리며 보여줍니다
     *
     * @param view 적용할 객체
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                view.getHeight(),  // fromYDelta
                0);                // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideDown(View view) {
        // Slides the view down by its height over 500 ms, keeps it there, and hides it when the
        // animation ends.
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,
                view.getHeight()); // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private String getMapType() {
        // Area type for offer pages: zoom up to 12.5 is "gu", up to 13.5 is "dong", and above that
        // it is empty.
        float zoom = (float) naverMap.getCameraPosition().zoom;
        if (zoom <= 12.5f) {
            return "gu";
        } else if (zoom <= 13.5f) {
            return "dong";
        } else
            return "";
    }

    private void clearRgstMarkers() {
        for (Map.Entry<Marker, Rgst> entry : markerRgstMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerRgstMap.clear();
    }

    private void removeOtherPin(String currentType) {
        // Keeps only the markers whose subType equals the given type; complex pins, whose subType
        // is null, are removed too. Standalone auction markers and the complex-type managers'
        // markers are cleared as well.
        Iterator<Map.Entry<Marker, MarkerData>> iterator = markerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Marker, MarkerData> marker = iterator.next();
            if (!currentType.equals(marker.getValue().getSubType())) {
                marker.getKey().setMap(null);
                iterator.remove();
            }
        }
        clearBidMarker();
        clearDanjiMarker();
    }



    // Returns the index of the preset button matching the current filter range for the given filter type,
    // or -1 (13 for the price types) when no preset matches.
    private int getMatchedBtnNumber(int type) {

        // The index matches the position in the submenu's label arrays in clickSubMenu; for
        // example, type 7 with a per-pyeong range of 20 to 30 returns 4, the "2~3천" button.
        switch (type) {
            case 3:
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

            case 6:
            case 9:
            case 8:
                // 13 lies past the last price button (index 11), so no preset lights when nothing
                // matches.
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

            default:
                return -1;
        }

    }

    /**
     * Opens filter submenu no, or closes it when it is already open; lane mode is left first. It
     * picks a hint, a scale image and presets, sets the slider to the current filter values, and
     * builds one button per preset with a click handler that stores the new range and reloads.
     */
    private void clickSubMenu(int no) {
        cancelLaneMode();

        filter = null;

        // 같은 메뉴 또 클릭
        if (SUB_MENU == no) {
            closeSubMenu();
            return;
        }
        SUB_MENU = no;
        resetSubMenuStyle();
        String msg = "";
        switch (SUB_MENU) {
            case 2: // 전용면적
                break;
            case 3: // 세대수
                break;
            case 4: // 매매전세갭
                msg = "현재 매물 기준 매매가격과 전세가격의 차이";
                break;
            case 5: // 입주년차
                break;
            case 6: // 실거래 가격
                msg = "실제 계약이 되어 거래가 완료된 가격";
                break;
            case 7: // 평당 매매가
                msg = "현재 매물의 매매가격을 아파트공급면적(평)으로 나눈 값";
                break;
            case 8: // 현재 매매가(매물)
                msg = "현재 매도하기 위해 실제 나온 매물가격";
                break;
            case 9: // 전세가
                msg = "현재 전세를 놓기 위해 실제 나온 매물가격";
                break;
            case 10: // 전세가율(갭률): 매매/전세 비교
                msg = "현재 매물가격 기준 매매 대비 전세가격의 비율";
                break;
            case 11: // 거래회전율
                msg = "일년간 총매매건수 / 아파트 총세대수";
                break;
            case 12: // 대지지분
                msg = "단지별 총 대지지분";
                break;
            case 13: // 용적률
                msg = "대지면적 대비 건물 총 연면적의 비율";
                break;
            case 14: // 건폐율
                msg = "대지면적 대비 건축면적의 비율";
                break;
        }
        // The hint toast appears only for submenus that have a hint.
        if (msg.length() > 0) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // Each slider submenu gets its own scale image.
        switch (SUB_MENU) {
            case 2:
                filterSubView.setBackgroundResource(R.drawable.slide_bg2);
                break;
            case 3:
                filterSubView.setBackgroundResource(R.drawable.slide_bg3);
                break;
            case 4:
                filterSubView.setBackgroundResource(R.drawable.slide_bg15);
                break;
            case 5:
                filterSubView.setBackgroundResource(R.drawable.slide_bg4);
                break;
            case 6:
            case 8:
                filterSubView.setBackgroundResource(R.drawable.slide_bg5);
                break;
            case 7:
                filterSubView.setBackgroundResource(R.drawable.slide_bg6);
                break;
            case 9:
                filterSubView.setBackgroundResource(R.drawable.slide_bg8);
                break;
            case 10:
                filterSubView.setBackgroundResource(R.drawable.slide_bg10);
                break;
            case 11:
                filterSubView.setBackgroundResource(R.drawable.slide_bg11);
                break;
            case 12:
                filterSubView.setBackgroundResource(R.drawable.slide_bg12);
                break;
            case 13:
                filterSubView.setBackgroundResource(R.drawable.slide_bg500);
                break;
            case 14:
                filterSubView.setBackgroundResource(R.drawable.slide_bg100);
                break;
        }
        // 슬라이드 이미지가 있는 메뉴만 보임
        slideParentDiv.setVisibility(SUB_MENU >= 2 &&
                SUB_MENU <= 14 ? View.VISIBLE : View.GONE);
        submenuBodyDiv.setVisibility(View.VISIBLE);
        // 서브메뉴버튼 삭제
        submenuBoxDiv.removeAllViews();

        // menus and filterClick are filled per submenu. lineLimit is the first button index drawn
        // in the open-ended style, and matchedBtn marks the preset that matches the current filter
        // values.
        String[] menus = null;
        int lineLimit = 9;
        View.OnClickListener filterClick = null;
        int MAX = MENU_MAX[SUB_MENU - 1];
        int matchedBtn = getMatchedBtnNumber(SUB_MENU);

        // The slider range is reset to this submenu's MAX before its current values are applied.
        seekBar.setRangeValues(0, MAX);
        switch (SUB_MENU) {
            case 1: // 거래 구분
                menus = getResources().getStringArray(R.array.filterAptEntries);
                final int types[] = {1, 2, 3};
                lineLimit = 100; // 거래구분 버튼색 처리 조건 없음
                // Toggles deal code id + 1. For example, with "1,2,3", clicking 2 gives "1,,3" and
                // then "1,3". Removing the only code restores "1,2,3", and adding a code appends
                // it, so "1,3" plus 2 becomes "1,3,2". The badges, the title and a reload follow.
                filterClick = view -> {
                    needRedraw = true;
                    int code = types[view.getId()];
                    if (dealType.contains("" + code)) {
                        dealType = dealType.replace("" + code, "");
                        dealType = dealType.replace(",,", ",");
                        if(dealType.startsWith(",")) dealType = dealType.substring(1); // 앞에 , 삭제
                        dealType = dealType.endsWith(",") ? dealType.substring(0, dealType.length() - 1) : dealType; // 끝에 , 삭제
                        dealType = dealType.length() <= 0 ? "1,2,3" : dealType; // 아무것도 선택되지 않았을때 모두 보임
                    } else {
                        dealType = dealType + "," + code;
                    }

                    TextView tv1 = (TextView) submenuBoxDiv.getChildAt(0);
                    TextView tv2 = (TextView) submenuBoxDiv.getChildAt(1);
                    TextView tv3 = (TextView) submenuBoxDiv.getChildAt(2);

                    if (dealType.contains("1")) {
                        tv1.setTextColor(Color.WHITE);
                        tv1.setBackgroundResource(R.drawable.badge_of_menu_on);
                    } else {
                        tv1.setTextColor(Color.parseColor("#606060"));
                        tv1.setBackgroundResource(R.drawable.badge_of_menu);
                    }
                    if (dealType.contains("2")) {
                        tv2.setTextColor(Color.WHITE);
                        tv2.setBackgroundResource(R.drawable.badge_of_menu_on);
                    } else {
                        tv2.setTextColor(Color.parseColor("#606060"));
                        tv2.setBackgroundResource(R.drawable.badge_of_menu);
                    }
                    if (dealType.contains("3")) {
                        tv3.setTextColor(Color.WHITE);
                        tv3.setBackgroundResource(R.drawable.badge_of_menu_on);
                    } else {
                        tv3.setTextColor(Color.parseColor("#606060"));
                        tv3.setBackgroundResource(R.drawable.badge_of_menu);
                    }
                    // 선택항목 지도표시 처리
                    float previousZoomLevel = (float) naverMap.getCameraPosition().zoom;
                    // Moving the camera to its own center and zoom refreshes the area name; pins
                    // reload through reloadMap below.
                    if (previousZoomLevel > 1.0f) {
                        LatLng coord = naverMap.getContentBounds().getCenter();
                        CameraUpdate cameraUpdate = CameraUpdate.scrollAndZoomTo(coord, previousZoomLevel).finishCallback(() -> loadCoord2Addr());
                        naverMap.moveCamera(cameraUpdate);
                    } else {
                        loadingMenu();
                    }
                    // Changing the deal type leaves any layer.
                    BIGDATA_CH = 0;

                    // 거래구분 Text Title변경 처리
                    List<String> dealTypeNames = new ArrayList<>();
                    if (dealType.contains("1")) dealTypeNames.add("매매");
                    if (dealType.contains("2")) dealTypeNames.add("전세");
                    if (dealType.contains("3")) dealTypeNames.add("월세");

                    String strDealType;
                    if (dealType.contains("1") && dealType.contains("2") && dealType.contains("3")) {
                        strDealType = "매물";
                    }else{
                        strDealType = TextUtils.join(",", dealTypeNames);
                    }
                    textDealType.setText(strDealType);
                    textDealTypeE.setText(strDealType);
                    isDealTypeChanged = true;
                    // Reloads with the zoom captured before the camera call, so the level does not
                    // depend on when the move finishes.
                    reloadMap(previousZoomLevel);
                };
                break;
            case 2: // 전용면적
                seekBar.setSelectedMinValue(AptFilter.M2_MIN.getValue());
                seekBar.setSelectedMaxValue(AptFilter.M2_MAX.getValue());
                final String filterM2[] = {"전체", "10평대", "20평대", "30평대", "40평대", "50평대", "60평대", "70평대~"};
                filter = new TextView[filterM2.length];
                menus = filterM2;
                final int[] val2 = new int[]{0, 10, 20, 30, 40, 50, 60, 70};
                filterClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        needRedraw = true;
                        int id = view.getId();
                        int value = val2[id];
                        // A ten-pyeong band: value 30 stores 30 to 39. "전체" (0) and the last
                        // preset (70) use MAX (70) as the upper end.
                        int max = value + 9;
                        max = (value == 0 || value == MAX) ? MAX : max;

                        setSlideRange(id, value, max, R.id.menuBtn_2, R.id.menuBtn_s2, id == 0 ? "평형" : filterM2[id], 99);
                        AptFilter.M2_MIN.setValue(value);
                        AptFilter.M2_MAX.setValue(max);
                        loadingMenu();
                    }
                };
                lineLimit = 100;
                break;
            case 3: // 세대수
                seekBar.setSelectedMinValue(AptFilter.HOUSEHOLD_MIN.getValue());
                seekBar.setSelectedMaxValue(AptFilter.HOUSEHOLD_MAX.getValue());
                final String filterM3[] = {"전체", "50세대~", "100세대~", "200세대~", "300세대~", "500세대~",
                        "1000세대~"};
                filter = new TextView[filterM3.length];
                menus = filterM3;
                final int[] val3 = new int[]{0, 5, 10, 20, 30, 50, 100};
                filterClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        needRedraw = true;
                        int id = view.getId();
                        int value = val3[id];
                        // Household presets are lower bounds only, with the upper end at MAX
                        // (100); for example, "500세대~" stores 50 to 100.
                        int max = MAX;
                        String key = (id == 0) ? "세대수" : filterM3[id].replace("~", "이상");

                        setSlideRange(id, value, max, R.id.menuBtn_3, R.id.menuBtn_s3, key, 99);
                        AptFilter.HOUSEHOLD_MIN.setValue(value);
                        AptFilter.HOUSEHOLD_MAX.setValue(MAX);
                        loadingMenu();
                    }
                };
                lineLimit = 100;
                break;
            case 4: // 매매전세갭
                seekBar.setSelectedMinValue(AptFilter.GAP_MIN.getValue());
                seekBar.setSelectedMaxValue(AptFilter.GAP_MAX.getValue());
                final String filterM4[] = {"전체", "~1천", "~2천", "~3천", "~4천", "~5천", "~6천", "~7천",
                        "~1억", "~2억", "~3억", "~5억", "15억~"};
                filter = new TextView[filterM4.length];
                menus = filterM4;
                final int[] val4 = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 20, 30, 50, 150};
                filterClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        needRedraw = true;
                        int id = view.getId();
                        // Ids 1 to 11 are upper bounds from 0, so id 8 stores 0 to 10. Id 12
                        // stores 150 up to MAX, and id 0 stores the full range.
                        int value = id < 12 ? 0 : val4[id];
                        int max = (id > 0 && id < 12) ? val4[id] : MAX;
                        String key = (id == 0) ? "매매전세갭" : "갭 " + filterM4[id].replace("~", "") + (id < 12 ? "이하" : "이상");

                        setSlideRange(id, value, max, R.id.menuBtn_4, R.id.menuBtn_s4, key, 12);
                        AptFilter.GAP_MIN.setValue(value);
                        AptFilter.GAP_MAX.setValue(max);
                        loadingMenu();
                    }
                };
                lineLimit = 100;
                break;
            case 5: // 입주년차
                seekBar.setSelectedMinValue(AptFilter.MOVEIN_MIN.getValue());
                seekBar.setSelectedMaxValue(AptFilter.MOVEIN_MAX.getValue());
                final String filterM5[] = {"전체", "~2년", "~3년", "~5년", "~10년", "~20년", "5년~",
                        "10년~", "20년~", "30년~", "40년~"};
                filter = new TextView[filterM5.length];
                menus = filterM5;
                final int[] val5 = new int[]{0, 2, 3, 5, 10, 20, 5, 10, 20, 30, 40};
                filterClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        needRedraw = true;
                        int id = view.getId();
                        int value = val5[id];
                        // Ids 1 to 5 are "up to N years" (0 to N), ids 6 to 10 are "N years or
                        // more" (N to MAX, 40), and id 0 is the full range.
                        int min = id < 6 ? 0 : value;
                        int max = (id > 0 && id < 6) ? value : MAX;
                        String key = (id == 0) ? "입주년차" : "입주 " + value + (id < 6 ? "년이하" : "년이상");

                        setSlideRange(id, min, max, R.id.menuBtn_5, R.id.menuBtn_s5, key, 6);
                        AptFilter.MOVEIN_MIN.setValue(min);
                        AptFilter.MOVEIN_MAX.setValue(max);
                        loadingMenu();
                    }
                };
                lineLimit = 6;
                break;
            case 6: // 실거래 가격
            case 8: // 현재 매매가(매물)
            case 9: // 전세가
                seekBar.setSelectedMinValue(SUB_MENU == 6 ? AptFilter.PRICE_MIN.getValue() : (SUB_MENU == 8 ? AptFilter.M_PRICE_MIN : AptFilter.J_PRICE_MIN).getValue());
                seekBar.setSelectedMaxValue(SUB_MENU == 6 ? AptFilter.PRICE_MAX.getValue() : (SUB_MENU == 8 ? AptFilter.M_PRICE_MAX : AptFilter.J_PRICE_MAX).getValue());
                final String filterM6[] = {"전체", "2~3억", "3~5억", "5~8억", "8~10억", "10~15억",
                        "3억~", "5억~", "6억~", "8억~", "10억~", "20억~"};
                filter = new TextView[filterM6.length];
                menus = filterM6;
                filterClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        needRedraw = true;
                        int id = view.getId();
                        // Bounds are in the same 1천 units as the labels, e.g. "2~3억" gives 20 to
                        // 30. Ids 6 to 11 and "전체" are open-ended up to this menu's MAX.
                        int min = 0;
                        int max = 0;
                        if (id == 0) {
                            min = 0;
                            max = MAX;
                        } else if (id == 1) {
                            min = 20;
                            max = 30;
                        } else if (id == 2) {
                            min = 30;
                            max = 50;
                        } else if (id == 3) {
                            min = 50;
                            max = 80;
                        } else if (id == 4) {
                            min = 80;
                            max = 100;
                        } else if (id == 5) {
                            min = 100;
                            max = 150;
                        } else if (id == 6) {
                            min = 30;
                            max = MAX;
                        } else if (id == 7) {
                            min = 50;
                            max = MAX;
                        } else if (id == 8) {
                            min = 60;
                            max = MAX;
                        } else if (id == 9) {
                            min = 80;
                            max = MAX;
                        } else if (id == 10) {
                            min = 100;
                            max = MAX;
                        } else if (id == 11) {
                            min = 200;
                            max = MAX;
                        }

                        String k = "";
                        if (id == 0) {
                            k = SUB_MENU == 6 ? "매매실거래가" : (SUB_MENU == 8 ? "매매가(매물)" : "전세가(매물)");
                        } else if (id < 6) {
                            k = (SUB_MENU == 6 ? "실거래 " : (SUB_MENU == 8 ? "매매 " : "전세가 ")) + filterM6[id];
                        } else {
                            k = (SUB_MENU == 6 ? "실거래 " : (SUB_MENU == 8 ? "매매 " : "전세가 ")) + filterM6[id].replace("~", "") + "이상";
                        }

                        if (SUB_MENU == 6) { // 실거래 가격
                            setSlideRange(id, min, max, R.id.menuBtn_6, R.id.menuBtn_s6, k, 6);
                            AptFilter.PRICE_MIN.setValue(min);
                            AptFilter.PRICE_MAX.setValue(max);

                        } else if (SUB_MENU == 8) { // 현재 매매가(매물)
                            setSlideRange(id, min, max, R.id.menuBtn_8, R.id.menuBtn_s8, k, 6);
                            AptFilter.M_PRICE_MIN.setValue(min);
                            AptFilter.M_PRICE_MAX.setValue(max);
                        } else { // 전세가
                            setSlideRange(id, min, max, R.id.menuBtn_9, R.id.menuBtn_s9, k, 6);
                            AptFilter.J_PRICE_MIN.setValue(min);
                            AptFilter.J_PRICE_MAX.setValue(max);
                        }
                        loadingMenu();
                    }
                };
                // From index 6 the price presets are open-ended and drawn in the third style.
                lineLimit = 6;
                break;
            case 7: // 평당 매매가
                seekBar.setSelectedMinValue(AptFilter.PY_PRICE_MIN.getValue());
                seekBar.setSelectedMaxValue(AptFilter.PY_PRICE_MAX.getValue());
                final String filterM7[] = {"전체", "5백~1천", "1~1.5천", "1.5~2천", "2~3천", "3~4천", "4~5천",
                        "5~6천", "6~7천", "1천~", "2천~", "3천~", "4천~", "5천~", "6천~"};
                filter = new TextView[filterM7.length];
                menus = filterM7;
                filterClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        needRedraw = true;
                        int id = view.getId();
                        int min = 0;
                        int max = MAX;
                        if (id == 1) {
                            min = 5;
                            max = 10;
                        } else if (id == 2) {
                            min = 10;
                            max = 15;
                        } else if (id == 3) {
                            min = 15;
                            max = 20;
                        } else if (id == 4) {
                            min = 20;
                            max = 30;
                        } else if (id == 5) {
                            min = 30;
                            max = 40;
                        } else if (id == 6) {
                            min = 40;
                            max = 50;
                        } else if (id == 7) {
                            min = 50;
                            max = 60;
                        } else if (id == 8) {
                            min = 60;
                            max = 70;
                        } else if (id == 9) {
                            min = 10;
                            max = MAX;
                        } else if (id == 10) {
                            min = 20;
                            max = MAX;
                        } else if (id == 11) {
                            min = 30;
                            max = MAX;
                        } else if (id == 12) {
                            min = 40;
                            max = MAX;
                        } else if (id == 13) {
                            min = 50;
                            max = MAX;
                        } else if (id == 14) {
                            min = 60;
                            max = MAX;
                        }

                        String k = "";
                        if (id == 0) {
                            k = "평당가격";
                        } else if (id < 9) {
                            k = "평당 " + filterM7[id];
                        } else {
                            String tmp = filterM7[id];
                            tmp = tmp.substring(0, tmp.length() - 1);
                            k = "평당 " + tmp + " 이상";
                        }

                        setSlideRange(id, min, max, R.id.menuBtn_7, R.id.menuBtn_s7, k, 9);
                        AptFilter.PY_PRICE_MIN.setValue(min);
                        AptFilter.PY_PRICE_MAX.setValue(max);
                        loadingMenu();
                    }
                };
                lineLimit = 9;
                break;
            case 10: // 전세가율(갭률): 매매/전세 비교
                seekBar.setSelectedMinValue(AptFilter.J_RATE_MIN.getValue());
                seekBar.setSelectedMaxValue(AptFilter.J_RATE_MAX.getValue());
                final String filterM10[] = {"전체", "50%~", "60%~", "70%~", "80%~", "~50%", "~60%", "~70%", "~80%"};
                filter = new TextView[filterM10.length];
                menus = filterM10;
                final int[] val10 = new int[]{0, 50, 60, 70, 80, 50, 60, 70, 80};
                filterClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        needRedraw = true;
                        int id = view.getId();
                        int value = val10[id];
                        // Ids 1 to 4 are lower bounds up to MAX and ids 5 to 8 are upper bounds
                        // from 0; for example, id 6 stores 0 to 60.
                        int min = (id > 0 && id < 5) ? value : 0;
                        int max = id < 5 ? MAX : value;
                        String key = (id == 0) ? "전세가율" : "전세가율 " + value + (id < 5 ? "%이상" : "%이하");

                        setSlideRange(id, min, max, R.id.menuBtn_10, R.id.menuBtn_s10, key, 5);
                        AptFilter.J_RATE_MIN.setValue(min);
                        AptFilter.J_RATE_MAX.setValue(max);
                        loadingMenu();
                    }
                };
                lineLimit = 5;
                break;
            case 11: // 거래회전율
                seekBar.setSelectedMinValue(AptFilter.DEAL_RATE_MIN.getValue());
                seekBar.setSelectedMaxValue(AptFilter.DEAL_RATE_MAX.getValue());
                final String filterM11[] = {"전체", "5%~", "10%~", "20%~", "30%~", "40%~", "50%~"};
                filter = new TextView[filterM11.length];
                menus = filterM11;
                final int[] val11 = new int[]{0, 5, 10, 20, 30, 40, 50};
                filterClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        needRedraw = true;
                        int id = view.getId();
                        int value = val11[id];
                        // Deal-rate presets are lower bounds up to MAX (50).
                        int min = value;
                        int max = MAX;
                        String key = (id == 0) ? "거래회전율" : "거래회전율 " + value + "%이상";

                        setSlideRange(id, min, max, R.id.menuBtn_11, R.id.menuBtn_s11, key, 99);
                        AptFilter.DEAL_RATE_MIN.setValue(min);
                        AptFilter.DEAL_RATE_MAX.setValue(max);
                        loadingMenu();
                    }
                };
                lineLimit = 100;
                break;
            case 12: // 대지지분
                seekBar.setSelectedMinValue(AptFilter.LAND_AREA_MIN.getValue());
                seekBar.setSelectedMaxValue(AptFilter.LAND_AREA_MAX.getValue());
                final String filterM12[] = {"전체", "5평~", "10평~", "15평~", "20평~", "25평~", "30평~"};
                filter = new TextView[filterM12.length];
                menus = filterM12;
                final int[] val12 = new int[]{0, 5, 10, 15, 20, 25, 30};
                filterClick = view -> {
                    needRedraw = true;
                    int id = view.getId();
                    int value = val12[id];
                    // Land-share presets are lower bounds up to MAX (30).
                    int min = value;
                    int max = MAX;
                    String key = (id == 0) ? "대지지분" : "대지지분 " + value + "평이상";

                    setSlideRange(id, min, max, R.id.menuBtn_12, R.id.menuBtn_s12, key, 99);
                    AptFilter.LAND_AREA_MIN.setValue(min);
                    AptFilter.LAND_AREA_MAX.setValue(MAX);
                    loadingMenu();
                };
                lineLimit = 100;
                break;
            case 13: // 용적률
                seekBar.setSelectedMinValue(AptFilter.FLOOR_AREA_MIN.getValue());
                seekBar.setSelectedMaxValue(AptFilter.FLOOR_AREA_MAX.getValue());
                final String filterM13[] = {"전체", "100% 이하", "100%~150%", "150%~200%", "200%~250%",
                        "250%~300%", "300% 이상"};
                filter = new TextView[filterM13.length];
                menus = filterM13;
                final int[] val13 = new int[]{0, 100, 100, 150, 200, 250, 300};
                filterClick = view -> {
                    needRedraw = true;
                    int id = view.getId();
                    int value = val13[id];
                    // Floor-area ratio presets are fixed bands; anything unmatched falls back to
                    // 300 to 500.
                    int min = 300;
                    int max = 500;
                    if (id == 0) {
                        min = 0;
                        max = 500;
                    } else if (id == 1) {
                        min = 0;
                        max = 100;
                    } else if (id == 2) {
                        min = 100;
                        max = 150;
                    } else if (id == 3) {
                        min = 150;
                        max = 200;
                    } else if (id == 4) {
                        min = 200;
                        max = 250;
                    } else if (id == 5) {
                        min = 250;
                        max = 300;
                    } else if (id == 6) {
                        min = 300;
                        max = 500;
                    }
                    String key = (id == 0) ? "용적률" : "용적률 " + filterM13[id];

                    setSlideRange(id, min, max, R.id.menuBtn_13, R.id.menuBtn_s13, key, 99);
                    AptFilter.FLOOR_AREA_MIN.setValue(min);
                    AptFilter.FLOOR_AREA_MAX.setValue(max);
                    loadingMenu();
                };
                lineLimit = 100;
                break;
            case 14: // 건폐율
                seekBar.setSelectedMinValue(AptFilter.BUILDING_AREA_MIN.getValue());
                seekBar.setSelectedMaxValue(AptFilter.BUILDING_AREA_MAX.getValue());
                final String filterM14[] = {"전체", "10%이하", "20%이하", "30%이하", "40%이하", "50%이하",
                        "50%이상"};
                filter = new TextView[filterM14.length];
                menus = filterM14;
                filterClick = view -> {
                    needRedraw = true;
                    int id = view.getId();
                    // Building-coverage presets are upper bounds from 0, except the last, which is
                    // 50 to 100.
                    int min = 50;
                    int max = 100;
                    if (id == 0) {
                        min = 0;
                        max = 100;
                    } else if (id == 1) {
                        min = 0;
                        max = 10;
                    } else if (id == 2) {
                        min = 0;
                        max = 20;
                    } else if (id == 3) {
                        min = 0;
                        max = 30;
                    } else if (id == 4) {
                        min = 0;
                        max = 40;
                    } else if (id == 5) {
                        min = 0;
                        max = 50;
                    } else if (id == 6) {
                        min = 50;
                        max = 100;
                    }

                    String key = (id == 0) ? "건폐율" : "건폐율 " + filterM14[id];
                    setSlideRange(id, min, max, R.id.menuBtn_14, R.id.menuBtn_s14, key, 99);
                    AptFilter.BUILDING_AREA_MIN.setValue(min);
                    AptFilter.BUILDING_AREA_MAX.setValue(max);
                    loadingMenu();
                };
                lineLimit = 100;
                break;
            // Submenu 1 (deal type) and any number without presets get no filter array.
            default:
                menus = new String[0];
                lineLimit = 100;
                break;
        }

        // createTextBtn receives i, and the click handlers above read view.getId() as the index
        // into their arrays.
        for (int i = 0; i < menus.length; i++) {
            TextView tv = CityActivityUtil.createTextBtn(getActivity(), i, menus[i], filterClick);
            // For deal types, button i is lit when code i + 1 appears in dealType. matchedBtn and
            // lineLimit are not consulted.
            if (SUB_MENU == 1) { // 거래구분은 선택된 거래유형만 켜짐으로 표시
                decorateView(tv, dealType.contains("" + (i + 1)));
            } else {
                filter[i] = tv;
                // The button whose index equals matchedBtn is drawn as selected, ahead of the
                // lineLimit split.
                if (matchedBtn == i) {
                    decorateView(tv, true);
                } else if (i >= lineLimit) {
                    decorateView(tv);
                } else {
                    decorateView(tv, false);
                }
            }
            submenuBoxDiv.addView(tv);
        }
        // The submenu becomes visible only after its buttons are added.
        submenuDiv.setVisibility(View.VISIBLE);
    }

    /**
     * Lights the button at num and dims the others; a num outside the array, such as -1, dims them
     * all. It walks the filter array of the open submenu.
     */
    private void switchFilterButtonBackground(int num) {
        Log.d("filter button " , "num - " + num +
                "    , filter: " +this.filter.length);
        for (int i = 0; i < this.filter.length; i++) {
            if (i == num){
                decorateView(this.filter[i], true);
            }else{
                decorateView(this.filter[i], false);
            }
        }
    }

    /**
     * On: white text on the selected badge. Off: gray text on the plain badge.
     */
    private void decorateView(TextView tv,boolean isOn){
        if(isOn){
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.badge_of_menu_on);
        }else {
            tv.setTextColor(0xFF606060);
            tv.setBackgroundResource(R.drawable.badge_of_menu);
        }
    }

    /**
     * Third badge style, used for buttons from lineLimit on.
     */
    private void decorateView(TextView tv){
        tv.setBackgroundResource(R.drawable.badge_of_menu2);
    }

    private void setSlideRange(int key, int min, int max, int btn_id, int btn_sid, String btnTitle,int up) {
        // Highlights the clicked preset (child id equal to key); the others at index up or later
        // get the third style, and those before it the plain style. The slider moves to the range
        // and both menu rows take the title.
        for (int i = 0; i < submenuBoxDiv.getChildCount(); i++) {
            TextView child = (TextView) submenuBoxDiv.getChildAt(i);
            if (key == child.getId()) {
                child.setTextColor(Color.WHITE);
                child.setBackgroundResource(R.drawable.badge_of_menu_on);

            } else {
                if(i>=up){
                    child.setTextColor(Color.WHITE);
                    child.setBackgroundResource(R.drawable.badge_of_menu2);
                }else {
                    child.setTextColor(0xFF606060);
                    child.setBackgroundResource(R.drawable.badge_of_menu);
                }
            }
        }

        seekBar.setSelectedMinValue(min);
        seekBar.setSelectedMaxValue(max);
        seekBar.setSelectedMinValue(min);
        seekBar.setSelectedMaxValue(max);

        TextView btn = (TextView) view.findViewById(btn_id);
        TextView sbtn = (TextView) view.findViewById(btn_sid);
        if (btnTitle != null) {
            btn.setText(btnTitle);
            sbtn.setText(btnTitle);
        }
    }

    /**
     * Hides every submenu part, marks none open and restyles the menu buttons.
     */
    private void closeSubMenu(){
        submenuDiv.setVisibility(View.GONE);
        this.slideParentDiv.setVisibility(View.GONE);
        this.submenuBodyDiv.setVisibility(View.GONE);
        this.menuAllDiv.setVisibility(View.GONE);
        SUB_MENU = 0;
        resetSubMenuStyle();
    }

    private void resetSubMenuStyle() {
        // Restyles all menu buttons from the open submenu and the filter state.
        for (int i = 0; i < APT_MENU_CNT; i++) {
            TextView m_child = (TextView) menuBtnDiv.getChildAt(i);
            // the "all menu" panel splits the buttons into a left (even) and right (odd) column
            TextView childAll;
            if (i % 2 == 0) {
                childAll = (TextView) menuAllLeftDiv.getChildAt(i / 2);
            } else {
                childAll = (TextView) menuAllRightDiv.getChildAt(i / 2);
            }

            // The open submenu's buttons are drawn bold and white on the select box.
            if ((i + 1) == SUB_MENU) {
                m_child.setPaintFlags(m_child.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                childAll.setPaintFlags(childAll.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                m_child.setTextColor(Color.WHITE);
                childAll.setTextColor(Color.WHITE);
                m_child.setBackgroundResource(R.drawable.box_of_menu_select);
                childAll.setBackgroundResource(R.drawable.box_of_menu_select);
            } else {
                boolean isSetting = false;
                switch (i) {
                    case 1:
                        isSetting = AptFilter.M2_MIN.isDefault() && AptFilter.M2_MAX.isDefault();
                        break;
                    case 2:
                        // Household is plain when its minimum is 0 and its maximum at its default,
                        // unlike the other pairs, which need both ends at their defaults.
                        isSetting = AptFilter.HOUSEHOLD_MIN.getValue() == 0 && AptFilter.HOUSEHOLD_MAX.isDefault();
                        break;
                    case 3:
                        isSetting = AptFilter.GAP_MIN.isDefault() && AptFilter.GAP_MAX.isDefault();
                        break;
                    case 4:
                        isSetting = AptFilter.MOVEIN_MIN.isDefault() && AptFilter.MOVEIN_MAX.isDefault();
                        break;
                    case 5:
                        isSetting = AptFilter.PRICE_MIN.isDefault() && AptFilter.PRICE_MAX.isDefault();
                        break;
                    case 6:
                        isSetting = AptFilter.PY_PRICE_MIN.isDefault() && AptFilter.PY_PRICE_MAX.isDefault();
                        break;
                    case 7:
                        isSetting = AptFilter.M_PRICE_MIN.isDefault() && AptFilter.M_PRICE_MAX.isDefault();
                        break;
                    case 8:
                        isSetting = AptFilter.J_PRICE_MIN.isDefault() && AptFilter.J_PRICE_MAX.isDefault();
                        break;
                    case 9:
                        isSetting = AptFilter.J_RATE_MIN.isDefault() && AptFilter.J_RATE_MAX.isDefault();
                        break;
                    case 10:
                        isSetting = AptFilter.DEAL_RATE_MIN.isDefault() && AptFilter.DEAL_RATE_MAX.isDefault();
                        break;
                    case 11:
                        isSetting = AptFilter.LAND_AREA_MIN.isDefault() && AptFilter.LAND_AREA_MAX.isDefault();
                        break;
                    case 12:
                        isSetting = AptFilter.FLOOR_AREA_MIN.isDefault() && AptFilter.FLOOR_AREA_MAX.isDefault();
                        break;
                    case 13:
                        isSetting = AptFilter.BUILDING_AREA_MIN.isDefault() && AptFilter.BUILDING_AREA_MAX.isDefault();
                        break;
                    // Index 0 has no filter pair, so it is always drawn bold and blue.
                    default:
                        isSetting = false;
                        break;
                }

                // A filter left at its defaults is drawn plain (gray, not bold, box_of_menu); a
                // narrowed one is bold and blue on box_of_menu_on.
                if (isSetting == true) {
                    m_child.setPaintFlags(m_child.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                    childAll.setPaintFlags(childAll.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                } else {
                    m_child.setPaintFlags(m_child.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    childAll.setPaintFlags(childAll.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                }

                m_child.setTextColor(isSetting ? 0xFF606060 : getResources().getColor(R.color.main_blue));
                childAll.setTextColor(isSetting ? 0xFF606060 : getResources().getColor(R.color.main_blue));
                m_child.setBackgroundResource(isSetting?R.drawable.box_of_menu:R.drawable.box_of_menu_on);
                childAll.setBackgroundResource(isSetting ? R.drawable.box_of_menu : R.drawable.box_of_menu_on);
            }
        }
    }

    private void setSlide() {
        // Creates the range slider, 0 to 100 until a submenu sets its own range. While dragging,
        // each change rewrites the menu titles, stores the range in AptFilter and relights the
        // matching preset.
        seekBar = new RangeSeekBar<>(getActivity());

        // range
        seekBar.setRangeValues(0, 100);
        seekBar.setOnRangeSeekBarChangeListener((bar, min, max) -> {
            // An upper value of 0 is raised to 1.
            if ((int) max == 0) {
                max = 1;
            }

            // The listener reads MENU_MAX at SUB_MENU - 1, so it relies on a submenu being open.
            int menu = MENU_MAX[SUB_MENU - 1];

            switch (SUB_MENU) {
                // Full range shows the plain title. Otherwise the label depends on the ends: at
                // MAX "N평이상", from 0 "N평이하", equal ends "N평", else "a~b평"; for example, 20 and 29
                // read "20~29평".
                case 2:
                    setMenuEnable(R.id.menuBtn_2, R.id.menuBtn_s2
                            , ((int) min == 0 && (int) max == menu) ? "평형" : ((int) max == menu ? min + "평이상" : ((int) min == 0 ? String.valueOf(max) + "평이하" : min.equals(max) ? String.valueOf(max) + "평" : min + "~" + String.valueOf(max) + "평"))
                            , (int) min == 0 && (int) max == menu);
                    AptFilter.M2_MIN.setValue(min);
                    AptFilter.M2_MAX.setValue(max);

                    break;
                // Household values are tens: min 5 reads "50세대이상".
                case 3:
                    setMenuEnable(R.id.menuBtn_3, R.id.menuBtn_s3
                            , ((int) min == 0 && (int) max == menu) ? "세대수" : ((int) max == menu ? min + "0세대이상" : ((int) min == 0 ? String.valueOf(max) + "0세대이하" : min.equals(max) ? String.valueOf(max) + "0세대" : min + "0~" + String.valueOf(max) + "0세대"))
                            , (int) min == 0 && (int) max == menu);

                    AptFilter.HOUSEHOLD_MIN.setValue(min);
                    AptFilter.HOUSEHOLD_MAX.setValue(max);
                    break;
                // Gap values are in 1천 units. Below 10 they print as 천, multiples of 10 as whole
                // 억, others with one decimal; so 15 is 1.5억 and 5 is 5천.
                case 4: {
                    String result;
                    String result1;

                    if ((int) min < 10)
                        result = (int) min + "천";
                    else if ((int) min % 10 == 0)
                        result = ((int) min / 10) + "억";
                    else
                        result = ((int) min / 10) + "." + ((int) min % 10) + "억";

                    if ((int) max < 10)
                        result1 = String.valueOf(max) + "천";
                    else if ((int) max % 10 == 0)
                        result1 = ((int) max / 10) + "억";
                    else
                        result1 = ((int) max / 10) + "." + ((int) max % 10) + "억";

                    setMenuEnable(R.id.menuBtn_4, R.id.menuBtn_s4,
                            ((int) min == 0 && (int) max == menu) ? "매매전세갭" : ((int) max == menu ? "갭 " + result + "이상" :
                                    (((int) min == 0 ? "갭 " + result1 + "이하" : (min.equals(max) ? "갭 " + result1 : "갭 " + result + "~" + result1)))), (int) min == 0 && (int) max == menu);

                    AptFilter.GAP_MIN.setValue(min);
                    AptFilter.GAP_MAX.setValue(max);

                    break;
                }
                case 5:
                    setMenuEnable(R.id.menuBtn_5, R.id.menuBtn_s5
                            , ((int) min == 0 && (int) max == menu) ? "입주년차" : ((int) max == menu ? "입주 " + min + "년이상" : ((int) min == 0 ? "입주 " + String.valueOf(max) + "년이하" : min.equals(max) ? "입주 " + String.valueOf(max) + "년" : "입주 " + min + "~" + String.valueOf(max) + "년"))
                            , (int) min == 0 && (int) max == menu);
                    AptFilter.MOVEIN_MIN.setValue(min);
                    AptFilter.MOVEIN_MAX.setValue(max);

                    break;
                // Trade price uses the same 천 and 억 formatting as the gap.
                case 6:
                    String result;
                    String result1;

                    if ((int) min < 10)
                        result = (int) min + "천";
                    else if ((int) min % 10 == 0)
                        result = ((int) min / 10) + "억";
                    else
                        result = ((int) min / 10) + "." + ((int) min % 10) + "억";

                    if ((int) max < 10)
                        result1 = String.valueOf(max) + "천";
                    else if ((int) max % 10 == 0)
                        result1 = ((int) max / 10) + "억";
                    else
                        result1 = ((int) max / 10) + "." + ((int) max % 10) + "억";

                    setMenuEnable(R.id.menuBtn_6, R.id.menuBtn_s6,
                            ((int) min == 0 && (int) max == menu) ? "매매실거래가" :
                                    ((int) max == menu ? "실거래 " + result + "이상" :
                                            ((int) min == 0 ? "실거래 " + result1 + "이하" :
                                                    ((min.equals(max) ? "실거래 " + result1 : "실거래 " + result + "~" + result1)))), (int) min == 0 && (int) max == menu);


                    AptFilter.PRICE_MIN.setValue(min);
                    AptFilter.PRICE_MAX.setValue(max);

                    break;
                // Price per pyeong uses 백 and 천: 5 is 5백 and 15 is 1.5천.
                case 7:
                    String result2;
                    String result3;

                    if ((int) min < 10)
                        result2 = (int) min + "백";
                    else if ((int) min % 10 == 0)
                        result2 = ((int) min / 10) + "천";
                    else
                        result2 = ((int) min / 10) + "." + ((int) min % 10) + "천";

                    if ((int) max < 10)
                        result3 = String.valueOf(max) + "백";
                    else if ((int) max % 10 == 0)
                        result3 = ((int) max / 10) + "천";
                    else
                        result3 = ((int) max / 10) + "." + ((int) max % 10) + "천";

                    setMenuEnable(R.id.menuBtn_7, R.id.menuBtn_s7,
                            ((int) min == 0 && (int) max == menu) ? "평당가격" :
                                    ((int) max == menu ? "평당 " + result2 + "이상" :
                                            ((int) min == 0 ? "평당 " + result3 + "이하" : ((min.equals(max) ? "평당 " + result3 : "평당 " + result2 + "~" + result3)))), (int) min == 0 && (int) max == menu);
                    AptFilter.PY_PRICE_MIN.setValue(min);
                    AptFilter.PY_PRICE_MAX.setValue(max);
                    break;
                case 8:
                    String result4;
                    String result5;

                    if ((int) min < 10)
                        result4 = (int) min + "천";
                    else if ((int) min % 10 == 0)
                        result4 = ((int) min / 10) + "억";
                    else
                        result4 = ((int) min / 10) + "." + ((int) min % 10) + "억";

                    if ((int) max < 10)
                        result5 = String.valueOf(max) + "천";
                    else if ((int) max % 10 == 0)
                        result5 = ((int) max / 10) + "억";
                    else
                        result5 = ((int) max / 10) + "." + ((int) max % 10) + "억";


                    setMenuEnable(R.id.menuBtn_8, R.id.menuBtn_s8
                            , ((int) min == 0 && (int) max == menu) ? "매매가(매물)" : ((int) max == menu ? "매매 " + result4 + "이상" : (((int) min == 0 ? "매매 " + result5 + "이하" : (min.equals(max) ? "매매 " + result5 : "매매 " + result4 + "~" + result5)))), (int) min == 0 && (int) max == menu);
                    AptFilter.M_PRICE_MIN.setValue(min);
                    AptFilter.M_PRICE_MAX.setValue(max);
                    break;
                case 9:
                    String result6;
                    String result7;

                    if ((int) min < 10)
                        result6 = (int) min + "천";
                    else if ((int) min % 10 == 0)
                        result6 = ((int) min / 10) + "억";
                    else
                        result6 = ((int) min / 10) + "." + ((int) min % 10) + "억";

                    if ((int) max < 10)
                        result7 = String.valueOf(max) + "천";
                    else if ((int) max % 10 == 0)
                        result7 = ((int) max / 10) + "억";
                    else
                        result7 = ((int) max / 10) + "." + ((int) max % 10) + "억";

                    setMenuEnable(R.id.menuBtn_9, R.id.menuBtn_s9
                            , ((int) min == 0 && (int) max == menu) ? "전세가(매물)" : ((int) max == menu ? "전세 " + result6 + "이상" :
                                    ((int) min == 0 ? "전세 " + result7 + "이하" : (min.equals(max) ? "전세 " + result7 : "전세 " + result6 + "~" + result7))), (int) min == 0 && (int) max == menu);
                    AptFilter.J_PRICE_MIN.setValue(min);
                    AptFilter.J_PRICE_MAX.setValue(max);
                    break;
                case 10:
                    setMenuEnable(R.id.menuBtn_10, R.id.menuBtn_s10
                            , ((int) min == 0 && (int) max == menu) ? "전세가율" : ((int) max == menu ? "전세가율 " + min + "%이상" : ((int) min == 0 ? "전세가율 " + String.valueOf(max) + "%이하" : min.equals(max) ? "전세가율 " + String.valueOf(max) + "%" : "전세가율 " + min + "~" + String.valueOf(max) + "%"))
                            , (int) min == 0 && (int) max == menu);
                    AptFilter.J_RATE_MIN.setValue(min);
                    AptFilter.J_RATE_MAX.setValue(max);
                    break;
                case 11:
                    setMenuEnable(R.id.menuBtn_11, R.id.menuBtn_s11,

                            ((int) min == 0 && (int) max == menu) ? "거래회전율" :
                                    ((int) max == menu ? "거래회전율 " + min + "%이상" :
                                            ((int) min == 0 ? "거래회전율 " + String.valueOf(max) + "%이하" :
                                                    (min.equals(max) ? "거래회전율 " + String.valueOf(max) + "%" : "거래회전율 " + min + "~" + String.valueOf(max) + "%"))),
                            (int) min == 0 && (int) max == menu);
                    AptFilter.DEAL_RATE_MIN.setValue(min);
                    AptFilter.DEAL_RATE_MAX.setValue(max);
                    break;
                case 12:
                    setMenuEnable(R.id.menuBtn_12, R.id.menuBtn_s12
                            , ((int) min == 0 && (int) max == menu) ? "대지지분" : ((int) max == menu ? "대지지분 " + min + "평 이상" :
                                    ((int) min == 0 ? "대지지분 " + String.valueOf(max) + "평 이하" : (min.equals(max) ? "대지지분 " + String.valueOf(max) + "평" :
                                            "대지지분 " + min + "~" + String.valueOf(max) + "평"))), (int) min == 0 && (int) max == menu);
                    AptFilter.LAND_AREA_MIN.setValue(min);
                    AptFilter.LAND_AREA_MAX.setValue(max);
                    break;
                case 13:
                    setMenuEnable(R.id.menuBtn_13, R.id.menuBtn_s13
                            , ((int) min == 0 && (int) max == menu) ? "용적률" : ((int) max == menu ? "용적률 " + min + "% 이상" :
                                    ((int) min == 0 ? "용적률 " + String.valueOf(max) + "% 이하" : (min.equals(max) ? "용적률 " + String.valueOf(max) + "%" : "용적률 " + min + "~" + String.valueOf(max) + "%")))
                            , (int) min == 0 && (int) max == menu);
                    AptFilter.FLOOR_AREA_MIN.setValue(min);
                    AptFilter.FLOOR_AREA_MAX.setValue(max);
                    break;
                case 14:
                    setMenuEnable(R.id.menuBtn_14, R.id.menuBtn_s14
                            , ((int) min == 0 && (int) max == menu) ? "건폐율" : ((int) max == menu ? "건폐율 " + min + "% 이상" :
                                    ((int) min == 0 ? "건폐율 " + String.valueOf(max) + "% 이하" : (min.equals(max) ? "건폐율 " + String.valueOf(max) + "%" : "건폐율 " + min + "~" + String.valueOf(max) + "%")))
                            , (int) min == 0 && (int) max == menu);
                    AptFilter.BUILDING_AREA_MIN.setValue(min);
                    AptFilter.BUILDING_AREA_MAX.setValue(max);
                    break;
            }

            //set filter button Img
            switchFilterButtonBackground(getMatchedBtnNumber(SUB_MENU));

            // Pins reload only when RangeSeekBar.IS_MOUSE is 1; otherwise only the labels change.
            if (RangeSeekBar.IS_MOUSE == 1) {
                loadingMenu();
            }

        });

        // Change events fire during dragging, so the labels follow the thumbs.
        seekBar.setNotifyWhileDragging(true);

        slideDiv.addView(seekBar);
    }

    private void setMenuEnable(int btn_id, int btn_sid, String title, boolean isSetting) {
        // Writes the title to both menu rows; a full range (isSetting) is drawn plain, and a
        // narrowed one bold.
        TextView view = this.view.findViewById(btn_id);
        TextView subView = this.view.findViewById(btn_sid);
        view.setText(title);
        subView.setText(title);
        if (isSetting) {
            view.setPaintFlags(view.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
            subView.setPaintFlags(subView.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
        } else {
            view.setPaintFlags(view.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            subView.setPaintFlags(subView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }

    }

    private void loadingMenu() {
        // Reloads pins for the current camera zoom after a filter change.
        requestCategoryOfLatLng((float) naverMap.getCameraPosition().zoom);
    }

    private void requestCategoryOfLatLng(final float zoom) {
        // Same zoom bands as reloadMap, without clearing first; it acts only while MENU_TYPE is 0.
        if (MENU_TYPE == 0) {
            if (zoom < MapZoom.SIDO.getZoom()) {
                setSidoPin();
            } else if (zoom < MapZoom.GUGUN.getZoom()) {
                setPin(Constant.TYPE_SIGU);
            } else if (zoom < MapZoom.DONG.getZoom()) {
                setPin(Constant.TYPE_DONG);
            } else {
                setPin(Constant.TYPE_APT);
            }
        }
    }

    /**
     * mapView needs every lifecycle call forwarded from the fragment; these overrides do that.
     */
    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        // Compare mode does not survive leaving the screen: on resume it is closed and the layer
        // reset. The tab shows unless the auction page is open.
        super.onResume();

        if (BIGDATA_CH == 3) {
            buttonBigdataCompare.setSelected(false);
            switchOfferAndTvBottomView();
            BIGDATA_CH = 0;
        }
        mapView.onResume();

        if (!isBidSelectOpen)
            showTab();
    }

    @Override
    public void onPause() {
        // Stops the redevelopment bounce while paused.
        super.onPause();
        mapView.onPause();
        if (valueAnimator != null) valueAnimator.cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // Disposing the debounce subscription stops camera-driven loads.
        super.onDestroy();
        mapView.onDestroy();
        compositeDisposable.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private String getAreaInfoData(MarkerData areaData) {
        // Region figure. Without an analysis type it follows the info type: households with commas
        // (empty when "0"), dates, prices or rates (empty when "0%"). With an analysis type it
        // picks the matching analysis value. Unlisted types give an empty string.
        String areaInfo = "";

        if (ANALYSIS_INFO_TYPE == 0) {
            switch (ADDITIONAL_INFO_TYPE) {
                case 1:
                    String strV6 = areaData.getV6();
                    if (strV6.equals("0")) return areaInfo;

                    areaInfo = StringUtils.decorateComma(strV6, areaData.getSeq().length() == 2) + "세대";
                    break;
                case 2:
                    areaInfo = StringUtils.decorateDate(areaData.getV5());
                    break;
                case 3:
                case 4:
                    areaInfo = areaData.getV1();
                    break;
                case 5:
                    areaInfo = areaData.getV2();
                    break;
                case 6:
                    areaInfo = areaData.getV3();

                    if (areaInfo.equals("0%")) return "";
                    break;
                case 7:
                    areaInfo = areaData.getV4();

                    if (areaInfo.equals("0%")) return "";
                    break;
                case 9:
                    areaInfo = areaData.getPyValue();
                    break;
            }
        } else {
            switch (ANALYSIS_INFO_TYPE) {
                case 1:
                    areaInfo = areaData.getV7();
                    break;
                case 2:
                    areaInfo = areaData.getV14();
                    break;
                case 3:
                    areaInfo = areaData.getV11();
                    break;
                case 5:
                    areaInfo = areaData.getV9();
                    break;
                case 6:
                    areaInfo = areaData.getV10();
                    break;
                case 8:
                    areaInfo = areaData.getV12();
                    break;
            }
        }

        return areaInfo;
    }

    private String getInfoData(MarkerData aptData) {
        // Complex figure for the info type. Zero households and rates of "0%" give an empty
        // string; land share gets 평, and floor and building ratios get %. Unlisted types give an
        // empty string.
        switch (ADDITIONAL_INFO_TYPE) {
            case 1:
                String household = aptData.getHousehold();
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
            case 10:
            case 11:
                String floorArea = aptData.getFloorArea();
                if(floorArea == null || floorArea.isEmpty()) {
                    return "";
                }else {
                    return floorArea + "%";
                }
            case 12:
                String buildingArea = aptData.getBuildingArea();
                if(buildingArea == null || buildingArea.isEmpty()) {
                    return "";
                }else {
                    return buildingArea + "%";
                }
            default:
                return "";
        }
    }

    private void loadSchoolBigData(String location) {
        // School pins for the visible bounds and the current school filters. Replies are ignored
        // unless layer 6 is active; surviving pins take new data and icons, missing ones go and
        // new ones are added. A bad body or a failure shows a toast.
        RetrofitManager.getInstance().getDataService().requestSchool(schoolType,
                classType, location).enqueue(new Callback<List<SchoolResponse>>() {
            @Override
            public void onResponse(Call<List<SchoolResponse>> call, Response<List<SchoolResponse>> response) {
                if(BIGDATA_CH != 6)
                    return;

                if(response.body() != null && !response.body().isEmpty() && response.body().get(0) != null && response.body().get(0).getSchoolList() != null){
                    List<MarkerSchool> list = response.body().get(0).getSchoolList();
                    if(list.size() > 0){
                        List<String> tempSeqList = new ArrayList<>();
                        List<String> listSeq = new ArrayList<>();
                        for(MarkerSchool school : markerBSchoolMap.values()){
                            tempSeqList.add(school.getSeq());
                        }

                        for(MarkerSchool school : list){
                            listSeq.add(school.getSeq());
                        }

                        // Update markers still in the result, remove the ones that are gone
                        Iterator<Map.Entry<Marker, MarkerSchool>> it = markerBSchoolMap.entrySet().iterator();
                        while(it.hasNext()){
                            Map.Entry<Marker, MarkerSchool> entry = it.next();
                            String seq = entry.getValue().getSeq();
                            if(listSeq.contains(seq)) {
                                entry.setValue(list.get(listSeq.indexOf(seq)));
                                entry.getKey().setIcon(OverlayImage.fromView(generateSchoolView(entry.getValue())));
                            }
                            if (!listSeq.contains(entry.getValue().getSeq())){
                                entry.getKey().setMap(null);
                                it.remove();
                            }
                        }

                        for(MarkerSchool school : list){
                            if(!tempSeqList.contains(school.getSeq())){
                                makeBSchoolMarker(school);
                            }
                        }
                    }else{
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
        // Ranking by menu_ranking inside the bounds; the reply goes to bigdataRankCallback.
        RetrofitManager.getInstance().getDataService().requestAptRanking(
                menu_ranking, s_lat, s_lng, e_lat, e_lng).enqueue(bigdataRankCallback);
    }

    private void loadPolicyBigData(String s_lat, String s_lng, String e_lat, String e_lng) {
        // Policy pins inside the bounds; the reply goes to bigdataPolicyCallback.
        RetrofitManager.getInstance().getDataService().requestPolicy(
                s_lat, s_lng, e_lat, e_lng).enqueue(bigdataPolicyCallback);
    }

    private void loadDevelopmentBigData(String s_lat, String s_lng, String e_lat, String e_lng) {
        // Development pins for menu_dev inside the bounds; the reply goes to bigdataDevCallback.
        RetrofitManager.getInstance().getDataService().requestDevelopment(
                menu_dev + "", s_lat, s_lng, e_lat, e_lng).enqueue(bigdataDevCallback);
    }

    private void initMarkerView(String seq) {
        // Restores the normal icon of the pin with this seq: the complex layout when it has no
        // subType, the region layout otherwise.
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

    private void modifyAptMarkersView() {
        // Moves the highlight. For example, after complex 10 was highlighted, selecting 20
        // restores 10's icon, gives 20 the selected icon, stores 20 as previous and empties
        // selectedAptSeq. Selecting 10 again leaves its icon selected.
        if(hasSelectedApt) {
            hasSelectedApt = false;
            for (Map.Entry<Marker, MarkerData> entry : markerMap.entrySet()) {
                if(!entry.getValue().getSeq().equals(preSelectedAptSeq)) continue;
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
            preSelectedAptSeq = selectedAptSeq;
            selectedAptSeq = "";
            break;
        }
    }

    private void modifyMarkersView() {
        // Redraws every region and complex icon, using the selected region layout for
        // selectedAreaSeq.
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
        // Redraws rank pins so their figure follows the current menu_ranking.
        for (Map.Entry<Marker, MarkerApt> entry : markerRankMap.entrySet()) {
            entry.getKey().setIcon(OverlayImage.fromView(generateRankView(entry.getValue())));
        }
    }
    
    private void makeBSchoolMarker(MarkerSchool data) {
        // School-district pin; tapping it opens its link.
        Marker marker = new Marker();
        marker.setIcon(OverlayImage.fromView(generateSchoolView(data)));
        marker.setPosition(new LatLng(data.getLat(), data.getLng()));
        marker.setMap(naverMap);
        marker.setGlobalZIndex(1);
        marker.setAnchor(new PointF(0.0f, 1.0f));
        marker.setOnClickListener(overlay -> {
            String link = data.getLink();
            startActivity(DetailWebActivity.getIntent(context, "학군정보", link));
            return true;
        });

        markerBSchoolMap.put(marker, data);
    }

    private void makeSchoolMarker(MarkerSchool data) {
        // School pin labelled by type: 2 is 초, 3 is 중, anything else 고. Failures skip the pin.
        try {
            View schoolView = getLayoutInflater().inflate(R.layout.marker_school, null);

            TextView schoolType = schoolView.findViewById(R.id.text_marker_school_title);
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
        // The TV pin is created only after Picasso loads its image into the view, so a failed
        // image leaves no pin. Its z-index of 10001 puts it above the other pins.
        View tvView = getLayoutInflater().inflate(R.layout.marker_tv, null);

        ImageView broadcastImage = tvView.findViewById(R.id.broadcast_img);
        Picasso.get().load(Utils.toServer("https://realestate.example" + data.getImgUrl())).into(broadcastImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                Marker marker = new Marker();
                marker.setIcon(OverlayImage.fromView(tvView));
                marker.setPosition(new LatLng(data.getLat(), data.getLng()));
                marker.setMap(naverMap);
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
        // Presale pin with the selected layout. With pins hidden it is kept off the map but still
        // stored, and its sale bubble is set up.
        Marker marker = new Marker();
        LatLng position = new LatLng(markerData.getLat(), markerData.getLng());
        marker.setPosition(position);
        if(!isHidePin) {
            View markerView = drawMarkerIcon(markerData, R.layout.marker_selected_apt);
            if(markerView != null) marker.setIcon(OverlayImage.fromView(markerView));
            marker.setMap(naverMap);
        }
        marker.setZIndex(markerData.getzIndex());
        marker.setGlobalZIndex(markerData.getzIndex());
        marker.setAnchor(new PointF(0.0f, 1.0f));
        marker.setOnClickListener(overlay -> {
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
        // Registration pin whose z-index comes from its level, or 1 without one; tapping shows a
        // toast.
        Marker marker = new Marker();
        marker.setPosition(new LatLng(rgst.getLat(), rgst.getLng()));
        marker.setIcon(OverlayImage.fromResource(R.drawable.pin_rgst2));
        marker.setMap(naverMap);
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
        // Standalone auction pin placed at getX and getY as latitude and longitude; tapping opens
        // its auction page. Failures skip the pin.
        try {
            Marker marker = new Marker();
            marker.setPosition(new LatLng(bid.getX(), bid.getY()));
            View markerView = drawDivMarkerIcon(bid, R.layout.marker_bid, false);
            if(markerView != null) marker.setIcon(OverlayImage.fromView(markerView));
            marker.setMap(naverMap);
            marker.setZIndex(2);
            marker.setGlobalZIndex(2);
            marker.setAnchor(new PointF(0.0f, 1.0f));
            marker.setOnClickListener(overlay -> {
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
        // Auction pin on a complex, 10 below the complex's z-index. With pins hidden it uses the
        // standalone layout and goes into markerBidMap; otherwise it uses the complex layout and
        // is keyed by auction code.
        Marker marker = new Marker();
        marker.setPosition(new LatLng(markerData.getLat(), markerData.getLng()));
        marker.setIcon(OverlayImage.fromView(isHidePin ?
                drawDivMarkerIcon(markerData.getBid(), R.layout.marker_bid, false) :
                drawDivMarkerIcon(markerData.getBid(), R.layout.marker_apt_bid, true)));
        marker.setMap(naverMap);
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
            markerBidAptMap.put(markerData.getBid().getCode(), marker);
        }
    }

    private void makeAptMarker(MarkerData markerData) {
        // Complex pin. With pins hidden the marker is stored without an icon or a map, so only its
        // sale window can appear. Circle types get a circle, others a sale bubble. A pin that runs
        // out of memory is skipped.
        try {
            Marker marker = new Marker();
            LatLng position = new LatLng(markerData.getLat(), markerData.getLng());
            marker.setPosition(position);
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
        // Circle behind a complex pin. Its size is circleSize dp plus 1, and it is shifted by
        // (size − 70) / 2 dp; for example, size 90 moves it 10 dp up and size 50 moves it 10 dp
        // down. Circle index 0 gets positive elevation, others negative. Its z-index is the pin's
        // minus the circle index.
        InfoWindow infoWindow = new InfoWindow();
        infoWindow.setZIndex(markerData.getzIndex() - markerData.getCircleIndex());
        infoWindow.setGlobalZIndex(markerData.getzIndex() - markerData.getCircleIndex());
        infoWindow.setAdapter(new InfoWindow.ViewAdapter() {
            @Override
            public View getView(InfoWindow infoWindow) {
                View popupView = View.inflate(getActivity().getApplicationContext(), R.layout.infowindow_circle, null);
                ImageView circleImage = popupView.findViewById(R.id.circle_view);
                if(circleImage != null) {
                    if(markerData.getCircleColor() == null || markerData.getCircleStroke() == null || markerData.getCircleStroke().isEmpty() || markerData.getCircleSize() <= 0) {

                    }else {
                        buildColorPickerView(circleImage, markerData);
                        ViewGroup.LayoutParams params = circleImage.getLayoutParams();

                        params.width = transferIntToDp(markerData.getCircleSize()) + 1;
                        params.height = transferIntToDp(markerData.getCircleSize()) + 1;

                        circleImage.setLayoutParams(params);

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
            infoWindow.setOffsetY(-transferFloatToDp((markerData.getCircleSize() - 70) * 0.5f));
        } catch (Exception e) {
            e.printStackTrace();
        }

        infoWindowMap.put(marker, infoWindow);
    }

    private void setInfoWindowAdapter(InfoWindow infoWindow, String text, boolean sale) {
        // A missing bubble (count empty, "0", negative) closes the window. Otherwise the window
        // shows text in the sized layout, offset only when pins are shown.
        if (infoWindow == null) return;
        final BubbleCorrection bubbleCorrection = parseArrangeToLocation(text, sale);
        if (bubbleCorrection == null) {
            infoWindow.close();
            return;
        }
        infoWindow.setAdapter(new InfoWindow.ViewAdapter() {
            @NonNull
            @Override
            public View getView(@NonNull InfoWindow infoWindow) {
                final View view = View.inflate(NaverMapFragment.this.getActivity().getApplicationContext(), bubbleCorrection.getLayoutId(), null);
                ((TextView) view.findViewById(R.id.textview_offer)).setText(text);
                return view;
            }
        });

        if (!isHidePin) {
            infoWindow.setAnchor(new PointF(0, 1));
            infoWindow.setOffsetX(bubbleCorrection.getX());
            infoWindow.setOffsetY(bubbleCorrection.getY());
        } else infoWindow.setAnchor(new PointF(0, 1));
    }

    /**
     * Converts dp to pixels with the display density and truncates; for example, 19 dp at density
     * 2.5 gives 47 px.
     */
    private int transferIntToDp(int i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources().getDisplayMetrics());
    }

    private int transferFloatToDp(float i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources().getDisplayMetrics());
    }

    // Picks the bubble layout and its offset by the size of the offer count
    private BubbleCorrection parseArrangeToLocation(String parseArrange, boolean sale) {
        // sale divides the count by 10 before choosing, so "250" with sale and "25" without both
        // choose infowindow_offer3. A value that is not a number throws.
        if (parseArrange == null || parseArrange.isEmpty() || parseArrange.equals("0")) return null;

        int parseArrangeInt = Integer.parseInt(parseArrange);

        if (parseArrangeInt < 0) return null;
        if (sale) parseArrangeInt /= 10;

        if (parseArrangeInt < 10) {
            return new BubbleCorrection(transferFloatToDp(5.5f), -transferFloatToDp(6f), R.layout.infowindow_offer1);
        } else if (parseArrangeInt < 20) {
            return new BubbleCorrection(transferFloatToDp(4.7f), -transferFloatToDp(7.6f), R.layout.infowindow_offer2);
        } else if (parseArrangeInt < 30) {
            return new BubbleCorrection(transferFloatToDp(4f), -transferFloatToDp(8.5f), R.layout.infowindow_offer3);
        } else if (parseArrangeInt < 40) {
            return new BubbleCorrection(transferFloatToDp(3.3f), -transferFloatToDp(9f), R.layout.infowindow_offer4);
        } else if (parseArrangeInt < 50) {
            return new BubbleCorrection(transferFloatToDp(3.4f), -transferFloatToDp(9.8f), R.layout.infowindow_offer5);
        } else if (parseArrangeInt < 60) {
            return new BubbleCorrection(transferFloatToDp(2.3f), -transferFloatToDp(10.5f), R.layout.infowindow_offer6);
        } else if (parseArrangeInt < 70) {
            return new BubbleCorrection(transferFloatToDp(1.0f), -transferFloatToDp(11.8f), R.layout.infowindow_offer7);
        } else if (parseArrangeInt < 80) {
            return new BubbleCorrection(-transferFloatToDp(0.8f), -transferFloatToDp(12.5f), R.layout.infowindow_offer8);
        } else if (parseArrangeInt < 90) {
            return new BubbleCorrection(-transferIntToDp(2), -transferIntToDp(14), R.layout.infowindow_offer9);
        } else {
            return new BubbleCorrection(-transferFloatToDp(3.8f), -transferFloatToDp(15.5f), R.layout.infowindow_offer10);
        }
    }

    private void executeCompareWeb(String seq, String title, String prePNU, String buildingType) {
        // First pick stores its query and asks for the second; the second builds the compare page
        // and ends compare mode. For example, apt 100 then apt 200 open the base URL plus
        // "apt1=100&building1=apt&apt2=200&building2=apt". Pnu picks open the price compare page
        // instead.
        if (compareFirst.length() > 0) {
            showTopBottomMenu();
            ((HomeActivity) getActivity()).showTab();
            String url, urlTitle;

            if (prePNU.equals("pnu")) {
                url = WebUrl.APP_PROPERTY_COMPARE.getOriUrl() + compareFirst + "&" + prePNU + "2=" + seq + "&os=android";
                urlTitle = "공시지가 비교";
            } else {
                url = WebUrl.APP_COMPARE.getOriUrl() + compareFirst + "&" + prePNU + "2=" + seq + "&building2=" + buildingType;
                urlTitle = "단지 비교";
            }
            Constant.openWebView(getActivity(), urlTitle, url);
            buttonBigdataCompare.setSelected(false);
            switchOfferAndTvBottomView();
            compareFirstSeq = "";
        } else {
            compareFirst = prePNU + "1=" + seq;
            if (!prePNU.equals("pnu"))
                compareFirst += "&building1=" + buildingType;
            compareFirstSeq = seq;
            textCompareFirst.setText(title);
            textCompareFirst.setBackgroundResource(R.color.compare_selected_background);
            showCompareSecondView();
        }
    }

    private void navigateToApt(String aptSeq, String aptName, boolean isOffer) {
        // The navigateToApt variants all pass the current area filter as maxPy and minPy; they add
        // isOffer or the building type where given.
        final Intent intent = new Intent(context, AptActivity.class);
        intent.putExtra("aptSeq", aptSeq);
        intent.putExtra("aptName", aptName);
        intent.putExtra("maxPy", AptFilter.M2_MAX.getValue());
        intent.putExtra("minPy", AptFilter.M2_MIN.getValue());
        intent.putExtra("isOffer", isOffer);
        context.startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void navigateToApt(String aptSeq, String aptName) {
        final Intent intent = new Intent(context, AptActivity.class);
        intent.putExtra("aptSeq", aptSeq);
        intent.putExtra("aptName", aptName);
        intent.putExtra("maxPy", AptFilter.M2_MAX.getValue());
        intent.putExtra("minPy", AptFilter.M2_MIN.getValue());
        context.startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void navigateToApt(String aptSeq, String aptName, String building) {
        final Intent intent = new Intent(context, AptActivity.class);
        intent.putExtra("aptSeq", aptSeq);
        intent.putExtra("aptName", aptName);
        intent.putExtra("building", building);
        intent.putExtra("maxPy", AptFilter.M2_MAX.getValue());
        intent.putExtra("minPy", AptFilter.M2_MIN.getValue());
        context.startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void reloadAnalysisWeb(String seq) {
        // Analysis page for the region: the type picks the page, and the region and app version
        // are appended.
        String url = "";
        switch (ANALYSIS_INFO_TYPE) {
            case 0:
                url = WebUrl.APP_ANALYSIS_MAP.getOriUrl();
                break;
            case 1:
                url = WebUrl.APP_ANALYSIS_HOUSEHOLD.getOriUrl();
                break;
            case 2:
                url = WebUrl.APP_ANALYSIS_UNSOLDAPT.getOriUrl();
                break;
            case 3:
                url = WebUrl.APP_ANALYSIS_PSYCHOLOGY.getOriUrl();
                break;
            case 5:
                url = WebUrl.APP_ANALYSIS_POPULATION_CHANGE.getOriUrl();
                break;
            case 6:
                url = WebUrl.APP_ANALYSIS_PRICE_CHANGE.getOriUrl();
                break;
            case 8:
                url = WebUrl.APP_ANALYSIS_TRADE.getOriUrl();
        }

        url += "&area=" + seq + "&ver=" + app.getAppVersion();
        webAnalysis.loadUrl(url);
    }

    private void makeMarker(MarkerData data) {
        // Region pin. In analysis mode a tap shows the region's analysis and highlights it; in
        // compare mode it is a pick; otherwise the tap zooms into the pin's area and loads it.
        final Marker marker = new Marker();
        final LatLng markerPos = new LatLng(data.getLat(), data.getLng());

        marker.setPosition(markerPos);
        if (!isHidePin) {
            final View view = drawMarkerIcon(data, R.layout.marker_area);
            if (view != null) marker.setIcon(OverlayImage.fromView(view));
            marker.setMap(naverMap);
        }
        marker.setTag(data.getName());
        marker.setZIndex(data.getzIndex());
        marker.setGlobalZIndex(data.getzIndex());
        marker.setAnchor(new PointF(0, 1));
        marker.setOnClickListener(overlay -> {
            if (buttonMapAnalysis.isSelected()) {
                reloadAnalysisWeb(data.getSeq());
                webAnalysis.setVisibility(View.VISIBLE);
                analysisClose.setVisibility(ANALYSIS_INFO_TYPE == 0 ? View.GONE : View.VISIBLE);
                selectedAreaSeq = data.getSeq();
                final View tmp = drawMarkerIcon(data, R.layout.marker_selected_area);
                if (tmp != null) {
                    marker.setIcon(OverlayImage.fromView(tmp));
                }
                modifyMarkersView();
            } else if (BIGDATA_CH == 3) {
                if (compareFirst.isEmpty()) {
                    final View tmp = drawMarkerIcon(data, R.layout.marker_selected_area);
                    if (tmp != null) {
                        marker.setIcon(OverlayImage.fromView(tmp));
                    }
                }
                executeCompareWeb(data.getSeq(), data.getName(), "area", "apt");
            } else {
                // The pin's zoom string must parse as a number.
                final double moveZoom = Double.parseDouble(data.getZoom());
                loadMarkers(data.getSeq(), data.getM_lat(), data.getM_lng(), moveZoom);
            }
            return true;
        });
        markerMap.put(marker, data);
        setOfferOverlayInfo(marker, data, markerPos, WebUrl.APP_OFFER_MAP.getUrl());
    }

    /**
     * Set offer pin information. <br/>
     *
     * @param marker     - simple marker information
     * @param data       - marker data
     * @param position   - marker position
     * @param apiAddress - apiAddress information for url
     */
    private void setOfferOverlayInfo(Marker marker, MarkerData data, LatLng position, String apiAddress) {
        // A sale window is built only while the offer button is on and the count is non-zero. Its
        // tap opens the complex listing for complex URLs, otherwise an area listing with deal
        // type, bounds and area type. Region pins with seqs shorter than 10 characters lay out the
        // count as sale.
        if (buttonMapOffer.isSelected() && data.getSale() != null && !data.getSale().isEmpty() && !data.getSale().equals("0")) {
            final OverlayInfo overlayInfo = new OverlayInfo();
            overlayInfo.setMarkerData(data);
            overlayInfo.setMarker(marker);
            try {
                final String sale = data.getSale();
                final BubbleCorrection bubbleCorrection = parseArrangeToLocation(sale, false);
                final InfoWindow infoWindow = new InfoWindow();

                infoWindow.setPosition(position);
                infoWindow.setAnchor(new PointF(0, 0));
                infoWindow.setZIndex(data.getzIndex() - 1);
                infoWindow.setGlobalZIndex(data.getzIndex() - 1);

                infoWindow.setOnClickListener(overlay -> {
                    String urlAddress;
                    if (apiAddress.contains("sale_of_apt")) {
                        urlAddress = WebUrl.APP_OFFER.getUrl()
                                + "&os=android&apt=" + data.getSeq();
                    } else {
                        urlAddress = apiAddress +
                                "&dealmode=" + dealType +
                                "&l=" + encryptLocation(naverMap.getContentBounds()) +
                                "&areatype=" + getMapType() +
                                "&area=" + data.getSeq();
                    }
                    final Intent intentOffer = DetailWebActivity.getIntent(getActivity(), "매물", urlAddress);
                    intentOffer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentOffer);
                    return true;
                });

                if (bubbleCorrection != null) {
                    if (buttonMapOffer.isSelected() && !isHidePin)
                        infoWindow.open(marker);
                    if (buttonMapOffer.isSelected() && isHidePin
                            && !isNaverMapNull()) infoWindow.open(this.naverMap);
                    // 구 매물 거래량 설정
                    setInfoWindowAdapter(infoWindow, sale, data.getSubType() != null && data.getSeq().length() < 10);
                    infoWindowMap.put(marker, infoWindow);
                }
                overlayInfo.setInfoWindow(infoWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
            overlayMap.put(data.getSeq(), overlayInfo);
        }
    }

    private void loadMarkers(String name, double lat, double lng, double moveZoom) {
        // Sets zoom to the target before moving, so the loadPin that follows the move uses it.
        // Region and complex pins are cleared and the area's pins are requested first;
        // isMarkerSelected keeps the idle event after the move from requesting them again.
        zoom = moveZoom;

        clearBaseMarker();
        clearBunyangMarker();

        isMarkerSelected = true;
        if (name.length() == 2) {
            loadSiguInfoByArea(name);
            loadSiguInfoByArea(name);
        } else if (name.length() == 5) {
            loadDongInfo(name);
        } else {
            loadAptInfo(name);
        }

        naverMap.moveCamera(CameraUpdate
                .scrollAndZoomTo(new LatLng(lat, lng), moveZoom)
                .finishCallback(() -> {
                    loadCoord2Addr(); // callback set marker point addr
                    new Handler().postDelayed(this::loadPin, 50);
                }));
    }

    private String getEncodeLocation() {
        // Same encoding as getLocation, built from an array.
        final String[] locations = new String[4];

        final LatLngBounds bounds = naverMap.getContentBounds();
        final double swLat = bounds.getSouthWest().latitude,
                swLng = bounds.getSouthWest().longitude,
                neLat = bounds.getNorthEast().latitude,
                neLng = bounds.getNorthEast().longitude;

        locations[0] = "" + swLat;
        locations[1] = "" + swLng;
        locations[2] = "" + neLat;
        locations[3] = "" + neLng;

        return Utils.encode(locations);
    }

    // for agent marker
    private void loadAgentInfo() {
        // Agent pins for the visible bounds and the current user; a null body keeps the pins and
        // failures are logged.
        RetrofitManager.getInstance().getDataService().getAgentMarkers(getEncodeLocation(), "" + Constant.getUserId()).enqueue(new Callback<List<Agent>>() {
            @Override
            public void onResponse(Call<List<Agent>> call, Response<List<Agent>> response) {
                final List<Agent> res = response.body();
                if (res == null) return;

                if (agentMarkerManager == null) {
                    agentMarkerManager = new AgentMarkerManager(context, naverMap, NaverMapFragment.this, publishZoom);
                }
                agentMarkerManager.updateMarker(res, 0, true);
            }

            @Override
            public void onFailure(Call<List<Agent>> call, Throwable t) {
                Log.e("AgentMarker", String.valueOf(t.getMessage()));
            }
        });
    }

    private void buildColorPickerView(ImageView view, MarkerData data) {
        // Circle drawable: the fill color, plus a stroke ring when a stroke color is given, each
        // with the item's alpha applied by ColorUtil.parseAlpha. Parse errors are printed and the
        // view keeps its background.
        try {
            view.setVisibility(View.VISIBLE);
            final ShapeDrawable strokeDrawable = new ShapeDrawable(new OvalShape());
            final String strokeColor = ColorUtil.parseAlpha(data.getCircleAlpah(), data.getCircleStroke());
            strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
            // Without a stroke there is no stroke color to read, and only the fill is shown.
            if (data.getCircleStroke() != null && !data.getCircleStroke().isEmpty())
                strokeDrawable.getPaint().setColor(Color.parseColor(strokeColor));

            final ShapeDrawable fillDrawable = new ShapeDrawable(new OvalShape());
            final String fillColor = ColorUtil.parseAlpha(data.getCircleAlpah(), data.getCircleColor());
            fillDrawable.getPaint().setColor(Color.parseColor(fillColor));

            final Drawable[] layers = {fillDrawable, strokeDrawable};
            final LayerDrawable layerDrawable = new LayerDrawable(layers);
            if (data.getCircleStroke() != null && !data.getCircleStroke().isEmpty()) {
                view.setBackground(layerDrawable);
            } else {
                view.setBackground(fillDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View drawDivMarkerIcon(Bid data, int layoutId, boolean hasApt) {
        // Auction pin view. A use type of four characters or fewer on a standalone pin is followed
        // by the source in a larger, colored span. The evaluation rate, a count bubble when there
        // is more than one item, the area and the last price fill the rest.
        final View view = getLayoutInflater().inflate(layoutId, null);
        final TextView markerName = (TextView) view.findViewById(R.id.marker_name);
        if (data.getUseType() != null && data.getUseType().length() <= 4 && !hasApt) {
            // use type followed by the highlighted source
            final String text = data.getUseType() + data.getSource();
            final SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bidSecondary)),
                    data.getUseType().length(), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(1.1f), data.getUseType().length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            markerName.setText(builder);
        } else {
            markerName.setText(data.getUseType());
        }

        if (data.getEvalPer() != null && data.getEvalPer().length() > 0) {
            ((TextView) view.findViewById(R.id.marker_bubble_bottom)).setText(data.getEvalPer());
        } else {
            view.findViewById(R.id.marker_bubble_bottom).setVisibility(View.GONE);
        }

        if (data.getCount() > 1) {
            final TextView bubble = (TextView) view.findViewById(R.id.marker_bubble);
            bubble.setVisibility(View.VISIBLE);
            bubble.setText("" + data.getCount());
        }
        ((TextView) view.findViewById(R.id.text_marker_info)).setText(data.getArea());
        ((TextView) view.findViewById(R.id.textview_additional_info)).setText(data.getLastPrice());
        return view;
    }

    private View drawMarkerIcon(MarkerData data, int layoutId) {
        // Pin view for region or complex data. A name with "$" shows the part after it, so "A$B"
        // shows B. The figure is split at its unit, so "3.5억" becomes "3.5" and "억", while text
        // with "/" keeps no unit. Inflate or resource errors return null, and callers keep the old
        // icon.
        try {
            final View view = getLayoutInflater().inflate(layoutId, null, false);
            String infoData;
            if (data.getSubType() == null) {
                infoData = getInfoData(data);
                if (!infoData.isEmpty()) {
                    final String prefixInfoData = getPrefixInfoData(data);
                    ((TextView) view.findViewById(R.id.text_marker_info1)).setText(prefixInfoData);
                }
            } else {
                infoData = getAreaInfoData(data);
            }

            final String name = data.getName();
            final String markerName = name.contains("$") ? name.split("[$]")[1] : name;
            ((TextView) view.findViewById(R.id.marker_name)).setText(markerName);

            if (infoData != null) {
                // split the value from its unit text
                int unitIndex;
                if (infoData.contains("천 세대")) {
                    unitIndex = infoData.indexOf("천 세대");
                } else if (infoData.contains("세대")) {
                    unitIndex = infoData.indexOf("세대");
                } else if (infoData.contains("만")) {
                    unitIndex = infoData.indexOf("만");
                } else if (infoData.contains("억")) {
                    unitIndex = infoData.indexOf("억");
                } else if (infoData.contains("평")) {
                    unitIndex = infoData.indexOf("평");
                } else if (infoData.contains("월")) {
                    unitIndex = infoData.indexOf("월");
                } else if (infoData.contains("/")) {
                    unitIndex = infoData.length();
                } else if (infoData.contains("%")) {
                    unitIndex = infoData.indexOf("%");
                } else {
                    unitIndex = infoData.length();
                }
                final String unit = infoData.substring(unitIndex);
                infoData = infoData.substring(0, unitIndex);
                final TextView unitView = (TextView) view.findViewById(R.id.text_marker_info_unit);
                if (unitView != null) {
                    unitView.setText(unit);
                }
            }
            ((TextView) view.findViewById(R.id.textview_additional_info)).setText(infoData);
            return view;
        } catch (IllegalStateException | Resources.NotFoundException e) {
            return null;
        }
    }

    private void modifyDanjiConfig() {
        // 마커 숨기기 버튼 모양 변경
        buttonHideMarker.setSelected(danjiParam.getDanji().isEmpty());
        buttonHideMarker.setBackgroundResource(danjiParam.getBackgroundResource());

        isHidePin = danjiParam.getDanji().isEmpty();
    }

    private void modifyDanji() {
        // Applies the complex filter, the zoom ceiling that goes with it, and reloads.
        modifyDanjiConfig();

        resetMaxZoom();

        reloadMap();
    }

    private void resetMaxZoom() {
        // Apartments keep the lower ceiling; other complex types may zoom further.
        if (danjiParam.isApt()) {
            naverMap.setMaxZoom(maxZoomApt);
        }else {
            naverMap.setMaxZoom(19.22d);
        }
    }

    private void detachWebView() {
        // Closes every page: ends a distance session, hides the TV/offer and analysis views and
        // blanks the shared page.
        if (isDistanceOn) {
            setDistance(false);
        }
        webTvOrOffer.setVisibility(View.GONE);
        hideAnalysisWeb();
        setBlankWebAndHide();
    }

    private void showTab() {
        // Nothing happens while the map is expanded. Visible bottom views move above the tab
        // before it is shown.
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

        if (getActivity() != null && ((HomeActivity) getActivity()).isTabHide()) {
            ((HomeActivity) getActivity()).showTab();
        }
    }

    private void hideTab() {
        // Visible bottom views drop to the bottom before the tab hides; nothing happens without an
        // activity.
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
        // Also marks the auction page closed.
        isBidSelectOpen = false;
        webCommon.loadDataWithBaseURL("", "<html><body style='overflow:hidden;'></body></html>", "text/html", "utf-8", "");
        webCommon.setVisibility(View.GONE);
    }

    private void initMapWithOutFilter() {
        // Returns to the plain map. It hides the warning and shows the tab, reloads when a layer
        // page changed things, resets the buttons, and closes every page.
        textWarningMsg.setVisibility(View.GONE);
        showTab();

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
        // Prefix shown before the figure: none for households and dates, a label for land share
        // and ratios, the land share itself for type 11, and otherwise the complex's pyeong text.
        String prefix;
        switch (ADDITIONAL_INFO_TYPE) {
            case 1:
            case 2:
                prefix = "";
                break;
            case 8:
                prefix = "대지";
                break;
            case 10:
                prefix = "용적률";
                break;
            case 11:
                return markerData.getLandArea() + "평";
            case 12:
                prefix = "건폐율";
                break;
            default:
                prefix = markerData.getPy();
                break;
        }
        return prefix;
    }


    private View generatePolicyView(final MarkerPolicy data) {
        // Policy pin: types 1 to 3 have their own layouts and any other type uses the first; the
        // step and area name are filled in.
        View v;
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
        marker.setAnchor(new PointF(0, 1));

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
        // Development pin whose name shows "$" as a line break.
        View v = getLayoutInflater().inflate(R.layout.marker_dev, null);

        String devName = data.getName();
        devName = devName.replace("$", "\n");

        TextView text = v.findViewById(R.id.text_maker_dev_name);
        text.setText(devName);

        return v;
    }

    private View generateSchoolView(MarkerSchool data) {
        // School-district pin: class type 3 uses the b layout; an empty value hides the info line.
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
        // Figure for a rank pin by menu_ranking; unknown criteria and an empty land share give an
        // empty string.
        String additionalData = "";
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
                additionalData = StringUtils.decorateDate(data.getMovein());
                break;
            case "household":
                additionalData = StringUtils.decorateComma(data.getHousehold(), false) + "세대";
                break;
        }

        return additionalData;
    }


    private View generateRankView(MarkerApt data) {
        // The rank text is made from the rank number and "위", with "위" drawn at 70% size, so 3
        // reads "3위".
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
        ss.setSpan(new RelativeSizeSpan(0.7f), text.indexOf("위"), text.length(), 0);
        textOrder.setText(ss);

        return v;
    }

    private void makeMarkerRank(final MarkerApt data) {
        // Rank pin; z-index 10 minus rank puts rank 1 on top, and tapping opens the complex
        // screen.
        final View v = generateRankView(data);

        Marker marker = new Marker();
        marker.setIcon(OverlayImage.fromView(v));
        marker.setPosition(new LatLng(data.getLat(), data.getLng()));
        marker.setMap(naverMap);
        marker.setGlobalZIndex(10 - data.getRank());
        marker.setAnchor(new PointF(0, 1));

        marker.setOnClickListener(overlay -> {
            navigateToApt(data.getSeq(), data.getName());
            return true;
        });

        markerRankMap.put(marker, data);
    }

    private void hideAllMarkers() {
        // Lane mode uses this to remove every kind of pin, including the managers' markers.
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
        // Names the area under the camera center: zoom up to 9.38 asks for sido, up to 12.5 for
        // sigu, and dong otherwise. The reply sets the label and areaCode; failures leave both
        // unchanged.
        double zoom = naverMap.getCameraPosition().zoom;
        double lat = naverMap.getCameraPosition().target.latitude;
        double lng = naverMap.getCameraPosition().target.longitude;

        String type;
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
     * context is held from attach to detach; code that runs later, such as the bridge, toasts and
     * marker views, reads it.
     */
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

    /**
     * Back handling in order: close roadview; do nothing when hidden; restore an expanded map;
     * close open pages; leave compare mode; close analysis; otherwise exit the app. Every path
     * returns false.
     */
    @Override
    public boolean onBackClick() {
        if (webLoadView.getVisibility() == View.VISIBLE) {
            webLoadView.setVisibility(View.GONE);
            return false;
        }

        if (isHidden() || isDetached()) return false;
        // 확대화면 줄이기
        if (isMapExpended) {
            isMapExpended = false;
            restoreMap();
        }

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
        // Stores the search result. Before the map exists it is kept for onMapReady; otherwise a
        // dong result redraws by area and any other result loads and moves after 100 ms.
        this.isDong = isDong;
        searchedAreaCode = area;
        searchedLat = lat;
        searchedLng = lng;
        searchedZoom = zoom;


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
        // Requests pins by the length of the area code, then moves to the searched camera with
        // isMarkerSelected set.
        if (searchedAreaCode.length() == 2) loadSiguInfoByArea(searchedAreaCode);
        else if (searchedAreaCode.length() == 5) loadDongInfo(searchedAreaCode);
        else loadAptInfo(searchedAreaCode);

        isMarkerSelected = true;

        naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(searchedLat, searchedLng), searchedZoom).finishCallback(() -> loadCoord2Addr()));
    }

    public void moveMapToDanji(final int danji, final LatLng cameraPosition, final double zoom) {
        // Applies a complex filter and moves, reloading after the move. Before the map exists, the
        // filter and camera are kept for onMapReady.
        if (naverMap == null) {
            hasUnprocessed = true;
            searchedLat = cameraPosition.latitude;
            searchedLng = cameraPosition.longitude;
            searchedZoom = zoom;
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
        // Moves without animation and with shouldLoadApt set, or stores the target when the map is
        // not ready yet.
        if (naverMap == null) {
            hasUnprocessed = true;
            searchedLat = lat;
            searchedLng = lng;
            searchedZoom = zoom;
        } else {
            shouldLoadApt = true;
            new Handler().post(() -> getActivity().runOnUiThread(() -> naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(lat, lng), zoom).animate(CameraAnimation.None).finishCallback(() -> loadCoord2Addr()))));
        }
    }


    public void moveMap(LatLng latLng, String pnu) {
        // Moves to a property: applies filter "34567" and remembers the pnu for selection once
        // complex data arrives. Pins load 50 ms after the move.
        hasSelectedApt = false;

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
                                new Handler().postDelayed(() -> loadPin(), 50);
                            }))));
        }

    }

    private void setDanjiParam(String param) {
        if (danjiParam != null) {
            danjiParam.setDanji(param);
            modifyDanjiConfig();
        }
    }

    public void moveMap(String seq, LatLng latLng) {
        // Moves to a complex with filter "12", marking it for highlighting; pins load 50 ms after
        // the move.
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
        // Pins web_analysis to the bottom at height dp, then offsets it by the tab when the tab is
        // shown.
        constraintSet2.clone(constraintContainer);
        constraintSet2.connect(R.id.web_analysis, ConstraintSet.BOTTOM, R.id.constraint_map_container,
                ConstraintSet.BOTTOM);

        constraintSet2.setVerticalBias(R.id.web_analysis, 1.0f);
        constraintSet2.constrainHeight(R.id.web_analysis, transferIntToDp(height));
        constraintSet2.applyTo(constraintContainer);

        if (getActivity() != null && ((HomeActivity) getActivity()).isTabHide()) {
            setBottomMargin(webAnalysis, false);
        } else {
            setBottomMargin(webAnalysis, true);
        }
    }

    private void makeToast(String msg, int gravity) {
        // Custom toast with the analysis layout, shown for a long duration and 19 dp from the
        // gravity edge.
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
        // Places the roadview pin with the icon for its heading. The zoom at draw time goes into
        // the link the pin opens.
        new Handler().post(() -> getActivity().runOnUiThread(() -> {
            float zoom = (float) naverMap.getCameraPosition().zoom;
            loadViewMarker.setIcon(OverlayImage.fromResource(getLoadPinId(pan)));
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

    private int getLoadPinId(int pan) {
        // Heading in degrees to the nearest 45° icon: for example, 100 gives 90, while 10 and 350
        // give 0.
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

    private int markerLayoutId(String type) {
        return type == null ? R.layout.marker_apt : R.layout.marker_area;
    }

    private void setChildViewHeight(ViewGroup layout) {}
}
