package kr.co.zaltavel.city.renew.ui.map;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.renew.util.StringUtils;
import kr.co.zaltavel.city.widgets.slide.RangeSeekBar;

public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback, OnBaseMarkerClick, OnAgentMarkerClick {

    private View view;
    private MapView mapView;
    private NaverMap naverMap;

    private LinearLayout slideDiv;
    private RangeSeekBar<Integer> seekBar = null;
    private int SUB_MENU = 0;
    private int MENU_TYPE = 0;
    /**
     * Upper slider bound per sub menu, indexed by SUB_MENU-1. For example, sub menu 6 reads index
     * 5, which is 500.
     */
    private int[] MENU_MAX = {4, 70, 100, 150, 40, 500, 150, 500, 200, 100, 50, 30, 500, 100, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0};

    private Button buttonBigdataCompare;

    /**
     * The default 4 selects getV1() in getAreaInfoData.
     */
    private int ADDITIONAL_INFO_TYPE = 4;
    private int ANALYSIS_INFO_TYPE = 0;
    /**
     * Static and public, so other screens can set it. onResume reads it and resets it.
     */
    public static int BIGDATA_CH = 0;

    boolean isBidSelectOpen = false;

    CompositeDisposable compositeDisposable;
    ValueAnimator valueAnimator;

    private void setSlide() {
        seekBar = new RangeSeekBar<>(getActivity());

        // range
        seekBar.setRangeValues(0, 100);
        seekBar.setOnRangeSeekBarChangeListener((bar, min, max) -> {
            // A max of 0 is raised to 1, so the label and the stored filter never get an upper
            // bound of zero. A 0..0 drag is kept as 0..1.
            if ((int) max == 0) {
                max = 1;
            }

            // SUB_MENU must be 1 or more before the slider moves, because entry n of MENU_MAX is
            // read at index n-1. With the default 0 this index is -1 and throws. The value read is
            // the top of the current slider; max equal to it means "no upper limit".
            int menu = MENU_MAX[SUB_MENU - 1];

            //set filter button Img
            switchFilterButtonBackground(getMatchedBtnNumber(SUB_MENU));

            // Only sub menus 2 to 14 update a label and filter. Other values change just the
            // button background and may still reload pins.
            switch (SUB_MENU) {
                case 2:
                    // Label rules, shared by every case. The full range (0 to menu) shows the
                    // plain category name and passes isSetting=true. Max at menu shows "min or
                    // more", and min 0 shows "max or less". Equal ends show one value; otherwise
                    // the label shows "min~max".
                    setMenuEnable(R.id.menuBtn_2, R.id.menuBtn_s2
                            , ((int) min == 0 && (int) max == menu) ? "면적" : ((int) max == menu ? min + "평이상" : ((int) min == 0 ? String.valueOf(max) + "평이하" : min.equals(max) ? String.valueOf(max) + "평" : min + "~" + String.valueOf(max) + "평"))
                            , (int) min == 0 && (int) max == menu);
                    AptFilter.M2_MIN.setValue((Integer) min);
                    AptFilter.M2_MAX.setValue((Integer) max);

                    break;
                case 3:
                    // The label appends "0" to the slider value, so 12 reads as 120. The filter
                    // still stores the raw 12.
                    setMenuEnable(R.id.menuBtn_3, R.id.menuBtn_s3
                            , ((int) min == 0 && (int) max == menu) ? "세대수" : ((int) max == menu ? min + "0세대이상" : ((int) min == 0 ? String.valueOf(max) + "0세대이하" : min.equals(max) ? String.valueOf(max) + "0세대" : min + "0~" + String.valueOf(max) + "0세대"))
                            , (int) min == 0 && (int) max == menu);

                    AptFilter.HOUSEHOLD_MIN.setValue((Integer) min);
                    AptFilter.HOUSEHOLD_MAX.setValue((Integer) max);
                    break;
                case 4: {
                    String result;
                    String result1;

                    // Each slider step is one 천, and ten steps make one 억. For example, 7 gives
                    // "7천", 30 gives "3억" and 25 gives "2.5억". The same rule is repeated for cases
                    // 6, 8 and 9.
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

                    AptFilter.GAP_MIN.setValue((Integer) min);
                    AptFilter.GAP_MAX.setValue((Integer) max);

                    break;
                }
                case 5:
                    setMenuEnable(R.id.menuBtn_5, R.id.menuBtn_s5
                            , ((int) min == 0 && (int) max == menu) ? "입주년차" : ((int) max == menu ? "입주 " + min + "년이상" : ((int) min == 0 ? "입주 " + String.valueOf(max) + "년이하" : min.equals(max) ? "입주 " + String.valueOf(max) + "년" : "입주 " + min + "~" + String.valueOf(max) + "년"))
                            , (int) min == 0 && (int) max == menu);
                    AptFilter.MOVEIN_MIN.setValue((Integer) min);
                    AptFilter.MOVEIN_MAX.setValue((Integer) max);

                    break;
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


                    AptFilter.PRICE_MIN.setValue((Integer) min);
                    AptFilter.PRICE_MAX.setValue((Integer) max);

                    break;
                case 7:
                    String result2;
                    String result3;

                    // This case uses 백 steps rolling up into 천. For example, 8 gives "8백", 20
                    // gives "2천" and 15 gives "1.5천".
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
                    AptFilter.PY_PRICE_MIN.setValue((Integer) min);
                    AptFilter.PY_PRICE_MAX.setValue((Integer) max);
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
                    AptFilter.M_PRICE_MIN.setValue((Integer) min);
                    AptFilter.M_PRICE_MAX.setValue((Integer) max);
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
                    AptFilter.J_PRICE_MIN.setValue((Integer) min);
                    AptFilter.J_PRICE_MAX.setValue((Integer) max);
                    break;
                case 10:
                    setMenuEnable(R.id.menuBtn_10, R.id.menuBtn_s10
                            , ((int) min == 0 && (int) max == menu) ? "전세가율" : ((int) max == menu ? "전세가율 " + min + "%이상" : ((int) min == 0 ? "전세가율 " + String.valueOf(max) + "%이하" : min.equals(max) ? "전세가율 " + String.valueOf(max) + "%" : "전세가율 " + min + "~" + String.valueOf(max) + "%"))
                            , (int) min == 0 && (int) max == menu);
                    AptFilter.J_RATE_MIN.setValue((Integer) min);
                    AptFilter.J_RATE_MAX.setValue((Integer) max);
                    break;
                case 11:
                    setMenuEnable(R.id.menuBtn_11, R.id.menuBtn_s11,

                            ((int) min == 0 && (int) max == menu) ? "거래회전율" :
                                    ((int) max == menu ? "거래회전율 " + min + "%이상" :
                                            ((int) min == 0 ? "거래회전율 " + String.valueOf(max) + "%이하" :
                                                    (min.equals(max) ? "거래회전율 " + String.valueOf(max) + "%" : "거래회전율 " + min + "~" + String.valueOf(max) + "%"))),
                            (int) min == 0 && (int) max == menu);
                    AptFilter.DEAL_RATE_MIN.setValue((Integer) min);
                    AptFilter.DEAL_RATE_MAX.setValue((Integer) max);
                    break;
                case 12:
                    setMenuEnable(R.id.menuBtn_12, R.id.menuBtn_s12
                            , ((int) min == 0 && (int) max == menu) ? "대지면적" : ((int) max == menu ? "대지면적 " + min + "평 이상" :
                                    ((int) min == 0 ? "대지면적 " + String.valueOf(max) + "평 이하" : (min.equals(max) ? "대지면적 " + String.valueOf(max) + "평" :
                                            "대지면적 " + min + "~" + String.valueOf(max) + "평"))), (int) min == 0 && (int) max == menu);
                    AptFilter.LAND_AREA_MIN.setValue((Integer) min);
                    AptFilter.LAND_AREA_MAX.setValue((Integer) max);
                    break;
                case 13:
                    setMenuEnable(R.id.menuBtn_13, R.id.menuBtn_s13
                            , ((int) min == 0 && (int) max == menu) ? "용적률" : ((int) max == menu ? "용적률 " + min + "% 이상" :
                                    ((int) min == 0 ? "용적률 " + String.valueOf(max) + "% 이하" : (min.equals(max) ? "용적률 " + String.valueOf(max) + "%" : "용적률 " + min + "~" + String.valueOf(max) + "%")))
                            , (int) min == 0 && (int) max == menu);
                    AptFilter.FLOOR_AREA_MIN.setValue((Integer) min);
                    AptFilter.FLOOR_AREA_MAX.setValue((Integer) max);
                    break;
                case 14:
                    setMenuEnable(R.id.menuBtn_14, R.id.menuBtn_s14
                            , ((int) min == 0 && (int) max == menu) ? "건폐율" : ((int) max == menu ? "건폐율 " + min + "% 이상" :
                                    ((int) min == 0 ? "건폐율 " + String.valueOf(max) + "% 이하" : (min.equals(max) ? "건폐율 " + String.valueOf(max) + "%" : "건폐율 " + min + "~" + String.valueOf(max) + "%")))
                            , (int) min == 0 && (int) max == menu);
                    AptFilter.BUILDING_AREA_MIN.setValue((Integer) min);
                    AptFilter.BUILDING_AREA_MAX.setValue((Integer) max);
                    break;
            }

            // The listener fires on every drag step, so labels and filters update live. Pins are
            // reloaded only when RangeSeekBar.IS_MOUSE is 1.
            if (RangeSeekBar.IS_MOUSE == 1) {
                loadingMenu();
            }

        });

        // Without this, labels and filter values would change only when the drag ends.
        seekBar.setNotifyWhileDragging(true);

        // slideDiv must already be bound before setSlide runs. Each call adds another seek bar.
        slideDiv.addView(seekBar);
    }

    /**
     * Sets the same title on the main and sub buttons. An unfiltered range (isSetting) clears fake
     * bold; any active filter turns it on, so narrowed menus stand out.
     */
    private void setMenuEnable(int btn_id, int btn_sid, String title, boolean isSetting) {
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
        // The camera zoom is a double and is narrowed to float for the threshold comparisons.
        requestCategoryOfLatLng((float) naverMap.getCameraPosition().zoom);
    }

    private void requestCategoryOfLatLng(final float zoom) {
        // Pins load only for MENU_TYPE 0. The zoom checks run from the lowest threshold up, so
        // they rely on SIDO < GUGUN < DONG. Reordering them would let a coarser level hide a finer
        // one.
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

    @Override
    public void onStart() {
        super.onStart();
        // MapView needs each fragment lifecycle callback forwarded in step, or the map does not
        // start, draw or release properly. The same holds for the callbacks below.
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // BIGDATA_CH is static, so its value is shared by every instance. The value 3 is acted on
        // once and reset to 0, so the compare button is deselected only on the next resume.
        if (BIGDATA_CH == 3) {
            buttonBigdataCompare.setSelected(false);
            switchOfferAndTvBottomView();
            BIGDATA_CH = 0;
        }
        mapView.onResume();

        // The tab stays hidden while the bid selector is open.
        if (!isBidSelectOpen)
            showTab();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Cancelling stops the animator from updating views while the fragment is paused. It may
        // be null if no animation ever started.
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
        super.onDestroy();
        mapView.onDestroy();
        // clear() disposes the pending subscriptions but leaves the container usable, unlike
        // dispose(), which would reject later additions.
        compositeDisposable.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state is saved into the same bundle as the fragment state.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Chooses the text shown on an area marker. With ANALYSIS_INFO_TYPE 0 the choice follows
     * ADDITIONAL_INFO_TYPE; otherwise it follows ANALYSIS_INFO_TYPE. Types without a case return
     * an empty string.
     */
    private String getAreaInfoData(MarkerData areaData) {
        String areaInfo = "";

        if (ANALYSIS_INFO_TYPE == 0) {
            switch (ADDITIONAL_INFO_TYPE) {
                case 1:
                    String strV6 = areaData.getV6();
                    // A count of "0" shows no text rather than "0세대".
                    if (strV6.equals("0")) return areaInfo;

                    // The second argument is true only when getSeq() has exactly two characters.
                    areaInfo = StringUtils.decorateComma(strV6, areaData.getSeq().length() == 2) + "세대";
                    break;
                case 2:
                    areaInfo = StringUtils.decorateDate(areaData.getV5());
                    break;
                case 3:
                // Types 3 and 4 show the same field. The default type 4 therefore shows getV1().
                case 4:
                    areaInfo = areaData.getV1();
                    break;
                case 5:
                    areaInfo = areaData.getV2();
                    break;
                case 6:
                    areaInfo = areaData.getV3();

                    // A zero rate is hidden by returning an empty string.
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
}
