/*
 * Checks the map tab's filter menus on the inherited map-tab fixture. A tap on a menu button opens
 * its chip row in submenuBoxDiv. A tap on a chip retitles the button, sets an AptFilter value and
 * changes which pins load. The fixture resets the AptFilter statics before and after each test, so
 * values read here start from defaults.
 */
package kr.co.zaltavel.city.renew.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.widgets.slide.RangeSeekBar;

/** Job 4 of the map tab: the deal-type and numeric filter menus. */
@RunWith(RobolectricTestRunner.class)
public class NaverMapFragmentFiltersTest extends NaverMapFragmentMarkersBase {

    @Rule
    public final TestRule host = TestSupport.HOST;

    private TextView chip(int index) {
        // Chips are submenuBoxDiv's children in order, so an index names a preset of whichever
        // menu is open.
        return (TextView) ((ViewGroup) view(R.id.submenuBoxDiv)).getChildAt(index);
    }

    private String title(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void dealTypeAndNumericFiltersChangeThePins() {
        moveTo(37.4995, 127.04, 15.5);
        // This is the complex's price before any filter; the same pin shows another price once the
        // deal type changes.
        awaitPin("역삼 별빛 2단지 29.3억");
        view(R.id.menuBtn_1).performClick();
        chip(0).performClick();
        assertEquals("전세,월세", title(R.id.menuBtn_1));
        awaitPin("역삼 별빛 2단지 14억");

        view(R.id.menuBtn_3).performClick();
        chip(6).performClick();
        assertEquals("1000세대이상", title(R.id.menuBtn_3));
        // The household preset drops this complex, which is awaited gone before the other
        // complex's pin is awaited.
        TestSupport.await(() -> pin("역삼 별빛 2단지") == null);
        awaitPin("역삼 목련 19.2억");
    }

    @Test
    public void presetsAndResetKeepTheMenuInStep() {
        view(R.id.menuBtn_2).performClick();
        chip(3).performClick();
        assertEquals("30평대", title(R.id.menuBtn_2));
        // Chip 0 resets the menu, putting back the button's own title.
        chip(0).performClick();
        assertEquals("평형", title(R.id.menuBtn_2));

        view(R.id.menuBtn_9).performClick();
        chip(6).performClick();
        assertEquals("전세가 3억이상", title(R.id.menuBtn_9));
        chip(0).performClick();
        assertEquals("전세가(매물)", title(R.id.menuBtn_9));
        // After the reset, the price maximum reads 200.
        assertEquals(200, AptFilter.J_PRICE_MAX.getValue());
        // Opened again, the menu lights the preset that matches the filter.
        view(R.id.menuBtn_9).performClick();
        // This click reopens the menu closed by the one before, so the chips are drawn from the
        // current filter; a lit chip has white text.
        view(R.id.menuBtn_9).performClick();
        assertEquals(Color.WHITE, chip(0).getCurrentTextColor());

        chip(6).performClick();
        view(R.id.menuResetBtn).performClick();
        // Reset keeps the chip row open, and both the title and the lit chip return to the
        // default.
        assertEquals(View.VISIBLE, view(R.id.submenuDiv).getVisibility());
        assertEquals("전세가(매물)", title(R.id.menuBtn_9));
        assertEquals(Color.WHITE, chip(0).getCurrentTextColor());
    }

    @Test
    public void draggingTheSliderRetitlesTheMenuAndLightsThePreset() {
        view(R.id.menuBtn_12).performClick();
        RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) view(R.id.slideDiv)).getChildAt(0);
        TestSupport.await(() -> bar.getWidth() > 0);
        // The thumb inset is 11 dp in pixels, and the touch points lie on the track between the
        // two insets.
        float thumb = 11 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + thumb;
        // The point is five thirtieths of the usable track past left. With width 330, no padding
        // and density 1, left is 11 and five = 11 + 308 × 5 / 30 ≈ 62.3.
        float five = left + (bar.getWidth() - bar.getPaddingRight() - thumb - left) * 5 / 30f;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, five, y, 0));
        // While the finger moves, the preset under the thumbs is lit.
        assertEquals(Color.WHITE, chip(1).getCurrentTextColor());
        assertNotEquals(Color.WHITE, chip(0).getCurrentTextColor());
        // The title and filter are checked only after the lift ends the drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, five, y, 0));
        assertEquals("대지지분 5평 이상", title(R.id.menuBtn_12));
        assertEquals(5, AptFilter.LAND_AREA_MIN.getValue());
    }
}
