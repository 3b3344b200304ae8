package kr.co.zaltavel.city.renew.ui.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.Toast;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.PhotoZoomActivity;
import kr.co.zaltavel.city.data.map.AptResponse;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.data.map.traffic.TrafficData;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.params.AuctionParam;
import kr.co.zaltavel.city.renew.params.DanjiParam;
import kr.co.zaltavel.city.renew.params.MapParam;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.ui.map.markers.EducationMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.TrafficMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.utils.BaseBridge;

public class NaverMapFragment extends BaseFragment implements
        OnMapReadyCallback,
        OnTrafficCallback,
        OnPropertyCallback,
        OnBaseMarkerClick,
        OnAgentMarkerClick {
    /**
     * Static, so all fragment instances share it. changeAreaSubInfo sets 1, 5 or 6, and setSubInfo
     * takes a different path when it is 4.
     */
    public static int BIGDATA_CH;
    private AuctionParam auctionParam;
    private Button buttonAdditionalInfo;
    private Context context;
    private DanjiParam danjiParam;
    private EducationMarkerManager educationMarkerManager;
    private MapParam mapParam;
    private NaverMap naverMap;
    private TrafficMarkerManager trafficMarkerManager;
    private int ADDITIONAL_INFO_TYPE = 4;
    private int ANALYSIS_INFO_TYPE = 0;
    private String menu_ranking = "max";
    private boolean isDistanceOn = false;
    private boolean shouldLoadApt = false;
    private String schoolType = "1";
    private String classType = "3";
    private boolean needRedraw = false;
    private String selectedAptSeq;
    private boolean isMarkerSelected;

    private int markerLayoutId(String type) {
        // A null type selects the apartment layout; any non-null type, even empty, selects the
        // area layout.
        return type == null ? R.layout.marker_apt : R.layout.marker_area;
    }

    private void setChildViewHeight(ViewGroup layout) {}

    /**
     * Passes the marker list through unchanged. The point is to reach onPostExecute, which runs on
     * the main thread, and to draw only if the fragment still exists.
     */
    private static class MarkerDrawTask extends AsyncTask<List<MarkerData>, Void, List<MarkerData>> {
        private WeakReference<NaverMapFragment> weakReferenceFragment;

        /**
         * Holds the fragment weakly so a pending task does not keep a closed fragment in memory.
         */
        MarkerDrawTask(NaverMapFragment weakFragment) {
            weakReferenceFragment = new WeakReference<>(weakFragment);
        }

        @Override
        protected List<MarkerData> doInBackground(List<MarkerData>... aptResponses) {
            return aptResponses[0];
        }

        @Override
        protected void onPostExecute(List<MarkerData> markerDatas) {
            NaverMapFragment fragment = weakReferenceFragment.get();

            // Skips drawing once the fragment has been collected, detached or its activity is
            // finishing.
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                fragment.executeMakingMarker(markerDatas);
            }
        }
    }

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

            // Same lifetime check as MarkerDrawTask. Any exception while building apartment
            // markers is printed and dropped, so a bad response never reaches the caller.
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                try {
                    fragment.executeMakingAptMarker(aptData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static class TrafficTask extends AsyncTask<List<TrafficData>, Void, List<TrafficData>> {
        private WeakReference<NaverMapFragment> weakReferenceFragment;

        TrafficTask(NaverMapFragment weakFragment) {
            weakReferenceFragment = new WeakReference<>(weakFragment);
        }

        @Override
        protected List<TrafficData> doInBackground(List<TrafficData>... aptResponses) {
            return aptResponses[0];
        }

        @Override
        protected void onPostExecute(List<TrafficData> aptData) {
            NaverMapFragment fragment = weakReferenceFragment.get();

            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            // Traffic data that arrives before the traffic marker manager exists is dropped, not
            // queued.
            if (fragment.trafficMarkerManager == null) {
                return;
            }

            fragment.trafficMarkerManager.modifyTrafficMarkers(aptData);
        }
    }

    /**
     * Methods called from the page's JavaScript. Android invokes them on a WebView background
     * thread, so anything touching views or the map is moved to the UI thread with runOnUiThread.
     */
    private class Bridge extends BaseBridge {
        public Bridge(Context context) {
            super(context);
        }

        @JavascriptInterface
        public void openStation() {
            Handler handler = new Handler();
            handler.post(() -> getActivity().runOnUiThread(() -> openStationWebView()));
        }

        @JavascriptInterface
        public void openDistance() {
            Handler handler = new Handler();
            handler.post(() -> getActivity().runOnUiThread(() -> {
                setDistance(true);
                openDistanceWebView();
            }));
        }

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

        @Override
        @JavascriptInterface
        public void setLink(final String title, final String url) {
            // Only http and https links are handled; anything else is ignored.
            if (!url.startsWith("http")) {
                return;
            }
            // Order matters: a URL with both "blank=t" and "zoom=t" opens in the external browser,
            // not the photo viewer.
            if (url.contains("blank=t") || url.contains("blog")) {
                NaverMapFragment.this.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            } else if(url.contains("zoom=t")) {
                // PhotoZoomActivity reads these static fields, so they must be set before the
                // activity starts.
                PhotoZoomActivity.photo = url;
                PhotoZoomActivity.title = title;
                NaverMapFragment.this.startActivity(new Intent(NaverMapFragment.this.context, PhotoZoomActivity.class));
            } else {
                Intent intent = DetailWebActivity.getIntent(NaverMapFragment.this.context, title, url);
                NaverMapFragment.this.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void setWindowHeight(String height) {
            Handler handler = new Handler();
            handler.post(() -> getActivity().runOnUiThread(() -> {
                // Null or empty heights are ignored. A non-numeric value still throws when parsed.
                if (height != null && height.length() > 0) {
                    setWebViewHeight(Integer.parseInt(height));
                }
            }));
        }

        @JavascriptInterface
        public void setDanji(String danji, String yearMin, String yearMax, String priceMin, String priceMax, String pyMin, String pyMax) {
            Handler handler = new Handler();
            handler.post(() -> getActivity().runOnUiThread(() -> {
                // Reads the old danji before it is overwritten. The info window is cleared only on
                // the change from empty to non-empty.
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

        @JavascriptInterface
        public void setSubInfo(String info) {
            // Parsed on the bridge thread, before posting. A non-numeric info throws here, and
            // none of the UI update below runs.
            ADDITIONAL_INFO_TYPE = Integer.parseInt(info);

            Handler handler = new Handler();
            handler.post(() -> getActivity().runOnUiThread(() -> {
                MarkerAdditional markerAdditional = MarkerAdditional.getMarkerAdditional(info);
                String name = markerAdditional.name;
                menu_ranking = markerAdditional.value;
                buttonAdditionalInfo.setText(name);

                // In mode 4 the rank markers are restyled in place. Other modes force a full
                // reload through needRedraw and loadPin.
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

        @JavascriptInterface
        public void openBigdata(final String title, final String type, final String area) {
            String urlByKey = WebUrl.getUrlByKey(type);

            // The page's area value is appended directly to the base URL for the type. An unknown
            // type gives an empty base and only shows a toast.
            if (!urlByKey.isEmpty()) {
                String url = urlByKey + area;
                Intent intent = DetailWebActivity.getIntent(NaverMapFragment.this.context, title, url);
                NaverMapFragment.this.startActivity(intent);
            } else {
                Toast.makeText(NaverMapFragment.this.context, "URL 정보 없음", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void setMap(String type) {
            // The parameter is written on the bridge thread; the map change itself is applied on
            // the UI thread.
            mapParam.setMap(type);

            new Handler().post(() -> requireActivity().runOnUiThread(NaverMapFragment.this::changeMapType));
        }

        @JavascriptInterface
        public void setSchool(String cType, String type) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                schoolType = type;
                classType = cType;

                // An empty class type clears the school markers. Any other value reloads them for
                // the current location.
                if (classType.isEmpty()) {
                    clearBSchoolMarker();
                } else {
                    loadSchoolBigData(getLocation());
                }
            }));
        }

        @JavascriptInterface
        public void setMapType(String type) {
            mapParam.setMaptype(type);

            new Handler().post(() -> requireActivity().runOnUiThread(NaverMapFragment.this::changeMapOption));
        }

        @JavascriptInterface
        public void setDev(String dev) {

            mapParam.setDev(dev);
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                // Compared case-sensitively, so only exactly "Y" turns the layer on.
                // changeMapOption runs in both branches.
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

        @JavascriptInterface
        public void closeWeb() {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                // Distance mode is turned off before the map is reset without filters.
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

        @JavascriptInterface
        public void openSubway(String station, String lat, String lng) {

            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                // Only lat and lng are checked for empty. A non-numeric value throws when parsed.
                if (lat.isEmpty() || lng.isEmpty()) {
                    return;
                }
                double latPos = Double.parseDouble(lat);
                double lngPos = Double.parseDouble(lng);
                // Address lookup starts when the camera finishes moving. loadPin follows 50 ms
                // later, so loadCoord2Addr always starts first.
                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(latPos, lngPos), MapZoom.STATION.getZoom()).finishCallback(() -> {
                    loadCoord2Addr();
                    new Handler().postDelayed(() -> loadPin(), 50);
                }));
            }));
        }

        @JavascriptInterface
        public void move(String lat, String lng, String zoom) {

            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (lat.isEmpty() || lng.isEmpty()) {
                    return;
                }

                hideTab();

                double latPos = Double.parseDouble(lat);
                double lngPos = Double.parseDouble(lng);
                // Zoom has no empty check and must be a parsable number.
                double zoomPos = Double.parseDouble(zoom);
                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(latPos, lngPos), zoomPos).finishCallback(() -> {
                    loadCoord2Addr();
                    new Handler().postDelayed(() -> loadPin(), 50);
                }));
            }));
        }

        @JavascriptInterface
        public void openApt(String area, String lat, String lng) {

            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (lat.isEmpty() || lng.isEmpty()) {
                    return;
                }
                double latPos = Double.parseDouble(lat);
                double lngPos = Double.parseDouble(lng);
                // Both fields are set before the camera moves, so they are in place when the
                // move-finished callback runs.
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
                // Runs right after moveCamera is called, without waiting for the move to finish.
                showTab();
            }));
        }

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

        @JavascriptInterface
        public void openMap(String area, String lat, String lng, String zoom) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (lat.isEmpty() || lng.isEmpty()) {
                    return;
                }
                double latPos = Double.parseDouble(lat);
                double lngPos = Double.parseDouble(lng);
                double zoomPos = Double.parseDouble(zoom);

                // Area length picks the lookup: 2 characters loads sigu info, 5 loads dong info,
                // anything else is treated as an apartment.
                if (area.length() == 2) {
                    loadSiguInfoByArea(area);
                } else if (area.length() == 5) {
                    loadDongInfo(area);
                } else {
                    loadAptInfo(area);
                }
                // Set before the camera moves, so the flag is already true when the move-finished
                // callback runs.
                isMarkerSelected = true;

                naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(latPos, lngPos), zoomPos).finishCallback(() -> loadCoord2Addr()));
            }));
        }

        @JavascriptInterface
        public void setAnalysisWebviewHeight(String height) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                // An empty height is ignored. A non-numeric value throws.
                if (height.isEmpty()) {
                    return;
                }
                int heightPixels = Integer.parseInt(height);

                modifyAnalysisWebviewHeight(heightPixels);
            }));
        }

        @JavascriptInterface
        public void changeAreaSubInfo(final String type, final String seq, final String msg) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                if (type.isEmpty()) {
                    return;
                }

                // Types 9, 10 and 11 only switch BIGDATA_CH to 1, 5 or 6 and open their panel. No
                // marker is moved and no toast is shown.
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

                // Every other type must be numeric. It becomes the analysis type and is passed on
                // as the marker type.
                ANALYSIS_INFO_TYPE = Integer.parseInt(type);
                moveToAnalysisMarker(seq, Integer.parseInt(type));
                makeToast(msg, Gravity.TOP);
            }));
        }

        @JavascriptInterface
        public void moveToSelectedLocation(final String seq) {
            // Always uses analysis type 1, whatever type is currently set.
            new Handler().post(() -> requireActivity().runOnUiThread(() -> moveToAnalysisMarker(seq, 1)));
        }

        @JavascriptInterface
        public void setRanking(String type) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                String rankTypeByValue = RankType.getRankTypeByValue(type);

                clickRankSide(rankTypeByValue);
            }));
        }

        @JavascriptInterface
        public void setAuction(String auction) {
            // This overload passes only the auction value and leaves the stored price and state
            // filters unchanged.
            new Handler().post(() -> requireActivity().runOnUiThread(() -> changeAuction(auction)));
        }

        @JavascriptInterface
        public void setAuction(String auction, String minPrice, String maxPrice, String minState, String maxState) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                // Both the global Constant value and auctionParam are updated before changeAuction
                // runs, so the two always agree.
                Constant.setAuction(auction);
                auctionParam.setAuction(auction);
                auctionParam.setMaxPrice(maxPrice);
                auctionParam.setMinPrice(minPrice);
                auctionParam.setMaxState(maxState);
                auctionParam.setMinState(minState);

                changeAuction(auction);
            }));
        }

        /**
         * The 7-argument variant is the only one that also sets auctionMode.
         */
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

        /**
         * The 6-argument variant sets state but leaves auctionMode unchanged.
         */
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

        @JavascriptInterface
        public void setTraffic(String traffic, String traffic_min, String traffic_max) {
            new Handler().post(() -> requireActivity().runOnUiThread(() -> {
                // The global value is updated before the manager gets its new range.
                Constant.setTraffic(traffic);
                trafficMarkerManager.setParams(traffic, traffic_min, traffic_max);
            }));
        }
    }
}
