/*
 * Tests HomeActivity, the five-tab main screen, through a Robolectric ActivityController. start()
 * replaces any running screen and settles the queued work. Helpers read state back: the one
 * unhidden fragment, the map camera through an async NaverMap callback, the last URL a tab's
 * WebView loaded, screen names parsed from the analytics log, and snackbar actions found by their
 * message text. js() calls the "HybridApp" bridge object by reflection, as page script would.
 * Several tests depend on order: an intent or result must be delivered, and work settled, before
 * the camera or page URL is read.
 */
package kr.co.zaltavel.city.renew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.activity.TalkActivity;
import kr.co.zaltavel.city.dialog.SubwayDialog;
import kr.co.zaltavel.city.renew.ui.map.model.EventDanji;
import kr.co.zaltavel.city.renew.ui.photo.AlbumActivity;
import kr.co.zaltavel.city.renew.util.RequestCode;

/**
 * The main screen's jobs: its tabs, the location permission, the intents and results it routes, the
 * hand-offs through the application and the services it offers the tab fragments.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    /**
     * Held across start() calls so an earlier screen can be destroyed before a new one is built.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private HomeActivity start(Intent intent) {
        if (controller != null) {
            // Destroying the old screen keeps two HomeActivity instances from sharing the
            // application's hand-off state.
            controller.pause().stop().destroy(); // a new start replaces the running screen
        }
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        activity = controller.get();
        // Settling lets fragment transactions and posted work finish, so shown() sees the final
        // tab.
        TestSupport.settle();
        return activity;
    }

    private Fragment tab(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The tag of the one fragment that is not hidden. */
    private String shown() {
        // Any second unhidden fragment fails the assert, so the helper also checks that tabs hide
        // one another.
        String tag = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("two tabs shown", tag);
                tag = f.getTag();
            }
        }
        return tag;
    }

    private void tap(int itemId) {
        activity.findViewById(itemId).performClick();
        TestSupport.settle();
    }

    private CameraPosition camera() {
        MapView view = tab("fragment_map").requireView().findViewById(R.id.mapview_naver);
        NaverMap[] map = new NaverMap[1];
        // The map comes through a callback, possibly later, hence the holder array and the wait.
        view.getMapAsync(m -> map[0] = m);
        TestSupport.await(() -> map[0] != null);
        return map[0].getCameraPosition();
    }

    private void assertCamera(double lat, double lng, double zoom) {
        CameraPosition p = camera();
        assertEquals(lat, p.target.latitude, 1e-6);
        assertEquals(lng, p.target.longitude, 1e-6);
        assertEquals(zoom, p.zoom, 1e-6);
    }

    /** The URL last asked of the tab's web page. */
    private String page(String tag, int webId) {
        WebView web = tab(tag).requireView().findViewById(webId);
        // This also records "javascript:" URLs, which is how page reloads and script calls are
        // both checked.
        return shadowOf(web).getLastLoadedUrl();
    }

    private List<String> screenNames() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            if (item.msg.contains(" screen: ")) {
                // The offset 9 is the length of " screen: ", so only the name after it is kept.
                names.add(item.msg.substring(item.msg.indexOf(" screen: ") + 9));
            }
        }
        return names;
    }

    /** Calls a method of the page bridge of the shown tab's web view, as the page's script does. */
    private void js(int webId, String method, Object... args) {
        WebView web = activity.findViewById(webId);
        Object bridge = shadowOf(web).getJavascriptInterface("HybridApp");
        try {
            // Every public bridge method with this name and argument count is invoked; the
            // arguments must match the parameter types exactly, or invoke fails.
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    // The bridge class need not be public, so its methods are made accessible
                    // first.
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so a missing bridge method fails the
            // test.
            throw new AssertionError(e);
        }
        TestSupport.settle();
    }

    @Test
    public void tabsShowTheirFragmentOnceAndNameTheScreen() {
        start(HomeActivity.getIntent(ctx()));
        // A fresh start shows only the map tab.
        assertEquals("fragment_map", shown());
        Fragment map = tab("fragment_map");

        tap(R.id.communityFragment);
        assertEquals("fragment_community", shown());
        tap(R.id.bunyangFragment);
        assertEquals("fragment_bunyang", shown());
        tap(R.id.talkFragment);
        assertEquals("fragment_tv", shown());
        tap(R.id.myPageFragment);
        assertEquals("fragment_mypage", shown());
        tap(R.id.mapFragment);
        assertEquals("fragment_map", shown());
        // Returning to the map reuses the same fragment instance rather than a new one.
        assertSame(map, tab("fragment_map"));
        tap(R.id.mapFragment);
        // Re-tapping the map adds no fragment; five tabs give exactly five fragments.
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());
        // The map tap at the start logs nothing and the second map tap logs nothing, so "map"
        // appears once, last.
        assertEquals(List.of("community", "bunyang", "tv", "mypage", "map"), screenNames());
    }

    /** The TextView showing text on the screen, or null. */
    private TextView text(View view, String text) {
        // A depth-first search that returns the first TextView whose text matches exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the action of the Snackbar that shows the message. */
    private void snackbarAction(int message) {
        String text = activity.getString(message);
        // a Snackbar waits for the one before it to finish leaving
        TestSupport.await(() -> text(activity.getWindow().getDecorView(), text) != null);
        ((View) text(activity.getWindow().getDecorView(), text).getParent()).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    @Test
    public void locationPermissionAsksExplainsAndOffersTheSettings() {
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        start(HomeActivity.getIntent(ctx()));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first start asks for fine location under request code 34.
        assertEquals(34, request.requestCode);
        assertEquals(List.of(fine), List.of(request.requestedPermissions));

        // A denial shows the explanation snackbar, whose action opens this app's settings page.
        activity.onRequestPermissionsResult(34, fine, new int[]{PackageManager.PERMISSION_DENIED});
        snackbarAction(R.string.permission_denied_explanation);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:kr.co.zaltavel.city", settings.getDataString());

        // When a rationale is due, start asks nothing at once; the permission is only requested
        // from the snackbar's action.
        shadowOf(ctx().getPackageManager()).setShouldShowRequestPermissionRationale(fine[0], true);
        start(HomeActivity.getIntent(ctx()));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        snackbarAction(R.string.permission_rationale);
        assertEquals(34, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void coldStartRoutesToTheTabAndPlace() {
        // Type 6 opens My Page on its recent tab; type 5 opens tab 1 of the same page.
        start(HomeActivity.getMainIntent(ctx(), true, 6));
        assertEquals("fragment_mypage", shown());
        assertTrue(page("fragment_mypage", R.id.web_my_page).endsWith("&tab=recent"));
        start(HomeActivity.getMainIntent(ctx(), true, 5));
        assertEquals("fragment_mypage", shown());
        assertTrue(page("fragment_mypage", R.id.web_my_page).endsWith("&tab=1"));

        Intent push = HomeActivity.getIntent(ctx(), true).putExtra(Constant.PUSH_PARAM_TYPE, "apt")
                .putExtra(Constant.PUSH_PARAM_SEQ, "1234").putExtra(Constant.PUSH_PARAM_M2, "84");
        start(push);
        assertEquals("fragment_mypage", shown());
        // A push of type "apt" carries the seq and m2 into the My Page URL in that order.
        assertTrue(page("fragment_mypage", R.id.web_my_page).endsWith("&tab=apt&apt=1234&m2=84"));

        start(HomeActivity.danjiIntent(ctx(), new EventDanji(3, new LatLng(37.4, 127.1), 13.0)));
        assertEquals("fragment_map", shown());
        // A danji intent moves the map to the event's point and uses the event's own zoom.
        assertCamera(37.4, 127.1, 13.0);

        start(HomeActivity.getLocationIntent(ctx(), true, "1234", "37.51", "127.05"));
        // A location intent with a complex seq uses the fixed zoom 16.5.
        assertCamera(37.51, 127.05, 16.5);
    }

    @Test
    public void newIntentsRouteToTheTabAndPlace() {
        start(HomeActivity.getIntent(ctx()));
        controller.newIntent(HomeActivity.getIntent(ctx(), true)
                .putExtra(Constant.PUSH_PARAM_TYPE, "apt").putExtra(Constant.PUSH_PARAM_SEQ, "1234")
                .putExtra(Constant.PUSH_PARAM_TITLE, "래미안"));
        assertEquals("fragment_mypage", shown());
        // The title extra is appended percent-encoded as UTF-8.
        assertTrue(page("fragment_mypage", R.id.web_my_page).endsWith("&tab=apt&apt=1234&title=%EB%9E%98%EB%AF%B8%EC%95%88"));
        controller.newIntent(HomeActivity.getIntent(ctx(), true)
                .putExtra(Constant.PUSH_PARAM_TYPE, "notice").putExtra(Constant.PUSH_PARAM_SEQ, "7"));
        // A push of type "notice" opens the alarm tab, passing its type and seq along.
        assertTrue(page("fragment_mypage", R.id.web_my_page).endsWith("&tab=alarm&type=notice&seq=7"));

        controller.newIntent(HomeActivity.getLocationIntent(ctx(), true, "1234", "37.51", "127.05"));
        // Camera moves from a new intent are posted, so work must settle before camera() is read.
        TestSupport.settle();
        assertEquals("fragment_map", shown());
        assertCamera(37.51, 127.05, 16.5);
        controller.newIntent(HomeActivity.getShopAndLandIntent(ctx(), true, "37.52", "127.02", "1168010100"));
        TestSupport.settle();
        // A shop-and-land intent uses zoom 17.5; the area-based location intents that follow use
        // the zoom string they are given.
        assertCamera(37.52, 127.02, 17.5);
        controller.newIntent(HomeActivity.getLocationIntent(ctx(), "11680", "12.5", "37.49", "127.06", false));
        TestSupport.settle();
        assertCamera(37.49, 127.06, 12.5);
        controller.newIntent(HomeActivity.getLocationIntent(ctx(), "1168010300", "14.0", "37.48", "127.07", true));
        TestSupport.settle();
        assertCamera(37.48, 127.07, 14.0);
        controller.newIntent(HomeActivity.danjiIntent(ctx(), new EventDanji(3, new LatLng(37.4, 127.1), 13.0)));
        TestSupport.settle();
        assertCamera(37.4, 127.1, 13.0);

        String[] tags = {"fragment_bunyang", "fragment_community", "fragment_tv", "fragment_mypage", "fragment_mypage"};
        // Types 2 to 6 map to tags[type - 2]: 5 and 6 both land on My Page.
        for (int type = 2; type <= 6; type++) {
            controller.newIntent(HomeActivity.getMainIntent(ctx(), true, type));
            assertEquals(tags[type - 2], shown());
        }
        // Type 6 was last in the loop, so the page is on the recent tab.
        assertTrue(page("fragment_mypage", R.id.web_my_page).endsWith("&tab=recent"));
        controller.newIntent(HomeActivity.getMainIntent(ctx(), true, 5));
        assertTrue(page("fragment_mypage", R.id.web_my_page).endsWith("&tab=1"));
        controller.newIntent(HomeActivity.getMainIntent(ctx(), true, 0));
        // Type 0 brings the map tab back.
        assertEquals("fragment_map", shown());
    }

    @Test
    public void resultsMoveTheMapAndReloadThePages() {
        start(HomeActivity.getIntent(ctx()));
        activity.onItemClick(true);
        Intent search = shadowOf(activity).getNextStartedActivity();
        tap(R.id.bunyangFragment);
        // Even with another tab shown, a search result switches to the map and moves it to the
        // returned point and zoom.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("isDong", true)
                .putExtra("area", "11680").putExtra("lat", 37.49).putExtra("lng", 127.06).putExtra("zoom", 12.5));
        TestSupport.settle();
        assertEquals("fragment_map", shown());
        assertCamera(37.49, 127.06, 12.5);

        // the subway dialog answers with its coordinates as strings (SubwayDialog)
        tap(R.id.bunyangFragment);
        Intent subway = new Intent(activity, SubwayDialog.class);
        activity.startActivityForResult(subway, RequestCode.SUBWAY.getCode());
        // Unlike the search result, these coordinates are strings, and they must still reach the
        // camera.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("lat", "37.5045").putExtra("lng", "127.0049"));
        TestSupport.settle();
        assertEquals("fragment_map", shown());
        assertEquals(37.5045, camera().target.latitude, 1e-6);
        assertEquals(127.0049, camera().target.longitude, 1e-6);

        tap(R.id.communityFragment);
        // addChat starts the talk screen; its result URL is then loaded into the community page.
        js(R.id.web_community, "addChat", "https://realty.example/app/talk.jsp?area=11", "서울");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(TalkActivity.PARAM_URL, "https://realty.example/app/talk.jsp?area=11"));
        assertEquals("https://realty.example/app/talk.jsp?area=11", page("fragment_community", R.id.web_community));

        tap(R.id.myPageFragment);
        js(R.id.web_my_page, "loadAlbum", 1, "/upload");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(AlbumActivity.PARAM_UPLOAD_RESULT, "p1.jpg"));
        // The album result is handed to the page as a loadImage script call with the uploaded
        // name.
        assertEquals("javascript:loadImage('p1.jpg')", page("fragment_mypage", R.id.web_my_page));
    }

    @Test
    public void resumeTakesTheHandOffsLeftOnTheApplication() {
        start(HomeActivity.getIntent(ctx()));
        tap(R.id.communityFragment);
        ApplicationClass app = (ApplicationClass) activity.getApplication();
        // A selected seq and location left on the application are taken up at the next resume.
        app.setSelectedAptSeq("1234");
        app.setAptLocation(new LatLng(37.51, 127.05));
        controller.pause().resume();
        TestSupport.settle();
        assertEquals("fragment_map", shown());
        assertCamera(37.51, 127.05, 16.5);
        // The location is cleared once used, so a later resume does not move the map again.
        assertNull(app.getAptLocation());

        app.setFindStatus(true);
        controller.pause().resume();
        assertEquals("fragment_mypage", shown());
        // The find flag opens My Page on its find tab.
        assertTrue(page("fragment_mypage", R.id.web_my_page).endsWith("&tab=find"));
        controller.pause().resume();
        // The flag reads false after the following resume, so the find tab is not forced each
        // time.
        assertFalse(app.getFindStatus());
    }

    @Test
    public void fragmentsHideAndShowTheBar() {
        start(HomeActivity.getIntent(ctx()));
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
        js(R.id.web_common, "move", "37.5", "127.0", "15");
        TestSupport.settle();
        // A move call from the page hides the bar and disables its first item.
        assertEquals(View.GONE, nav.getVisibility());
        assertFalse(nav.getMenu().getItem(0).isEnabled());
        js(R.id.web_common, "openApt", "1234", "37.5", "127.0", "16");
        TestSupport.settle();
        // openApt brings the bar back and enables the item again.
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertTrue(nav.getMenu().getItem(0).isEnabled());
    }

    private CharSequence badge(int itemId) {
        TextView badge = activity.findViewById(itemId).findViewById(R.id.text_badge);
        return badge == null ? null : badge.getText();
    }

    @Test
    public void badgesShowCountsAndZeroRemovesThem() {
        start(HomeActivity.getIntent(ctx()));
        activity.setNotificationNewBadge("3");
        activity.setNotificationNewBadge("N", "5");
        assertEquals("3", badge(R.id.myPageFragment));
        assertEquals("N", badge(R.id.bunyangFragment));
        assertEquals("5", badge(R.id.communityFragment));
        // An empty count removes the My Page badge; "0" removes the community one, while "N" keeps
        // the sale badge.
        activity.setNotificationNewBadge("");
        activity.setNotificationNewBadge("N", "0");
        assertNull(badge(R.id.myPageFragment));
        assertEquals("N", badge(R.id.bunyangFragment));
        assertNull(badge(R.id.communityFragment));
    }

    @Test
    public void backGoesToTheShownTabWhichEndsTheAppOnTheSecondPress() {
        start(HomeActivity.getIntent(ctx()));
        tap(R.id.communityFragment);
        activity.onBackPressed();
        // The first back press on a tab only warns with a toast and keeps the screen.
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second press finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
