package kr.co.zaltavel.city.renew.ui.map;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import java.util.ArrayList;
import java.util.List;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.utils.CityActivityUtil;
import kr.co.zaltavel.city.widgets.MyFlowLayout;
import kr.co.zaltavel.city.widgets.slide.RangeSeekBar;

public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback,
        OnBaseMarkerClick, OnAgentMarkerClick {
    public static int BIGDATA_CH = 0;

    private NaverMap naverMap;

    private View view;

    private TextView textDealType, textDealTypeE;
    private RangeSeekBar<Integer> seekBar = null;
    private RelativeLayout slideParentDiv;
    private View filterSubView;
    private LinearLayout submenuBodyDiv;
    private LinearLayout submenuDiv;
    private MyFlowLayout submenuBoxDiv;
    private TextView[] filter;

    private double zoom = 0;

    /**
     * Number of the open submenu, with 0 meaning none has been opened yet.
     */
    private int SUB_MENU = 0;
    /**
     * Slider upper bound per menu, indexed by menu number minus one. Entries of 0 belong to menus
     * with no slider range.
     */
    private int[] MENU_MAX = new int[]{4, 70, 100, 150, 40, 500, 150, 500, 200, 100, 50, 30, 500, 100, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0};
    /**
     * Comma-separated deal-type codes 1 to 3. It starts with all three selected.
     */
    private String dealType="1,2,3";
    private boolean needRedraw = false;
    private boolean isDealTypeChanged;

    /**
     * Opens submenu no: it shows its explanation and slider background, then rebuilds its filter
     * buttons. Each button's click writes the chosen bounds into AptFilter.
     */
    private void clickSubMenu(int no) {
        cancelLaneMode();

        // Cleared on every call, because menu 1 and unknown menus never allocate filter. The
        // button loop writes into it only for menus other than 1.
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
        // Only menus with an explanation (4 and 6 to 14) show a toast. The others leave msg empty.
        if (msg.length() > 0) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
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
            // Menus 6 and 8 share one slider background.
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

        String[] menus = null;
        int lineLimit = 9;
        View.OnClickListener filterClick = null;
        // Menu numbers start at 1, so menu n reads MENU_MAX[n - 1]. For example, menu 2 gets 70,
        // menu 4 gets 40 and menu 21 gets 2. The argument must lie between 1 and MENU_MAX.length
        // (24), or this index falls outside the array.
        int MAX = MENU_MAX[SUB_MENU - 1];
        int MIN = getMatchedBtnNumber(SUB_MENU);

        // The range is set before the switch, so each case's setSelectedMin/MaxValue is applied
        // against this menu's bounds rather than the previous menu's.
        seekBar.setRangeValues(0, MAX);
        switch (SUB_MENU) {
            case 1: // 거래 구분
                menus = getResources().getStringArray(R.array.filterAptEntries);
                final int types[] = {1, 2, 3};
                // No button index reaches 100, so the one-argument decorateView is never used for
                // this menu. The same holds wherever lineLimit is 100.
                lineLimit = 100; // 거래구분 버튼색 처리 조건 없음
                filterClick = view -> {
                    needRedraw = true;
                    // The clicked view's id is used as an index into types. So the id must equal
                    // the loop index i given to createTextBtn, where 0, 1 and 2 map to codes 1, 2
                    // and 3.
                    int code = types[view.getId()];
                    if (dealType.contains("" + code)) {
                        // Removing a code leaves a stray comma that the next lines trim. For
                        // example, removing 2 from "1,2,3" gives "1,,3" and then "1,3". Removing 1
                        // gives ",2,3" and then "2,3".
                        dealType = dealType.replace("" + code, "");
                        dealType = dealType.replace(",,", ",");
                        if(dealType.startsWith(",")) dealType = dealType.substring(1); // 앞에 , 삭제
                        dealType = dealType.endsWith(",") ? dealType.substring(0, dealType.length() - 1) : dealType; // 끝에 , 삭제
                        // Deselecting the only selected type leaves an empty string, which resets
                        // to all three. So dealType is never empty, and one more click on it shows
                        // every type again.
                        dealType = dealType.length() <= 0 ? "1,2,3" : dealType; // 아무것도 선택되지 않았을때 모두 보임
                    } else {
                        // Adding a code appends it at the end, so order is not kept (e.g. "1,3"
                        // becomes "1,3,2"). Every reader uses contains(), which only works because
                        // the codes are the single digits 1 to 3.
                        dealType = dealType + "," + code;
                    }

                    // Children 0 to 2 of submenuBoxDiv are the three deal-type buttons in types
                    // order. Their on/off look is redrawn from dealType after every click.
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
                    // Above zoom 1 the camera is moved to the current centre at the same zoom, and
                    // loadCoord2Addr runs when the move finishes. At zoom 1 or below, loadingMenu
                    // is called directly instead.
                    if (previousZoomLevel > 1.0f) {
                        LatLng coord = naverMap.getContentBounds().getCenter();
                        CameraUpdate cameraUpdate = CameraUpdate.scrollAndZoomTo(coord, previousZoomLevel).finishCallback(() -> loadCoord2Addr());
                        naverMap.moveCamera(cameraUpdate);
                    } else {
                        loadingMenu();
                    }
                    // A static field, so this reset is seen by every instance of the fragment.
                    BIGDATA_CH = 0;

                    // 거래구분 Text Title변경 처리
                    List<String> palyerList = new ArrayList<>();
                    if (dealType.contains("1")) palyerList.add("매매");
                    if (dealType.contains("2")) palyerList.add("전세");
                    if (dealType.contains("3")) palyerList.add("월세");

                    String strDealType;
                    // With all three types selected the title reads "매물". Otherwise it lists the
                    // selected names in 매매, 전세, 월세 order, whatever order dealType holds them in.
                    if (dealType.contains("1") && dealType.contains("2") && dealType.contains("3")) {
                        strDealType = "매물";
                    }else{
                        strDealType = TextUtils.join(",", palyerList);
                    }
                    textDealType.setText(strDealType);
                    textDealTypeE.setText(strDealType);
                    isDealTypeChanged = true;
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
                        int max = value + 9;
                        // Each button covers a ten-pyeong band, e.g. 30 gives 30 to 39. "전체" (0)
                        // spans 0 to MAX (70). "70평대~" equals MAX, so it becomes 70 to 70.
                        max = (value == 0 || value == MAX) ? MAX : max;

                        setSlideRange(id, value, max, R.id.menuBtn_2, R.id.menuBtn_s2, filterM2[id], 99);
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
                // Values are a tenth of the labelled household count (50세대 → 5), so "1000세대~"
                // gives 100, which equals MAX. Every button keeps MAX as the upper bound.
                final int[] val3 = new int[]{0, 5, 10, 20, 30, 50, 100};
                filterClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        needRedraw = true;
                        int id = view.getId();
                        int value = val3[id];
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
                        // Buttons 1 to 11 are upper bounds with min 0, e.g. "~1억" gives 0 to 10.
                        // Button 12 ("15억~") is a lower bound of 150 up to MAX. One unit is 1천, so
                        // 1억 is 10.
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
                        // Buttons 1 to 5 are upper bounds (e.g. "~5년" gives 0 to 5). Buttons 6 to
                        // 10 are lower bounds up to MAX 40 (e.g. "10년~" gives 10 to 40). The same
                        // 6 is passed on as the split point.
                        int min = id < 6 ? 0 : value;
                        int max = (id > 0 && id < 6) ? value : MAX;
                        String key = (id == 0) ? "입주년차" : "입주 " + value + (id < 6 ? "년이하" : "년이상");

                        setSlideRange(id, min, max, R.id.menuBtn_5, R.id.menuBtn_s5, key, 6);
                        AptFilter.MOVEIN_MIN.setValue(min);
                        AptFilter.MOVEIN_MAX.setValue(max);
                        loadingMenu();
                    }
                };
                // Buttons at index 6 and above get the one-argument decorateView, which separates
                // the "이상" group from the "이하" group.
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
                        // 30. Ids 6 to 11 are open-ended up to this menu's MAX. "전체" is fixed at 0
                        // to 500 rather than MAX.
                        int min = 0;
                        int max = 0;
                        if (id == 0) {
                            min = 0;
                            max = 500;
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
                            k = SUB_MENU == 6 ? "매매실거래가" : "매매가(매물)";
                        } else if (id < 6) {
                            k = (SUB_MENU == 6 ? "실거래 " : (SUB_MENU == 8 ? "매매 " : "전세가 ")) + filterM6[id];
                        } else {
                            // Open-ended labels drop the "~" and add "이상", e.g. "실거래 3억이상".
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
                        // Units match the labels with 1천 as 10, so "5백~1천" gives 5 to 10. Ids 9 to
                        // 14 are open-ended up to MAX (150). "전체" keeps 0 to MAX.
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
                            // Strips the trailing "~", so "1천~" becomes "평당 1천 이상".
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
                        // Buttons 1 to 4 are lower bounds up to MAX (100), e.g. "60%~" gives 60 to
                        // 100. Buttons 5 to 8 are upper bounds from 0, e.g. "~60%" gives 0 to 60.
                        // "전체" spans 0 to MAX.
                        int min = (id > 0 && id < 5) ? value : 0;
                        int max = id < 5 ? MAX : value;
                        String key = (id == 0) ? "전세가율" : "전세가율 " + value + (id < 5 ? "%이상" : "%이하");

                        setSlideRange(id, min, max, R.id.menuBtn_10, R.id.menuBtn_s10, key, 5);
                        AptFilter.J_RATE_MIN.setValue(min);
                        AptFilter.J_RATE_MAX.setValue(max);
                        loadingMenu();
                    }
                };
                // Index 5 and above, the "~n%" group, gets the one-argument decorateView.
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
                        // The button value is the lower bound and MAX (50) is always the upper
                        // one. "전체" gives 0 to 50.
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
                    // The button value is the lower bound and MAX (30) is always the upper one.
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
                    // The defaults equal the last button (300 to 500). Every id from 0 to 6 sets
                    // its own pair, e.g. id 1 gives 0 to 100.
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
                    // The defaults equal the last button (50 to 100). Ids 1 to 5 are upper bounds
                    // from 0, e.g. "30%이하" gives 0 to 30.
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
            default:
                // An unknown menu gets no buttons. The loop is skipped, and filter stays null
                // without being touched.
                menus = new String[0];
                lineLimit = 100;
                break;
        }

        for (int i = 0; i < menus.length; i++) {
            TextView tv = CityActivityUtil.createTextBtn(getActivity(), i, menus[i], filterClick);
            // For deal types, button i is lit when code i + 1 appears in dealType. MIN and
            // lineLimit are not consulted.
            if (SUB_MENU == 1) { // 거래구분은 선택된 거래유형만 켜짐으로 표시
                decorateView(tv, dealType.contains("" + (i + 1)));
            } else {
                // filter was sized to menus.length in every case that reaches here, so i stays in
                // bounds.
                filter[i] = tv;
                // The button whose index equals MIN is drawn as selected, ahead of the lineLimit
                // split.
                if (MIN == i) {
                    decorateView(tv, true);
                } else if (i >= lineLimit) {
                    decorateView(tv);
                } else {
                    decorateView(tv, false);
                }
            }
            submenuBoxDiv.addView(tv);
        }
        submenuDiv.setVisibility(View.VISIBLE);
    }
}
