package kr.co.zaltavel.city.renew.ui.map;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.util.LongSparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.PolygonOverlay;
import com.naver.maps.map.util.FusedLocationSource;
import com.naver.maps.map.util.TileCoverHelper;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.RedevelopResponse;
import kr.co.zaltavel.city.data.map.AptResponse;
import kr.co.zaltavel.city.data.map.Bid;
import kr.co.zaltavel.city.data.map.DevelopmentResponse;
import kr.co.zaltavel.city.data.map.MarkerApt;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.data.map.MarkerDevelopment;
import kr.co.zaltavel.city.data.map.MarkerPolicy;
import kr.co.zaltavel.city.data.map.MarkerSchool;
import kr.co.zaltavel.city.data.map.MarkerTV;
import kr.co.zaltavel.city.data.map.PolicyResponse;
import kr.co.zaltavel.city.data.map.RankingResponse;
import kr.co.zaltavel.city.data.map.Rgst;
import kr.co.zaltavel.city.data.map.traffic.TrafficData;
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
import kr.co.zaltavel.city.utils.LatLngInterpolator;
import kr.co.zaltavel.city.widgets.MyFlowLayout;
import kr.co.zaltavel.city.widgets.slide.RangeSeekBar;
import retrofit2.Callback;

/**
 * Map screen fragment. It receives the map through OnMapReadyCallback and acts as the callback for
 * the traffic and property marker managers and for base and agent marker clicks.
 */
