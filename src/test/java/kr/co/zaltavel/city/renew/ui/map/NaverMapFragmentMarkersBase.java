/*
 * Shared fixture for the map-tab tests. Before each test it resets the filter and big-data statics
 * and starts HomeActivity with its default intent. It then takes the "fragment_map" fragment,
 * waits for the map, and waits for the start view's district pin. Subclasses move the camera, read
 * markers back by the text view inside their icon view, call the common panel's bridge with
 * page(), and check started detail screens with assertOpened.
 */
package kr.co.zaltavel.city.renew.ui.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;

/**
 * The map tab as the app starts it: HomeActivity with its first tab, against the stub server and
 * the map stand-in. Reads the pins back from the markers' source views.
 */
abstract class NaverMapFragmentMarkersBase {
    HomeActivity activity;
    NaverMapFragment fragment;
    NaverMap map;

    @Before
    public void startMapTab() {
        // Called before the activity is built, so the start sees default filters whatever an
        // earlier test left.
        firstStart();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        fragment = (NaverMapFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_map");
        NaverMap[] ready = new NaverMap[1];
        ((MapView) view(R.id.mapview_naver)).getMapAsync(m -> ready[0] = m);
        // This waits only for the map callback; the pin wait below shows the fragment has loaded
        // its markers.
        TestSupport.await(() -> ready[0] != null);
        map = ready[0];
        // The start view, central Seoul: district bubbles.
        awaitPin("강남구 28.6억");
    }

    /**
     * The state of a first start: default filters, no big-data layer. These statics outlive one
     * test, so they are put back after it too.
     */
    @After
    public void firstStart() {
        NaverMapFragment.BIGDATA_CH = 0;
        AptFilter.M2_MIN.initAll();
    }

    <T extends View> T view(int id) {
        // The result is cast to the type the caller assigns, so a wrong type fails at the call
        // site with ClassCastException.
        return fragment.requireView().findViewById(id);
    }

    /** A fling to the place: an animated move, as the pins load only after such a move settles. */
    void moveTo(double lat, double lng, double zoom) {
        map.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(lat, lng), zoom).animate(CameraAnimation.Easing));
    }

    /** The markers on the map whose view has the given text view. */
    List<Marker> markers(int textId) {
        // Markers with no icon, no icon view, or no view with textId are skipped, so textId picks
        // the kind of marker.
        List<Marker> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getIcon() != null && ((Marker) o).getIcon().getView() != null
                    && ((Marker) o).getIcon().getView().findViewById(textId) != null) {
                list.add((Marker) o);
            }
        }
        return list;
    }

    static String text(Marker marker, int textId) {
        // The view with textId must be a TextView; markers from markers(textId) always hold one.
        return ((TextView) marker.getIcon().getView().findViewById(textId)).getText().toString();
    }

    /** The name pins (region and apartment) as "name value unit". */
    List<String> pins() {
        List<String> list = new ArrayList<>();
        for (Marker m : markers(R.id.marker_name)) {
            View unit = m.getIcon().getView().findViewById(R.id.text_marker_info_unit);
            // The pin reads as the name, a space, then value and unit joined directly. Name "A",
            // info "1.5" and unit "U" read "A 1.5U"; with no unit view it reads "A 1.5".
            list.add(text(m, R.id.marker_name) + " " + text(m, R.id.textview_additional_info)
                    + (unit != null ? ((TextView) unit).getText() : ""));
        }
        return list;
    }

    /** Waits until a pin reads "name value unit". */
    void awaitPin(String text) {
        try {
            TestSupport.await(() -> pins().contains(text));
        } catch (AssertionError e) {
            // The message lists the pins read at failure time, showing what loaded instead.
            throw new AssertionError(text + " not in " + pins());
        }
    }

    /** The marker on the map whose view shows the text in the given text view. */
    Marker marker(int textId, String text) {
        for (Marker m : markers(textId)) {
            if (text(m, textId).equals(text)) {
                return m;
            }
        }
        // Returns null rather than failing, so tests can await a marker or assert it is gone.
        return null;
    }

    Marker pin(String name) {
        return marker(R.id.marker_name, name);
    }

    /** A call from the page's script to the "HybridApp" bridge of the common web view. */
    void page(String method, String... args) throws Exception {
        // The bridge method must be public, with as many String parameters as args. An exception
        // inside it propagates wrapped in InvocationTargetException.
        Object bridge = shadowOf((WebView) view(R.id.web_common)).getJavascriptInterface("HybridApp");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        TestSupport.settle();
    }

    String url(int webId) {
        return shadowOf((WebView) view(webId)).getLastLoadedUrl();
    }

    Intent started() {
        // Takes the next started intent off the queue; null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen started is the web detail screen with this title and page. */
    void assertOpened(String title, String url) {
        // Consumes one intent, so consecutive assertOpened calls check consecutive screens.
        Intent intent = started();
        assertEquals(title, intent.getStringExtra(DetailWebActivity.PARAM_DETAIL_TITLE));
        assertEquals(url, intent.getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
    }
}
