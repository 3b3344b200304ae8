/*
 * Checks each WebProcess GET against the test host that TestSupport.HOST sets up for every test.
 * Each request is given a main-looper Handler, and the test reads the reply Bundle that arrives.
 * call() waits for that first Bundle. list() also requires a success result and returns the flat
 * "searchList" of strings. The assertions fix how each reply is laid out: a leading count, then
 * fixed-width rows. For example, 1 + 8 stations × 5 values gives 41. The last tests cover the
 * error and timeout results, and the dropping of an older dong reply once a newer request has been
 * made.
 */
package kr.co.zaltavel.city.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.TestSupport;

/** WebProcess's GETs against the stub server: what each call asks and what its Handler gets. */
@RunWith(RobolectricTestRunner.class)
public class WebProcessTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    /**
     * One instance serves every call in a test; only the stale-reply test makes a second one.
     */
    private final WebProcess web = new WebProcess();

    /** Runs a call with a main-thread Handler and returns the data of the first message it gets. */
    private static Bundle call(Consumer<Handler> request) {
        // A one-slot array lets the anonymous Handler store the Bundle, since a captured local
        // cannot be reassigned.
        Bundle[] got = new Bundle[1];
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = msg.getData();
            }
        });
        // This blocks until handleMessage has run on the main looper; a request that never answers
        // makes await give up rather than hang.
        TestSupport.await(() -> got[0] != null);
        return got[0];
    }

    private static List<String> list(Consumer<Handler> request) {
        Bundle data = call(request);
        // Checking the result first makes an error reply fail here, not later as a null list.
        assertEquals(WebProcess.SUCCESS_RESULT, data.getString(WebProcess.RESULT));
        return data.getStringArrayList("searchList");
    }

    @Test
    public void regionDialogCallsSendTheirParamsAndGetTheirRows() {
        // lines of the capital area: count, then 5 per line; a line's stations by its (Korean) name
        List<String> lines = list(h -> web.requestSubway(h, 0, ""));
        assertEquals(Arrays.asList("9", "2호선", "S2", "교대"), lines.subList(0, 4));
        List<String> stations = list(h -> web.requestSubway(h, 0, "2호선"));
        assertEquals(Arrays.asList("8", "2호선"), stations.subList(0, 2));
        // One count followed by 8 stations of 5 values each: 1 + 8 × 5 = 41.
        assertEquals(41, stations.size());

        // dongs of 강남구 with a complex of 3000+ households: 13 values each, 대치동 first with 2
        List<String> dongs = list(h -> web.requestDong(h, "11680", "3000"));
        assertEquals(Arrays.asList("apt_dong", "1168010600", "37.4995", "127.0627", "대치동", "2"), dongs.subList(0, 6));
        // This reply has no leading count: 5 dongs of 13 values each, starting straight at the
        // "apt_dong" tag.
        assertEquals(5 * 13, dongs.size());

        List<String> apts = list(h -> web.requestShopAptOfDong(h, "1168010100", "1000"));
        assertEquals(Arrays.asList("100007", "역삼 백합타운", "1168010100", "2144"), apts.subList(0, 4));
        // Rows are 7 values wide, so the second complex's seq sits at index 7, and 2 rows make 14.
        assertEquals("100008", apts.get(7));
        assertEquals(14, apts.size());

        // 17 provinces of 19 values (full name last), then the districts' count and 18 values each
        List<String> sigu = list(web::requestSigu);
        assertEquals(Arrays.asList("17", "11", "서울"), sigu.subList(0, 3));
        // The first province fills indexes 1 to 19, so its full name, its last value, is at 19.
        assertEquals("서울특별시", sigu.get(19));
        assertEquals(Arrays.asList("11", "11680", "강남구"), sigu.subList(324, 327));
        // 1 count + 17 × 19 province values = 324, so index 324 holds the district count (11). The
        // 11 districts of 18 values then start at 325, for 325 + 198 = 523 in all.
        assertEquals(325 + 11 * 18, sigu.size());
    }

    @Test
    public void userCallsSendTheStoredUserId() {
        // no user yet: auth.jsp answers with a new device id
        List<String> device = list(web::requestAuth);
        assertEquals(1, device.size());
        // A new device id is the only value, and it must be a positive integer.
        assertTrue(Integer.parseInt(device.get(0)) > 0);

        Constant.setUserId(1001);
        assertEquals(Arrays.asList("Y"), list(web::requestAuth));
        List<String> blog = list(web::requestBlogPost);
        assertEquals("1001", blog.get(0));
        assertEquals("강남주민", blog.get(4));
        List<String> apt3d = list(h -> web.request3DObj(h, "apt", "100001", null, true));
        assertEquals(Arrays.asList("100001", ""), apt3d.subList(0, 2));
    }

    @Test
    public void threeDimensionTimingSizeAndAreaCalls() {
        // option, parameter, lat, lng, alt, then the 12 hours of the sun of 7 values each
        List<String> sun = list(h -> web.request3DOption(h, "100001", "102동", "10", "1", "sun", ""));
        assertEquals(Arrays.asList("sun", ""), sun.subList(0, 2));
        assertEquals("12", sun.get(5));
        // Five header values, the count "12" at index 5, then 12 × 7 values: 90 in all.
        assertEquals(6 + 12 * 7, sun.size());

        List<String> main = list(h -> web.request3DObjMain(h, "11680", "37.5", "127.03"));
        assertEquals(Arrays.asList("11680", "37.5", "127.03"), main.subList(0, 3));
        assertEquals("11680", list(h -> web.request3DObjMain(h, "11680")).get(0));

        // the nearest complex of 2000+ households leads, then the count of 12-value rows
        List<String> only = list(h -> web.request3DAptOnly(h, "37.499182", "127.040535", 2000));
        // The seq at index 0 is repeated as the first value of the first row, which starts at
        // index 2, after the count at index 1.
        assertEquals(only.get(0), only.get(2));
        assertEquals(2 + Integer.parseInt(only.get(1)) * 12, only.size());

        // complexes of 역삼동 of about 55 pyeong: count, then seq, name, dong, dong name, info
        List<String> timing = list(h -> web.requestTiming(h, "1168010100", 55));
        assertEquals(Arrays.asList("3", "100002", "역삼 단풍 1단지", "1168010100", "역삼동"), timing.subList(0, 5));

        assertEquals(Arrays.asList("85.09", "109.09"), list(h -> web.requestM2(h, "100001")));
        // the area-compare page has no parser branch: a success without rows
        assertTrue(list(h -> web.requestArea(h, "11680,11650")).isEmpty());
    }

    @Test
    public void errorAndTimeoutResults() {
        // an unknown area makes the page fail: no JSON array, so an error without a list
        Bundle error = call(h -> web.request3DObjMain(h, "99999"));
        assertEquals(WebProcess.ERROR_RESULT, error.getString(WebProcess.RESULT));
        assertNull(error.getStringArrayList("searchList"));

        // a host that cannot be found is reported as a timeout
        String server = System.getProperty("kr.co.zaltavel.city.server");
        System.setProperty("kr.co.zaltavel.city.server", "http://nohost.invalid/");
        try {
            assertEquals(WebProcess.TIMEOUT_RESULT, call(h -> web.requestM2(h, "100001")).getString(WebProcess.RESULT));
        } finally {
            // The finally block puts the earlier server back, so later tests in the run still
            // reach the test host.
            System.setProperty("kr.co.zaltavel.city.server", server);
        }
    }

    @Test
    public void staleDongReplyIsDropped() {
        Bundle[] got = new Bundle[2];
        // both Handlers are made first, so that nothing slows the second request
        Handler first = new Handler(Looper.getMainLooper(), msg -> (got[0] = msg.getData()) != null);
        Handler second = new Handler(Looper.getMainLooper(), msg -> (got[1] = msg.getData()) != null);
        // each on its own WebProcess, as the dialogs call it
        new WebProcess().requestDong(first, "11680", "0");
        // a second request raises the key before the first reply is parsed
        web.requestDong(second, "11650", "0");
        TestSupport.await(() -> got[1] != null);
        List<String> rows = got[1].getStringArrayList("searchList");
        assertEquals("apt_dong", rows.get(0));
        assertTrue(rows.get(1).startsWith("11650"));
        // settle gives the first reply time to arrive; it must still never reach its Handler.
        TestSupport.settle();
        assertNull(got[0]);
    }
}
