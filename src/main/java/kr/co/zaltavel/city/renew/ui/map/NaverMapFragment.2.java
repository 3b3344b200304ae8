package kr.co.zaltavel.city.renew.ui.map;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.LocationTrackingMode;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.util.FusedLocationSource;
import com.naver.maps.map.util.TileCoverHelper;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.map.AptResponse;
import kr.co.zaltavel.city.data.map.DevelopmentResponse;
import kr.co.zaltavel.city.data.map.MarkerApt;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.data.map.MarkerDevelopment;
import kr.co.zaltavel.city.data.map.MarkerPolicy;
import kr.co.zaltavel.city.data.map.PolicyResponse;
import kr.co.zaltavel.city.data.map.RankingResponse;
import kr.co.zaltavel.city.renew.params.AuctionParam;
import kr.co.zaltavel.city.renew.params.DanjiParam;
import kr.co.zaltavel.city.renew.params.MapParam;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.renew.ui.search.SearchActivity;
import kr.co.zaltavel.city.renew.util.RequestCode;
import kr.co.zaltavel.city.utils.LatLngInterpolator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback
        , OnBaseMarkerClick, OnAgentMarkerClick {

    /**
     * This is the selected big-data overlay, shared by every instance because it is static. The
     * policy, development and ranking callbacks discard their results unless it is still 1, 2 or
     * 4.
     */
    public static int BIGDATA_CH;

    private View view;

    private ApplicationClass app;
    private Context context;

    private MapView mapView;
    private FusedLocationSource locationSource;
    private NaverMap naverMap;

    private ImageView analysisClose;
    private WebView webAnalysis;

    private ConstraintLayout constraintCompare;
    private ConstraintLayout constraintOfferAndTv;
    private Group groupCompareSecond;
    private TextView textCompareFirst;
    private TextView textCompareSecond;


    private int ANALYSIS_INFO_TYPE = 0;

    private String compareFirst = "";
    private String areaCode = "";

    /**
     * Each marker maps to the data it was drawn from; getSeq identifies the same item across
     * responses when diffing.
     */
    private final Map<Marker, MarkerPolicy> markerPolicyMap = new HashMap<>();
    private final Map<Marker, MarkerDevelopment> markerDevMap = new HashMap<>();
    private final Map<Marker, MarkerApt> markerRankMap = new HashMap<>();
    private List<MarkerData> siguList = new ArrayList<>();


    private final double maxZoomApt = 18.5;

    private final double minZoomAll = 5.9;

    private boolean isDealTypeChanged = false;

    //현재 화면 단지번호
    private String danji = "123";

    private boolean hasUnprocessed = false;

    private boolean isFromShopOrLand = false;
    private String selectedAreaSeq = "";
    private String selectedAptSeq = "";
    private String compareFirstSeq = "";
    private String preSelectedAptSeq = "";
    private boolean isDong = false;
    private boolean isMarkerSelected = false;
    private boolean isAreaZoom = false;
    private boolean isFirstMovie = false;


    /**
     * 토지 매물정보 좌표
     */
    private LatLng laneModeLocation = null;
    private double landModeZoom = 0.0;

    /**
     * 재개발
     */
    private String currentRedevelopType = "1";
    private String currentRedevelopStep = "";
    private String selectedPnu = "";
    private String danjiType = "";


    private MapParam mapParam;
    private AuctionParam auctionParam;
    private DanjiParam danjiParam;

    public RetrofitManager api = RetrofitManager.getInstance();

    CompositeDisposable compositeDisposable = new CompositeDisposable();

    PublishSubject<CameraPosition> positionSubject = PublishSubject.create();
    int distanceCount = 0;
    long latestRequestTime = System.currentTimeMillis();

    Map<Integer, Distance> distanceMap = new HashMap<>();
    boolean isLaneMode = false;
    TileCoverHelper tileCoverHelper = new TileCoverHelper();


    /**
     * doInBackground only passes the response through; the work happens in onPostExecute on the
     * main thread. The fragment is held weakly so a pending task does not keep it alive, and
     * drawing is skipped once the fragment is gone or its activity is null or finishing.
     */
    private static class AptMarkerDrawTask extends AsyncTask<AptResponse, Void, AptResponse> {
        private WeakReference<NaverMapFragment> weakReferenceFragment;

        AptMarkerDrawTask(NaverMapFragment fragment) {
            weakReferenceFragment = new WeakReference<>(fragment);
        }

        @Override
        protected AptResponse doInBackground(AptResponse... responses) {
            AptResponse aptData = responses[0];
            return aptData;
        }

        @Override
        protected void onPostExecute(AptResponse apt) {
            NaverMapFragment fragment = weakReferenceFragment.get();
            if (fragment != null) {
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    // fragment.getActivity() 객체가 null이거나 종료 중일 수 있음
                } else {
                    try {
                        // Exceptions while building markers are printed and swallowed so one bad
                        // response does not crash the screen.
                        fragment.executeMakingAptMarker(apt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A null body keeps the previous list and markers. The old list object is emptied before the
     * field is pointed at the response list.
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

    /**
     * This works the same as AptMarkerDrawTask for area lists, without the exception guard.
     */
    private static class MarkerDrawTask extends AsyncTask<List<MarkerData>, Void, List<MarkerData>> {
        private WeakReference<NaverMapFragment> weakReferenceFragment;

        MarkerDrawTask(NaverMapFragment fragment) {
            weakReferenceFragment = new WeakReference<>(fragment);
        }

        @Override
        protected List<MarkerData> doInBackground(List<MarkerData>... lists) {
            List<MarkerData> markerDatas = lists[0];
            return markerDatas;
        }

        @Override
        protected void onPostExecute(List<MarkerData> markerDatas) {
            NaverMapFragment fragment = weakReferenceFragment.get();
            if (fragment != null) {
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    // fragment.getActivity() 객체가 null이거나 종료 중일 수 있음
                } else {
                    fragment.executeMakingMarker(markerDatas);
                }
            }
        }
    }


    private MarkerDrawTask markerDrawTask;
    private AptMarkerDrawTask aptMarkerDrawTask;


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
     * A null body or lane mode leaves the apartment markers untouched. Any draw task still pending
     * is cancelled before a new one starts, so a cancelled task never reaches onPostExecute and
     * only the newest response is drawn.
     */
    private final Callback<AptResponse> aptInfoCallback = new Callback<AptResponse>() {
        @Override
        public void onResponse(Call<AptResponse> call, Response<AptResponse> response) {
            if (response.body() == null) {
                return;
            }

            if (isLaneMode) {
                return;
            }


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
     * Pins of other kinds are removed first, then the newest dong list replaces any draw task
     * still pending.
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

    LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();
    ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 0);
    Timer animationTimer = new Timer();


    /**
     * Ranking markers are updated in place rather than rebuilt. Markers whose seq is still in the
     * response get the new data and icon, markers whose seq is gone are taken off the map and out
     * of the map via the iterator, and only seqs not shown before get new markers. A response that
     * arrives after BIGDATA_CH has left 4 is dropped, and an empty list clears every ranking
     * marker.
     */
    private Callback<RankingResponse> bigdataRankCallback = new Callback<RankingResponse>() {
        @Override
        public void onResponse(Call<RankingResponse> call, Response<RankingResponse> response) {
            if (response.body() == null || response.body().getAptList() == null) return;
            if (BIGDATA_CH != 4) return;

            List<MarkerApt> list = response.body().getAptList();

            if (list.size() > 0) {
                // This snapshot of the seqs shown before the update decides which entries of the
                // response still need a new marker.
                List<String> tempKeyList = new ArrayList<>();
                List<String> newKeyList = new ArrayList<>();

                for (MarkerApt rank : markerRankMap.values()) {
                    tempKeyList.add(rank.getSeq());
                }

                for (MarkerApt rank : list) {
                    newKeyList.add(rank.getSeq());
                }

                // Entries must be removed through the iterator; removing through the map while
                // iterating would throw ConcurrentModificationException.
                Iterator<Map.Entry<Marker, MarkerApt>> iterator = markerRankMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Marker, MarkerApt> entry = iterator.next();
                    String removeKey = entry.getValue().getSeq();
                    if (newKeyList.contains(removeKey)) {
                        entry.setValue(list.get(newKeyList.indexOf(removeKey)));
                        // The z-index is 10 minus the rank, so rank 1 gets 10 and rank 3 gets 7,
                        // and higher-ranked pins draw on top.
                        entry.getKey().setGlobalZIndex(10 - entry.getValue().getRank());
                        entry.getKey().setIcon(OverlayImage.fromView(generateRankView(entry.getValue())));
                    }
                    if (!newKeyList.contains(entry.getValue().getSeq())) {
                        entry.getKey().setMap(null);
                        iterator.remove();
                    }
                }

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
     * This follows the same diff as the ranking callback, kept only while BIGDATA_CH is 2. An
     * empty list clears all development markers.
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
     * This follows the same diff, kept only while BIGDATA_CH is 1. Kept policy markers redraw
     * their icon from the data they already hold; the entry's value is not replaced with the new
     * response item.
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

    Marker loadViewMarker = new Marker();

    /**
     * Lane mode is ended before searching. The search is started from the activity, so the result
     * with RequestCode.SEARCH arrives in the activity's onActivityResult, not this fragment's.
     */
    View.OnClickListener searchClickListener = v -> {
        if (getActivity() != null) {
            cancelLaneMode();
            Intent intent = SearchActivity.getIntent(context, true, areaCode);
            getActivity().startActivityForResult(intent, RequestCode.SEARCH.getCode());
        }
    };


    // Fragments need a public no-argument constructor.
    public NaverMapFragment() {
    }

    public static NaverMapFragment newInstance() {
        NaverMapFragment fragment = new NaverMapFragment();
        return fragment;
    }

    /**
     * Callers should check this before touching the map, since naverMap is only set once the map
     * is ready.
     */
    public boolean isNaverMapNull() {
        return naverMap == null;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getActivity() must be non-null here and its application must be ApplicationClass, or
        // this line throws.
        app = (ApplicationClass) getActivity().getApplication();

        mapParam = new MapParam(app.getAppVersion());

        view = inflater.inflate(R.layout.map_fragment, container, false);
        mapView = view.findViewById(R.id.mapview_naver);
        auctionParam = new AuctionParam(Constant.getAuction(), Constant.getAuctionState());
        danjiParam = new DanjiParam();

        // MapView needs onCreate before getMapAsync. naverMap stays null until onMapReady is
        // called later.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        return view;
    }

    /**
     * The inflated root is detached from its parent if it is still attached.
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindUI();
        setSlide();
        // 1000 is the permission request code; onRequestPermissionsResult must pass results with
        // this code back to locationSource.
        locationSource = new FusedLocationSource(this, 1000);

    }


    private void setWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // Fixing text zoom at 100 keeps page text from following the system font scale.
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // On the main analysis pages the panel shrinks to 320 and the close button hides.
                // Markers are redrawn only when ANALYSIS_INFO_TYPE actually changes back to 0. The
                // detail pages listed below show the close button instead.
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

        // Page scripts reach the bridge by the name HybridApp, so the name must match the web
        // side.
        webView.addJavascriptInterface(new Bridge(context), "HybridApp");
    }


    private void showCompareSecondView() {
        groupCompareSecond.setVisibility(View.VISIBLE);

        // The string resource takes one format argument, filled with "핀을".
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
     * The first compared marker must be reset while compareFirstSeq still holds its seq, so the
     * reset runs before the fields are cleared.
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
     * "0" selects Basic and "1" Satellite; any other value falls back to Terrain.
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
        // Only results for locationSource's request code are handled here. If location stays
        // unavailable, tracking falls back to NoFollow. Other codes go to the superclass.
        if (locationSource.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            if (!locationSource.isActivated()) {
                naverMap.setLocationTrackingMode(LocationTrackingMode.NoFollow);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
