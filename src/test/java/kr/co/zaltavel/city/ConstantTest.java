/*
 * Checks Constant's static settings, region lookups and helpers under Robolectric. Each test
 * starts from the HOST rule's fresh process state and stub server. Settings are written through
 * the setters and read back. The region test swaps the static sido and gugun tables and restores
 * them in finally. The helper tests inspect the intents, dialogs and toasts Constant produces, and
 * what the stub server recorded.
 */
package kr.co.zaltavel.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;

/** Constant's settings, region tables and helpers. */
@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    @Test
    public void settingsAreReadBackFromThePreferences() {
        // -1 and 0 are what the getters give before anything is stored.
        assertEquals(-1, Constant.getUserId());
        assertEquals(0, Constant.getUserKey());
        Constant.setUserId(10);
        assertEquals(10, Constant.getUserId());
        // getUserKey follows the user id; the test pins its value for id 10.
        assertEquals(5952, Constant.getUserKey());

        assertEquals("123", Constant.getDealMode());
        Constant.setDealMode("13");
        Constant.setAuction("2,5");
        Constant.setAuctionState("0");
        Constant.setPushAction(2);
        Constant.setTraffic("1,3");
        assertEquals(Arrays.asList("13", "2,5", "0", 2, "1,3"), Arrays.asList(Constant.getDealMode(),
                Constant.getAuction(), Constant.getAuctionState(), Constant.getPushAction(), Constant.getTraffic()));

        Constant.setMapMenu(Arrays.asList(2, 5));
        // The map menu is written as a list and read back through getJsonArrayList with an empty
        // argument; an empty list reads back empty.
        assertEquals(Arrays.asList(2, 5), Constant.getJsonArrayList(""));
        Constant.setMapMenu(Collections.emptyList());
        assertTrue(Constant.getJsonArrayList("").isEmpty());

        assertFalse(Constant.getAlarmSetting() || Constant.isAgreeAccess());
        Constant.setAlarmSetting(true);
        Constant.setAgreeAccess();
        assertTrue(Constant.getAlarmSetting() && Constant.isAgreeAccess());
    }

    @Test
    public void regionNamesByCodeAndTheirRefreshFromTheServer() {
        assertEquals("서울", Constant.getSido("1168010100"));
        // An unknown code gives an empty name rather than null.
        assertEquals("", Constant.getSido("99"));
        assertEquals("강남구", Constant.getGugun("1168010100"));
        assertEquals("해운대구", Constant.getGugun("2635010500"));
        assertEquals("", Constant.getGugun("1100000000"));
        assertEquals("경남", Constant.getName(48));

        // Shallow copies of the tables, put back in finally so that the refresh below does not
        // carry into later tests.
        String[][] sido = Constant.sido.clone();
        String[][][] gugun = Constant.gugun.clone();
        try {
            // Emptying the first district list gives the wait below something to watch:
            // searchGugun has refilled it once its length is above 0.
            Constant.gugun[0] = new String[0][];
            Constant.searchGugun();
            // searchGugun returns before its reply arrives; await runs the main looper until the
            // reply is applied.
            TestSupport.await(() -> Constant.gugun[0].length > 0);
            // Seoul's districts of the server, 18 values each (the map then needs no refresh)
            assertEquals(4, Constant.gugun[0].length);
            assertEquals(18, Constant.gugun[0][0].length);
            assertEquals("송파구", Constant.getGugun("1171010100"));
            assertEquals("서울특별시", Constant.sido[0][18]);
            assertEquals("서울", Constant.getSido("11"));
        } finally {
            Constant.sido = sido;
            Constant.gugun = gugun;
        }
    }

    @Test
    public void networkDistanceAndWebViewOpener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as available; clearing it makes the check
        // fail.
        assertTrue(Constant.isNetworkAvailable(activity));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Constant.isNetworkAvailable(activity));

        // moved when either axis changed by 0.003 or more after rounding to 3 decimals
        assertTrue(Constant.locationDiff(37.581, 37.584, 127.0, 127.0));
        assertFalse(Constant.locationDiff(37.581, 37.583, 127.0, 127.0012));

        Constant.openWebView(activity, "단지 비교", "app/compare.jsp?apt1=1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailWebActivity.class.getName(), intent.getComponent().getClassName());
        // A relative path gets the base address prefixed, while a full address is passed through
        // unchanged.
        assertEquals("https://realty.example/app/compare.jsp?apt1=1", intent.getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
        Constant.openWebView(activity, "t", "https://charts.example/c.jsp");
        assertEquals("https://charts.example/c.jsp",
                shadowOf(activity).getNextStartedActivity().getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
    }

    @Test
    public void feedbackDialogSendsTheText() {
        Constant.setUserId(1001);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.sendIdea(activity, "지도 ");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        // The dialog opens with the given text already in its field.
        assertEquals("지도 ", input.getText().toString());
        input.append("가 느려요 & 멈춰요");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The appended text, ampersand included, must reach the stub server under user 1001, whose
        // state the test polls.
        TestSupport.await(() -> state("1001").contains("지도 가 느려요 & 멈춰요"));
        assertEquals("정상적으로 등록 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    private static String state(String user) {
        // The stub server's record for a user, fetched over HTTP as text.
        return TestSupport.fetch("stub/state?user=" + user);
    }
}
