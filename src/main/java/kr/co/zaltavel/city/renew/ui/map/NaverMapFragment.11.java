package kr.co.zaltavel.city.renew.ui.map;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.naver.maps.map.OnMapReadyCallback;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnAgentMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnBaseMarkerClick;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnPropertyCallback;
import kr.co.zaltavel.city.renew.ui.map.markers.listener.OnTrafficCallback;
import kr.co.zaltavel.city.widgets.MyFlowLayout;
import kr.co.zaltavel.city.widgets.slide.RangeSeekBar;

public class NaverMapFragment extends BaseFragment implements OnMapReadyCallback, OnTrafficCallback, OnPropertyCallback
        , OnBaseMarkerClick, OnAgentMarkerClick {
    private View view;

    private LinearLayout submenuBodyDiv;
    private LinearLayout submenuDiv;
    private RelativeLayout slideParentDiv;
    private LinearLayout menuAllDiv;
    private LinearLayout menuAllLeftDiv;
    private LinearLayout menuAllRightDiv;
    private MyFlowLayout submenuBoxDiv;
    private LinearLayout menuBtnDiv;

    //submenu slide range
    private RangeSeekBar<Integer> seekBar = null;
    private TextView filter[];

    /**
     * 1-based index of the open submenu; 0 means none is open.
     */
    private int SUB_MENU = 0;

    /**
     * Number of menu buttons that resetSubMenuStyle restyles.
     */
    private int APT_MENU_CNT = 14;

    /**
     * Any num outside the array, such as -1, turns every filter button off.
     */
    private void switchFilterButtonBackground(int num) {
        Log.d("filter button " , "num - " + num +
                "    , filter: " +this.filter.length);
        for (int i = 0; i < this.filter.length; i++) {
            if (i == num){
                decorateView(this.filter[i], true);
            }else{
                decorateView(this.filter[i], false);
            }
        }
    }

    private void decorateView(TextView tv,boolean isOn){
        if(isOn){
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.badge_of_menu_on);
        }else {
            tv.setTextColor(0xFF606060);
            tv.setBackgroundResource(R.drawable.badge_of_menu);
        }
    }

    private void decorateView(TextView tv){
        tv.setBackgroundResource(R.drawable.badge_of_menu2);
    }

    private void setSlideRange(int key, int min, int max, int btn_id, int btn_sid, String btnTitle,int up) {
        for (int i = 0; i < submenuBoxDiv.getChildCount(); i++) {
            // Every child of submenuBoxDiv must be a TextView, or this cast throws.
            TextView child = (TextView) submenuBoxDiv.getChildAt(i);
            if (key == child.getId()) {
                child.setTextColor(Color.WHITE);
                child.setBackgroundResource(R.drawable.badge_of_menu_on);

            } else {
                // Unselected children at index up or later get badge_of_menu2 with white text;
                // earlier ones get the gray badge_of_menu.
                if(i>=up){
                    child.setTextColor(Color.WHITE);
                    child.setBackgroundResource(R.drawable.badge_of_menu2);
                }else {
                    child.setTextColor(0xFF606060);
                    child.setBackgroundResource(R.drawable.badge_of_menu);
                }
            }
        }

        // Minimum and maximum are applied twice, minimum first each time.
        seekBar.setSelectedMinValue(min);
        seekBar.setSelectedMaxValue(max);
        seekBar.setSelectedMinValue(min);
        seekBar.setSelectedMaxValue(max);

        TextView btn = (TextView) view.findViewById(btn_id);
        TextView sbtn = (TextView) view.findViewById(btn_sid);
        // A null title keeps the current label on both buttons, which must exist under view.
        if (btnTitle != null) {
            btn.setText(btnTitle);
            sbtn.setText(btnTitle);
        }
    }

    private void closeSubMenu(){
        submenuDiv.setVisibility(View.GONE);
        this.slideParentDiv.setVisibility(View.GONE);
        this.submenuBodyDiv.setVisibility(View.GONE);
        this.menuAllDiv.setVisibility(View.GONE);
        SUB_MENU = 0;
        // SUB_MENU must be zeroed before restyling, or the button of the menu just closed would
        // keep the selected style.
        resetSubMenuStyle();
    }

    private void resetSubMenuStyle() {
        // Requires at least APT_MENU_CNT buttons in menuBtnDiv and seven in each column;
        // getChildAt returns null past the end.
        for (int i = 0; i < APT_MENU_CNT; i++) {
            TextView m_child = (TextView) menuBtnDiv.getChildAt(i);
            // the "all menu" panel splits the buttons into a left (even) and right (odd) column
            TextView childAll;
            if (i % 2 == 0) {
                childAll = (TextView) menuAllLeftDiv.getChildAt(i / 2);
            } else {
                // For example, index 5 is child 2 of the right column, since 5 / 2 == 2.
                childAll = (TextView) menuAllRightDiv.getChildAt(i / 2);
            }

            // SUB_MENU is 1-based, so SUB_MENU 3 highlights the button at index 2, and 0
            // highlights none.
            if ((i + 1) == SUB_MENU) {
                m_child.setPaintFlags(m_child.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                childAll.setPaintFlags(childAll.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                m_child.setTextColor(Color.WHITE);
                childAll.setTextColor(Color.WHITE);
                m_child.setBackgroundResource(R.drawable.box_of_menu_select);
                childAll.setBackgroundResource(R.drawable.box_of_menu_select);
            } else {
                boolean isSetting = false;
                switch (i) {
                    case 1:
                        isSetting = AptFilter.M2_MIN.isChanged() && AptFilter.M2_MAX.isChanged();
                        break;
                    case 2:
                        // Household counts as set when its minimum is still 0 and its maximum has
                        // changed, unlike the other pairs, which need both ends changed.
                        isSetting = AptFilter.HOUSEHOLD_MIN.getValue() == 0 && AptFilter.HOUSEHOLD_MAX.isChanged();
                        break;
                    case 3:
                        isSetting = AptFilter.GAP_MIN.isChanged() && AptFilter.GAP_MAX.isChanged();
                        break;
                    case 4:
                        isSetting = AptFilter.MOVEIN_MIN.isChanged() && AptFilter.MOVEIN_MAX.isChanged();
                        break;
                    case 5:
                        isSetting = AptFilter.PRICE_MIN.isChanged() && AptFilter.PRICE_MAX.isChanged();
                        break;
                    case 6:
                        isSetting = AptFilter.PY_PRICE_MIN.isChanged() && AptFilter.PY_PRICE_MAX.isChanged();
                        break;
                    case 7:
                        isSetting = AptFilter.M_PRICE_MIN.isChanged() && AptFilter.M_PRICE_MAX.isChanged();
                        break;
                    case 8:
                        isSetting = AptFilter.J_PRICE_MIN.isChanged() && AptFilter.J_PRICE_MAX.isChanged();
                        break;
                    case 9:
                        isSetting = AptFilter.J_RATE_MIN.isChanged() && AptFilter.J_RATE_MAX.isChanged();
                        break;
                    case 10:
                        isSetting = AptFilter.DEAL_RATE_MIN.isChanged() && AptFilter.DEAL_RATE_MAX.isChanged();
                        break;
                    case 11:
                        isSetting = AptFilter.LAND_AREA_MIN.isChanged() && AptFilter.LAND_AREA_MAX.isChanged();
                        break;
                    case 12:
                        isSetting = AptFilter.FLOOR_AREA_MIN.isChanged() && AptFilter.FLOOR_AREA_MAX.isChanged();
                        break;
                    case 13:
                        isSetting = AptFilter.BUILDING_AREA_MIN.isChanged() && AptFilter.BUILDING_AREA_MAX.isChanged();
                        break;
                    // Index 0 has no filter pair, so it is always styled as unset.
                    default:
                        isSetting = false;
                        break;
                }

                // A filter that is set is drawn plain (gray, not bold, box_of_menu); an unset one
                // is bold and blue on box_of_menu_on.
                if (isSetting == true) {
                    m_child.setPaintFlags(m_child.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                    childAll.setPaintFlags(childAll.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                } else {
                    m_child.setPaintFlags(m_child.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    childAll.setPaintFlags(childAll.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                }

                m_child.setTextColor(isSetting ? 0xFF606060 : getResources().getColor(R.color.main_blue));
                childAll.setTextColor(isSetting ? 0xFF606060 : getResources().getColor(R.color.main_blue));
                m_child.setBackgroundResource(isSetting?R.drawable.box_of_menu:R.drawable.box_of_menu_on);
                childAll.setBackgroundResource(isSetting ? R.drawable.box_of_menu : R.drawable.box_of_menu_on);
            }
        }
    }
}
