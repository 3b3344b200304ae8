package kr.co.zaltavel.city.renew.ui.map;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import java.util.Map;
import java.util.Objects;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.map.LocationResponse;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.params.AuctionParam;
import kr.co.zaltavel.city.renew.params.DanjiParam;
import kr.co.zaltavel.city.renew.params.MapParam;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.map.markers.DasedeMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.OfficetelMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.renew.util.RequestCode;
import kr.co.zaltavel.city.renew.util.WebUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback
                                                            ,OnBaseMarkerClick, OnAgentMarkerClick {
  private ConstraintLayout.LayoutParams params;

  private View view;
  private Context context;
  private NaverMap naverMap;
  private WebView webLoadView;
  private WebView webCommon, webAnalysis;

  private MapParam mapParam;
  private AuctionParam auctionParam;
  private DanjiParam danjiParam;

  private ConstraintLayout constraintOfferAndTv, constraintCompare;

  private Button buttonMapJaejae, buttonBigdataCompare, buttonMapStation, buttonAdditionalInfo, buttonMapType;
  private Button buttonMapBid, buttonMapSchool, buttonMapAnalysis;

  private LinearLayout areaNameLinear;
  private TextView areaNameTextView;

  private ImageView analysisClose;

  private ConstraintLayout constraintContainer;

  public static int BIGDATA_CH; // 빅데이터 버튼별 분기

  // 최초 검색 구분
  private static boolean isFromPush = false;

  private WebView webTvOrOffer;

  private boolean isHidePin = false;

  private int ADDITIONAL_INFO_TYPE = 4;
  private int ANALYSIS_INFO_TYPE = 0;

  private String menu_ranking = "max";
  private int menu_dev = 0;

  private String compareFirst = "";
  int distanceCount;

  boolean isLaneMode;
  private boolean isDistanceOn = false;
  private boolean isAnalysysTypeChanged = false;

  private boolean isBigDataChanged = true;

  private String areaCode = "";
  private String schoolType = "1", classType = "3";

  Map<Integer, Distance> distanceMap;

  private final ConstraintSet constraintSet = new ConstraintSet();

  private LinearLayout linearFilter;
  private ConstraintLayout constraintTop;
  private Group groupTopMenu;
  private TextView textWarningMsg;

  private OfficetelMarkerManager officetelMarkerManager;
  private DasedeMarkerManager dasedeMarkerManager;

  private ApplicationClass app;

  boolean isBidSelectOpen = false;

  private String selectedAreaSeq;
  private String currentRedevelopType;
  private String currentRedevelopStep;

  long latestRequestTime;

  private LinearLayout menuRightLayout;

  private void setDistance(boolean isDistanceOn) {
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
    // Forwards the camera centre to webLoadView at most once per 100 ms. Calls inside that window
    // are dropped, not queued, and the timestamp is updated only when a call goes through.
    if (System.currentTimeMillis() - latestRequestTime > 100) {
      CameraPosition cameraPosition = naverMap.getCameraPosition();

      LatLng latLng = cameraPosition.target;

      callJavaScript(webLoadView, "setMapCenter", latLng.latitude, latLng.longitude);

      latestRequestTime = System.currentTimeMillis();
    }
  }

  private void moveToPolicyMarker(String seq) {
    // 구군 설정
    if (seq.length() > 5) {
      // Longer codes are reduced to 5 characters, with the fifth forced to "0". For example,
      // "123456789" becomes "12340".
      seq = seq.substring(0, 4) + "0";
    }

    // A 2-character code uses a fixed position and zoom 10.38, with no network request.
    if (seq.length() == 2) {
      naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(37.61832003332115, 127.08947814092312), 10.38)
              .animate(CameraAnimation.Easing)
              .finishCallback(this::loadCoord2Addr));
    } else {
      RetrofitManager.getInstance().getDataService().loadLocation(seq).enqueue(new Callback<LocationResponse>() {
        @Override
        public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
          // A null body is ignored, and onFailure does nothing, so the camera stays where it is.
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
    // Keeps the first 5 characters as they are. For example, "1234567" becomes "12345".
    String areaSeq = seq.length() > 5 ? seq.substring(0, 5) : seq;

    RetrofitManager.getInstance().getDataService().loadLocation(areaSeq).enqueue(new Callback<LocationResponse>() {
      @Override
      public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
        if (response.body() == null) return;

        // The latitude offset is 0.3 for a 2-character seq and 0.035 otherwise, tripled when type
        // is not 0. For example, a 5-character seq with type 1 moves the target 0.105 degrees
        // south, so the area sits above the screen centre.
        double offset = seq.length() == 2 ? 0.3 : 0.035;
        offset *= type == 0 ? 1 : 3;
        double lat = response.body().getLatitude() - offset;
        double lng = response.body().getLongitude();
        // Zoom and offset depend on the length of the original seq, not the trimmed areaSeq.
        double zoom = seq.length() == 2 ? 7 : 10;

        // selectedAreaSeq and the type-changed flag are set only when a location comes back. A
        // null body or a failure leaves them and the camera unchanged.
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
   * Returns true only when none of the six big-data buttons is selected.
   */
  private boolean hasSelectedBigdataButton() {
    return !buttonBigdataCompare.isSelected() && !buttonMapAnalysis.isSelected()
            && !buttonAdditionalInfo.isSelected() && !buttonMapSchool.isSelected()
            && !buttonMapStation.isSelected() && !buttonMapType.isSelected();
  }

  /**
   * The animation is vertical only. Showing moves from value to 0, hiding moves from 0 to value,
   * and both run for 100 ms.
   */
  private TranslateAnimation makeAnim(int value, boolean isHide) {
    TranslateAnimation animation = new TranslateAnimation(0,
            0, isHide ? 0 : value, isHide ? value : 0);
    animation.setDuration(100);
    return animation;
  }

  private void setMargins (View v, int bottom) {
    // Views whose layout params carry no margins are left untouched. Otherwise left, top and right
    // are reset to 0 along with the new bottom margin.
    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ) {
      ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
      margins.setMargins(0, 0, 0, bottom);
      v.requestLayout();
    }
  }

  private void showTopBottomMenu() {
    if (hasSelectedBigdataButton()) {
      setWebCommonMargin(true);

      // Falls back to 147 px when the fragment is detached. Otherwise the activity is assumed to
      // be a HomeActivity.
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
          // The bottom margin is applied as soon as the slide starts. The right menu appears only
          // after it ends.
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
    setBlankWebAndHide();

    webTvOrOffer.setVisibility(View.GONE);
    buttonMapType.setSelected(false);

    setWebViewHeight(130);
    webCommon.loadUrl(WebUrl.APP_DISTANCE.getUrl());
  }

  private void openStationWebView() {
    setBlankWebAndHide();

    webTvOrOffer.setVisibility(View.GONE);

    buttonMapType.setSelected(false);
    setWebViewHeight(260);
    webCommon.loadUrl(WebUrl.APP_SUBWAY.getUrl());
  }

  /**
   * A selected view opens its web panel. Deselecting station or map type also closes the analysis
   * panel and brings the menus back.
   */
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
    // Ids not listed below end with an empty URL and a height of 0.
    String url = "";
    setBlankWebAndHide();
    webTvOrOffer.setVisibility(View.GONE);
    if (v.getId() != R.id.text_area_name) {
      areaNameTextView.setSelected(false);
    }
    int height = 400;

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
        // The danji button is deselected at once, so each tap behaves as a single action.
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

    setWebViewHeight(height);
    webCommon.loadUrl(url);

    // Resets the analysis button and panel so they do not stay open under the common web view.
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
    if (isLaneMode) {
      cancelLaneMode();
    }

    // The toggle must happen before loadBottomWeb(), because that method branches on the new
    // selected state.
    v.setSelected(!v.isSelected());

    loadBottomWeb(v);
  }

  private void setBottomMargin(View view, boolean isHide) {
    if (view instanceof WebView) {
      WebView webView = (WebView)view;
      // The area-name panel keeps its current margin.
      if (webView.getUrl() != null && Objects.requireNonNull(webView.getUrl()).contains(WebUrl.APP_MAP_AREA.getUrl()))
        return;
    }

    int tabHeight = getActivity() == null ? 147 :
            ((HomeActivity) getActivity()).getTabHeight();

    // When isHide is true, the margin equals the tab height. When it is false, the margin is 0.
    setMargins(view, !isHide ? 0 : tabHeight);
  }

  private void setWebCommonMargin(boolean isHide) {
    if (isHide) {
      int tabHeight = getActivity() == null ? 147 :
              ((HomeActivity) getActivity()).getTabHeight();

      setMargins(webCommon, tabHeight);
    } else {
      setMargins(webCommon, 0);
    }
  }

  /**
   * Pins web_common to the bottom of the map container, with a bias of 1.0 to keep it there. The
   * height is given in dp and converted before it is applied.
   */
  private void setWebViewHeight(int height) {
    constraintSet.connect(R.id.web_common, ConstraintSet.BOTTOM, R.id.constraint_map_container, ConstraintSet.BOTTOM);
    constraintSet.setVerticalBias(R.id.web_common, 1.0f);
    constraintSet.constrainHeight(R.id.web_common, transferIntToDp(height));
    constraintSet.applyTo(constraintContainer);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    getActivity();

    // Cancelled or failed results are ignored.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    if (requestCode == RequestCode.SUBWAY.getCode()) {
      // Coordinates arrive as strings. A missing or non-numeric value throws when parsed.
      String strLat = data.getExtras().getString("lat");
      String strLng = data.getExtras().getString("lng");
      double lat = Double.parseDouble(strLat);
      double lng = Double.parseDouble(strLng);
      // Jumps straight to zoom 15 without animation.
      naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(lat, lng), 15).finishCallback(() -> loadCoord2Addr()));
    } else if (requestCode == RequestCode.SEARCH.getCode()) {
      moveMapFromSearchResult(data.getBooleanExtra("isDong", false),
              data.getStringExtra("area"),
              data.getDoubleExtra("lat", 0),
              data.getDoubleExtra("lng", 0),
              data.getDoubleExtra("zoom", 9.380000114440918));
    }
  }

  private void reloadMap() {
    // Every marker layer is cleared before redrawing, so markers from the previous zoom level do
    // not remain. The two managers may not exist yet, hence the null checks.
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
    if (mapParam.isDevOn())
      requestRedevelopInfo();

    // Assumes SIDO < GUGUN < DONG zoom levels. The first threshold above the current zoom decides
    // the pin type.
    if (zoom < MapZoom.SIDO.getZoom()) {
      setSidoPin();
    } else if (zoom < MapZoom.GUGUN.getZoom()) {
      setPin(Constant.TYPE_SIGU);
    } else if (zoom < MapZoom.DONG.getZoom()) {
      setPin(Constant.TYPE_DONG);
    } else {
      setPin(Constant.TYPE_APT);
    }

    if (Constant.gugun[0][0].length <= 5) {
      // isFromPush skips the gugun search once, then resets.
      if (isFromPush) {
        isFromPush = false;
      } else {
        Constant.searchGugun();
      }
    }
  }

  private void clickDevSide(int value) {
    // 재개발
    this.menu_dev = value;

    loadBigData();
  }

  private void clickReDev(String redevelopType, String step) {
    // A type of "0" turns redevelopment off: dev becomes "N", the button is deselected and the
    // overlay is hidden.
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
    // An empty string deselects the bid button. The value itself is not stored here.
    buttonMapBid.setSelected(!auctionParam.equals(""));

    clearBidAptMarker();

    loadPin();
  }

  private void setWarningMsg(String msg) {
    textWarningMsg.setText(String.format(getResources().getString(R.string.map_warning_msg), msg));
  }

  private void initBigdataButton() {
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

    // The new state is read before initBigdataButton() clears every big-data button, including v.
    // Otherwise a selected button could never be toggled off.
    boolean isSelected = !v.isSelected();
    initBigdataButton();

    v.setSelected(isSelected);

    if (isSelected) {
      isHidePin = false;
      hideTab();

      // BIGDATA_CH is static, so it is shared by every instance of this fragment.
      BIGDATA_CH = ch;

      switch (v.getId()) {
        case R.id.button_map_type:
        case R.id.button_map_station:
        case R.id.button_map_jaejae:
        case R.id.button_map_bid:
          switchOfferAndTvBottomView();
          loadBottomWeb(v);
          break;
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
        default:
          detachWebView();
          reloadMap();
          clearRankMarker();

          switchCompareBottomView();
          setBottomMargin(constraintCompare, false);
          makeToast(getResources().getString(R.string.map_compare_first), Gravity.CENTER);

          // Entering compare mode resets the first pick, so the next selection starts a new
          // comparison.
          compareFirst = "";
          break;
      }
    } else {
      // Only channel 3 needs the bottom view switched back when deselected.
      if (BIGDATA_CH == 3) {
        switchOfferAndTvBottomView();
      }

      // Channel 0 means no big-data button is active.
      BIGDATA_CH = 0;

      showTab();
      reloadMap();
      detachWebView();
      constraintOfferAndTv.setVisibility(View.VISIBLE);
    }
  }

  private void showPolicy() {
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
    setWebViewHeight(transferIntToDp(100));

    webCommon.loadUrl(WebUrl.APP_POLICY.getUrl());

    hideAnalysisWeb();
    webCommon.setVisibility(View.VISIBLE);

    switchOfferAndTvBottomView();
  }

  private void showSchool() {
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
}
