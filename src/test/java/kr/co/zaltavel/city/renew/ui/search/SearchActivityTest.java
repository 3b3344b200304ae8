/*
 * Drives SearchActivity under Robolectric in two modes. Opened from the map with an area code, it
 * shows a web page whose HybridApp bridge opens a complex or returns a map location. Opened for a
 * name search, it lists the history while the field is empty and paged server results while a word
 * is typed. A location goes back to the caller as a RESULT_OK intent with isDong, area, lat, lng
 * and zoom, the extras the map navigation test feeds back. The helpers wait for the list, fetch
 * laid-out rows, recognise history rows by their remove button, and call bridge methods by
 * reflection. The server's history is read back directly through RetrofitManager.
 */
package kr.co.zaltavel.city.renew.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.Apartment;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static SearchActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so each test gets a resumed
        // activity.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Once the focused field shows the history, types the word and waits for the first page of results. */
    private static void type(SearchActivity a, String word) {
        TestSupport.await(() -> a.aptnameList.getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.editText_aptName)).setText(word);
        // The wait ends only on a non-empty searchList, so a word with no matches would keep it
        // from finishing.
        TestSupport.await(() -> !a.searchList.isEmpty());
    }

    private static View row(SearchActivity a, int position) {
        // findViewHolderForAdapterPosition returns null until that row is laid out, so the row is
        // awaited before its itemView is read.
        TestSupport.await(() -> a.aptnameList.findViewHolderForAdapterPosition(position) != null);
        return a.aptnameList.findViewHolderForAdapterPosition(position).itemView;
    }

    /** True once the list shows history rows, which carry a remove button. */
    private static boolean historyShown(SearchActivity a) {
        // Only row 0 is checked, so the first row having a visible remove button counts as the
        // history being shown.
        androidx.recyclerview.widget.RecyclerView.ViewHolder h = a.aptnameList.findViewHolderForAdapterPosition(0);
        return h != null && h.itemView.findViewById(R.id.button_search_remove).getVisibility() == View.VISIBLE;
    }

    private static void call(Object bridge, String name, String... args) throws Exception {
        // The method is looked up with one String parameter per argument. A method with a
        // different count or other parameter types is not found, and getMethod throws
        // NoSuchMethodException. Failures inside the bridge surface as InvocationTargetException.
        // settle runs after the call so its effects are in place before the caller checks them.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        TestSupport.settle();
    }

    @Test
    public void areaPageAndItsBridge() throws Exception {
        // Opened from the map with a five-digit code, the activity loads the area list. openApt
        // starts the complex screen. openMap with three arguments finishes the activity with
        // isDong false and zoom 12.5.
        SearchActivity fromMap = open(SearchActivity.getIntent(ctx, true, "11680"));
        WebView web = fromMap.findViewById(R.id.webview_area_search);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/app/area_list.jsp?area=11680"));
        Object bridge = shadowOf(web).getJavascriptInterface("HybridApp");
        call(bridge, "openApt", "100001", "역삼 별빛 2단지");
        assertEquals("100001", shadowOf(fromMap).getNextStartedActivity().getStringExtra("aptSeq"));
        call(bridge, "openMap", "11680", "37.5052", "127.0487");
        Intent result = shadowOf(fromMap).getResultIntent();
        assertTrue(fromMap.isFinishing());
        assertFalse(result.getBooleanExtra("isDong", true));
        assertEquals(12.5, result.getDoubleExtra("zoom", 0), 0.001);
        assertEquals(37.5052, result.getDoubleExtra("lat", 0), 1e-6);

        // A ten-digit code loads the apartment list instead. openMap with a fourth argument
        // returns that zoom, 15.5, with isDong true and the code as area.
        SearchActivity dong = open(SearchActivity.getIntent(ctx, true, "1168010100"));
        web = dong.findViewById(R.id.webview_area_search);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/app/apt_list.jsp?dong=1168010100"));
        call(shadowOf(web).getJavascriptInterface("HybridApp"), "openMap", "1168010100", "37.4999", "127.0374", "15.5");
        result = shadowOf(dong).getResultIntent();
        assertTrue(result.getBooleanExtra("isDong", false));
        assertEquals("1168010100", result.getStringExtra("area"));
        assertEquals(15.5, result.getDoubleExtra("zoom", 0), 0.001);
    }

    @Test
    public void nameSearchPagesTwentyRowsOnScroll() {
        SearchActivity a = open(SearchActivity.getIntent(ctx, false, ""));
        a.findViewById(R.id.editText_aptName).requestFocus();
        // "강남" reaches the server encoded once, or it would match nothing
        type(a, "강남");
        // The first page holds exactly 20 rows. The 5000 px scroll repeats inside the wait until a
        // further page is appended, and the adapter must then count every row of searchList.
        assertEquals(20, a.searchList.size());
        assertTrue(a.searchList.get(0).getName().contains("강남"));
        TestSupport.await(() -> {
            a.aptnameList.scrollBy(0, 5000);
            return a.searchList.size() > 20;
        });
        assertEquals(a.searchList.size(), a.aptnameList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.aptnameList.getVisibility());
    }

    @Test
    public void historyForAnEmptyFieldAndARowRemoved() throws Exception {
        // The user id keys the history on the server. The final wait reads the history back for
        // 7103, so the removal must reach the server, not just the list.
        Constant.setUserId(7103);
        SearchActivity a = open(SearchActivity.getIntent(ctx, true));
        type(a, "역삼 별빛 2단지"); // the first row of a search goes into the history
        ((EditText) a.findViewById(R.id.editText_aptName)).setText("");
        // Clearing the field switches the list back to the history, recognised by the remove
        // button on row 0.
        TestSupport.await(() -> historyShown(a));
        row(a, 0).findViewById(R.id.button_search_remove).performClick();
        assertEquals(0, a.aptnameList.getAdapter().getItemCount());
        TestSupport.await(() -> history("7103").isEmpty());
    }

    @Test
    public void scrollingALongHistoryLoadsNoPageOfTheLastWord() throws Exception {
        for (int seq = 100001; seq <= 100019; seq++) { // with the search below, 20 rows of history
            TestSupport.fetch("json/set_apt_fav.jsp?user=7105&type=apt&seq=" + seq);
        }
        // The 19 set_apt_fav calls for 7105 are made before the user id is set and the activity
        // opens, so they are on the server when the history loads.
        Constant.setUserId(7105);
        SearchActivity a = open(SearchActivity.getIntent(ctx, true));
        type(a, "강남");
        ((EditText) a.findViewById(R.id.editText_aptName)).setText("");
        TestSupport.await(() -> historyShown(a));
        assertEquals(20, a.aptnameList.getAdapter().getItemCount());
        // Ten scrolls of 300 px move down the history. The count staying at 20 shows that no page
        // for the last typed word was appended to the history list.
        for (int i = 0; i < 10; i++) {
            a.aptnameList.scrollBy(0, 300);
            TestSupport.settle();
        }
        assertEquals(20, a.aptnameList.getAdapter().getItemCount());
    }

    @Test
    public void aWordTypedOnDropsTheAnswerForTheWordBefore() {
        SearchActivity a = open(SearchActivity.getIntent(ctx, false, ""));
        EditText edit = a.findViewById(R.id.editText_aptName);
        edit.requestFocus();
        TestSupport.settle(); // the history has come
        // Both words are set before any answer is handled, so a late answer for the first word
        // must be dropped. The first row must match the second word, and the adapter must agree
        // with searchList.
        edit.setText("강남");
        edit.setText("역삼 별빛 2단지"); // before the answer for "강남"
        TestSupport.await(() -> !a.searchList.isEmpty());
        TestSupport.settle();
        assertTrue(a.searchList.get(0).getName().startsWith("역삼 별빛 2단지"));
        assertEquals(a.searchList.size(), a.aptnameList.getAdapter().getItemCount());
    }

    private static List<Apartment> history(String user) {
        try {
            // execute() runs the call synchronously. An IOException is rethrown as an
            // AssertionError because the await lambda that calls this cannot throw a checked
            // exception.
            return RetrofitManager.getInstance().getDataService().getAptSearchHistory("android", user, "1").execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void openingEachKindOfResult() {
        Constant.setUserId(7104);
        SearchActivity a = open(SearchActivity.getIntent(ctx, false, ""));
        a.findViewById(R.id.editText_aptName).requestFocus();
        type(a, "역삼 별빛 2단지");
        // Each kind of first row leads somewhere different. A complex starts AptActivity with its
        // code. A shop opens the building-info page with pnu and user 7104. A pre-sale opens its
        // detail page with the bunyang flag set. A neighbourhood finishes with RESULT_OK and
        // isDong true.
        row(a, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AptActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100001", next.getStringExtra("aptSeq"));

        type(a, "먹자골목");
        row(a, 0).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(DetailWebActivity.PARAM_DETAIL_URL)
                .endsWith("/asil/building_info.jsp?os=android&type=4&pnu=1168010100107360012&user=7104"));

        type(a, "새봄마을 재건축");
        row(a, 0).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertTrue(next.getStringExtra(DetailWebActivity.PARAM_DETAIL_URL).endsWith("/app/bunyang_detail.jsp?bun=7001&gate=1&user=7104"));
        assertTrue(next.getBooleanExtra(DetailWebActivity.PARAM_DETAIL_IS_BUNYANG, false));

        type(a, "역삼동");
        row(a, 0).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(result.getBooleanExtra("isDong", false));
        assertEquals("1168010100", result.getStringExtra("area"));
        assertEquals(37.4999, result.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(127.0374, result.getDoubleExtra("lng", 0), 1e-6);
        // A neighbourhood chosen from the list only has to return a zoom above 13, unlike the
        // exact 15.5 the area bridge returns.
        assertTrue(result.getDoubleExtra("zoom", 0) > 13);
    }

    @Test
    public void backClosesKeypadThenListThenLeaves() {
        SearchActivity a = open(SearchActivity.getIntent(ctx, true));
        EditText edit = a.findViewById(R.id.editText_aptName);
        WebView web = a.findViewById(R.id.webview_area_search);
        // Opened with only the flag, the field takes focus and the history list shows while the
        // web view is gone. Back then steps out one layer at a time: first the focus, then the
        // list (bringing back the web view), then the activity.
        TestSupport.await(() -> a.aptnameList.getVisibility() == View.VISIBLE);
        assertTrue(edit.hasFocus());
        assertEquals(View.GONE, web.getVisibility());
        a.onBackPressed();
        assertFalse(edit.hasFocus());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertEquals(View.GONE, a.aptnameList.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
