/*
 * Drives the map tab's pins under Robolectric at xhdpi, where 1 dp is 2 px. Each test moves the
 * camera, waits for a pin whose text is the name followed by its value, and then taps pins, the
 * area name or the side buttons. It then checks the started activity, the URL loaded into
 * web_common, or the overlays on the map. The unqualified helpers (moveTo, awaitPin, pin, pins,
 * page, url, view, started, text) and the map and fragment fields are inherited from the
 * superclass. The two helpers here read a pin's name colour and collect the InfoWindow overlays.
 */
package kr.co.zaltavel.city.renew.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.util.WebUrl;

/** Jobs 1, 2, 3, 5 and 6 of the map tab: the price pins, their taps, the area name and the pin values. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class NaverMapFragmentMarkersTest extends NaverMapFragmentMarkersBase {

    /**
     * Every test runs inside the shared TestSupport.HOST rule, the same rule the other map and
     * search tests use.
     */
    @Rule
    public final TestRule host = TestSupport.HOST;

    /**
     * Reads the current text colour of the marker_name view inside the pin's icon view. The pin is
     * looked up by its name alone, without the value. If no such pin exists yet, the call fails on
     * null, which is why the await in the first test checks that pin(...) is not null before
     * calling this.
     */
    private int nameColor(String name) {
        return ((TextView) pin(name).getIcon().getView().findViewById(R.id.marker_name)).getCurrentTextColor();
    }

    /** The windows opened over the map (offer bubbles, circles). */
    private List<InfoWindow> windows() {
        // Filters map.getOverlays() by type, so markers are skipped. The list is rebuilt on every
        // call, so it reflects the overlays at that moment. An empty list means no bubble or
        // circle is open.
        List<InfoWindow> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof InfoWindow) {
                list.add((InfoWindow) o);
            }
        }
        return list;
    }

    @Test
    public void pinsFollowTheCameraWithTheirValues() {
        // Seoul holds more than 50 complexes: district bubbles with their price (see the start).
        moveTo(36.5, 127.8, 8.0);
        // Zoom 8 over the middle of the country gives the coarse pin. Zoom 13 must replace it with
        // the finer one, and the assertFalse below checks that the old pin was removed, not only
        // that a new one was added.
        awaitPin("서울 27.6억");
        moveTo(37.4995, 127.05, 13.0);
        awaitPin("대치동 29.3억");
        assertFalse(pins().contains("서울 27.6억"));
        // Few complexes in view at the same zoom: the complexes themselves.
        moveTo(35.163, 129.16, 13.0);
        awaitPin("우동 동백타운 13.4억");
        moveTo(37.4995, 127.04, 15.5);
        awaitPin("역삼 별빛 2단지 29.3억");
        // Before moveMap, the complex's name is drawn in #222222. After moveMap with code 100001
        // and that complex's coordinates, the same pin must redraw its name in white, so the
        // change is awaited rather than asserted at once.
        assertEquals(Color.parseColor("#222222"), nameColor("역삼 별빛 2단지"));
        fragment.moveMap("100001", new LatLng(37.499182, 127.040535));
        TestSupport.await(() -> pin("역삼 별빛 2단지") != null && nameColor("역삼 별빛 2단지") == Color.WHITE);
    }

    @Test
    public void tappingPinsOpensTheComplexOrDrillsDown() {
        moveTo(37.4801, 127.0589, 15.0);
        awaitPin("개포 호수 1단지 29.4억");
        // A tap on a complex pin starts AptActivity with the complex code, the name prefixed by
        // its district, and maxPy as an int extra. The -1 default makes a missing maxPy fail the
        // check against 70.
        pin("개포 호수 1단지").performClick();
        Intent apt = started();
        assertEquals(AptActivity.class.getName(), apt.getComponent().getClassName());
        assertEquals("100023", apt.getStringExtra("aptSeq"));
        assertEquals("강남구 개포 호수 1단지", apt.getStringExtra("aptName"));
        assertEquals(70, apt.getIntExtra("maxPy", -1));
        // The pre-sale pin opens its complex the same way.
        pin("개포 새봄마을 재건축").performClick();
        assertEquals("7001", started().getStringExtra("aptSeq"));

        moveTo(37.5592, 127.0747, 10.5);
        awaitPin("강남구 28.6억");
        // A tap on an aggregate pin opens no screen. Instead, the camera must end at zoom 13,
        // where the finer pins appear.
        pin("강남구").performClick();
        awaitPin("대치동 29.3억");
        assertEquals(13.0, map.getCameraPosition().zoom, 0.01);
    }

    @Test
    public void areaNameFollowsTheCameraAndOpensTheAreaPanel() {
        moveTo(37.4995, 127.04, 15.5);
        // The area name is awaited because it follows the camera. The first tap loads the area
        // page with the area code and shows web_common, and a second tap hides it, so the name
        // works as a toggle.
        TestSupport.await(() -> ((TextView) view(R.id.text_area_name)).getText().toString().equals("강남구 역삼동"));
        view(R.id.text_area_name).performClick();
        assertEquals(WebUrl.APP_MAP_AREA.getUrl() + "&area=1168010100", url(R.id.web_common));
        assertEquals(View.VISIBLE, view(R.id.web_common).getVisibility());
        view(R.id.text_area_name).performClick();
        assertEquals(View.GONE, view(R.id.web_common).getVisibility());

        // The box around the name opens the same panel.
        moveTo(37.4995, 127.0627, 15.5);
        TestSupport.await(() -> ((TextView) view(R.id.text_area_name)).getText().toString().equals("강남구 대치동"));
        // The new area code in the URL shows that the panel uses the area under the camera now,
        // not the one from the first tap.
        view(R.id.linear_search_apt).performClick();
        assertEquals(WebUrl.APP_MAP_AREA.getUrl() + "&area=1168010600", url(R.id.web_common));
    }

    @Test
    public void additionalInfoChoosesTheValueOnThePins() throws Exception {
        moveTo(37.4995, 127.04, 15.5);
        awaitPin("역삼 별빛 2단지 29.3억");
        // The button first loads the sub-info page with type=4. The page then answers through
        // setSubInfo with "1", which must relabel the button and switch the pin's value from the
        // price to the figure for that choice.
        view(R.id.button_additional_info).performClick();
        assertEquals(WebUrl.APP_MAP_SUBINFO_1.getUrl() + "&type=4", url(R.id.web_common));
        page("setSubInfo", "1");
        assertEquals("세대수", ((Button) view(R.id.button_additional_info)).getText().toString());
        awaitPin("역삼 별빛 2단지 787세대");
    }

    @Test
    public void circleValuesDrawRingsAndLeaveMissingValuesBlank() throws Exception {
        moveTo(37.4801, 127.0589, 15.0);
        awaitPin("개포 호수 1단지 29.4억");
        // Choice 10 makes pins show a percentage and opens circle windows. A pin with no value
        // gets an empty text rather than a placeholder, and the circle's background must be a
        // LayerDrawable, the ring.
        page("setSubInfo", "10");
        awaitPin("개포 호수 1단지 297%");
        // A pre-sale has no floor-area ratio.
        assertEquals("", text(pin("개포 새봄마을 재건축"), R.id.textview_additional_info));
        View circle = windows().get(0).getAdapter().getView(windows().get(0)).findViewById(R.id.circle_view);
        assertTrue(circle.getBackground() instanceof LayerDrawable);
    }

    @Test
    public void offerBubblesShowTheCountsAndOpenTheOffers() {
        moveTo(37.4995, 127.04, 15.5);
        awaitPin("역삼 별빛 2단지 29.3억");
        // No InfoWindow exists until the offer button is pressed. The button toggles the bubbles,
        // so the second press at the end must remove every window.
        assertTrue(windows().isEmpty());
        view(R.id.button_map_offer).performClick();
        TestSupport.await(() -> bubble("역삼 별빛 2단지") != null);
        InfoWindow bubble = bubble("역삼 별빛 2단지");
        assertEquals("10", ((TextView) bubble.getAdapter().getView(bubble).findViewById(R.id.textview_offer)).getText());
        // A complex's count is taken as it is: the bubble for 10 to 19, its tail 4.7 dp right and
        // 7.6 dp up of the pin (9 and -15 px at this density).
        assertEquals(9, bubble.getOffsetX());
        assertEquals(-15, bubble.getOffsetY());
        // The bubble's tap goes to assertOpened with the offers title and the offers URL ending in
        // apt=100001, the complex's code.
        bubble.performClick();
        assertOpened("매물", WebUrl.APP_OFFER.getUrl() + "&os=android&apt=100001");
        view(R.id.button_map_offer).performClick();
        TestSupport.await(() -> windows().isEmpty());
    }

    /**
     * Returns the InfoWindow attached to the marker whose marker_name text equals pinName,
     * skipping windows with no marker. It returns null when no such window exists yet, which lets
     * the await above poll until the bubble appears.
     */
    private InfoWindow bubble(String pinName) {
        for (InfoWindow w : windows()) {
            if (w.getMarker() != null && pinName.equals(text(w.getMarker(), R.id.marker_name))) {
                return w;
            }
        }
        return null;
    }
}
