/*
 * Robolectric tests drive AptActivity, the screen for one apartment complex, through its intent
 * extras, its toolbar buttons and the "HybridApp" JavaScript bridge on its WebView. They check the
 * URLs it loads, the activities it starts and the dialogs it shows. Most tests build the screen
 * with open, which sets the user id first because the page URL carries it. Bridge methods are
 * reached with call, server state is read with state, and confirmations are accepted with ok. Each
 * test uses its own user id, so what the stub server records for one test never mixes with
 * another's.
 */
package kr.co.zaltavel.city.renew.ui.apt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.activity.PhotoZoomActivity;
import kr.co.zaltavel.city.activity.TalkActivity;
import kr.co.zaltavel.city.data.bean.TalkParam;
import kr.co.zaltavel.city.dialog.SidoGugunDongAptDialog;
import kr.co.zaltavel.city.renew.ui.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class AptActivityTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The complex screen as the search list opens it. */
    private AptActivity open(String user) {
        // The id must be set before the activity is built, because create builds the page URL with
        // user=<id>; complexPageWithItsUrlParameters sees 7201 appear that way.
        Constant.setUserId(Integer.parseInt(user));
        // setup() runs create, start and resume, whereas the first test calls create() alone
        // because the URL is already loaded in create.
        return Robolectric.buildActivity(AptActivity.class, AptActivity.getIntent(ctx, "100001", "역삼 별빛 2단지")).setup().get();
    }

    /**
     * The shadow records the last string passed to loadUrl, so it captures both page loads and the
     * javascript: calls the activity makes into the page.
     */
    private static String lastUrl(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_apt)).getLastLoadedUrl();
    }

    /**
     * Every argument is a String, so filling the type array with String.class finds the overload
     * with that many String parameters; call(a, "deleteChat", "31", "0") looks up
     * deleteChat(String, String). setAccessible lets reflection invoke it even if the bridge class
     * is not public, and settle runs the work the bridge posts before the test asserts.
     */
    private static void call(Activity a, String name, String... args) throws Exception {
        Object bridge = shadowOf((WebView) a.findViewById(R.id.web_apt)).getJavascriptInterface("HybridApp");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        TestSupport.settle();
    }

    /**
     * The activity's requests finish asynchronously, so tests poll this JSON inside
     * TestSupport.await instead of reading it once.
     */
    private static JsonObject state(String user) {
        return JsonParser.parseString(TestSupport.fetch("stub/state?user=" + user)).getAsJsonObject();
    }

    /**
     * Settling after the click lets the dialog's handler, which loads a javascript: URL into the
     * page, run before the next assertion.
     */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    @Test
    public void complexPageWithItsUrlParameters() {
        Constant.setUserId(7201);
        // as the detail page opens a building: size range and building type
        Intent intent = new Intent(ctx, AptActivity.class);
        intent.putExtra("aptSeq", "OT101");
        intent.putExtra("aptName", "역삼 스카이오피스텔$12");
        intent.putExtra("building", "officetel");
        intent.putExtra("maxPy", 70);
        intent.putExtra("minPy", 0);
        AptActivity a = Robolectric.buildActivity(AptActivity.class, intent).create().get();
        String url = lastUrl(a);
        // The extras map onto the query: aptSeq becomes apt=OT101, building is copied, user comes
        // from Constant (7201), and minPy 0 / maxPy 70 are appended last as &min_py=0&max_py=70.
        assertTrue(url, url.contains("/app/apt_info.jsp?apt=OT101&building=officetel&user=7201&vendor="));
        assertTrue(url.endsWith("&min_py=0&max_py=70"));
        assertEquals("역삼 스카이오피스텔", ((TextView) a.findViewById(R.id.text_apt_name)).getText().toString());
        // An officetel page hides the base function group, while the apartment page built next
        // shows it.
        assertEquals(View.GONE, a.findViewById(R.id.apt_base_function_group).getVisibility());

        // getIntent passes no size extras, so building defaults to apt and no min_py parameter is
        // added.
        AptActivity apt = Robolectric.buildActivity(AptActivity.class, AptActivity.getIntent(ctx, "100001", "역삼 별빛 2단지")).create().get();
        url = lastUrl(apt);
        assertTrue(url.contains("apt_info.jsp?apt=100001&building=apt&user=7201&"));
        assertFalse(url.contains("min_py"));
        assertEquals(View.VISIBLE, apt.findViewById(R.id.apt_base_function_group).getVisibility());
    }

    @Test
    public void shareOpensTheWebSharerOnce() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // Registering an activity for https VIEW intents gives the share link a handler to resolve
        // to.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(browser, filter);

        AptActivity a = open("7202");
        a.findViewById(R.id.button_share).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        Uri uri = view.getData();
        assertEquals("sharer.example", uri.getHost());
        String template = uri.getQueryParameter("template_object");
        assertTrue(template.contains("역삼 별빛 2단지 실거래가 보기"));
        assertTrue(template.contains("/app/asil_apt.jsp?apt\\u003d100001"));
        // A single click must start exactly one activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void talkCountOpeningReloadAndDelete() throws Exception {
        AptActivity a = open("7203");
        call(a, "setTalkCount", "12");
        TextView count = a.findViewById(R.id.text_comment_count);
        assertEquals("12", count.getText().toString());
        count.performClick();
        assertEquals("javascript:moveTalk()", lastUrl(a));

        // An empty first argument is accepted; the name and seq produce a TalkParam of type 1002
        // whose seq is 100001.
        call(a, "addAptDetailChat", "", "역삼 별빛 2단지", "100001");
        Intent talk = shadowOf(a).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
        TalkParam param = talk.getParcelableExtra(TalkActivity.PARAM_TALK);
        assertEquals(1002, param.getType());
        assertEquals("100001", param.getSeq());
        // An OK result from the talk screen makes the activity ask the page to reload its memos.
        shadowOf(a).receiveResult(talk, Activity.RESULT_OK, new Intent());
        assertEquals("javascript:reloadMemo()", lastUrl(a));

        // A second argument of "0" selects the message wording and "5" the reply wording; both
        // pairs reach delMemo1 unchanged.
        call(a, "deleteChat", "31", "0");
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.message_ask_to_delete), shadowOf(ask).getMessage().toString());
        ok(ask);
        assertEquals("javascript:delMemo1(31,0)", lastUrl(a));
        call(a, "deleteChat", "31", "5");
        ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.reply_ask_to_delete), shadowOf(ask).getMessage().toString());
        ok(ask);
        assertEquals("javascript:delMemo1(31,5)", lastUrl(a));
    }

    @Test
    public void showOnMapMovesTheHomeMap() {
        AptActivity a = open("7204");
        a.findViewById(R.id.button_map).performClick();
        // The map screen is started asynchronously; peek waits without consuming the intent so
        // that the get on the next line still returns it.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Coordinates travel as strings and are compared within 1e-6.
        assertEquals(37.499182, Double.parseDouble(home.getStringExtra("lat")), 1e-6);
        assertEquals(127.040535, Double.parseDouble(home.getStringExtra("lng")), 1e-6);

        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // A one-element array lets the map callback lambda store the NaverMap it receives.
        NaverMap[] map = new NaverMap[1];
        TestSupport.await(() -> h.findViewById(R.id.mapview_naver) != null);
        ((MapView) h.findViewById(R.id.mapview_naver)).getMapAsync(m -> map[0] = m);
        // The camera must end up closer than 1 by LatLng.distanceTo to the complex's coordinates.
        TestSupport.await(() -> map[0] != null
                && map[0].getCameraPosition().target.distanceTo(new LatLng(37.499182, 127.040535)) < 1);
    }

    @Test
    public void favouriteAddedThenRemovedAfterConfirming() throws Exception {
        AptActivity a = open("7205");
        View like = a.findViewById(R.id.button_like);
        like.performClick();
        // Selection shows at once and the page is asked to openPush; the favourite reaches the
        // server later, hence the await.
        assertTrue(like.isSelected());
        assertEquals("javascript:openPush()", lastUrl(a));
        TestSupport.await(() -> state("7205").getAsJsonObject("aptFavourites").has("100001"));

        // Removing a favourite asks first, and the selection clears only after OK is clicked.
        like.performClick();
        ok((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertFalse(like.isSelected());
        TestSupport.await(() -> state("7205").getAsJsonObject("aptFavourites").size() == 0);

        // setFav "T" selects the button and "F" clears it, with no server round trip.
        call(a, "setFav", "T");
        assertTrue(like.isSelected());
        call(a, "setFav", "F");
        assertFalse(like.isSelected());
    }

    @Test
    public void otherBridgeCalls() throws Exception {
        AptActivity a = open("7206");
        // The dial intent is started even though the first argument is empty.
        call(a, "sendTel", "", "0212345678");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        call(a, "choiceDongApt", "2", "1168010600");
        assertEquals(SidoGugunDongAptDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // choiceDongApt stores the area code, the current complex's seq and the isFromApt flag in
        // static fields of the dialog, where they persist after this test.
        assertEquals("1168010600", SidoGugunDongAptDialog.default_area);
        assertEquals("100001", SidoGugunDongAptDialog.aptSeq);
        assertTrue(SidoGugunDongAptDialog.isFromApt);

        call(a, "navigatePhotoSlide", "https://realty.example/photo/1.jpg");
        assertEquals(PhotoZoomActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        call(a, "hideToolbarIcons");
        // hideToolbarIcons gives the same hidden group as an officetel page.
        assertEquals(View.GONE, a.findViewById(R.id.apt_base_function_group).getVisibility());
    }
}
