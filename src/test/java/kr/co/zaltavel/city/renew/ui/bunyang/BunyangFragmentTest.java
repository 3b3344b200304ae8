/*
 * Robolectric tests of BunyangFragment as HomeActivity hosts it. setUp fixes the user id, builds
 * and resumes the activity, switches the bottom navigation to the pre-sale item, finds the
 * fragment by its tag and settles, so every test starts on a shown tab. The helpers read views
 * from the fragment's root and type into the search box. clickRow taps a result row and returns
 * the intent it started. get passes an API path to TestSupport.fetch; tests use it to create a
 * favorite before a search and to poll the history until a removal has reached it.
 */
package kr.co.zaltavel.city.renew.ui.bunyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.WebMainActivity;

/** The pre-sale tab as the app shows it: HomeActivity with its bunyang bottom item selected. */
@RunWith(RobolectricTestRunner.class)
public class BunyangFragmentTest {

    /**
     * The shared HOST rule wraps every test here; the fetch and await helpers below are used
     * inside it.
     */
    @Rule
    public final TestRule host = TestSupport.HOST;

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private BunyangFragment fragment;

    @Before
    public void setUp() {
        // The id set here appears as u=4101 or user=4101 in the URLs and API paths that the tests
        // assert or call.
        Constant.setUserId(4101);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.bunyangFragment);
        // The lookup comes after the item is selected, since that selection is what shows the
        // fragment under this tag.
        fragment = (BunyangFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_bunyang");
        TestSupport.settle();
    }

