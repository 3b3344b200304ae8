/*
 * Drives HomeActivity's map tab for tests. The constructor resets two statics, starts the
 * activity, finds the "fragment_map" fragment, waits for the map, and empties the started-activity
 * queue. After that, bridge, click and moveTo act on the screen and each ends with
 * TestSupport.settle(). The readers (markers, marker, texts, areaOutlined, url and next) then
 * report what resulted, reading marker text from each marker's icon view.
 */
package kr.co.zaltavel.city.renew.ui.map;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.PolygonOverlay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.ui.HomeActivity;

/**
 * The map tab as the app shows it: HomeActivity started with an intent, its "fragment_map" tab,
 * the map once ready and the bridge its web panels call.
 */
final class MapScreen {
    final ActivityController<HomeActivity> controller;
    final HomeActivity activity;
    final NaverMapFragment fragment;
    final NaverMap map;

    MapScreen(Intent intent) {
        // The statics are reset before the activity exists, so a value left by an earlier test
        // cannot shape this start.
        NaverMapFragment.BIGDATA_CH = 0;
        AptFilter.M2_MIN.initAll();
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        activity = controller.get();
        fragment = (NaverMapFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_map");
        // A one-slot array lets the lambda hand out the map, because a captured local must be
        // effectively final.
        NaverMap[] holder = new NaverMap[1];
        ((MapView) view(R.id.mapview_naver)).getMapAsync(m -> holder[0] = m);
        // Both the callback's map and the fragment's own map must be present before the screen is
        // used.
        TestSupport.await(() -> holder[0] != null && !fragment.isNaverMapNull());
        map = holder[0];
        TestSupport.settle();
        // Draining here means later next() calls see only intents caused by the test's own
        // actions.
        while (next() != null) {
            // drop what the start opened (the permission request)
        }
    }

    MapScreen() {
        this(HomeActivity.getIntent(RuntimeEnvironment.getApplication()));
    }

    View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        TestSupport.settle();
    }

    String url(int webViewId) {
        return shadowOf((WebView) view(webViewId)).getLastLoadedUrl();
    }

    /** Calls a bridge method as a page in the common web panel would, then lets the result show. */
    void bridge(String name, String... args) {
        Object bridge = shadowOf((WebView) view(R.id.web_common)).getJavascriptInterface("HybridApp");
        try {
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            // Lookup uses as many String parameter types as args, and getMethod finds only public
            // methods. For example, bridge("openMap", a, b, c) looks up openMap(String, String,
            // String). An exception thrown inside the method arrives wrapped and fails the test as
            // an AssertionError.
            Method method = bridge.getClass().getMethod(name, types);
            method.setAccessible(true);
            method.invoke(bridge, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TestSupport.settle();
    }

    void moveTo(double lat, double lng, double zoom) {
        map.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(lat, lng), zoom));
        TestSupport.settle();
    }

    /** The markers on the map that show a view. */
    List<Marker> markers() {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            // Markers whose icon has no view are left out, so text() always has a view to walk.
            if (o instanceof Marker && ((Marker) o).getIcon() != null && ((Marker) o).getIcon().getView() != null) {
                list.add((Marker) o);
            }
        }
        return list;
    }

    static String text(Marker marker) {
        StringBuilder sb = new StringBuilder();
        collect(marker.getIcon().getView(), sb);
        return sb.toString();
    }

    /**
     * Walks depth-first in child order. Only visible TextViews add their text plus '|', while
     * ViewGroups are walked whatever their own visibility. A layout holding a visible "A" and a
     * gone "B" yields "A|".
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The first marker whose view shows the text. */
    Marker marker(String part) {
        for (Marker m : markers()) {
            // This is a substring match, so when several markers contain the part, the first in
            // overlay order wins.
            if (text(m).contains(part)) {
                return m;
            }
        }
        throw new AssertionError("no marker with " + part + " in " + texts());
    }

    List<String> texts() {
        List<String> list = new ArrayList<>();
        for (Marker m : markers()) {
            list.add(text(m));
        }
        return list;
    }

    /** Whether the outline of a searched or selected area is drawn. */
    boolean areaOutlined() {
        for (Overlay o : map.getOverlays()) {
            // Only a polygon whose outline color equals R.color.bg_tv exactly counts.
            if (o instanceof PolygonOverlay && ((PolygonOverlay) o).getOutlineColor() == activity.getColor(R.color.bg_tv)) {
                return true;
            }
        }
        return false;
    }

    Intent next() {
        // Each call takes one intent off the queue and returns null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
