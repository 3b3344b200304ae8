/*
 * Drives DetailWebActivity under Robolectric and checks what its Kakao paths produce. open()
 * starts the activity from an intent and drains the main looper. js() calls a method of the bridge
 * registered as HybridApp, as page script would. page() reads the last URL the WebView loaded,
 * which is how the app answers the page. The HOST rule first gives each test the stub server and
 * fresh process state.
 */
package kr.co.zaltavel.city;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.user.UserApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;

/**
 * Kakao sign-in and sharing as the web detail screen starts them (Constant and LoginUtil, against
 * the Kakao stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ConstantKakaoTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private DetailWebActivity open(Intent intent) {
        DetailWebActivity activity = Robolectric.buildActivity(DetailWebActivity.class, intent).setup().get();
        // Idling the main looper runs whatever the activity posted while starting, so the page
        // load has happened before a test reads it.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String page(DetailWebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_detail)).getLastLoadedUrl();
    }

    private static void js(DetailWebActivity activity, String name, Object... args) throws Exception {
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.web_detail)).getJavascriptInterface("HybridApp");
        // The bridge method is found by reflection: the first public method with the given name,
        // argument count and JavascriptInterface annotation, the same ones a page could call. The
        // looper is idled afterwards so work the call posts to the main thread is done before the
        // test checks.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Fails the test with the name asked for when no such method exists.
        throw new NoSuchMethodException(name);
    }

    @Test
    public void kakaoLoginTellsThePageAndLogoutSignsOut() throws Exception {
        Constant.setUserId(7304);
        DetailWebActivity activity = open(DetailWebActivity.getIntent(app, "로그인", "https://realty.example/app/login.jsp?user=7304"));

        // The id set on the user client is what the page is told; both bridge names are checked to
        // report the current one, with the app's user id 7304 as the last argument.
        UserApiClient.getInstance().setUserId(4242L);
        js(activity, "loginWithKakao");
        assertEquals("javascript:saveSocialId('K', '4242', 7304)", page(activity));

        UserApiClient.getInstance().setUserId(4343L);
        js(activity, "kakaoLogin");
        assertEquals("javascript:saveSocialId('K', '4343', 7304)", page(activity));

        js(activity, "socialLogout", "K");
        Throwable[] error = new Throwable[1];
        UserApiClient.getInstance().me((user, e) -> error[0] = e);
        // After socialLogout, the client's me call answers with a ClientError, which the test
        // takes as signed out.
        assertTrue(error[0] instanceof ClientError);
    }

    @Test
    public void shareOpensTheWebSharerOnce() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // Registers a browser activity for https views, so the share's view intent has an activity
        // to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        DetailWebActivity activity = open(DetailWebActivity.getIntent(app, "분양상세",
                "https://service.example/app/bunyang_detail.jsp?bun=7003&gate=1&user=7305", true));

        activity.findViewById(R.id.button_share).performClick();
        Intent sharer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sharer.getAction());
        Uri uri = sharer.getData();
        assertEquals(app.getString(R.string.kakao_app_key), uri.getQueryParameter("app_key"));
        JsonObject content = JsonParser.parseString(uri.getQueryParameter("template_object"))
                .getAsJsonObject().getAsJsonObject("content");
        assertEquals("분양상세", content.get("title").getAsString());
        // The shared link points at a different page, with only the bun number carried over from
        // the detail URL.
        assertEquals("https://realty.example/app/asil_bunyang.jsp?bun=7003",
                content.getAsJsonObject("link").get("web_url").getAsString());
        assertEquals("https://realty.example/image/asil_intro2.png", content.get("image_url").getAsString());
        // A second started activity would mean the click launched more than one.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
