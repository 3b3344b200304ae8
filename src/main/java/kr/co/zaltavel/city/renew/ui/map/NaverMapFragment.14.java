package kr.co.zaltavel.city.renew.ui.map;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import io.reactivex.rxjava3.subjects.PublishSubject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.map.Agent;
import kr.co.zaltavel.city.data.map.Bid;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.ui.map.markers.AgentMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.renew.util.ColorUtil;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaverMapFragment extends BaseFragment
        implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback, OnBaseMarkerClick, OnAgentMarkerClick {

    private boolean isHidePin = false;

    /**
     * Static, so the value is shared by every instance. A value of 3 switches marker clicks to the
     * compare flow.
     */
    public static int BIGDATA_CH;
    private int ANALYSIS_INFO_TYPE = 0;

    // compare information
    private String compareFirst = "";
    private String compareFirstSeq;

    // TRANSACTION info type
    private String dealType = "1,2,3";

    /**
     * Keyed by marker object. Each marker is added once, by makeMarker.
     */
    private final Map<Marker, MarkerData> markerMap = new HashMap<>(); // marker data
    private final Map<String, OverlayInfo> overlayMap = new HashMap<>(); // overlay data
    private final Map<Marker, InfoWindow> infoWindowMap = new HashMap<>(); // offer data

    /**
     * Builds the bubble for an offer count. If the count yields no layout, the window is closed
     * rather than shown empty.
     */
    private void setInfoWindowAdapter(InfoWindow infoWindow, String text, boolean sale) {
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

        // Offsets are only applied while pins are drawn. With pins hidden, the bubble keeps only
        // its anchor, because there is no pin icon to line up with.
        if (!isHidePin) {
            infoWindow.setAnchor(new PointF(0, 1));
            infoWindow.setOffsetX(transferIntToDp(bubbleCorrection.getX()));
            infoWindow.setOffsetY(transferIntToDp(bubbleCorrection.getY()));
        } else infoWindow.setAnchor(new PointF(0, 1));
    }

    /**
     * Turns a dp value into pixels for this display and truncates toward zero. For example, 5dp at
     * density 1.5 gives 7.5, which becomes 7.
     */
    private int transferIntToDp(int i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources().getDisplayMetrics());
    }

    private int transferFloatToDp(float i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources().getDisplayMetrics());
    }

    // Picks the bubble layout and its offset by the size of the offer count
    private BubbleCorrection parseArrangeToLocation(String parseArrange, boolean sale) {
        // Null, empty and "0" give no bubble, and the caller hides or skips it. Any other
        // non-numeric text makes Integer.parseInt throw NumberFormatException.
        if (parseArrange == null || parseArrange.isEmpty() || parseArrange.equals("0")) return null;

        int parseArrangeInt = Integer.parseInt(parseArrange);

        if (parseArrangeInt < 0) return null;
        // For sale counts the value is divided by ten before bucketing. For example "350" becomes
        // 35 and picks infowindow_offer4, while "35" unscaled also picks infowindow_offer4.
        if (sale) parseArrangeInt /= 10;

        // Buckets are tens of the scaled count: 0..9 picks offer1 and 90 or more picks offer10.
        // Each bucket pairs a layout with the offset that lines up its bubble tail with the pin.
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
        // Two-step compare. The first call only stores the first side as query text and waits. The
        // second call opens the compare page with both sides.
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
            // For example prePNU "area", seq "11" and building "apt" give
            // "area1=11&building1=apt". For "pnu" the building part is left out, as the property
            // compare URL takes none.
            compareFirst = prePNU + "1=" + seq;
            if (!prePNU.equals("pnu"))
                compareFirst += "&building1=" + buildingType;
            compareFirstSeq = seq;
            ((TextView) textCompareFirst).setText(title);
            ((TextView) textCompareFirst).setBackgroundResource(R.color.compare_selected_background);
            showCompareSecondView();
        }
    }

    private void navigateToApt(String aptSeq, String aptName, boolean isOffer) {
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
        final Marker marker = new Marker();
        final LatLng markerPos = new LatLng(data.getLat(), data.getLng());

        marker.setPosition(markerPos);
        // With pins hidden the marker is never put on the map, but it is still configured and
        // tracked in markerMap.
        if (!isHidePin) {
            final View view = drawMarkerIcon(data, R.layout.marker_area);
            if (view != null) marker.setIcon(OverlayImage.fromView(view));
            marker.setMap(naverMap);
        }
        marker.setTag(data.getName());
        marker.setZIndex(data.getzIndex());
        marker.setGlobalZIndex(data.getzIndex());
        marker.setAnchor(new PointF(0, 1));
        // The click does one of three things, in this order: it opens the analysis page while the
        // analysis button is selected, it feeds the compare flow while BIGDATA_CH is 3, or it
        // drills into the area. Returning true consumes the click.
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
                // Zoom arrives as text, and a non-numeric value throws here.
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
        // A bubble is only built while the offer button is selected and the sale count is
        // non-empty and not "0". Otherwise no entry is added to overlayMap.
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
                // One below the marker's z-index so the bubble draws under its own pin.
                infoWindow.setZIndex(data.getzIndex() - 1);
                infoWindow.setGlobalZIndex(data.getzIndex() - 1);

                infoWindow.setOnClickListener(overlay -> {
                    String urlAddress;
                    // Apartment offer URLs only need the apartment seq. Other lists also carry the
                    // deal modes, the encoded visible bounds and the area type.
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

                // The window is attached to the marker while pins show. With pins hidden it is
                // opened on the map itself, since the marker was never added to the map.
                if (bubbleCorrection != null) {
                    if (buttonMapOffer.isSelected() && !isHidePin)
                        infoWindow.open(marker);
                    if (buttonMapOffer.isSelected() && isHidePin
                            && !isNaverMapNull()) infoWindow.open(this.naverMap);
                    // 구 매물 거래량 설정
                    setInfoWindowAdapter(infoWindow, sale, data.getSeq().length() < 10);
                    infoWindowMap.put(marker, infoWindow);
                }
                overlayInfo.setInfoWindow(infoWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keyed by seq, so a later marker with the same seq replaces the earlier entry.
            overlayMap.put(data.getSeq(), overlayInfo);
        }
    }

    private double zoom = 0;
    private PublishSubject<Double> publishZoom = PublishSubject.create(); // for map zoom & load

    private void loadMarkers(String name, double lat, double lng, double moveZoom) {
        zoom = moveZoom;

        // Existing markers are cleared before the new level is requested, so the two sets are not
        // mixed.
        clearBaseMarker();
        clearBunyangMarker();

        isMarkerSelected = true;
        // The length of the area code picks the level to load: 2 characters loads sigu, 5 loads
        // dong, and anything else loads apartments.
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

    /**
     * Visible bounds are passed to Utils.encode in the order south-west lat, south-west lng,
     * north-east lat, north-east lng.
     */
    private String getEncodeLocation() {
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
        RetrofitManager.getInstance().getDataService().getAgentMarkers(getEncodeLocation(), "" + Constant.getUserId()).enqueue(new Callback<List<Agent>>() {
            @Override
            public void onResponse(Call<List<Agent>> call, Response<List<Agent>> response) {
                final List<Agent> res = response.body();
                // A null body is dropped silently and leaves the current agent markers unchanged.
                if (res == null) return;

                // The manager is created once, on the first non-empty response, and reused for
                // later updates.
                if (agentMarkerManager == null) {
                    agentMarkerManager = new AgentMarkerManager(context, naverMap, NaverMapFragment.this, publishZoom);
                }
                agentMarkerManager.updateMarker(res, 0, true);
            }

            @Override
            public void onFailure(Call<List<Agent>> call, Throwable t) {
                Log.e("AgentMarker", Objects.requireNonNull(t.getMessage()));
            }
        });
    }

    private void buildColorPickerView(ImageView view, MarkerData data) {
        // Color.parseColor throws on malformed color text. Any failure is only logged, and the
        // view keeps its old background.
        try {
            view.setVisibility(View.VISIBLE);
            final ShapeDrawable strokeDrawable = new ShapeDrawable(new OvalShape());
            final String strokeColor = ColorUtil.parseAlpha(data.getCircleAlpah(), data.getCircleStroke());
            strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
            strokeDrawable.getPaint().setColor(Color.parseColor(strokeColor));

            final ShapeDrawable fillDrawable = new ShapeDrawable(new OvalShape());
            final String fillColor = ColorUtil.parseAlpha(data.getCircleAlpah(), data.getCircleColor());
            fillDrawable.getPaint().setColor(Color.parseColor(fillColor));

            // The fill is listed first so that the stroke is drawn over it.
            final Drawable[] layers = {fillDrawable, strokeDrawable};
            final LayerDrawable layerDrawable = new LayerDrawable(layers);
            if (data.getCircleStroke() != null && !data.getCircleStroke().isEmpty()) {
                view.setBackground(fillDrawable);
            } else {
                view.setBackground(layerDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View drawDivMarkerIcon(Bid data, int layoutId, boolean hasApt) {
        final View view = getLayoutInflater().inflate(layoutId, null);
        final TextView markerName = (TextView) view.findViewById(R.id.marker_name);
        // A use type of at most 4 characters, with no apartment, is followed by the source. The
        // source is colored and enlarged from the end of the use type to the end of the text.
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

        // The count bubble only appears for more than one item, so a single item shows no number.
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
            // A name containing "$" shows only the part after the first "$". For example "A$B"
            // shows "B".
            final String markerName = name.contains("$") ? name.split("[$]")[1] : name;
            ((TextView) view.findViewById(R.id.marker_name)).setText(markerName);

            if (infoData != null) {
                // split the value from its unit text
                int unitIndex;
                // The order matters. "천 세대" is checked before "세대" so the whole unit moves to the
                // unit view. For example "1.2천 세대" splits into "1.2" and "천 세대", and "12.5%"
                // splits into "12.5" and "%".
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

    private AgentMarkerManager agentMarkerManager;
    private ApplicationClass app;
    private NaverMap naverMap;

    // view
    private Context context;
    private View view;
    private Button buttonMapAnalysis, buttonMapOffer, buttonBigdataCompare;
    private ImageView analysisClose;
    private TextView textCompareFirst;
    private WebView webAnalysis;

    private String selectedAreaSeq;
    private boolean isMarkerSelected;
}
