/*
 * Exercises the map tab's side panels, each opened by a button or by a bridge call from the web
 * page (setDanji, changeAreaSubInfo, setAnalysisWebviewHeight, setRanking). The tests check the
 * URL loaded into web_common or web_analysis, the panel's height and constraints, the warning
 * message, the pins shown, and where their taps lead. The helpers read a TextView's text and check
 * that a panel's start and end are still tied to the parent.
 */
package kr.co.zaltavel.city.renew.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.util.WebUrl;

/** The map tab's side panels: building types, market analysis, compare, policy and ranking. */
@RunWith(RobolectricTestRunner.class)
public class NaverMapFragmentPanelsTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    private static String text(MapScreen s, int id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    /** Whether the panel still spans the map container from side to side, as the layout sets it. */
    private static boolean spansTheWidth(MapScreen s, int id) {
        // The cast assumes the panel's layout params are ConstraintLayout params. Any other parent
        // makes it throw ClassCastException.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) s.view(id).getLayoutParams();
        return lp.startToStart == ConstraintLayout.LayoutParams.PARENT_ID && lp.endToEnd == ConstraintLayout.LayoutParams.PARENT_ID;
    }

    @Test
    public void danjiPageChoosesBuildingTypesAndAnEmptyChoiceHidesPins() {
        MapScreen s = new MapScreen();
        s.moveTo(37.4995, 127.0345, 16);
        // At zoom 16 the hide-marker button opens the danji page, whose URL must carry danji=12.
        s.click(R.id.map_side_btn_hide_marker);
        assertTrue(s.url(R.id.web_common).startsWith(WebUrl.APP_MAP_DANJI.getUrl() + "&danji=12&"));

        // The page answers with setDanji, whose first argument is a string of type digits. "123"
        // must bring the officetel pin and 역삼 다온빌 and raise the maximum zoom to exactly 19.22.
        s.bridge("setDanji", "123", "", "", "", "", "", "");
        s.marker("역삼 스카이오피스텔");
        s.marker("역삼 다온빌");
        assertEquals(19.22, s.map.getMaxZoom(), 0);

        // An empty first argument is an empty choice. The hide-marker button becomes selected, and
        // the complex 역삼 매화 1단지 is gone from every map text.
        s.bridge("setDanji", "", "", "", "", "", "", "");
        assertTrue(s.view(R.id.map_side_btn_hide_marker).isSelected());
        assertFalse(s.texts().toString(), s.texts().toString().contains("역삼 매화 1단지"));
    }

    @Test
    public void marketAnalysisOpensItsPageMovesToTheAreaAndOpensTheAreaPage() {
        MapScreen s = new MapScreen();
        // The analysis URL must hold gate=1 and a five-digit area code. The bridge then sets the
        // web view's height from the string "200" to exactly 200, while its side-to-side
        // constraints stay.
        s.click(R.id.button_market_analysis);
        assertTrue(s.url(R.id.web_analysis), s.url(R.id.web_analysis)
                .matches(".*app/analysis_map\\.jsp\\?gate=1&area=\\d{5}&ver=.*"));
        assertTrue(text(s, R.id.text_bigdata_warning_msg).contains("분석"));
        s.bridge("setAnalysisWebviewHeight", "200");
        assertEquals(200, s.view(R.id.web_analysis).getLayoutParams().height);
        assertTrue(spansTheWidth(s, R.id.web_analysis));

        // Choice 1 with area 11680 moves to zoom 10 at a latitude 0.105 below 37.5052, the
        // latitude the search test sends for 11680. Tapping the district pin then loads the
        // household analysis page for 11680 and shows the close button.
        s.bridge("changeAreaSubInfo", "1", "11680", "세대수");
        assertEquals(37.5052 - 0.105, s.map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(10, s.map.getCameraPosition().zoom, 0);
        s.marker("강남구").performClick();
        assertTrue(s.url(R.id.web_analysis).startsWith(WebUrl.APP_ANALYSIS_HOUSEHOLD.getOriUrl() + "&area=11680&"));
        assertEquals(View.VISIBLE, s.view(R.id.image_analysis_close).getVisibility());
    }

    @Test
    public void compareTakesTwoPinsAndOpensTheComparePage() {
        MapScreen s = new MapScreen();
        // Compare mode takes two pin taps. The first fills the first slot. The second starts
        // DetailWebActivity with both area codes, each with building=apt, and hides the compare
        // panel.
        s.click(R.id.bigdata_compare);
        assertEquals(View.VISIBLE, s.view(R.id.constraint_map_compare).getVisibility());
        s.marker("강남구").performClick();
        assertEquals("강남구", text(s, R.id.text_map_compare_first));
        s.marker("서초구").performClick();

        Intent page = s.next();
        assertEquals(DetailWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebUrl.APP_COMPARE.getOriUrl() + "area1=11680&building1=apt&area2=11650&building2=apt",
                page.getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
        assertEquals(View.GONE, s.view(R.id.constraint_map_compare).getVisibility());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void policyLayerShowsPolicyPinsThatOpenTheirPage() {
        MapScreen s = new MapScreen();
        // Choice 9 with an empty area and label switches to the policy layer. Its pin texts join
        // the kind and the district with a bar, and a tap opens RTS_POLICY with the district's
        // code 11680.
        s.bridge("changeAreaSubInfo", "9", "", "");
        assertTrue(s.url(R.id.web_common).startsWith(WebUrl.APP_POLICY.getUrl()));
        // 100 dp high: 300 px at xxhdpi
        assertEquals(300, s.view(R.id.web_common).getLayoutParams().height);
        assertTrue(spansTheWidth(s, R.id.web_common));
        assertTrue(text(s, R.id.text_bigdata_warning_msg).contains("정책"));

        s.marker("투기과열지구|강남구").performClick();
        assertEquals(WebUrl.RTS_POLICY.getUrl() + "&area=11680",
                s.next().getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
    }

    @Test
    public void rankingLayerRanksByTheChosenKindAndOpensTheComplex() {
        MapScreen s = new MapScreen();
        // Choice 10 loads the ranking page with type=0. setRanking with "3" must change what the
        // first-place pin shows, and tapping that pin opens AptActivity.
        s.moveTo(37.4995, 127.05, 13);
        s.bridge("changeAreaSubInfo", "10", "", "");
        assertEquals(WebUrl.APP_MAP_RANK.getUrl() + "&type=0", s.url(R.id.web_common));
        String byPrice = MapScreen.text(s.marker("1위"));

        s.bridge("setRanking", "3");
        assertNotEquals(byPrice, MapScreen.text(s.marker("1위")));
        s.marker("1위").performClick();
        TestSupport.settle();
        assertEquals(AptActivity.class.getName(), s.next().getComponent().getClassName());
    }
}
