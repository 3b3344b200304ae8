/*
 * Checks how the map tab moves its camera and hands control to other screens. Each test builds a
 * MapScreen and drives it through buttons, bridge calls, new intents, activity results or the back
 * key. It then checks the camera, the location tracking mode, view visibility, or the intent
 * started next. assertCamera compares the target and zoom within 1e-6, so each move must land on
 * the given values exactly. Permissions, the GPS fix and search results are faked through
 * Robolectric shadows.
 */
package kr.co.zaltavel.city.renew.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.LocationTrackingMode;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.WebMainActivity;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.ui.map.model.EventDanji;
import kr.co.zaltavel.city.renew.ui.search.SearchActivity;
import kr.co.zaltavel.city.renew.util.RequestCode;

/** Getting around the map tab: road view, my location, search, other screens, logo and back key. */
@RunWith(RobolectricTestRunner.class)
public class NaverMapFragmentNavigationTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    /**
     * The Robolectric application is used both to grant the location permission and to build the
     * home intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void assertCamera(MapScreen s, double lat, double lng, double zoom) {
        CameraPosition camera = s.map.getCameraPosition();
        assertEquals(lat, camera.target.latitude, 1e-6);
        assertEquals(lng, camera.target.longitude, 1e-6);
        assertEquals(zoom, camera.zoom, 1e-6);
    }

    @Test
    public void roadViewFollowsTheMapAndItsPinOpensTheView() {
        MapScreen s = new MapScreen();
        // The road-view button loads the road-view page into web_loadview and shows the centre
        // pin. Every later camera move is pushed to that page as a javascript: URL. The URL calls
        // setMapCenter with the new centre as strings, inside try/catch so that page errors go to
        // HybridApp.onError.
        s.click(R.id.button_map_load);
        assertEquals("https://realty.example/app/roadview_latlng.jsp?os=android", s.url(R.id.web_loadview));
        assertEquals(View.VISIBLE, s.view(R.id.center_pin).getVisibility());
        s.moveTo(37.5, 127.03, 16);
        assertEquals("javascript:try{setMapCenter('37.5','127.03')}catch(error){HybridApp.onError(error.message);}",
                s.url(R.id.web_loadview));

        // The page's addLoadViewMarker call adds a marker whose icon follows the pan value,
        // loadpin_90 for 90. The loop keeps the last matching marker. If none was added, pin stays
        // null and the tap below fails on it.
        s.bridge("addLoadViewMarker", "90", "37.5001", "127.0301");
        Marker pin = null;
        for (Overlay o : s.map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getIcon().getResourceId() == R.drawable.loadpin_90) {
                pin = (Marker) o;
            }
        }
        // The tap starts DetailWebActivity with a URL built from the marker's position, the
        // current zoom written as 16.0, and the pan.
        pin.performClick();
        assertEquals("https://roadview.example/app/roadview_of_mainmap.jsp?lat=37.5001&lng=127.0301&zoom=16.0&pan=90",
                s.next().getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
    }

    @Test
    public void myLocationMovesTheMapThereAndFollows() {
        // The button needs three things: the fine location permission, an enabled GPS provider and
        // a last known fix. All three are set before the MapScreen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.04);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MapScreen s = new MapScreen();

        // The first press centres on the fix at zoom 10.5 and turns on Follow. A second press sets
        // NoFollow rather than turning tracking off.
        s.click(R.id.map_side_btn_myLocation);
        assertCamera(s, 37.5, 127.04, 10.5);
        assertEquals(LocationTrackingMode.Follow, s.map.getLocationTrackingMode());
        s.click(R.id.map_side_btn_myLocation);
        assertEquals(LocationTrackingMode.NoFollow, s.map.getLocationTrackingMode());
    }

    @Test
    public void searchResultMovesTheMapToThePlace() {
        MapScreen s = new MapScreen();
        // The search button starts SearchActivity for a result with RequestCode.SEARCH. The
        // results below are fed back through the shadow in the form SearchActivity returns them.
        s.click(R.id.button_map_search);
        ShadowActivity.IntentForResult search = shadowOf(s.activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(RequestCode.SEARCH.getCode(), search.requestCode);

        // A complex result (isDong false) moves to its coordinates and zoom and must show that
        // complex's pin. A neighbourhood result (isDong true) with a ten-digit area code must also
        // outline that area.
        shadowOf(s.activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("isDong", false)
                .putExtra("area", "100001").putExtra("lat", 37.499182).putExtra("lng", 127.040535).putExtra("zoom", 16.0));
        TestSupport.settle();
        assertCamera(s, 37.499182, 127.040535, 16);
        s.marker("역삼 별빛 2단지");

        shadowOf(s.activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("isDong", true)
                .putExtra("area", "1168010600").putExtra("lat", 37.4995).putExtra("lng", 127.0627).putExtra("zoom", 15.0));
        TestSupport.settle();
        assertCamera(s, 37.4995, 127.0627, 15);
        assertTrue("the dong's outline", s.areaOutlined());
    }

    @Test
    public void mainSearchBeforeTheMapIsReadyLandsAtTheAskedZoom() {
        // Zoom, latitude and longitude arrive as strings in an intent given before the map is
        // ready. The fragment must keep the request and apply zoom 12 once the map loads.
        MapScreen s = new MapScreen(HomeActivity.getLocationIntent(app, "", "12.0", "37.5", "127.04", false));
        assertCamera(s, 37.5, 127.04, 12);
    }

    @Test
    public void otherScreensSelectAComplexOrABuildingType() {
        MapScreen s = new MapScreen();
        // A location intent with true and complex code 100001 lands at zoom 16.5 and draws that
        // complex's pin on a 0xFF1A5DC8 background.
        s.controller.newIntent(HomeActivity.getLocationIntent(app, true, "100001", "37.499182", "127.040535"));
        TestSupport.settle();
        assertCamera(s, 37.499182, 127.040535, 16.5);
        View selected = s.marker("역삼 별빛 2단지").getIcon().getView();
        assertEquals(0xFF1A5DC8, ((ColorDrawable) selected.getBackground()).getColor());

        // EventDanji with 3 moves to its point at zoom 16. It must leave 역삼 다온빌 on the map, whose
        // tap gives building 3 in the pins test, and drop the names matched by the regex.
        s.controller.newIntent(HomeActivity.danjiIntent(app, new EventDanji(3, new LatLng(37.4995, 127.0345), 16)));
        TestSupport.settle();
        assertCamera(s, 37.4995, 127.0345, 16);
        s.marker("역삼 다온빌");
        assertFalse(s.texts().toString(), s.texts().toString().matches(".*(역삼 매화 1단지|역삼 스카이오피스텔).*"));
    }

    @Test
    public void logoExpandedMapAndBackKey() {
        MapScreen s = new MapScreen();
        s.click(R.id.button_logo);
        assertEquals(WebMainActivity.class.getName(), s.next().getComponent().getClassName());

        // With the bid selector open, a double tap hides the top menu and closes web_common. The
        // first back press then brings the menu back before doing anything else.
        s.click(R.id.button_map_bid);
        s.map.performMapDoubleTap(new PointF(10, 10));
        TestSupport.settle();
        assertEquals(View.GONE, s.view(R.id.group_top_menu).getVisibility());
        assertEquals("the bid selector closes", View.GONE, s.view(R.id.web_common).getVisibility());
        s.activity.onBackPressed();
        assertEquals(View.VISIBLE, s.view(R.id.group_top_menu).getVisibility());

        // An open web panel is closed by back before any exit handling.
        s.click(R.id.map_side_btn_hide_marker);
        assertEquals(View.VISIBLE, s.view(R.id.web_common).getVisibility());
        s.activity.onBackPressed();
        assertEquals(View.GONE, s.view(R.id.web_common).getVisibility());

        // Three idle seconds separate the next presses from the ones above. The first of them only
        // shows the confirmation toast and keeps the activity, and the press right after finishes
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        s.activity.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("한번 더"));
        assertFalse(s.activity.isFinishing());
        s.activity.onBackPressed();
        assertTrue(s.activity.isFinishing());
    }
}
