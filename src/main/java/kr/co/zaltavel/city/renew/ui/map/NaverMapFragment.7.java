package kr.co.zaltavel.city.renew.ui.map;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.RedevelopResponse;
import kr.co.zaltavel.city.data.map.AptCountResponse;
import kr.co.zaltavel.city.data.map.AptResponse;
import kr.co.zaltavel.city.data.map.Bid;
import kr.co.zaltavel.city.data.map.Dasede;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.data.map.MarkerSchool;
import kr.co.zaltavel.city.data.map.MarkerTV;
import kr.co.zaltavel.city.data.map.Officetel;
import kr.co.zaltavel.city.data.map.Property;
import kr.co.zaltavel.city.data.map.Rgst;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.params.AuctionParam;
import kr.co.zaltavel.city.renew.params.DanjiParam;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.map.markers.DasedeMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.OfficetelMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.PropertyMarkerManager;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback, OnBaseMarkerClick, OnAgentMarkerClick {
    private View view;
    private Context context;
    private Button buttonMapOffer;
    private DanjiParam danjiParam;

    private NaverMap naverMap;

    private double zoom = 0;

    private boolean isHidePin = false;

    public static int BIGDATA_CH = 0;

    private int ADDITIONAL_INFO_TYPE = 4;
    private String dealType = "1,2,3";
    private final Map<String, String> filterMap = new HashMap<>();

    private final Map<Marker, MarkerData> markerMap = new HashMap<>();
    private final Map<String, OverlayInfo> overlayMap = new HashMap<>();
    private final Map<String, Marker> markerBidAptMap = new HashMap<>();
    private final Map<Marker, MarkerData> markerBunyangMap = new HashMap<>();
    private final Map<Marker, Bid> markerBidMap = new HashMap<>();
    private final Map<Marker, Rgst> markerRgstMap = new HashMap<>();
    private final Map<Marker, MarkerSchool> markerSchoolMap = new HashMap<>();
    boolean isRgstSelected = false;

    private boolean needRedraw = false;

    private boolean isDealTypeChanged;

    private boolean isAreaZoom;

    private String currentRedevelopType;

    private String currentRedevelopStep;

    private AuctionParam auctionParam;

    private OfficetelMarkerManager officetelMarkerManager;

    private DasedeMarkerManager dasedeMarkerManager;

    private String selectedPnu;

    private PropertyMarkerManager propertyMarkerManager;

    public RetrofitManager api;
    CompositeDisposable compositeDisposable;
    boolean isLaneMode;

    private final Callback<AptResponse> aptInfoCallback;
    Callback<List<MarkerData>> dongInfoCallback;

    private void loadMakerData(String type) {
        String location = "";

        LatLngBounds bounds = naverMap.getContentBounds();
        double s_lat = bounds.getSouthWest().latitude;
        double s_lng = bounds.getSouthWest().longitude;
        double e_lat = bounds.getNorthEast().latitude;
        double e_lng = bounds.getNorthEast().longitude;

        // filterMap must be refreshed before it is passed to any request below.
        setFilter();
        // The corners are packed as SW lat, SW lng, NE lat, NE lng. requestRedevelopInfo uses the
        // same order.
        location = Utils.encode(new String[]{s_lat + "", s_lng + "", e_lat + "", e_lng + ""});

        // Ask for the pin count first unless the apartment pins are requested directly
        if (!type.equals(Constant.TYPE_APT) && (ADDITIONAL_INFO_TYPE != 8 || BIGDATA_CH == 3) && (ADDITIONAL_INFO_TYPE != 10 || BIGDATA_CH == 3) && (ADDITIONAL_INFO_TYPE != 11 || BIGDATA_CH == 3) && (ADDITIONAL_INFO_TYPE != 12 || BIGDATA_CH == 3) && (!isHidePin || !(naverMap.getCameraPosition().zoom > 9.5))) {
            // The anonymous callback needs an effectively final copy, because location is
            // reassigned above.
            String finalLocation = location;
            RetrofitManager.getInstance().getDataService().requestAptCount(finalLocation, naverMap.getCameraPosition().zoom, filterMap).enqueue(new Callback<AptCountResponse>() {

                @Override
                public void onResponse(Call<AptCountResponse> call, Response<AptCountResponse> response) {
                    // With an empty body nothing is requested, and the pins already on the map
                    // stay.
                    if (response.body() == null) {
                        return;
                    }

                    int count = response.body().getCount();

                    // The thresholds differ by channel. With BIGDATA_CH 3, apartment pins replace
                    // region pins only when the count is 1 to 49. With BIGDATA_CH 0, the range is
                    // 1 to 50. A count of 0, or any other channel, always falls through to region
                    // pins.
                    if (count != 0 && count < 50 && BIGDATA_CH == 3) {
                        isAreaZoom = true;
                        // Setting isAreaZoom here makes executeMakingAptMarker skip TV and school
                        // pins for this response.
                        RetrofitManager.getInstance().getDataService().requestPinApt(finalLocation, naverMap.getCameraPosition().zoom, dealType, filterMap).enqueue(aptInfoCallback);
                    } else if (count != 0 && count <= 50 && BIGDATA_CH == 0) {
                        isAreaZoom = true;
                        RetrofitManager.getInstance().getDataService().requestPinApt(finalLocation, naverMap.getCameraPosition().zoom, dealType, filterMap).enqueue(aptInfoCallback);
                    } else {
                        // A type other than sido, sigu or dong draws nothing when the count check
                        // falls through.
                        if (type.equals(Constant.TYPE_SIDO)) {
                            cleanPolygon();
                            removeOtherPin("sido");
                            // Polygons and non-sido pins are cleared before sido pins load, so the
                            // two levels never overlap.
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
            // A direct apartment request clears isAreaZoom, which allows TV and school pins above
            // the dong zoom.
            isAreaZoom = false;
            Call<AptResponse> call = RetrofitManager.getInstance().getDataService().requestPinApt(location, naverMap.getCameraPosition().zoom, dealType, filterMap);
            fetchAptMarkers(location);
            call.enqueue(aptInfoCallback);
        }
    }

    private void fetchAptMarkers(String location) {
        // Adding the subscription to compositeDisposable means disposing that container cancels
        // it. Errors are ignored.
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

    /**
     * Existing auction apartment markers are cleared before dong pins are requested. Both
     * loadDongInfo overloads deliver to dongInfoCallback.
     */
    private void loadDongInfo(double s_lat, double s_lng, double e_lat, double e_lng) {
        clearBidAptMarker();
        RetrofitManager.getInstance().getDataService().requestPinDong(s_lat, s_lng, e_lat, e_lng, naverMap.getCameraPosition().zoom, dealType, ADDITIONAL_INFO_TYPE + "").enqueue(dongInfoCallback);
    }

    private void loadDongInfo(String location) {
        RetrofitManager.getInstance().getDataService().requestPinDongByArea(location, naverMap.getCameraPosition().zoom, dealType, ADDITIONAL_INFO_TYPE + "").enqueue(dongInfoCallback);
    }

    private void loadAptInfo(String location) {
        // An empty location makes no request.
        if (location.isEmpty()) return;

        setFilter();
        RetrofitManager.getInstance().getDataService().requestPinApt(location, dealType, filterMap).enqueue(aptInfoCallback);
    }

    private void requestRedevelopInfo() {
        if (isLaneMode) return;

        // Below the redevelop zoom, polygons are hidden and no request is sent.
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

                // Old polygons are replaced only when the list is non-empty. An empty list or a
                // failed call leaves the current polygons in place.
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
        // Info windows are cleared before the null check, so this happens even when dataList is
        // null.
        if (isHidePin) clearInfoWindow();

        if (dataList == null) return;

        if (getActivity() == null) return;

        // Overlay changes are made on the UI thread.
        getActivity().runOnUiThread(() -> {
            // An empty list returns before isDealTypeChanged or needRedraw is touched.
            if (dataList.size() <= 0) return;

            // Seqs that already have a marker. Only the others get a new one.
            List<String> existSeq = new ArrayList<>();

            if (markerMap != null)
                for (MarkerData data : markerMap.values()) {
                    existSeq.add(data.getSeq());
                }


            for (MarkerData data : dataList) {
                // When isHidePin is set, every item gets a marker, whether or not it is already
                // drawn.
                if (!isHidePin) {
                    if (!existSeq.contains(data.getSeq())) {
                        makeMarker(data);
                    } else {
                        // An existing marker's info window is refreshed only after a deal type
                        // change.
                        if (isDealTypeChanged) {
                            OverlayInfo overlayInfo = overlayMap.get(data.getSeq());
                            if (overlayInfo == null || overlayInfo.getInfoWindow() == null)
                                continue;

                            setInfoWindowAdapter(overlayInfo.getInfoWindow(), data.getSale(), false);

                            if (overlayInfo.getMarker() == null) continue;


                            // A sale of null, empty or "0" closes the window. Otherwise the window
                            // opens only when the offer button is selected, and if it is not
                            // selected the window is left as it was.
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

            // executeMakingAptMarker sets this flag back to false at its end.
            isDealTypeChanged = true;

            if (needRedraw) {
                // The redraw runs once and then clears the flag.
                modifyMarkersView();
                needRedraw = false;
            }
        });
    }

    /**
     * Layers are applied in a fixed order: polygon, property, officetel and dasede, apartments,
     * bunyang, auction, registry, then TV and school. modifyAptMarkersView runs last, after every
     * map is settled.
     */
    private void executeMakingAptMarker(AptResponse res) {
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

            String polygon = res.getPolygon();

            // A null or empty polygon leaves any current polygon as it is.
            if (polygon != null && !polygon.isEmpty())
                drawPolygon(polygon);

            if(propertyMarkerManager == null) propertyMarkerManager = new PropertyMarkerManager(context, naverMap, this);
            propertyMarkerManager.update(etcList, ADDITIONAL_INFO_TYPE);

            // selectedPnu is consumed once and then reset to "", so later refreshes do not
            // reselect the same property.
            if(!selectedPnu.isEmpty()) {
                propertyMarkerManager.selectMarker(Utils.parsePnu(selectedPnu));
                selectedPnu = "";
            }

            if(officetelMarkerManager == null) officetelMarkerManager = new OfficetelMarkerManager(context, naverMap, this);
            if(dasedeMarkerManager == null) dasedeMarkerManager = new DasedeMarkerManager(context, naverMap, this);

            // Officetel and dasede pins are updated only when a danji filter is set. With an empty
            // filter, their existing markers are left as they were.
            if(!danjiParam.getDanji().isEmpty()) {
                officetelMarkerManager.updateMarker(officetelList, ADDITIONAL_INFO_TYPE, buttonMapOffer.isSelected());
                dasedeMarkerManager.updateMarker(dasedeList, ADDITIONAL_INFO_TYPE, buttonMapOffer.isSelected());
            }

            // Apartment pins are merged. Seqs still present keep their marker, new seqs get one,
            // and missing seqs are removed. An empty list clears all base markers.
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

                // Matching seqs keep their Marker object and only swap in the fresh data. indexOf
                // takes the first match, so if aptList repeats a seq, the first item's data wins.
                for (Map.Entry<Marker, MarkerData> entry : markerMap.entrySet()) {
                    if (newAptSeq.contains(entry.getValue().getSeq())) {
                        int index = newAptSeq.indexOf(entry.getValue().getSeq());
                        entry.setValue(aptList.get(index));

                        if (needRedraw) {
                            // Icons of kept markers are rebuilt only when needRedraw is set. A
                            // circle is added only when hasCircle() holds.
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


                for (MarkerData data : aptList) {
                    if (data.getBid() != null) {
                        // Any auction marker already shown for this code is hidden first. When no
                        // auction is selected it is not recreated, so the pin disappears.
                        if (markerBidAptMap.containsKey(data.getBid().getCode())) {
                            markerBidAptMap.get(data.getBid().getCode()).setMap(null);
                        }
                        if (!auctionParam.getAuction().equals("")) {
                            makeAptBidMarker(data);
                        }
                    }

                    // With isHidePin, each apartment is drawn again even if its seq is already
                    // present.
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

                // Removal goes through the iterator, because removing from markerMap inside a
                // for-each would throw ConcurrentModificationException. The matching auction
                // marker is hidden and dropped along with it.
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

            // Bunyang pins follow the same merge as apartments. Their redrawn icons use the
            // selected apartment layout.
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

                // needRedraw is cleared only after both the apartment and bunyang icons have been
                // redrawn. The apartment pass must stay before this line. When bunyangList is
                // empty, the flag survives into the next pass.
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

            // Auction, registry and school pins are only added or removed. Markers whose key is
            // still present keep their old data object.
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

            // Registry pins are shown only while isRgstSelected is set. Otherwise they are all
            // cleared.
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

            // TV and school pins are handled only when the last load was not an area zoom,
            // ADDITIONAL_INFO_TYPE is not 8, and zoom is above MapZoom.DONG. Otherwise they are
            // neither added nor cleared, so pins from an earlier pass stay on the map.
            if (!isAreaZoom && !(ADDITIONAL_INFO_TYPE == 8) && zoom > MapZoom.DONG.getZoom()) {
                if (tvList != null && tvList.size() > 0) {
                    // TV markers are made for every item on each pass, with no check for ones
                    // already drawn.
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

            // The deal type change is treated as applied once this pass ends.
            isDealTypeChanged = false;
            modifyAptMarkersView();
        });
    }

}