public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback, OnBaseMarkerClick, OnAgentMarkerClick {


    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1000;
    /**
     * Static, so the value is shared by every instance of this fragment and outlives any single
     * instance.
     */
    public static int BIGDATA_CH;
    private static final double MIN_BID_ZOOM = 9.5;
    /**
     * Static like BIGDATA_CH. It stays set across fragment instances until something resets it.
     */
    private static boolean isFromPush;
    TimerTask animationTimerTask;
    /**
     * Final with no initializer, so every constructor must assign this and minZoomAll exactly
     * once.
     */
    private final double maxZoomApt;
    private final double minZoomAll;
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
    private RangeSeekBar<Integer> seekBar = null;
    private TextView textWarningMsg;
    private ConstraintLayout constraintContainer;
    private TextView[] filter;

    private NaverMap naverMap;
    private MapView mapView;
    private FusedLocationSource locationSource;
    private LongSparseArray<Overlay> overlays;

    private AgentMarkerManager agentMarkerManager;
    private DasedeMarkerManager dasedeMarkerManager;
    private EducationMarkerManager educationMarkerManager;
    private OfficetelMarkerManager officetelMarkerManager;
    private PropertyMarkerManager propertyMarkerManager;
    private TrafficMarkerManager trafficMarkerManager;
    private TrafficTask trafficTask;

    private TextView textDealType;
    private TextView textDealTypeE;

    private double lastLat = 0;
    private double lastLng = 0;
    private double lastUpdateLat = 0;
    private double lastUpdateLng = 0;
    private double zoom = 0;
    private boolean isHidePin = false;
    /**
     * The SUB_MENU and MENU_TYPE fields are named like constants but are mutable per-instance
     * state.
     */
    private int SUB_MENU = 0; // 1: 지도공통메뉴, 2: 지도분석, 3: 추가정보, 4: 입지비교
    private int MENU_TYPE = 0;
    /**
     * Holds 24 entries. An index read from this array must stay within 0..23.
     */
    private int[] MENU_MAX = {4, 70, 100, 150, 40, 500, 150, 500, 200, 100, 50, 30, 500, 100, 0, 0, 0, 0, 0, 0, 2, 0, 0,
            0};
    private int ADDITIONAL_INFO_TYPE = 4; // 0: 공급, 1: 경매&공매, 2: 임대, 3:재개발,재건축, 4: TV광고
    private int ANALYSIS_INFO_TYPE = 0; // 0: 전체, 1: 아파트, 2: 매매, 3: 전세
    private static final int ANALYSIS_DEFAULT_TYPE = 1; // 0: 전체, 1: 아파트, 2: 매매, 3: 전세
    private String menu_ranking = "max"; // max, min
    private int menu_dev = 0; // 0: 분양예정, 1: 분양중, 2: 입주예정

    private String compareFirst = "";
    private LinearLayout menuAllLeftDiv;
    private LinearLayout menuAllRightDiv;
    private View filterSubView;

    private boolean isDistanceOn = false; // 지도 거리재기 on/off

    private String searchedAreaCode = "";
    private double searchedLat = 0.0;
    private double searchedLng = 0.0;
    /**
     * This is exactly the float 9.38f widened to double (9.38 rounds to 9835643 / 2^20 in float
     * precision). A zoom that came from a float compares equal to it.
     */
    private double searchedZoom = 9.38000011444091796875;

    private boolean isAnalysysTypeChanged = false;
    private boolean isZoomChanged = false;
    private boolean isBigDataChanged = true;

    private boolean shouldLoadApt = false;
    boolean isMapExpended = false;

    private String areaCode = "";
    private String dealType = "1,2,3";

    private int APT_MENU_CNT = 14;

    private String schoolType = "1"; // 0: 전체학군, 1: 공립학교 (초,중,고), 2: 사립학교 (초,중,고), 3: 특목고, 4: 대학교
    private String classType = "3"; // 0: 지역, 1: 지역 소분류, 2: 학군, 3: 단지, 4: 개발예정, 5: 분양, 6: 임대, 7: 역세권

    private ConstraintLayout constraintTop;
    private ConstraintLayout.LayoutParams params;
    private ConstraintLayout constraintOfferAndTv;
    private ConstraintLayout constraintCompare;
    private View view;
    private Button buttonHideMarker;
    private Group groupTopMenu;

    private final ConstraintSet constraintSet = new ConstraintSet();
    private final ConstraintSet constraintSet2 = new ConstraintSet();

    private Button buttonBigdataCompare;
    private Button buttonAdditionalInfo;

    private final Map<String, String> filterMap = new HashMap<>();
    private final Map<Marker, MarkerData> markerMap = new HashMap<>(); // 단지도 정보
    private final Map<String, OverlayInfo> overlayMap = new HashMap<>(); // 폴리곤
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
    private List<MarkerData> sidoList = new ArrayList<>();
    private List<MarkerData> siguList = new ArrayList<>();
    /**
     * A PublishSubject only delivers to observers subscribed at the time of onNext. Zoom values
     * emitted before subscription are lost.
     */
    private PublishSubject<Double> publishZoom = PublishSubject.create();
    boolean isCameraMoveEnd = false;
    boolean isInit = true;
    int mapMoveCount = 0;
    boolean isBidSelectOpen = false;
    boolean isRgstSelected = false;
    /**
     * Final, so it must be assigned in every constructor.
     */
    private final Callback<AptResponse> aptInfoCallback;
    private MarkerDrawTask markerDrawTask;
    private AptMarkerDrawTask aptMarkerDrawTask;
    private boolean needRedraw = false;
    private boolean isDealTypeChanged;
    private String danji;
    private boolean hasUnprocessed;
    private boolean isFromShopOrLand;
    private boolean hasSelectedApt;
    private String selectedAreaSeq;
    private String selectedAptSeq;
    private String compareFirstSeq;
    private String preSelectedAptSeq;
    private boolean isDong;

    private boolean isMarkerSelected;
    private boolean isAreaZoom;
    private boolean isFirstMovie;
    private LatLng laneModeLocation;
    private double landModeZoom;
    private String currentRedevelopType;
    private String currentRedevelopStep;
    private String selectedPnu;
    private String danjiType;
    private PolygonOverlay backBlurPolygon;
    public RetrofitManager api;
    CompositeDisposable compositeDisposable;
    PublishSubject<CameraPosition> positionSubject;
    int distanceCount;
    long latestRequestTime;
    Map<Integer, Distance> distanceMap;
    boolean isLaneMode;
    TileCoverHelper tileCoverHelper;
    Callback<List<MarkerData>> siguCallback;
    DisposableSingleObserver<AptResponse> observer;
    long startTime;
    Callback<List<MarkerData>> dongInfoCallback;
    LatLngInterpolator latLngInterpolator;
    ValueAnimator valueAnimator;
    Timer animationTimer;
    private Callback<RankingResponse> bigdataRankCallback;
    private Callback<DevelopmentResponse> bigdataDevCallback;
    private Callback<PolicyResponse> bigdataPolicyCallback;
    Marker loadViewMarker;
    View.OnClickListener searchClickListener;


    /**
     * This task does no work off the main thread: doInBackground only hands its input through. The
     * drawing in onPostExecute runs on the UI thread in a later turn, after execute() has
     * returned.
     */
    private static class AptMarkerDrawTask extends AsyncTask<AptResponse, Void, AptResponse> {

        /**
         * A weak reference, so a pending task does not keep a destroyed fragment in memory. In
         * that case get() returns null and the result is dropped.
         */
        private WeakReference<NaverMapFragment> weakReferenceFragment;

        AptMarkerDrawTask(NaverMapFragment weakFragment) {
            weakReferenceFragment = new WeakReference<>(weakFragment);
        }

        @Override
        protected AptResponse doInBackground(AptResponse... aptResponses) {
            // Only the first argument is used. execute() must be called with at least one
            // argument, or this throws ArrayIndexOutOfBoundsException.
            return aptResponses[0];
        }

        @Override
        protected void onPostExecute(AptResponse aptData) {
            NaverMapFragment fragment = weakReferenceFragment.get();

            // Skips drawing when the fragment has been collected, is detached (getActivity() is
            // null), or its activity is finishing.
            if (null != fragment && null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {

                // Any exception from building the apartment markers is printed here and not
                // rethrown, so a bad response cannot crash the UI thread.
                try {
                    fragment.executeMakingAptMarker(aptData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Same pass-through pattern as AptMarkerDrawTask. The traffic marker update runs on the UI
     * thread in onPostExecute.
     */
    private static class TrafficTask extends AsyncTask<List<TrafficData>, Void, List<TrafficData>> {

        private WeakReference<NaverMapFragment> weakReferenceFragment;

        TrafficTask(NaverMapFragment weakFragment) {
            weakReferenceFragment = new WeakReference<>(weakFragment);
        }

        @Override
        protected List<TrafficData> doInBackground(List<TrafficData>... aptResponses) {
            // The single list argument is returned unchanged. Calling execute() with no argument
            // would throw here.
            return aptResponses[0];
        }

        @Override
        protected void onPostExecute(List<TrafficData> aptData) {
            NaverMapFragment fragment = weakReferenceFragment.get();

            // The manager is also checked for null, so results that arrive before the traffic
            // manager exists, or after it is cleared, are ignored.
            if (null != fragment && null != fragment.getActivity() && !fragment.getActivity().isFinishing() && null != fragment.trafficMarkerManager) {
                fragment.trafficMarkerManager.modifyTrafficMarkers(aptData);
            }
        }
    }

    /**
     * Same pass-through pattern for the general marker list. executeMakingMarker runs on the UI
     * thread.
     */
    private static class MarkerDrawTask extends AsyncTask<List<MarkerData>, Void, List<MarkerData>> {

        private WeakReference<NaverMapFragment> weakReferenceFragment;

        MarkerDrawTask(NaverMapFragment weakFragment) {
            weakReferenceFragment = new WeakReference<>(weakFragment);
        }

        @Override
        protected List<MarkerData> doInBackground(List<MarkerData>... aptResponses) {
            // Requires at least one list argument. Only the first one is drawn.
            return aptResponses[0];
        }

        @Override
        protected void onPostExecute(List<MarkerData> markerDatas) {
            NaverMapFragment fragment = weakReferenceFragment.get();
            // Unlike AptMarkerDrawTask, there is no try/catch here. An exception from
            // executeMakingMarker reaches the UI thread.
            if (null != fragment && null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {
                fragment.executeMakingMarker(markerDatas);
            }
        }
    }

}
