package kr.co.zaltavel.city.renew.ui.map;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.ColorUtils;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.TileId;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.PolygonOverlay;
import com.naver.maps.map.util.FusedLocationSource;
import com.naver.maps.map.util.TileCoverHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.params.DanjiParam;
import kr.co.zaltavel.city.renew.params.MapParam;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.map.markers.AgentMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.TrafficMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.room.entity.LastLocation;
import kr.co.zaltavel.city.utils.Utils;

public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback
        , OnBaseMarkerClick, OnAgentMarkerClick {

    private Context context;
    private WebView webCommon;
    private LinearLayout linearFilter;
    private Group groupTopMenu;
    private NaverMap naverMap;
    private MapParam mapParam;
    private Button buttonMapAnalysis;
    private Button buttonMapType;
    private Button buttonMapTraffic;
    private Button buttonMapStation;
    private Button buttonMapLoadView;
    private Button buttonAdditionalInfo;
    private ConstraintLayout constraintOfferAndTv;
    private FusedLocationSource locationSource;
    private LinearLayout menuRightLayout;
    private ConstraintLayout.LayoutParams params;
    private ConstraintLayout constraintTop;
    private TextView textWarningMsg;
    private LongSparseArray<Overlay> overlays;

    public static int BIGDATA_CH;
    private DanjiParam danjiParam;
    private ApplicationClass app;
    private TrafficMarkerManager trafficMarkerManager;
    private AgentMarkerManager agentMarkerManager;

    private double lastLat = 0.0;
    private double lastLng = 0.0;
    private double lastUpdateLat = 0.0;
    private double lastUpdateLng = 0.0;

    private double zoom = 0.0;
    private boolean isHidePin = false;

    private int ADDITIONAL_INFO_TYPE = 4;

    private int ANALYSIS_INFO_TYPE = 0;

    private boolean isDistanceOn = false;

    private String searchedAreaCode = "";
    private double searchedLat = 0.0;
    private double searchedLng = 0.0;
    private double searchedZoom = 9.38f;

    private boolean isAnalysysTypeChanged = false;
    private boolean isZoomChanged = false;
    private boolean isBigDataChanged = true;

    private boolean shouldLoadApt = false;

    boolean isMapExpended = false;

    private PublishSubject<Double> publishZoom = PublishSubject.create();

    boolean isCameraMoveEnd = false;

    boolean isInit = true;

    int mapMoveCount = 0;

    long startTime;
    boolean isBidSelectOpen = false;

    private boolean hasUnprocessed;
    private boolean isFromShopOrLand;
    private boolean isDong;
    private boolean isMarkerSelected;
    private LatLng laneModeLocation;
    private double landModeZoom;
    private String danjiType;
    CompositeDisposable compositeDisposable;
    PublishSubject<CameraPosition> positionSubject;
    int distanceCount;
    Map<Integer, Distance> distanceMap;
    boolean isLaneMode;
    TileCoverHelper tileCoverHelper;

    /**
     * Maps ADDITIONAL_INFO_TYPE to the rank page type: 1→5, 2→6, 5→3, 6→4, 7→2. Anything else,
     * including the initial 4, gives 0.
     */
    private void showRanking() {

        int type = 4;

        // Forces the rank branch in loadBigData. This field is static, so the choice is shared by
        // every instance.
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
     * Each branch clears the other big-data layers before loading its own for the visible bounds.
     * Any BIGDATA_CH other than 1, 2, 4 or 6 loads nothing.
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
            // The school request takes the bounds through Utils.encode, unlike the other three.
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

    private void expandMap() {
        groupTopMenu.setVisibility(View.GONE);
        // 147 is the tab height used when no activity is attached. Otherwise the activity must be
        // a HomeActivity.
        TranslateAnimation translateAnimation = makeAnim(getActivity() == null ? 147 : ((HomeActivity) getActivity()).getTabHeight(), true);
        constraintOfferAndTv.setAnimation(translateAnimation);
        params = (ConstraintLayout.LayoutParams) constraintOfferAndTv.getLayoutParams();
        constraintTop.setAnimation(makeAnim(-constraintTop.getHeight(), true));
        linearFilter.setAnimation(makeAnim(-(constraintTop.getHeight() + linearFilter.getHeight()), true));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The bottom margin drops to 0 when the slide starts, so the panel does not keep
                // room for the hidden tab.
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
     * The camera before lane mode is kept so cancel can return to it. Markers are hidden only
     * after the move finishes, so the reload from the move does not redraw them.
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

      // Attaching the map starts tile callbacks, which cover tiles only while isLaneMode is true.
      tileCoverHelper.setMap(naverMap);
    }

    @Override
    public void onLaneCancel(LatLng latLng, double zoom) {
      laneModeLocation = latLng;
      landModeZoom = zoom;
      cancelLaneMode();
    }

    /**
     * The tile helper is detached first so no tiles get covered during the exit. isLaneMode is
     * cleared before reloadMap, because loadPin returns early in lane mode.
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
      // Cleared so a second cancel does not move the camera again.
      laneModeLocation = null;
      landModeZoom = 0.0;
      reloadMap();
    }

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

    @Override
    public void onMapReady(NaverMap naverMap) {
      this.naverMap = naverMap;

      agentMarkerManager = new AgentMarkerManager(context, naverMap, this, publishZoom);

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
            // Keyed by tile id so the removal loop below can find and detach the same overlay.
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
      naverMap.setBackgroundColor(getResources().getColor(R.color.backgroundColor));
      trafficMarkerManager = new TrafficMarkerManager(context, naverMap, this);
      trafficMarkerManager.setTraffic(Constant.getTraffic());
      buttonMapTraffic.setSelected(trafficMarkerManager.isOn());
      naverMap.setLocationSource(locationSource);

      // Any map tap leaves lane mode. In distance mode the tap is added to the Distance for the
      // current distanceCount, which is created on its first point.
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

      // The double tap is consumed (returns true) and toggles between the expanded and normal
      // layout.
      naverMap.setOnMapDoubleTapListener((pointF, latLng) -> {

        if (getActivity() == null) return true;


        if(!isBidSelectOpen) disableWeb();

        isMapExpended = !isMapExpended;

        if (isMapExpended) {
          menuRightLayout.setVisibility(View.GONE);
          expandMap();
        } else {
          restoreMap();
        }

        return true;
      });

      naverMap.getUiSettings().setScrollGesturesFriction(0.7f);
      naverMap.getUiSettings().setRotateGesturesEnabled(false);
      naverMap.getUiSettings().setTiltGesturesEnabled(false);
      naverMap.getUiSettings().setIndoorLevelPickerEnabled(false);
      naverMap.getUiSettings().setZoomControlEnabled(false);
      // These bounds match the box drawn by makeBlurPolygon.
      naverMap.setMaxZoom(18.5);
      naverMap.setMinZoom(5.9);
      naverMap.setExtent(new LatLngBounds(new LatLng(33.15, 125.15), new LatLng(38.5, 130.928)));
      naverMap.getUiSettings().setLogoMargin(10, 0, 0, 110);

      // With no saved location the camera opens at a fixed point at zoom 10.5. shouldLoadApt lets
      // the first debounced pass skip the startTime checks.
      LastLocation lastLocaton = app.getAsilDb().locationDao().getAptMapLastLocation();
      if (lastLocaton != null) {
        zoom = lastLocaton.getZoom();
        naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(lastLocaton.getLat(), lastLocaton.getLng()), zoom).finishCallback(() -> {
          loadCoord2Addr();
        }));

      } else {
        loadCoord2Addr();
        zoom = 10.5f;
        shouldLoadApt = true;
        naverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(37.55922516135503, 127.07467300123426), zoom).finishCallback(() -> {
          loadCoord2Addr();
        }));
      }

      naverMap.addOnCameraChangeListener(new NaverMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(int reason, boolean animated) {
          // Holds the animated flag of the latest camera change. The debounced pass reads it as a
          // bare flag.
          isCameraMoveEnd = animated;

          if (buttonMapLoadView.isSelected()) {
            syncLoadView();
          }
        }
      });

      // Camera idle positions are debounced by 100 ms, so a burst of idle events ends in one load
      // pass. The current zoom is published to the agent marker manager on every pass, before any
      // of the early returns below.
      compositeDisposable.add(positionSubject.debounce(100, TimeUnit.MILLISECONDS)
          .subscribeOn(Schedulers.single())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<CameraPosition>() {
            @Override
            public void accept(CameraPosition cameraPosition) {
              publishZoom.onNext(cameraPosition.zoom);
              // The first pass loads pins once, reading zoom from the saved location. isInit is
              // then cleared so this happens only once.
              if (isInit) {
                loadDataWithUserGesture();
                isInit = !isInit;
              }
              mapMoveCount += 1;
              // The first idle comes from the camera move made in onMapReady. It is counted and
              // skipped so that move does not also save a location.
              if (mapMoveCount == 1) return;

              // Outside the forced first load, a non-animated move returns on its first pass
              // (startTime 0 to 1) and goes on from the second (2). An animated move sets
              // startTime to 3 and goes on at once.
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

              if (cameraPosition.zoom < MapZoom.SELECTED_APT.getZoom()) clearAgencyMarker();

              // Same target, same zoom and no pending zoom flag means nothing to reload. At most
              // the markers are redrawn, and only when the analysis type changed while an analysis
              // is active.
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

              // Agent info loads only above zoom 14.11, while pins are shown and the agent layer
              // is on.
              if(agentMarkerManager != null && agentMarkerManager.isOn() && naverMap.getCameraPosition().zoom > 14.11 && !isHidePin) {
                loadAgentInfo();
              }

              // Returns unless Constant.locationDiff holds between the last saved update point and
              // the new target. lastUpdateLat/Lng change only further down, so small drifts add up
              // until this passes.
              if (!Constant.locationDiff(lastUpdateLat, cameraPosition.target.latitude, lastUpdateLng, cameraPosition.target.longitude)) {
                return;
              }

              // Only the states set above may go on. Any other value, such as 4 after an animated
              // 3 was followed by a non-animated pass, resets the counter and drops this pass.
              if ((isCameraMoveEnd && startTime == 3) || (!isCameraMoveEnd && startTime == 2) || shouldLoadApt) {
                shouldLoadApt = false;
              } else {
                startTime = 0;
                return;
              }

              startTime = 0;
              zoom = cameraPosition.zoom;
              loadCoord2Addr();

              if (mapParam.isDevOn()) {
                requestRedevelopInfo();
              }

              // A move caused by selecting a marker uses up one pass. It skips saving the position
              // and reloading pins, and the flag is cleared for the next move.
              if (isMarkerSelected) {
                isMarkerSelected = false;
                zoom = cameraPosition.zoom;
                return;
              }

              isAnalysysTypeChanged = false;
              isZoomChanged = false;

              lastLat = cameraPosition.target.latitude;
              lastLng = cameraPosition.target.longitude;

              lastUpdateLat = cameraPosition.target.latitude;
              lastUpdateLng = cameraPosition.target.longitude;

              // The row is written before loadDataWithUserGesture, which reads zoom back through
              // getAptMapLastLocation. Swapping the two would load pins at the previous zoom.
              LastLocation lastLocation = new LastLocation(1, "apt", lastLat, lastLng, zoom);
              app.getAsilDb().locationDao().upsert(lastLocation);

              loadDataWithUserGesture();

            }
          })
      );


      naverMap.addOnCameraIdleListener(() -> {
        getActivity().runOnUiThread(() -> {
          positionSubject.onNext(naverMap.getCameraPosition());
        });
      });

      // A request that arrived before the map was ready runs 100 ms after setup. A dong request
      // draws its polygon. A pending danji type is applied with a jump without animation, then a
      // reload. Otherwise markers load for the searched area.
      if (hasUnprocessed) {
        hasUnprocessed = false;
        if (isFromShopOrLand) {
          isFromShopOrLand = false;
          if (danjiParam != null) {
            danjiParam.setDanji("34567");
          }
          modifyDanjiConfig();
        }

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

      // The redevelopment layer is requested again 500 ms after setup while it is on.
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
     * toString. Script errors are passed to Android.onError.
     */
    private void callJavaScript(WebView webView, String methodName, Object... params) {
    StringBuilder jsSt = new StringBuilder();
    jsSt.append("javascript:try{");
    jsSt.append(methodName);
    jsSt.append("(");
    int i = 0;
    for (Object p : params) {
      jsSt.append("'");
      jsSt.append(p.toString().replace("\\", "\\\\").replace("'", "\\'"));
      jsSt.append("'");
      // Adds a comma after every argument but the last. With no arguments the call is
      // methodName().
      if (i++ < params.length - 1) {
        jsSt.append(",");
      }
    }
    jsSt.append(")}catch(error){Android.onError(error.message);}");
    webView.loadUrl(jsSt.toString());
  }

  /**
   * The pin level always comes from the stored location. If no row exists it falls back to 11. The
   * zoom field is overwritten either way.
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
   * Each zoom band from MapZoom picks one pin type. Below SIDO the traffic markers are cleared. At
   * dong and apartment level nothing loads while the warning is shown.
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
      if (showWarningMsg()) return;
      setPin(Constant.TYPE_DONG);
    } else {
      if (showWarningMsg()) return;
      setPin(Constant.TYPE_APT);
    }
  }

  private String getLocation() {
    LatLngBounds latLngBounds = naverMap.getContentBounds();
    return Utils.encode(latLngBounds.getSouthWest().latitude
        + "", latLngBounds.getSouthWest().longitude
        + "", latLngBounds.getNorthEast().latitude
        + "", latLngBounds.getNorthEast().longitude + "");
  }

  /**
   * Only shows the warning: true while the analysis button is selected or BIGDATA_CH is 1 or 2.
   * Hiding it is left to hideWarningMsg.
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

}