    /**
     * Looks up from the fragment's own root, so an id that also exists elsewhere in HomeActivity
     * resolves to the tab's view.
     */
    private View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    private static String get(String path) {
        return TestSupport.fetch(path);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.aptList);
    }

    /**
     * Focusing the box first is what brings up the history list, so an empty text leaves that
     * history on screen.
     */
    private void search(String text) {
        view(R.id.edit_search).requestFocus();
        // as a user does, types once the history that the focus asks for has come
        TestSupport.settle();
        ((EditText) view(R.id.edit_search)).setText(text);
        TestSupport.settle();
    }

    /**
     * The await comes first because the RecyclerView may not have bound a holder for the row yet.
     * getNextStartedActivity takes the intent off the queue, so each call sees only the activity
     * its own click started.
     */
    private Intent clickRow(int position) {
        TestSupport.await(() -> list().findViewHolderForAdapterPosition(position) != null);
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.settle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tabShowsTheMainPageWithItsBridgeAndReloadsItAfterALike() {
        WebView main = (WebView) view(R.id.webview_bunyang);
        assertEquals("https://service.example/app/bunyang_main.jsp?gate=1&u=4101&key=1425529",
                shadowOf(main).getLastLoadedUrl());
        assertTrue(main.isShown());
        assertFalse(view(R.id.map_bunyang).isShown());
        // The main page gets a JavaScript bridge under the name HybridApp; other tests reach the
        // page's calls through this object.
        assertNotNull(shadowOf(main).getJavascriptInterface("HybridApp"));

        // Setting the application's flag and then passing through pause and resume makes the page
        // reload exactly once and clears the flag, so a second resume would not reload it again.
        ApplicationClass.getInstance().setNeedReloadBunyangPage(true);
        controller.pause().resume();
        TestSupport.settle();
        assertEquals(1, shadowOf(main).getReloadInvocations());
        assertFalse(ApplicationClass.getInstance().needReloadBunyangPage());
    }

    @Test
    public void logoOpensTheWebMainScreen() {
        view(R.id.button_logo).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void mainPageOpensTheMapWhoseListButtonComesBack() throws Exception {
        Object bridge = shadowOf((WebView) view(R.id.webview_bunyang)).getJavascriptInterface("HybridApp");
        // The bridge's class is not typed here, so openMap is found by reflection, taking three
        // strings as the page would send them.
        bridge.getClass().getMethod("openMap", String.class, String.class, String.class)
                .invoke(bridge, "11", "37.5", "127.0");
        TestSupport.settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BunyangMapActivity.class.getName(), next.getComponent().getClassName());

        BunyangMapActivity map = Robolectric.buildActivity(BunyangMapActivity.class, next).setup().get();
        map.findViewById(R.id.button_bunyang_list).performClick();
        // The map screen's list button only finishes that activity, so the user lands back on the
        // tab that opened it.
        assertTrue(map.isFinishing());
    }

    @Test
    public void searchShowsHistoryWhoseRowsCanBeRemoved() {
        get("api/setBunyangFav?user=4101&bunSeq=7002&favorite=T");
        search("");
        assertTrue(list().isShown());
        assertEquals(1, list().getAdapter().getItemCount());
        View row = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("반포 강변숲", ((TextView) row.findViewById(R.id.text_search_name)).getText().toString());

        row.findViewById(R.id.button_search_remove).performClick();
        // Removal is checked at the API rather than only in the adapter, and the await keeps
        // polling until the history comes back as an empty JSON array.
        TestSupport.await(() -> get("api/getSearchHistory?user=4101").equals("[]"));
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void searchPagesThroughManyResults() {
        search("강남");
        // The first page holds 20 results; scrolling to the last row, position 19, loads the next
        // page, which raises the count to 40.
        assertEquals(20, list().getAdapter().getItemCount());
        list().scrollToPosition(19);
        TestSupport.settle();
        assertEquals(40, list().getAdapter().getItemCount());
    }

    @Test
    public void searchResultsOpenTheDetailPagesOrTheMap() {
        search("송도");
        Intent next = clickRow(0);
        assertEquals("https://service.example/app/bunyang_detail.jsp?bun=7007&gate=1&user=4101",
                next.getStringExtra("asil.detail.url"));
        assertEquals("분양상세", next.getStringExtra("asil.detail.title"));
        assertEquals("100084", clickRow(2).getStringExtra("aptSeq"));

        // Row 5 is a result that opens the map screen rather than a detail page, and that screen's
        // camera starts at the result's place.
        next = clickRow(5);
        assertEquals(BunyangMapActivity.class.getName(), next.getComponent().getClassName());
        ViewGroup container = Robolectric.buildActivity(BunyangMapActivity.class, next).setup().get()
                .findViewById(R.id.map_fragment);
        TestSupport.await(() -> container.getChildCount() > 0);
        // A one-slot array lets the lambda store the map, since a lambda can only capture
        // effectively final locals.
        NaverMap[] map = new NaverMap[1];
        ((MapView) container.getChildAt(0)).getMapAsync(m -> map[0] = m);
        TestSupport.await(() -> map[0] != null);
        assertEquals(new LatLng(37.3886, 126.6439), map[0].getCameraPosition().target);
    }

    @Test
    public void panelButtonsOpenAndCloseTheirPanelAndTheMapIsReleasedWithTheScreen() {
        // Only one panel button is selected at a time: opening additional info deselects the
        // map-type button, and a second click on the same button hides the shared panel.
        view(R.id.button_bunyang_map_type).performClick();
        view(R.id.button_additional_info).performClick();
        assertTrue(view(R.id.button_additional_info).isSelected());
        assertFalse(view(R.id.button_bunyang_map_type).isSelected());
        assertEquals(View.VISIBLE, view(R.id.web_bunyang_common).getVisibility());
        view(R.id.button_additional_info).performClick();
        assertEquals(View.GONE, view(R.id.web_bunyang_common).getVisibility());

        MapView mapView = (MapView) view(R.id.map_bunyang);
        // After destroy, getMapAsync is never called back, which shows the MapView released its
        // map together with the screen.
        controller.pause().stop().destroy();
        NaverMap[] map = new NaverMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        TestSupport.settle();
        assertEquals(null, map[0]);
    }

    @Test
    public void backClosesTheSearchListThenAsksBeforeLeaving() {
        // Back is handled in stages: first it closes the search list, then it shows a toast and
        // keeps the activity, and only a third press finishes it.
        search("");
        home.onBackPressed();
        assertFalse(list().isShown());
        home.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
