/*
 * Checks the map tab's layer buttons and the pages they open, using the inherited fixture. Each
 * test taps a button, checks the URL loaded in web_common, then plays the page's reply through
 * page() and reads the map back. That covers map type and layer groups, and the transit, distance,
 * school, redevelopment, academy, auction, registry and agent markers. Markers are told apart by
 * the text view their icon view holds. The helpers here return null rather than failing, so tests
 * can also await absence.
 */
package kr.co.zaltavel.city.renew.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.widget.TextView;

import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.PolygonOverlay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.util.WebUrl;

/** Jobs 7 to 14 of the map tab: map type, transit lines, stations and distance, and the map layers. */
@RunWith(RobolectricTestRunner.class)
public class NaverMapFragmentLayersTest extends NaverMapFragmentMarkersBase {

    @Rule
    public final TestRule host = TestSupport.HOST;

    /** A transit line label or station chip by its title. */
    private Marker line(String title) {
        // Line labels and station chips both carry bg_layout, so one lookup serves both; the title
        // must match exactly.
        for (Marker m : markers(R.id.bg_layout)) {
            if (text(m, R.id.title).equals(title)) {
                return m;
            }
        }
        return null;
    }

    /** The labels of the distance measure: plain text views. */
    private List<String> distanceLabels() {
        List<String> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            // A marker counts as a distance label when its icon view is itself a TextView rather
            // than a layout holding one.
            if (o instanceof Marker && ((Marker) o).getIcon().getView() instanceof TextView) {
                list.add(((TextView) ((Marker) o).getIcon().getView()).getText().toString());
            }
        }
        return list;
    }

    private Marker registryPin() {
        for (Overlay o : map.getOverlays()) {
            // Found by its icon's drawable resource, pin_rgst2, not by any text.
            if (o instanceof Marker && ((Marker) o).getIcon().getResourceId() == R.drawable.pin_rgst2) {
                return (Marker) o;
            }
        }
        return null;
    }

    private boolean hasPolygon() {
        for (Overlay o : map.getOverlays()) {
            // Any polygon counts, whatever its color.
            if (o instanceof PolygonOverlay) {
                return true;
            }
        }
        return false;
    }

    /** Daechi at complex scale: pins, lines with their stations, an academy district. */
    private void toDaechi() {
        // Waiting for this pin makes sure the markers for the new camera position have loaded
        // before a test acts.
        moveTo(37.4995, 127.06, 14.5);
        awaitPin("대치 노을 25.1억");
    }

    @Test
    public void mapTypeAndLayersFollowTheTypePage() throws Exception {
        view(R.id.button_map_type).performClick();
        // Only the prefix is fixed; whatever follows it in the URL is not checked.
        assertTrue(url(R.id.web_common).startsWith(WebUrl.APP_MAP_TYPE.getUrl() + "&map=0&maptype=&dev=Y"));
        page("setMap", "1");
        assertEquals(NaverMap.MapType.Satellite, map.getMapType());
        // Map types 2 and 1 switch between the traffic and cadastral layer groups, each turning
        // the other off.
        page("setMapType", "2");
        assertTrue(map.isLayerGroupEnabled(NaverMap.LAYER_GROUP_TRAFFIC));
        assertFalse(map.isLayerGroupEnabled(NaverMap.LAYER_GROUP_CADASTRAL));
        page("setMapType", "1");
        assertTrue(map.isLayerGroupEnabled(NaverMap.LAYER_GROUP_CADASTRAL));
        assertFalse(map.isLayerGroupEnabled(NaverMap.LAYER_GROUP_TRAFFIC));
    }

    @Test
    public void transitLinesAndTheLaneFocus() throws Exception {
        toDaechi();
        TestSupport.await(() -> line("3호선") != null && line("학여울") != null);
        // Tapping a line narrows the map to it: the other lines and all name pins go, and the
        // camera zooms out to 12.5.
        line("2호선").performClick();
        // Only the tapped line stays, with all its stations, over covered tiles and no pins.
        TestSupport.await(() -> line("3호선") == null && pins().isEmpty());
        assertEquals(12.5, map.getCameraPosition().zoom, 0.01);
        assertNotNull(line("잠실"));
        assertTrue(hasPolygon());
        // A map tap leaves the focus, bringing back the other stations, the pins and zoom 14.5.
        map.performMapClick(new PointF(10, 10));
        TestSupport.await(() -> line("학여울") != null && !pins().isEmpty());
        assertEquals(14.5, map.getCameraPosition().zoom, 0.01);

        view(R.id.button_map_traffic).performClick();
        assertEquals(WebUrl.APP_MAP_TRAFFIC.getOriUrl() + "os=android&u=-1&traffic=1,2,3,4", url(R.id.web_common));
        // Three empty arguments turn every transit line off and unselect the button.
        page("setTraffic", "", "", "");
        assertNull(line("2호선"));
        assertFalse(view(R.id.button_map_traffic).isSelected());
    }

    @Test
    public void stationPanelSubwayJumpAndDistance() throws Exception {
        view(R.id.button_map_station).performClick();
        assertEquals(WebUrl.APP_SUBWAY.getUrl(), url(R.id.web_common));
        // openSubway centers on the given coordinates at zoom 15, and that place's pins load
        // afterwards.
        page("openSubway", "선릉", "37.5045", "127.049");
        assertEquals(15.0, map.getCameraPosition().zoom, 0.01);
        assertEquals(37.5045, map.getCameraPosition().target.latitude, 1e-6);
        awaitPin("삼성 은행나무 2단지 53.6억");

        page("openDistance");
        assertEquals(WebUrl.APP_DISTANCE.getUrl(), url(R.id.web_common));
        // The first tap places the start label and the second the distance label, whose text
        // depends on zoom and latitude.
        map.performMapClick(new PointF(100, 100));
        map.performMapClick(new PointF(100, 300));
        // 200 px down at this zoom and latitude.
        assertEquals(Arrays.asList("출발", "757m"), distanceLabels());
        page("closeWeb");
        // Closing the panel also removes the measure's labels.
        assertTrue(distanceLabels().isEmpty());
    }

    @Test
    public void schoolDistrictsOfTheChosenKind() throws Exception {
        toDaechi();
        view(R.id.button_school).performClick();
        // Under the settings the page opens with, the elementary school shows and the high school
        // does not.
        assertEquals(WebUrl.APP_SCHOOL.getOriUrl() + "classtype=3&type=1", url(R.id.web_common));
        TestSupport.await(() -> marker(R.id.text_marker_school_name, "대치초등학교") != null);
        assertNull(marker(R.id.text_marker_school_name, "숙명여자고등학교"));
        // These arguments widen the choice, so the high school marker appears as well.
        page("setSchool", "3", "0");
        TestSupport.await(() -> marker(R.id.text_marker_school_name, "숙명여자고등학교") != null);
        marker(R.id.text_marker_school_name, "대치초등학교").performClick();
        assertOpened("학군정보", "https://realty.example/app/school_info.jsp?os=android&school=SC101");
    }

    @Test
    public void redevelopmentZonesAndAcademyDistricts() throws Exception {
        toDaechi();
        TestSupport.await(() -> marker(R.id.text_education_name, "대치동 학원가") != null);
        // The academy district shows before any redevelopment marker, none of which has a desc
        // view yet.
        assertTrue(markers(R.id.desc).isEmpty());
        view(R.id.button_map_jaejae).performClick();
        assertEquals(WebUrl.APP_JAEJAE_MAP.getUrl() + "&os=android&redevelop=1&step=", url(R.id.web_common));
        // Type 2 brings zone markers whose desc joins kind and step, and draws the zone's polygon.
        page("setReDevType", "2", "");
        TestSupport.await(() -> marker(R.id.title, "대치 은행나무 재건축") != null);
        assertEquals("재건축 · 추진위원회 승인", text(marker(R.id.title, "대치 은행나무 재건축"), R.id.desc));
        assertTrue(hasPolygon());
        marker(R.id.title, "대치 은행나무 재건축").performClick();
        assertOpened("대치 은행나무 재건축", WebUrl.APP_REDEVELOPMENT.getOriUrl() + "os=android&user=-1&key=RD102");
        // Off from the map-type page: zones and academies go.
        page("setDev", "N");
        // This is checked right after page() with no wait, so both marker kinds are gone once it
        // settles.
        assertNull(marker(R.id.title, "대치 은행나무 재건축"));
        assertNull(marker(R.id.text_education_name, "대치동 학원가"));
    }

    @Test
    public void auctionPinsFollowTheAuctionPage() throws Exception {
        moveTo(37.4995, 127.04, 15.5);
        awaitPin("오피스텔경매 2.8억");
        awaitPin("아파트 14.8억");
        view(R.id.button_map_bid).performClick();
        // The auction URL lists kinds 1 to 9 and carries the camera position that moveTo set.
        assertTrue(url(R.id.web_common).startsWith(WebUrl.APP_BID.getUrlWithU() + "os=android&auction=1,2,3,4,5,6,7,8,9"));
        assertTrue(url(R.id.web_common).contains("&lat=37.4995&lng=127.04"));
        pin("오피스텔경매").performClick();
        assertOpened("서울특별시 강남구 역삼동 820",
                "https://realestate.example/madangs/caview.jsp?os=android&m_code=2024타경2310&u=-1");
        // An empty argument turns auctions off. Both auction pins go and the button unselects, and
        // the regular complex pin is awaited back.
        page("setAuction", "");
        TestSupport.await(() -> pin("오피스텔경매") == null && pin("아파트") == null);
        assertFalse(view(R.id.button_map_bid).isSelected());
        awaitPin("역삼 별빛 2단지 29.3억");
    }

    @Test
    public void registryPinsToggle() {
        toDaechi();
        assertNull(registryPin());
        view(R.id.button_map_rgst).performClick();
        // Registry pins are awaited after turning on, while turning off removes them with no wait.
        TestSupport.await(() -> registryPin() != null);
        registryPin().performClick();
        assertEquals("등기 대치동 근저당설정", ShadowToast.getTextOfLatestToast());
        view(R.id.button_map_rgst).performClick();
        assertNull(registryPin());
    }

    @Test
    public void agentsAtComplexScale() {
        // No agent markers show at the start view; they appear after the move to complex scale.
        assertTrue(markers(R.id.text_agent_name).isEmpty());
        toDaechi();
        TestSupport.await(() -> marker(R.id.text_agent_name, "대치 으뜸공인중개사") != null);
        marker(R.id.text_agent_name, "대치 으뜸공인중개사").performClick();
        assertOpened("대치 으뜸공인중개사", "https://realty.example/app/sale_of_member.jsp?os=android&user=-1&member=M102");
        view(R.id.button_map_agency).performClick();
        assertTrue(markers(R.id.text_agent_name).isEmpty());
        view(R.id.button_map_agency).performClick();
        // Turning agents back on redraws the marker at once, so it is read without a wait.
        assertNotNull(marker(R.id.text_agent_name, "대치 으뜸공인중개사"));
    }
}
