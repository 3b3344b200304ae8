/*
 * Robolectric tests of BunyangMapActivity, each opened with its own intent. open builds the
 * activity, waits for the MapView to appear in map_fragment and for its NaverMap, and then does a
 * no-op move. Later helpers work on that shared activity and map. Markers are found by the visible
 * text in their view-based icons, and panel pages are driven by calling their HybridApp bridge
 * methods. Since several tests open a second screen from the first, open replaces both fields, and
 * every helper afterwards acts on the newest screen.
 */
package kr.co.zaltavel.city.renew.ui.bunyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.room.entity.LastLocation;

/** The pre-sale map screen, opened by its own intent as the tab's search and main page open it. */
@RunWith(RobolectricTestRunner.class)
public class BunyangMapActivityTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    /**
     * This is the application the screens run in; the saved-location test reads its database
     * through it, and the location test changes its permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BunyangMapActivity activity;
    /**
     * Set by open, so it is null until a test opens the screen.
     */
    private NaverMap map;

    @Before
    public void setUp() {
        // 77 is the id that the detail and list URLs are expected to carry as user=77 or u=77.
        Constant.setUserId(77);
    }

    /** Opens the screen and lets the map settle; the first settle of a move is one the screen drops. */
    private void open(String lat, String lng) {
        open(BunyangMapActivity.getIntent(app, lat, lng));
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(BunyangMapActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(R.id.map_fragment);
        TestSupport.await(() -> container.getChildCount() > 0);
        NaverMap[] holder = new NaverMap[1];
        ((MapView) container.getChildAt(0)).getMapAsync(m -> holder[0] = m);
        TestSupport.await(() -> holder[0] != null);
        map = holder[0];
        TestSupport.settle();
        // Moving to the target and zoom the camera already has keeps the map where it is, but uses
        // up that dropped settle, so the screen acts on the test's next move.
        move(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude,
                map.getCameraPosition().zoom);
    }

    private void move(double lat, double lng, double zoom) {
        // An animated move, as a user's gesture would make, so the camera-change handling runs
        // just as it would then.
        map.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(lat, lng), zoom).animate(CameraAnimation.Easing));
        TestSupport.settle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        TestSupport.settle();
    }

    private void back() {
        activity.onBackPressed();
        TestSupport.settle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String url(int id) {
        return shadowOf((WebView) view(id)).getLastLoadedUrl();
    }

    /** Calls a bridge method as the page in the shared panel would. */
    private void bridge(String name, String... args) throws Exception {
        Object bridge = shadowOf((WebView) view(R.id.web_bunyang_common)).getJavascriptInterface("HybridApp");
        // Every bridge parameter is a String here, so the signature is one String per argument,
        // and a call with the wrong count fails in getMethod.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        // setAccessible lets the call go through even where the bridge's class is not public.
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
        TestSupport.settle();
    }

    /**
     * Keeps only markers whose icon is built from a view; the my-location marker, which is checked
     * by its resource id below, is left out.
     */
    private List<Marker> markers() {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getIcon().getView() != null) {
                list.add((Marker) o);
            }
        }
        return list;
    }

    /** The shown, non-empty texts of a marker's view, each followed by "|". */
    private static String texts(View v) {
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            return v.getVisibility() == View.VISIBLE && t.length() > 0 ? t + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is neither TextView nor
        // ViewGroup adds nothing. Hidden or empty texts are skipped, which gives for example
        // "서울|4건|".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Joins every marker's texts with ';' so that a failed lookup can show all markers at once.
     */
    private String shown() {
        StringBuilder sb = new StringBuilder();
        for (Marker m : markers()) {
            sb.append(texts(m.getIcon().getView())).append(';');
        }
        return sb.toString();
    }

    /**
     * Returns the first marker whose texts contain part, so a part shared by two markers matches
     * whichever the overlay order puts first.
     */
    private Marker marker(String part) {
        for (Marker m : markers()) {
            if (texts(m.getIcon().getView()).contains(part)) {
                return m;
            }
        }
        throw new AssertionError(part + " not in " + shown());
    }

    @Test
    public void cameraIsSavedAndTheNextOpeningStartsThere() {
        open("37.5", "127.03");
        move(37.52, 127.01, 11.0);
        LastLocation saved = ((ApplicationClass) app).getAsilDb().locationDao().getBunyangMapLastLocation();
        assertEquals(37.52, saved.getLat(), 1e-9);
        assertEquals(9.0, saved.getZoom(), 0);

        open(null, null);
        assertEquals(new LatLng(37.52, 127.01), map.getCameraPosition().target);
        assertEquals(9.0, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void areaMarkersShowTheCountsAndZoomIntoTheirArea() {
        // At the opening zoom the map shows area markers with counts; Seoul's 4 matches the
        // schedule count, and the additional-info button stays hidden.
        open("36.5", "127.8");
        assertEquals("서울|4건|", texts(marker("서울").getIcon().getView()));
        assertEquals("4", text(R.id.text_bunyang_schedule_count));
        assertEquals(View.GONE, view(R.id.button_additional_info).getVisibility());

        // Clicking an area marker handles the tap, which is why it returns true, and moves the
        // camera to that area's center at zoom 11.3.
        assertTrue(marker("서울").performClick());
        assertEquals(new LatLng(37.581, 127.0088), map.getCameraPosition().target);
        assertEquals(11.3, map.getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void pinsShowAboveSidoZoomAndOpenTheDetailPage() {
        open("37.5", "127.03");
        // At zoom 10.5 the area markers give way to one pin per item, and the additional-info
        // button appears.
        move(37.5, 127.03, 10.5);
        assertFalse(shown().contains("서울|"));
        assertEquals("반포 강변숲|2025.06.01|", texts(marker("반포").getIcon().getView()));
        assertEquals(View.VISIBLE, view(R.id.button_additional_info).getVisibility());

        marker("반포").performClick();
        TestSupport.settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://bunyang.example/app/bunyang_detail.jsp?bun=7002&gate=1&user=77",
                next.getStringExtra("asil.detail.url"));
        assertTrue(next.getBooleanExtra("asil.detail.is_bunyang", false));
    }

    @Test
    public void statusFilterRecountsAreasAndRefetchesPins() {
        open("36.5", "127.8");
        // The schedule button starts selected, so this click turns its status off; Seoul's count
        // drops from 4 to 3 as the area markers are recounted.
        click(R.id.button_bunyang_map_schedule);
        assertFalse(view(R.id.button_bunyang_map_schedule).isSelected());
        assertEquals("서울|3건|", texts(marker("서울").getIcon().getView()));

        // At pin zoom the 개포 pin is missing while schedule is off and comes back when it is turned
        // on again, so pins are refetched with the filter. With all three statuses off, no pins
        // remain.
        move(37.5, 127.03, 10.5);
        assertFalse(shown().contains("개포"));
        click(R.id.button_bunyang_map_schedule);
        marker("개포");
        click(R.id.button_bunyang_map_schedule);
        click(R.id.button_bunyang_map_progress);
        click(R.id.button_bunyang_map_done);
        assertTrue(markers().isEmpty());
    }

    @Test
    public void countsOpenTheListPanelOfTheirStatus() {
        open("36.5", "127.8");
        click(R.id.text_bunyang_progress_count);
        // The list URL carries the status in type and a level that depends on zoom: level=1 at the
        // opening zoom and level=3 at 10.5. Tapping a count label opens the list just as tapping
        // the count does.
        assertTrue(url(R.id.web_bunyang).startsWith(WebUrl.APP_BUNYANG.getOriUrl() + "u=77&type=2&level=1&l="));
        assertTrue(view(R.id.web_bunyang).isShown());

        move(37.5, 127.03, 10.5);
        click(R.id.text_bunyang_done_label);
        assertTrue(url(R.id.web_bunyang).contains("&type=3&level=3&l="));
    }

    @Test
    public void panelsShareOneWebViewAndTheirPagesSetTheMap() throws Exception {
        open("37.5", "127.03");
        click(R.id.button_bunyang_map_type);
        // Both values start empty or zero. After the page sets them, reopening the page sends back
        // the values the page chose, map=1&maptype=12, so the page can show its current choice.
        assertEquals(WebUrl.APP_MAP_TYPE.getUrl() + "&map=0&maptype=", url(R.id.web_bunyang_common));
        assertTrue(view(R.id.web_bunyang_common).isShown());
        bridge("setMap", "1");
        bridge("setMapType", "12");
        assertEquals(NaverMap.MapType.Satellite, map.getMapType());
        assertTrue(map.isLayerGroupEnabled(NaverMap.LAYER_GROUP_TRAFFIC));
        assertTrue(map.isLayerGroupEnabled(NaverMap.LAYER_GROUP_CADASTRAL));

        // the extra-info page takes the panel over; the map-type button then opens its page again
        click(R.id.button_additional_info);
        // The extra-info page loads in the same WebView, replacing the map-type page.
        assertTrue(url(R.id.web_bunyang_common).startsWith(WebUrl.APP_MAP_SUBINFO_2.getUrl() + "&type=0"));
        click(R.id.button_bunyang_map_type);
        assertEquals(WebUrl.APP_MAP_TYPE.getUrl() + "&map=1&maptype=12", url(R.id.web_bunyang_common));
        assertTrue(view(R.id.web_bunyang_common).isShown());
        // Clicking the selected button again closes the panel instead of reloading it.
        click(R.id.button_bunyang_map_type);
        assertFalse(view(R.id.web_bunyang_common).isShown());
    }

    @Test
    public void stationFromTheSubwayPanelMovesTheMapThere() throws Exception {
        open("37.5", "127.03");
        click(R.id.button_bunyang_map_station);
        assertEquals(WebUrl.APP_SUBWAY.getUrl(), url(R.id.web_bunyang_common));
        // Choosing a station moves the camera there at zoom 15, hides the panel and clears the
        // subway button's selection.
        bridge("openSubway", "강남", "37.4979", "127.0276");
        assertEquals(new LatLng(37.4979, 127.0276), map.getCameraPosition().target);
        assertEquals(15.0, map.getCameraPosition().zoom, 0);
        assertFalse(view(R.id.web_bunyang_common).isShown());
        assertFalse(view(R.id.button_bunyang_map_station).isSelected());
    }

    @Test
    public void pageOpensTheDetailPageAndTheMapAtItsPlace() throws Exception {
        open("37.5", "127.03");
        // The page passes the item number as a string, and that number becomes bun= in the detail
        // URL.
        bridge("openBunyang", "7002", "2025");
        assertEquals("https://bunyang.example/app/bunyang_detail.jsp?bun=7002&gate=1&user=77",
                shadowOf(activity).getNextStartedActivity().getStringExtra("asil.detail.url"));

        bridge("openMap", "11", "37.4979", "127.0276");
        // openMap starts a new map screen rather than moving this one; open then builds that
        // intent, so activity and map now point at the new screen.
        open(shadowOf(activity).getNextStartedActivity());
        assertEquals(new LatLng(37.4979, 127.0276), map.getCameraPosition().target);

        // a page with no place sends empty coordinates: the map opens at its saved place
        move(37.52, 127.01, 11.0);
        // With empty strings the new screen opens at the place saved by the move just before.
        bridge("openMap", "11", "", "");
        open(shadowOf(activity).getNextStartedActivity());
        assertEquals(new LatLng(37.52, 127.01), map.getCameraPosition().target);
    }

    @Test
    public void myLocationShowsAMarkerThereOrSaysItIsUnknown() {
        open("37.5", "127.03");
        // Without the location permission there is no position, and the screen only shows a toast.
        click(R.id.button_bunyang_map_my_location);
        assertEquals("내 위치를 가져올 수 없습니다.", ShadowToast.getTextOfLatestToast());

        // Grants the permission, turns GPS on and sets a last known fix; the second click then
        // centers the map on that fix at zoom 15 and adds a marker there.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.4012);
        here.setLongitude(127.1087);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(R.id.button_bunyang_map_my_location);
        assertEquals(new LatLng(37.4012, 127.1087), map.getCameraPosition().target);
        assertEquals(15.0, map.getCameraPosition().zoom, 0);
        // Searches every overlay, not just markers(), because this marker's icon comes from a
        // resource, not a view.
        boolean mine = false;
        for (Overlay o : map.getOverlays()) {
            mine |= o instanceof Marker && ((Marker) o).getIcon().getResourceId() == R.drawable.ic_mylocation2
                    && new LatLng(37.4012, 127.1087).equals(((Marker) o).getPosition());
        }
        assertTrue(mine);
    }

    @Test
    public void mapTapTogglesFullScreen() {
        open("37.5", "127.03");
        // One map tap hides the top bar and the divider; a second tap shows them again.
        map.performMapClick(new PointF(100, 100));
        TestSupport.settle();
        assertFalse(view(R.id.constraint_top).isShown());
        assertFalse(view(R.id.view_vertical_divider).isShown());
        map.performMapClick(new PointF(100, 100));
        TestSupport.settle();
        assertTrue(view(R.id.constraint_top).isShown());
        assertTrue(view(R.id.view_vertical_divider).isShown());
    }

    @Test
    public void extraInfoModeChangesWhatThePinsShow() throws Exception {
        open("37.5", "127.03");
        move(37.5, 127.03, 10.5);
        // The mode number chosen by the page sets both the button's label and what each pin shows
        // after the name; mode 5 also puts a rank in front, as "1|".
        bridge("setSubInfo", "1");
        assertEquals("세대수", text(R.id.button_additional_info));
        assertEquals("반포 강변숲|980세대|", texts(marker("반포").getIcon().getView()));

        bridge("setSubInfo", "5");
        assertEquals("급등 순위", text(R.id.button_additional_info));
        assertEquals("1|반포 강변숲|980세대|", texts(marker("반포").getIcon().getView()));

        bridge("setSubInfo", "2");
        assertEquals("반포 강변숲|27년12월|", texts(marker("반포").getIcon().getView()));
    }

    @Test
    public void backClosesTheListThenThePanelThenTheScreen() {
        // The station panel opens first and the list opens over it, so back closes the list, then
        // the panel, and only the third press finishes the screen.
        open("37.5", "127.03");
        click(R.id.button_bunyang_map_station);
        click(R.id.text_bunyang_schedule_count);
        back();
        assertFalse(view(R.id.web_bunyang).isShown());
        assertTrue(view(R.id.web_bunyang_common).isShown());
        back();
        assertFalse(view(R.id.web_bunyang_common).isShown());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }
}
