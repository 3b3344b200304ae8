/*
 * Checks the pins that come with the complex pins but are not complexes. TV, school and pre-sale
 * pins appear after a camera move. Officetel, multi-family and shop pins appear after setDanji
 * picks types. A shop can also be chosen from another screen. Taps are checked through the intent
 * s.next() returns, either AptActivity with its extras or DetailWebActivity with its URL and
 * title. tvPins and places find TV pins by the broadcast_img view in their icon and reduce them to
 * sorted position strings.
 */
package kr.co.zaltavel.city.renew.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.overlay.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.util.WebUrl;

/** The pins of the apartment reply besides the complexes: TV, school, pre-sale and other buildings. */
@RunWith(RobolectricTestRunner.class)
public class NaverMapFragmentPinsTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    @Test
    public void tvSchoolAndPreSalePinsComeWithTheComplexes() {
        MapScreen s = new MapScreen();
        s.moveTo(37.49, 127.05, 14);
        // TV pins are awaited because they load after the camera move. The first pin's tap must
        // open the TV page.
        TestSupport.await(() -> !tvPins(s).isEmpty());
        tvPins(s).get(0).performClick();
        assertTrue(s.next().getStringExtra(DetailWebActivity.PARAM_DETAIL_URL).startsWith("https://realty.example/app/tv_view.jsp"));
        // a small pan reloads the same TV items, and each keeps one pin
        TestSupport.settle();
        // Positions are taken after settling. After a small animated scroll, the sorted lists must
        // match and hold no duplicates, so a reload neither adds a second pin for one item nor
        // drops one.
        List<String> places = places(tvPins(s));
        s.map.moveCamera(CameraUpdate.scrollTo(new LatLng(37.495, 127.05)).animate(CameraAnimation.Easing));
        TestSupport.settle();
        assertEquals(places, places(tvPins(s)));
        assertEquals(new HashSet<>(places).size(), places.size());
        s.marker("초|").performClick();
        assertTrue(s.next().getStringExtra(DetailWebActivity.PARAM_DETAIL_URL).startsWith("https://realestate.example/app/school_info.jsp"));

        s.marker("개포 새봄마을 재건축").performClick();
        Intent apt = s.next();
        assertEquals(AptActivity.class.getName(), apt.getComponent().getClassName());
        assertEquals("7001", apt.getStringExtra("aptSeq"));
    }

    private static List<Marker> tvPins(MapScreen s) {
        List<Marker> pins = new ArrayList<>();
        for (Marker m : s.markers()) {
            if (m.getIcon().getView().findViewById(R.id.broadcast_img) != null) {
                pins.add(m);
            }
        }
        return pins;
    }

    /** Where the pins stand, in order. */
    private static List<String> places(List<Marker> pins) {
        // Positions are compared as LatLng.toString() strings and sorted, so the check ignores
        // marker order and sees only where the pins stand.
        List<String> places = new ArrayList<>();
        for (Marker m : pins) {
            places.add(m.getPosition().toString());
        }
        Collections.sort(places);
        return places;
    }

    @Test
    public void officetelMultiFamilyAndPropertyPinsOpenTheirPages() {
        MapScreen s = new MapScreen();
        s.moveTo(37.4995, 127.0345, 16);
        // A longer choice than the panels test's "123", so the shop pin appears along with the
        // officetel and multi-family ones.
        s.bridge("setDanji", "1234567", "", "", "", "", "", "");

        s.marker("역삼 스카이오피스텔").performClick();
        Intent officetel = s.next();
        assertEquals(AptActivity.class.getName(), officetel.getComponent().getClassName());
        // Officetel and multi-family both open AptActivity and differ only in the building extra,
        // "2" and "3".
        assertEquals("2", officetel.getStringExtra("building"));
        s.marker("역삼 다온빌").performClick();
        assertEquals("3", s.next().getStringExtra("building"));

        s.marker("역삼 먹자골목 상가").performClick();
        Intent shop = s.next();
        assertEquals("상가 실거래가 상세", shop.getStringExtra(DetailWebActivity.PARAM_DETAIL_TITLE));
        // A shop opens DetailWebActivity with its own title and the building-info URL carrying pnu
        // and type=4.
        assertEquals(WebUrl.APP_BUILDING_INFO.getOriUrl() + "os=android&pnu=1168010100107360012&type=4",
                shop.getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
    }

    @Test
    public void aLandOrShopPageShowsItsPropertySelected() {
        MapScreen s = new MapScreen();
        // The shop-and-land intent with coordinates and pnu lands at zoom 17.5 and draws that
        // property's pin on marker_property_selected_bg.
        s.controller.newIntent(HomeActivity.getShopAndLandIntent(s.activity, true, "37.5008", "127.033", "1168010100107360012"));
        TestSupport.settle();
        assertEquals(17.5, s.map.getCameraPosition().zoom, 0);
        View shop = s.marker("역삼 먹자골목 상가").getIcon().getView();
        assertEquals(s.activity.getColor(R.color.marker_property_selected_bg), ((ColorDrawable) shop.getBackground()).getColor());
    }
}
