package kr.co.zaltavel.city.renew.ui.map;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PolygonOverlay;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.data.bean.RedevelopResponse;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.data.map.Rgst;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.params.AuctionParam;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.ui.map.markers.TrafficMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.utils.LatLngInterpolator;
import kr.co.zaltavel.city.utils.Utils;

public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback, OnBaseMarkerClick, OnAgentMarkerClick {

    private Context context;
    private NaverMap naverMap;
    private final Map<Marker, MarkerData> markerMap = new HashMap<>();
    private final Map<Marker, RedevelopResponse> markerRedevelopMap = new HashMap<>();
    private final Map<Marker, Rgst> markerRgstMap = new HashMap<>();
    private final List<PolygonOverlay> polygonOverlays = new ArrayList<>();
    private final List<PolygonOverlay> redevelopPolygons = new ArrayList<>();
    private WebView webCommon;
    private TrafficMarkerManager trafficMarkerManager;
    private double zoom = 0;
    private AuctionParam auctionParam;
    private ApplicationClass app;
    boolean isBidSelectOpen = false;
    private String currentRedevelopType;
    LatLngInterpolator latLngInterpolator;
    ValueAnimator valueAnimator;
    TimerTask animationTimerTask;
    Timer animationTimer;

    private void cleanPolygon() {
        for (PolygonOverlay polygon : polygonOverlays) {
            polygon.setMap(null);
        }
        polygonOverlays.clear();
        cleanRedevelop();
    }

    private void cleanRedevelop() {
        for (PolygonOverlay polygon : redevelopPolygons) {
            polygon.setMap(null);
        }
        redevelopPolygons.clear();
        // Cancelling and removing the listeners stops any update from moving a marker whose
        // polygons were just cleared.
        valueAnimator.cancel();
        valueAnimator.removeAllListeners();
        valueAnimator.removeAllUpdateListeners();
        if (animationTimerTask != null) {
            animationTimerTask.cancel();
        }
    }

    /**
     * "~" separates polygons. A single polygon string is drawn as is. Clearing also removes the
     * redevelopment polygons and stops their animation.
     */
    private void drawPolygon(String coordinates) {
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
        int resource;
        // desc is checked first, so currentRedevelopType is read only when desc is non-empty. Type
        // "0" always gets the plain layout.
        if (desc != null && !desc.isEmpty() && !currentRedevelopType.equals("0")) {
            resource = R.layout.marker_redev;
        } else
            resource = R.layout.marker_empty;
        View markerView = getLayoutInflater().inflate(resource, null);
        ((TextView) markerView.findViewById(R.id.title)).setText(title);
        // The description is set only on the redevelopment layout.
        if (resource == R.layout.marker_redev)
            ((TextView) markerView.findViewById(R.id.desc)).setText(desc);
        return markerView;
    }

    /**
     * Only digits and dots are accepted, so negative values and exponent forms are skipped as
     * invalid.
     */
    boolean hasValidPosition(String lat, String lng) {
        boolean isFloatableLat = Pattern.matches("^[0-9.]*$", lat);
        boolean isFloatableLng = Pattern.matches("^[0-9.]*$", lng);
        return isFloatableLat && isFloatableLng;
    }

    /**
     * Any exception stops the rest of the list, and the animation timer is then never started.
     */
    private void makePolygons(List<RedevelopResponse> developInfo) {
        cleanRedevelop();
        try {
            double mapZoom = naverMap.getCameraPosition().zoom;
            for (RedevelopResponse data : developInfo) {
                if (!hasValidPosition(data.getLat(), data.getLng())) continue;
                if (data.getTitle().isEmpty()) continue;
                Marker marker = new Marker();

                // Title markers are made only when zoomed in past the DONG level; polygons are
                // drawn at every zoom.
                if (mapZoom > MapZoom.DONG.getZoom()) {
                    marker.setPosition(new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng())));
                    marker.setIcon(OverlayImage.fromView(generateTitleView(data.getTitle(), data.getDesc())));
                    // The tag has the form title_key.
                    marker.setTag(data.getTitle() + "_" + data.getKey());
                    // With no zoom from the server, the caption appears from zoom 13.5.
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

                if (data.getPolygon().size() > 0) {
                    PolygonOverlay polygon = new PolygonOverlay();
                    List<LatLng> coords = new ArrayList<>();
                    // coordinates are stored as [lng, lat]
                    for (List<Double> dots : data.getPolygon().get(0).getCoordinates().get(0)) {
                        coords.add(new LatLng(dots.get(1), dots.get(0)));
                    }
                    polygon.setCoords(coords);
                    // An alpha of 31 out of 255 gives a fill of about 12% opacity under a fully
                    // opaque outline.
                    polygon.setColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.polygon), 31));
                    polygon.setOutlineColor(getResources().getColor(R.color.polygon));
                    polygon.setOutlineWidth(getResources().getDimensionPixelSize(R.dimen.width_polygon_outline));
                    polygon.setMap(naverMap);
                    redevelopPolygons.add(polygon);
                    // Only the first ring of the second polygon entry becomes the single hole; any
                    // further entries are not read.
                    if (data.getPolygon().size() > 1) {
                        List<LatLng> holes = new ArrayList<>();
                        for (List<Double> dots : data.getPolygon().get(1).getCoordinates().get(0)) {
                            holes.add(new LatLng(dots.get(1), dots.get(0)));
                        }
                        polygon.setHoles(Collections.singletonList(holes));
                    }

                }
            }
            startTimerForAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each run lasts 1000 ms and five repeats make six runs, 6000 ms in all, which matches the
     * timer period. With REVERSE the sixth run plays backwards, so the marker ends where it
     * started.
     */
    private void setValueAnimator() {
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(5);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    private void animateMarker(Marker marker) {
        if (marker == null) return;
        try {
            LatLng startPosition = marker.getPosition();
            double currentZoom = naverMap.getCameraPosition().zoom;
            // bounce height shrinks as the map zooms in
            double pos = currentZoom > 15.5 ? 0.000066 :
                    currentZoom > 15.0 ? 0.00019 :
                            currentZoom > 14.0 ? 0.00028 :
                                    0.0006;
            // Only the latitude moves, so the marker bounces straight north. At zoom 15.2 the
            // offset is 0.00019 degrees.
            LatLng endPosition = new LatLng(startPosition.latitude + pos, startPosition.longitude);

            if (valueAnimator != null) {
                valueAnimator.addUpdateListener(valueAnimator1 ->
                        marker.setPosition(latLngInterpolator.interpolate(valueAnimator1.getAnimatedFraction(), startPosition, endPosition))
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
        if (markerRedevelopMap.size() <= 0) return;
        // animates the redevelopment markers one after another, a few rounds in total
        animationTimerTask = new TimerTask() {
            int currentAnimation = 0;
            int repeatCount = 0;

            @Override
            public void run() {
                // Listeners from the previous marker are dropped first, so the shared animator
                // moves only the marker picked on this tick.
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.removeAllListeners();
                // The list is rebuilt on every tick from the HashMap keys, so the marker order
                // follows HashMap iteration and not insertion.
                List<Marker> markerList = new ArrayList<>(markerRedevelopMap.keySet());
                if (markerList.size() > 0) {
                    try {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> animateMarker(markerList.get(currentAnimation)));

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

    /**
     * The format is lat:lng pairs joined by ",", for example "37.5:127.0,37.6:127.1,37.5:127.2".
     * Here latitude comes first, the reverse of the redevelopment data. A string with no comma
     * draws nothing.
     */
    private void makePolygon(String coordinates) {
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
        isBidSelectOpen = !isBidSelectOpen;
        setWebViewHeight(530);
        double latitude = naverMap.getCameraPosition().target.latitude;
        double longitude = naverMap.getCameraPosition().target.longitude;
        // The camera centre, not the visible bounds, is sent along with the auction filters and
        // the app version.
        String url = WebUrl.APP_BID.getUrlWithU() + "os=android" + auctionParam.toParam() + "&lat=" + latitude + "&lng=" + longitude + "&ver=" + app.getAppVersion();
        webCommon.loadUrl(url);
        hideAnalysisWeb();
        hideTab();
        webCommon.setVisibility(View.VISIBLE);
    }

    private void loadTrafficWebView() {
        switchOfferAndTvBottomView();
        setWebViewHeight(220);
        String url = WebUrl.APP_MAP_TRAFFIC.getOriUrl() + trafficMarkerManager.getParamString();
        webCommon.loadUrl(url);
        hideAnalysisWeb();
        hideTab();
        webCommon.setVisibility(View.VISIBLE);
    }

    private void hideBidSelectView() {
        isBidSelectOpen = false;
        closeCommonWebView();
    }

    private void closeCommonWebView() {
        setBlankWebAndHide();
        showTab();
    }

    /**
     * The four corner values go to Utils.encode as strings, in the order south-west lat,
     * south-west lng, north-east lat, north-east lng.
     */
    private String encryptLocation(LatLngBounds latLngBounds) {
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
        // The view must be visible before the animation starts. If it has not been laid out yet,
        // getHeight() is 0 and there is no slide.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                view.getHeight(),  // fromYDelta
                0);                // toYDelta
        animate.setDuration(500);
        // Keeps the view at its final translated position after the animation ends.
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,
                view.getHeight()); // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        // The view becomes GONE only when the slide ends, so it stays visible while moving down.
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
        float zoom = (float) naverMap.getCameraPosition().zoom;
        // At 12.5 or below the type is "gu", up to 13.5 it is "dong", and above that it is empty.
        if (zoom <= 12.5f) {
            return "gu";
        } else if (zoom <= 13.5f) {
            return "dong";
        } else
            return "";
    }

    private void clearRgstMarkers() {
        // Markers are detached from the map before the map is cleared, so none stays drawn without
        // a reference.
        for (Map.Entry<Marker, Rgst> entry : markerRgstMap.entrySet()) {
            entry.getKey().setMap(null);
        }
        markerRgstMap.clear();
    }

    private void removeOtherPin(String currentType) {
        // The iterator is used so entries can be removed while looping without a
        // ConcurrentModificationException. Pins whose sub type differs from currentType are taken
        // off the map and out of markerMap.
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

}
