/*
 * Holds app-wide static state and helpers: region code tables with prefix lookups, settings stored
 * in the private "APTPRICE" SharedPreferences file, Kakao login and share flows, and small UI
 * helpers for banners, web views and a feedback dialog. Region lookups read the public sido and
 * gugun tables. searchGugun can overwrite these tables from a server reply delivered to a Handler,
 * and getSido and getGugun then read the new rows. Every preference accessor gets its context from
 * ApplicationClass.context(), so that context must be available before the first call. Kakao login
 * tries the app, falls back to an account login, then requests the profile, and reports the user
 * id or an error through a LoginCallback.
 */
package kr.co.zaltavel.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.common.util.KakaoCustomTabsClient;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.WebSharerClient;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;
import com.kakao.sdk.user.UserApiClient;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.data.WebProcess;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.utils.WebSimpleProcess;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All members are static, so a field written from one screen is seen everywhere in the process.
 * None of the mutable public fields is guarded by synchronization.
 */
public class Constant {

    /**
     * Cached screen width in pixels. A value of 0 means it has not been measured yet, and
     * getDisplayWidth fills it on the first call.
     */
    private static int    display_width = 0;
    public static boolean IS_CHANGE_CODE = false;

    /**
     * The current region code starts at "11", which is the code of the first row of sido. The
     * field is public and not final, so callers may assign it directly, and getCode returns
     * whatever was last assigned.
     */
    public static       String  CODE          = "11";
    public static       String  CODE_NAME     = "";
    /**
     * Float zoom thresholds for the three pin levels. The (float) casts narrow the double
     * literals, so 9.38 is stored as the nearest float value.
     */
    public static final float   ZOOM_PIN_SIDO = (float) 9.38;
    public static final float   ZOOM_PIN_GUGUN = (float) 12.5;
    public static final float   ZOOM_PIN_DONG = (float) 13.5;
    /**
     * Base address that openWebView puts in front of relative paths and that forms the start of
     * MAIN_URL. It ends with a slash, so a relative path passed to openWebView should not start
     * with one.
     */
    public static final String URL            = "https://realty.example/";
    public static final String PROPERTY_REG_ID = "apt_price_201409";

    /**
     * Public in-memory user id initialised to -1. It is separate from the persisted id that
     * getUserId reads under "USER_ID2", so changing one does not change the other.
     */
    public static int USER_ID = -1;
    public static int WEB_TYPE_BASIC = 3;

    /**
     * Built once at class load from URL. It ends with "?", so callers append query parameters
     * directly.
     */
    public static String MAIN_URL = URL + "app/app_main.jsp?";
    public static TextView menu2;

    /**
     * Level codes are kept as strings "0" to "3". They are not final, so compare against them with
     * equals and never rely on identity.
     */
    public static String TYPE_APT  = "0";
    public static String TYPE_DONG = "1";
    public static String TYPE_SIGU = "2";
    public static String TYPE_SIDO = "3";

    /**
     * Keys for values carried with push notifications. PUSH_PARAM_DEAL_MODE is also the
     * SharedPreferences key used by setDealMode and getDealMode, so changing its value would lose
     * access to saved deal modes.
     */
    public static String PUSH_PARAM_URL = "push_param_url";
    public static String PUSH_PARAM_FUNC = "push_param_func";
    public static String PUSH_PARAM_SEQ = "push_param_seq";
    public static String PUSH_PARAM_TYPE = "push_param_type";
    public static String PUSH_PARAM_M2 = "push_param_m2";
    public static String PUSH_PARAM_TITLE = "push_param_title";
    public static String PUSH_PARAM_DESC = "push_param_desc";
    public static String PUSH_PARAM_DEAL_MODE = "push_param_deal_mode";
    public static String PUSH_PARAM_OFFER = "push_param_offer";
    public static String PUSH_PARAM_KEY = "push_param_key";

    /**
     * Preference keys for the last searched map position. Unlike the push keys above, they are
     * final.
     */
    public static final String LAST_LAT = "LAST_SEARCHED_LOCATION_LAT";
    public static final String LAST_LNG = "LAST_SEARCHED_LOCATION_LNG";
    public static final String LAST_ZOOM_LEVEL = "LAST_SEARCHED_ZOOM_LEVEL";
    /**
     * Converts dp to pixels using the display density. The float result is truncated, not rounded:
     * at a density of 2.625, 15 dp gives 39.375 and returns 39.
     */
    public static int dpToPixel(
            final Context context,
            final int dp
    ) {
        Resources r = context.getResources();

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * A plain read of the public CODE field, so it reflects any direct assignment made elsewhere.
     */
    public static String getCode() {
        return CODE;
    }

    /**
     * Opens an editor on the private "APTPRICE" file through the application context. Each caller
     * must finish with commit or apply on the returned editor, or the change is dropped.
     */
    private static SharedPreferences.Editor getEditor() {

        Context mContext = ApplicationClass.context();
        SharedPreferences sp = mContext.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        return sp.edit();
    }

    /**
     * Derives a numeric key from the persisted user id. It returns 0 when no positive id is stored
     * (the default is -1); otherwise it returns (id + 7) * 347 + 53. For id 1 that is 8 * 347 + 53
     * = 2829. The arithmetic runs in int before widening to long, so ids above 6,188,706 wrap
     * around.
     */
    public static long getUserKey() {
        long least = 0L;
        int seed = getUserId();
        if (seed > 0) {
            seed += 7;
            seed = (seed * 347) + 53;
            least = (long) seed;
        }
        return least;
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean success result is
     * ignored.
     */
    public static void setDealMode(String mode) {
        getEditor().putString(PUSH_PARAM_DEAL_MODE, mode).commit();
    }

    /**
     * Reads the value written by setDealMode, returning "123" when nothing has been saved.
     */
    public static String getDealMode() {

        Context mContext = ApplicationClass.context();
        SharedPreferences sp = mContext.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        return sp.getString(PUSH_PARAM_DEAL_MODE, "123");
    }

    /**
     * Stored under "AUCTION" exactly as given. No parsing or validation of the comma-separated
     * content happens here.
     */
    public static void setAuction(String auction) {
        getEditor().putString("AUCTION", auction).commit();
    }

    /**
     * When nothing is saved, returns the comma-separated list of 1 through 9.
     */
    public static String getAuction() {

        Context mContext = ApplicationClass.context();
        SharedPreferences sp = mContext.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        return sp.getString("AUCTION", "1,2,3,4,5,6,7,8,9");
    }

    /**
     * Stored under "AUCTION_STATE" in the same file and read back by getAuctionState.
     */
    public static void setAuctionState(String auctionState) {
        getEditor().putString("AUCTION_STATE", auctionState).commit();
    }

    /**
     * Defaults to "1" when setAuctionState has never run.
     */
    public static String getAuctionState() {

        Context mContext = ApplicationClass.context();
        SharedPreferences sp = mContext.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        return sp.getString("AUCTION_STATE", "1");
    }

    /**
     * Reads the persisted id under "USER_ID2". It returns -1 when none has been saved, and
     * getUserKey turns that into 0.
     */
    public static int getUserId() {

        Context mContext = ApplicationClass.context();
        SharedPreferences sp = mContext.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        return sp.getInt("USER_ID2", -1);
    }

    /**
     * getUserKey reads preferences on every call, so the next key derivation picks up this id
     * immediately.
     */
    public static void setUserId(int pid){
        getEditor().putInt("USER_ID2", pid).commit();
    }

    /**
     * Defaults to 0 when setPushAction has never been called.
     */
    public static int getPushAction() {

        Context mContext = ApplicationClass.context();
        SharedPreferences sp = mContext.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        return sp.getInt("PUSH_ACT", 0);
    }

    /**
     * Builds its own editor instead of using getEditor, but writes to the same "APTPRICE" file.
     */
    public static void setPushAction(int data) {

        Context mContext = ApplicationClass.context();
        SharedPreferences sp = mContext.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        sp.edit().putInt("PUSH_ACT", data).commit();
    }

    /**
     * Defaults to "1,2,3,4" when setTraffic has never been called.
     */
    public static String getTraffic() {

        Context mContext = ApplicationClass.context();
        SharedPreferences sp = mContext.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        return sp.getString("TRAFFIC", "1,2,3,4");
    }

    public static void setTraffic(String data) {

        Context mContext = ApplicationClass.context();
        SharedPreferences sp = mContext.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        sp.edit().putString("TRAFFIC", data).commit();
    }

    /**
     * Saves the integers as a JSON array string: a list of 2 and 5 becomes "[2,5]". An empty list
     * stores null, which SharedPreferences treats as removing the key, so getJsonArrayList then
     * returns an empty list. A null list throws NullPointerException in the loop.
     */
    public static void setMapMenu(List<Integer> datas) {
        SharedPreferences sp = ApplicationClass.context().getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        JsonArray disables = new JsonArray();
        // Each Integer is unboxed here, so a null element throws NullPointerException before
        // anything is saved.
        for (int i : datas) {
            disables.add(i);
        }
        if (!datas.isEmpty()) {
            sp.edit().putString("MAP_MENU", disables.toString()).commit();
        } else {
            sp.edit().putString("MAP_MENU", null).commit();
        }
    }

    /**
     * Reads a JSON array string back as a list, using "MAP_MENU" when name is empty. Elements come
     * from JSONArray.opt without conversion and are cast unchecked to E. Values saved by
     * setMapMenu therefore arrive as Integer, and a mismatched E only fails where the caller uses
     * an element. A missing key gives an empty list.
     */
    public static <E> List<E> getJsonArrayList(String name) {
        String key;
        if (name.isEmpty()) {
            key = "MAP_MENU";
        } else {
            key = name;
        }
        SharedPreferences sp = ApplicationClass.context().getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        String json = sp.getString(key, null);
        List<E> result = new ArrayList<>();
        if (json != null) {
            try {
                // The JSONArray constructor throws before any element is added. A malformed string
                // therefore yields an empty list, not a partial one, and the error is only logged.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.add((E) jsonArray.opt(i));
                }
            } catch (JSONException e) {
                Log.e("error", e.toString());
            }
        }
        return result;
    }

    /**
     * Defaults to false, so alarms count as off until setAlarmSetting(true) is called.
     */
    public static boolean getAlarmSetting() {
        Context context = ApplicationClass.context();
        SharedPreferences sp = context.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        return sp.getBoolean("ALARM", false);
    }

    public static void setAlarmSetting(boolean isAlarm) {
        Context context = ApplicationClass.context();
        SharedPreferences sp = context.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        sp.edit().putBoolean("ALARM", isAlarm).commit();
    }

    /**
     * Measures the width once through the deprecated Display.getWidth and caches it. Later calls
     * ignore the activity argument and return the cached value, even after rotation or a window
     * resize. Only the first call needs a non-null activity.
     */
    @SuppressWarnings("deprecation")
    public static int getDisplayWidth(final Activity activity) {

        if (display_width == 0) {
            display_width = activity.getWindowManager().getDefaultDisplay().getWidth();
        }
        return display_width;
    }

    /**
     * Returns true only when "AGREE_ACC" is exactly 1. A missing key reads as 0, so consent
     * defaults to false.
     */
    public static boolean isAgreeAccess() {
        SharedPreferences sp = ApplicationClass.context().getSharedPreferences("APTPRICE",Context.MODE_PRIVATE);
        int state = sp.getInt("AGREE_ACC",0);
        if(state == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always writes 1. This class has no method that sets the value back to 0.
     */
    public static void setAgreeAccess() {
        getEditor().putInt("AGREE_ACC",1).commit();

    }
    /**
     * Returns column 1 of the first sido row whose column 0 is a prefix of code. For example,
     * "11680" matches row "11" and returns that row's short name. If no row matches, it returns
     * "". A null code throws NullPointerException. After searchGugun has run, the rows come from
     * the server, so column 1 is whatever value the server sent second in each record.
     */
    public static String getSido(
            final String code
    ) {

        for (int i = 0; i < sido.length; i++) {
            if (code.startsWith(sido[i][0])) {
                return sido[i][1];
            }
        }

        return "";
    }

    /**
     * Requests region data through WebProcess.requestSigu and, on a success message, rebuilds sido
     * and gugun in place. The Handler uses the no-argument constructor, so it binds to the calling
     * thread's Looper. Call this from the main thread or another Looper thread. The tables change
     * later on that thread, not before this method returns.
     */
    public static void searchGugun() {

        Handler handler = new Handler() {
            public void handleMessage(
                    final Message msg
            ) {
                // Any result other than "success_result" leaves both tables unchanged. A missing
                // "result" entry throws NullPointerException on the equals call.
                String result = msg.getData().getString("result");

                ArrayList<String> responseList = new ArrayList<>();

                if (result.equals("success_result")) {
                    // Replaces the empty list created above with the response list. An empty
                    // response exits without touching either table.
                    responseList = msg.getData().getStringArrayList("searchList");

                    if (responseList.size() == 0) {
                        return;
                    }

                    String[] resultArray = responseList.toArray(new String[responseList.size()]);

                    // The flat response starts with the sido record count, then the sido records,
                    // then a district count, then the district records.
                    int sidoCount = Integer.parseInt(resultArray[0]);

                    int index = 1;

                    // each sido record has 19 values
                    for (int i = 0; i < sidoCount && index < resultArray.length; i++) {
                        // The loop guard checks index only at the start of each record, so a
                        // response cut off mid-record throws ArrayIndexOutOfBoundsException. A
                        // count above the 17 rows of sido throws when storing. Rows are replaced
                        // by position, so server record i overwrites row i whatever its code is.
                        String[] data = new String[19];

                        data[0] = resultArray[index++];
                        data[1] = resultArray[index++];
                        data[2] = resultArray[index++];
                        data[3] = resultArray[index++];
                        data[4] = resultArray[index++];
                        data[5] = resultArray[index++];
                        data[6] = resultArray[index++];
                        data[7] = resultArray[index++];
                        data[8] = resultArray[index++];
                        data[9] = resultArray[index++];
                        data[10] = resultArray[index++];

                        data[11] = resultArray[index++];
                        data[12] = resultArray[index++];
                        data[13] = resultArray[index++];
                        data[14] = resultArray[index++];
                        data[15] = resultArray[index++];
                        data[16] = resultArray[index++];

                        data[17] = resultArray[index++];
                        data[18] = resultArray[index++];

                        // After this line, rows hold 19 values instead of 6. getSido, getGugun and
                        // the district matching below use only columns 0 and 1, so they keep
                        // working.
                        sido[i] = data;
                    }

                    // index now points at the district count. With 17 sido records this is
                    // position 1 + 17 * 19 = 324.
                    int guguCount = Integer.parseInt(resultArray[index]);

                    // One bucket per sido row, indexed the same way as sido, so each region's
                    // districts end up at the same index in gugun.
                    Vector<String[]>[] districtsBySido = new Vector[sido.length];

                    for (int i = 0; i < sido.length; i++) {
                        districtsBySido[i] = new Vector<>();
                    }

                    // Moves past the district count to the first district record.
                    index++;

                    // each gugun record: code, name, then 16 values; name and code are swapped when stored
                    for (int i = 0; index < resultArray.length && i < guguCount; i++) {

                        // Consumes 18 values per record and stores 18. After the swap, column 0
                        // holds the name and column 1 the code, the same layout as the static
                        // gugun rows, which getGugun depends on.
                        String[] data = new String[18];

                        String code = resultArray[index++];

                        data[0] = resultArray[index++];
                        data[1] = code;
                        data[2] = resultArray[index++];
                        data[3] = resultArray[index++];

                        data[4] = resultArray[index++];
                        data[5] = resultArray[index++];
                        data[6] = resultArray[index++];
                        data[7] = resultArray[index++];

                        data[8] = resultArray[index++];
                        data[9] = resultArray[index++];
                        data[10] = resultArray[index++];
                        data[11] = resultArray[index++];

                        data[12] = resultArray[index++];
                        data[13] = resultArray[index++];
                        data[14] = resultArray[index++];
                        data[15] = resultArray[index++];

                        data[16] = resultArray[index++];
                        data[17] = resultArray[index++];

                        // A district goes into the first sido bucket whose code is a prefix of its
                        // own code, so "11680" lands in the bucket for "11". A district matching
                        // no sido row is dropped without notice.
                        for (int j = 0; j < sido.length; j++) {
                            if (code.startsWith(sido[j][0])) {
                                districtsBySido[j].add(data);
                                break;
                            }
                        }
                    }

                    // Replaces every region's district array. A region with no districts in the
                    // response ends with an empty array rather than keeping its static entries.
                    // Within each region, districts keep the response order.
                    for (int j = 0; j < sido.length; j++) {
                        Vector<String[]> gugun = districtsBySido[j];

                        Constant.gugun[j] = new String[gugun.size()][];
                        for (int k = 0; k < gugun.size(); k++) {
                            Constant.gugun[j][k] = gugun.get(k);
                        }
                    }

                }
            }

        };

        // The request returns without waiting; the Handler above receives the reply.
        new WebProcess().requestSigu(handler);

    }
    /**
     * Runs a two-level prefix search. First, the first sido row whose code prefixes dongCode
     * selects gugun at the same index. Then the first district whose column 1 prefixes dongCode
     * gives its column 0 name; "1168010" goes to row "11" and then "11680". Once a sido row
     * matches, a failed district search returns "" without trying later rows. No sido match also
     * returns "".
     */
    public static String getGugun(
            final String dongCode
    ) {

        for (int s = 0; s < sido.length; s++) {
            if (dongCode.startsWith(sido[s][0])) {
                for (int g = 0; g < gugun[s].length; g++) {
                    if (dongCode.startsWith(gugun[s][g][1])) {
                        return gugun[s][g][0];
                    }
                }
                return "";
            }
        }

        return "";
    }
    /**
     * Region rows whose order the gugun table below mirrors by index. Column 0 is the two-digit
     * code prefix matched by getSido, getGugun and searchGugun, column 1 is the short name, and
     * column 5 is the full name. The gugun table lists each region's districts with the name in
     * column 0 and the five-digit code in column 1. Both tables are public and mutable, and
     * searchGugun replaces their contents.
     */
    public static String[][] sido = new String[][] {
            {   "11", "서울", "37.5810", "127.0088", "10.7", "서울특별시" },
            {   "26", "부산", "35.1594", "129.0590", "10.4", "부산광역시" },
            {   "27", "대구", "35.8728", "128.5721", "10.9", "대구광역시" },
            {   "28", "인천", "37.4389", "126.6635", "10.77", "인천광역시" },
            {   "29", "광주", "35.1561", "126.8555", "11.17", "광주광역시" },
            {   "30", "대전", "36.3225", "127.4086", "11.0", "대전광역시" },
            {   "31", "울산", "35.5262", "129.3605", "11.35", "울산광역시" },
            {   "36", "세종", "36.5627", "127.2610", "11.1", "세종특별자치시" },
            {   "41", "경기", "37.2480", "127.2232", "9.4", "경기도" },
            {   "42", "강원", "37.7465", "128.2392", "9.4", "강원도" },
            {   "43", "충북", "36.6742", "127.9427", "9.4", "충청북도" },
            {   "44", "충남", "36.5129", "126.6299", "9.4", "충청남도" },
            {   "45", "전북", "35.7097", "127.1061", "9.4", "전라북도" },
            {   "46", "전남", "34.7723", "126.9651", "9.4", "전라남도" },
            {   "47", "경북", "36.3235", "128.7668", "9.4", "경상북도" },
            {   "48", "경남", "35.1998", "128.3516", "9.4", "경상남도" },
            {   "50", "제주", "33.3672", "126.5661", "9.4", "제주특별자치도" },
    };

    // 시군구
    public static String[][][] gugun = new String[][][] {
            // 서울특별시
            {

                    { "강남구", "11680", "37.50520", "127.04872", "13.0" },
                    { "강동구", "11740", "37.54144", "127.14410", "13.0",  },
                    { "강북구", "11305", "37.63738", "127.02364", "13.49"  },
                    { "강서구", "11500", "37.56033", "126.83971", "12.8"   },
                    { "관악구", "11620", "37.4781548", "126.9514847", "13.0" },
                    { "광진구", "11215", "37.53505", "127.08582", "13.0" },
                    { "구로구", "11530", "37.49962", "126.86203", "13.4"},
                    { "금천구", "11545", "37.4570783", "126.8957011", "13.0"},
                    { "노원구", "11350", "37.64895", "127.06416", "12.6"},
                    { "도봉구", "11320", "37.66416", "127.03776", "13.0"},
                    { "동대문구", "11230", "37.58176", "127.05130", "13.0" },
                    { "동작구", "11590", "37.49562", "126.94433", "12.6" },
                    { "마포구", "11440", "37.55448", "126.93195", "13.0" },
                    { "서대문구", "11410", "37.5792250", "126.9368000", "13.0"},
                    { "서초구", "11650", "37.49115", "127.00832", "13.0"},
                    { "성동구", "11200", "37.55628", "127.04115", "12.85" },
                    { "성북구", "11290", "37.60107", "127.03605", "13.0" },
                    { "송파구", "11710", "37.51335", "127.11706", "12.6" },
                    { "양천구", "11470", "37.52772", "126.85191", "13.0" },
                    { "영등포구", "11560", "37.51787", "126.90746", "13.1"},
                    { "용산구", "11170", "37.533429", "126.975777", "13.0" },
                    { "은평구", "11380", "37.60446", "126.91720", "13.3"},
                    { "종로구", "11110", "37.58482", "126.98606", "12.79" },
                    { "중구", "11140", "37.56138", "126.98962", "13.0" },
                    { "중랑구", "11260", "37.60656", "127.08724", "13.0" },
            },
            // 부산광역시

            {   { "강서구", "26440", "35.13816", "128.89655", "11.51" },
                    { "금정구", "26410", "35.24910", "129.09165", "12.4"  },
                    { "기장군", "26710", "35.24438", "129.21592", "12.66" },
                    { "남구", "26290", "35.12499", "129.093251", "13.0" },
                    { "동구", "26170", "35.1292469", "129.0454310", "13.0"   },
                    { "동래구", "26260", "35.20500", "129.08363", "13.0" },
                    { "부산진구", "26230", "35.15919", "129.04443", "13.0" },
                    { "북구", "26320", "35.22256", "129.01325", "13.0"   },
                    { "사상구", "26530", "35.15990", "128.98943", "12.74" },
                    { "사하구", "26380", "35.08433", "128.98189", "12.8"   },
                    { "서구", "26140", "35.10065", "129.01689", "13.05" },
                    { "수영구", "26500", "35.15656", "129.11189", "13.0" },
                    { "연제구", "26470", "35.19102", "129.082972", "13.2" },
                    { "영도구", "26200", "35.07873", "129.05843", "13.3" },
                    { "중구", "26110", "35.10471", "129.03079", "13.99" },
                    { "해운대구", "26350", "35.20318", "129.15577", "11.98" },
            },
            // 대구광역시

            {   { "남구", "27200", "35.84594", "128.58905", "13.0" },
                    { "달서구", "27290", "35.82917", "128.51890", "12.0"},
                    { "달성군", "27710", "35.83985", "128.46502", "11.51"  },
                    { "동구", "27140", "35.93040", "128.68377", "11.51"  },
                    { "북구", "27230", "35.92171", "128.57193", "11.94"    },
                    { "서구", "27170", "35.87294", "128.55092", "13.0" },
                    { "수성구", "27260", "35.85477", "128.66842", "11.9"   },
                    { "중구", "27110", "35.86766", "128.59097", "13.99" },
            },
            // 인천광역시

            {   { "강화군", "28710", "37.639814", "126.48875", "11.51" },
                    { "계양구", "28245", "37.56574", "126.74214", "12.31"   },
                    { "미추홀구", "28177", "37.45252", "126.67282", "13.0"  },
                    { "남동구", "28200", "37.43037", "126.73284", "12.44"   },
                    { "동구", "28140", "37.48152", "126.64108", "13.72"    },
                    { "부평구", "28237", "37.49905", "126.72004", "12.79"  },
                    { "서구", "28260", "37.55485", "126.66832", "11.87"  },
                    { "연수구", "28185", "37.41371", "126.67527", "12.7"  },
                    { "옹진군", "28720", "37.4466012", "126.6367625", "13.0"  },
                    { "중구", "28110", "37.46896", "126.62746", "13.99" },
            },
            // 광주광역시

            {   { "광산구", "29200", "35.16081", "126.78323", "11.6" },
                    { "남구", "29155", "35.11459", "126.85309", "11.6"  },
                    { "동구", "29110", "35.12400", "126.94261", "12.52" },
                    { "북구", "29170", "35.19388", "126.91443", "11.7"  },
                    { "서구", "29140", "35.14201", "126.85745", "12.27"  },
            },
            // 대전광역시

            {   { "대덕구", "30230", "36.41155", "127.44213", "11.9" },
                    { "동구", "30110", "36.32602", "127.48374", "11.51"   },
                    { "서구", "30170", "36.33469", "127.36825", "12.53" },
                    { "유성구", "30200", "36.37136", "127.33835", "11.51"  },
                    { "중구", "30140", "36.28283", "127.40887", "11.9"  },
            },
            // 울산광역시

            {   { "남구", "31140", "35.5438010", "129.3301087", "13.0" },
                    { "동구", "31170", "35.5048448", "129.4166292", "13.0"  },
                    { "북구", "31200", "35.5827072", "129.3613103", "13.0" },
                    { "울주군", "31710", "35.5338523", "129.2949256", "13.0" },
                    { "중구", "31110", "35.5694500", "129.3327000", "13.0"  },
            },
            // 세종특별자치시

            {   { "세종시", "36110", "36.5001541", "127.2642124", "13.0" },
            },
            // 경기도

            {   { "가평군", "41820", "37.8315081", "127.5095419", "13.0" },
                    { "고양시 덕양구", "41281", "37.6374334", "126.8323586", "13.0" },
                    { "고양시 일산동구", "41285", "37.6587819", "126.7751439", "13.0" },
                    { "고양시 일산서구", "41287", "37.6750853", "126.7507022", "13.0" },
                    { "과천시", "41290", "37.4292010", "126.9876380", "13.0" },
                    { "광명시", "41210", "37.4786175", "126.8646504", "13.0" },
                    { "광주시", "41610", "37.4174605", "127.2559237", "13.0" },
                    { "구리시", "41310", "37.5942607", "127.1296364", "13.0" },
                    { "군포시", "41410", "37.3616098", "126.9353314", "13.0" },
                    { "김포시", "41570", "37.6152667", "126.7156207", "13.0" },
                    { "남양주시", "41360", "37.6359836", "127.2164716", "13.0" },
                    { "동두천시", "41250", "37.9036586", "127.0606681", "13.0" },
                    { "부천시", "41190", "37.4965930", "126.7871130", "13.0" },
                    { "성남시 분당구", "41135", "37.3828195", "127.1189255", "13.0" },
                    { "성남시 수정구", "41131", "37.4503957", "127.1456335", "13.0" },
                    { "성남시 중원구", "41133", "37.4305233", "127.1372098", "13.0" },
                    { "수원시 권선구", "41113", "37.2576069", "126.9718932", "13.0" },
                    { "수원시 영통구", "41117", "37.2596000", "127.0465250", "13.0" },
                    { "수원시 장안구", "41111", "37.3040416", "127.0101125", "13.0" },
                    { "수원시 팔달구", "41115", "37.2824010", "127.0199340", "13.0" },
                    { "시흥시", "41390", "37.3801740", "126.8029380", "13.0" },
                    { "안산시 단원구", "41273", "37.3195995", "126.8121829", "13.0" },
                    { "안산시 상록구", "41271", "37.3012250", "126.8446999", "13.0" },
                    { "안성시", "41550", "37.0080178", "127.2796954", "13.0" },
                    { "안양시 동안구", "41173", "37.3925739", "126.9513539", "13.0" },
                    { "안양시 만안구", "41171", "37.3866490", "126.9323250", "13.0" },
                    { "양주시", "41630", "37.7851887", "127.0460634", "13.0" },
                    { "양평군", "41830", "37.4917935", "127.4876064", "13.0" },
                    { "여주시", "41670", "37.2983420", "127.6370880", "13.0" },
                    { "연천군", "41800", "38.0967354", "127.0747624", "13.0" },
                    { "오산시", "41370", "37.1498893", "127.0774610", "13.0" },
                    { "용인시 기흥구", "41463", "37.2804480", "127.1146638", "13.0" },
                    { "용인시 수지구", "41465", "37.3221695", "127.0980422", "13.0" },
                    { "용인시 처인구", "41461", "37.2343492", "127.2013437" , "13.0" },
                    { "의왕시", "41430", "37.3448869", "126.9682786", "13.0" },
                    { "의정부시", "41150", "37.7380776", "127.0337644", "13.0" },
                    { "이천시", "41500", "37.2725216", "127.4351348", "13.0" },
                    { "파주시", "41480", "37.7599478", "126.7798239", "13.0" },
                    { "평택시", "41220", "36.9923680", "127.1127630", "13.0" },
                    { "포천시", "41650", "37.8948670", "127.2002404", "13.0" },
                    { "하남시", "41450", "37.5393014", "127.2148742", "13.0" },
                    { "화성시", "41590", "37.1995650", "126.8314045", "13.0" },
            },
            // 강원도

            {   { "강릉시", "42150", "37.7521666", "128.8758375", "13.0" },
                    { "고성군", "42820", "38.3806154", "128.4678625", "13.0" },
                    { "동해시", "42170", "37.5247583", "129.1142625", "13.0" },
                    { "삼척시", "42230", "37.4500180", "129.1651250", "13.0" },
                    { "속초시", "42210", "38.2071659", "128.5918474", "13.0" },
                    { "양구군", "42800", "38.1099904", "127.9900000", "13.0" },
                    { "양양군", "42830", "38.0754857", "128.6191535", "13.0" },
                    { "영월군", "42750", "37.1837694", "128.4618517", "13.0" },
                    { "원주시", "42130", "37.3418070", "127.9195750", "13.0" },
                    { "인제군", "42810", "38.0697297", "128.1703553", "13.0" },
                    { "정선군", "42770", "37.3806070", "128.6608750", "13.0" },
                    { "철원군", "42780", "38.1466820", "127.3130630", "13.0" },
                    { "춘천시", "42110", "37.8813145", "127.7301492", "13.0" },
                    { "태백시", "42190", "37.1641332", "128.9857326", "13.0" },
                    { "평창군", "42760", "37.3707640", "128.3901936", "13.0" },
                    { "홍천군", "42720", "37.6972043", "127.8885167", "13.0" },
                    { "화천군", "42790", "38.1061820", "127.7082124", "13.0" },
                    { "횡성군", "42730", "37.4918057", "127.9850237", "13.0" },
            },
            // 충청북도

            {   { "괴산군", "43760", "36.8153813", "127.7867114", "13.0" },
                    { "단양군", "43800", "36.9845430", "128.3655933", "13.0" },
                    { "보은군", "43720", "36.4894561", "127.7294940", "13.0" },
                    { "영동군", "43740", "36.1749830", "127.7834221", "13.0" },
                    { "옥천군", "43730", "36.3064735", "127.5714090", "13.0" },
                    { "음성군", "43770", "36.9399595", "127.6905078", "13.0" },
                    { "제천시", "43150", "37.1326438", "128.1910398", "13.0"   },
                    { "증평군", "43745", "36.7850250", "127.5809880", "13.0" },
                    { "진천군", "43750", "36.8554218", "127.4356097", "13.0" },
                    { "청주시 상당구", "43111", "36.6347450", "127.4886010", "13.0" },
                    { "청주시 서원구", "43112", "36.6275048", "127.4687053", "13.0" },
                    { "청주시 청원구", "43114", "36.7152908", "127.4413258", "13.0" },
                    { "청주시 흥덕구", "43113", "36.6414750", "127.4315340", "13.0" },
                    { "충주시", "43130", "36.9911050", "127.9260146", "13.0" },
            },
            // 충청남도

            {   { "계룡시", "44250", "36.2745503", "127.2486359", "13.0" },
                    { "공주시", "44150", "36.4465600", "127.1190250", "13.0" },
                    { "금산군", "44710", "36.1088570", "127.4882130", "13.0" },
                    { "논산시", "44230", "36.1872399", "127.0986227", "13.0" },
                    { "당진시", "44270", "36.8936490", "126.6281630", "13.0" },
                    { "보령시", "44180", "36.3334501", "126.6128025", "13.0" },
                    { "부여군", "44760", "36.2756580", "126.9097750", "13.0" },
                    { "서산시", "44210", "36.7848334", "126.4502966", "13.0" },
                    { "서천군", "44770", "36.0802830", "126.6917630", "13.0" },
                    { "아산시", "44200", "36.7900159", "127.0024861", "13.0" },
                    { "예산군", "44810", "36.6826600", "126.8488880", "13.0" },
                    { "천안시 동남구", "44131", "36.8070807", "127.1503134", "13.0" },
                    { "천안시 서북구", "44133", "36.8784666", "127.1546437", "13.0" },
                    { "청양군", "44790", "36.4591510", "126.8022380", "13.0" },
                    { "태안군", "44825", "36.7456100", "126.2979130", "13.0" },
                    { "홍성군", "44800", "36.6013240", "126.6607750", "13.0" },
            },
            // 전라북도

            {   { "고창군", "45790", "35.4358346", "126.7019750", "13.0" },
                    { "군산시", "45130", "35.9676262", "126.7368750", "13.0" },
                    { "김제시", "45210", "35.8035916", "126.8808375", "13.0" },
                    { "남원시", "45190", "35.4164320", "127.3904380", "13.0" },
                    { "무주군", "45730", "36.0068098", "127.6608193", "13.0" },
                    { "부안군", "45800", "35.7315680", "126.7335130", "13.0" },
                    { "순창군", "45770", "35.3744737", "127.1374875", "13.0"   },
                    { "완주군", "45710", "35.8459740", "127.1475250", "13.0" },
                    { "익산시", "45140", "35.9482600", "126.9578000", "13.0" },
                    { "임실군", "45750", "35.6110774", "127.2826578", "13.0" },
                    { "장수군", "45740", "35.6472990", "127.5211130", "13.0" },
                    { "전주시 덕진구", "45113", "35.8294000", "127.1343620", "13.0" },
                    { "전주시 완산구", "45111", "35.8122000", "127.1198125", "13.0" },
                    { "정읍시", "45180", "35.5698670", "126.8560380", "13.0" },
                    { "진안군", "45720", "35.7917621", "127.4248750", "13.0" },
            },
            // 전라남도

            {   { "강진군", "46810", "34.6420900", "126.7672000", "13.0"  },
                    { "고흥군", "46770", "34.6111892", "127.2849536", "13.0" },
                    { "곡성군", "46720", "35.2820169", "127.2919779", "13.0"  },
                    { "광양시", "46230", "34.9406575", "127.6958987", "13.0"  },
                    { "구례군", "46730", "35.2025096", "127.4629374", "13.0" },
                    { "나주시", "46170", "35.0158173", "126.7108174", "13.0" },
                    { "담양군", "46710", "35.3211750", "126.9881750", "13.0"   },
                    { "목포시", "46110", "34.8118750", "126.3923375", "13.0"  },
                    { "무안군", "46840", "34.9904886", "126.4817117", "13.0"  },
                    { "보성군", "46780", "34.7714897", "127.0800605", "13.0" },
                    { "순천시", "46150", "34.9507025", "127.4872430", "13.0" },
                    { "신안군", "46910", "34.8336260", "126.3511240", "13.0" },
                    { "여수시", "46130", "34.7604250", "127.6623130", "13.0" },
                    { "영광군", "46870", "35.2772127", "126.5120143", "13.0"  },
                    { "영암군", "46830", "34.8001638", "126.6967961", "13.0"  },
                    { "완도군", "46890", "34.3110392", "126.7548524", "13.0"  },
                    { "장성군", "46880", "35.3019056", "126.7848003", "13.0" },
                    { "장흥군", "46800", "34.6816346", "126.9070250", "13.0" },
                    { "진도군", "46900", "34.4868180", "126.2634750", "13.0" },
                    { "함평군", "46860", "35.0659290", "126.5165816", "13.0" },
                    { "해남군", "46820", "34.5735580", "126.5992250", "13.0" },
                    { "화순군", "46790", "35.0645238", "126.9864770", "13.0" },
            },
            // 경상북도

            {   { "안동시", "47170", "36.5684830", "128.7295370", "13.0" },
                    { "경산시", "47290", "35.8250872", "128.7412060", "13.0" },
                    { "경주시", "47130", "35.8562583", "129.2247556", "13.0" },
                    { "고령군", "47830", "35.7259680", "128.2626880", "13.0" },
                    { "구미시", "47190", "36.1195987", "128.3443000", "13.0" },
                    { "군위군", "47720", "36.2429424", "128.5726560", "13.0" },
                    { "김천시", "47150", "36.1397715", "128.1136148", "13.0" },
                    { "문경시", "47280", "36.5865246", "128.1867897", "13.0" },
                    { "봉화군", "47920", "36.8931198", "128.7325126", "13.0" },
                    { "상주시", "47250", "36.4109922", "128.1592279", "13.0"  },
                    { "성주군", "47840", "35.9191760", "128.2829630", "13.0" },
                    { "영덕군", "47770", "36.4150990", "129.3653250", "13.0" },
                    { "영양군", "47760", "36.6667174", "129.1123838", "13.0" },
                    { "영주시", "47210", "36.8056670", "128.6240630", "13.0" },
                    { "영천시", "47230", "35.9732600", "128.9386130", "13.0" },
                    { "예천군", "47900", "36.6577077", "128.4528680", "13.0" },
                    { "울릉군", "47940", "37.4844510", "130.9057000", "13.0" },
                    { "울진군", "47930", "36.9930850", "129.4004000", "13.0" },
                    { "의성군", "47730", "36.3527158", "128.6971710", "13.0" },
                    { "청도군", "47820", "35.6473990", "128.7339880", "13.0" },
                    { "청송군", "47750", "36.4362793", "129.0571262", "13.0" },
                    { "칠곡군", "47850", "35.9955930", "128.4016880", "13.0" },
                    { "포항시 남구", "47111", "36.0083432", "129.3593368", "13.0"  },
                    { "포항시 북구", "47113", "36.0418670", "129.3656880", "13.0"  },
            },
            // 경상남도

            {   { "거제시", "48310", "34.8804570", "128.6211750", "13.0" },
                    { "거창군", "48880", "35.6866976", "127.9095340", "13.0" },
                    { "고성군", "48820", "34.9730975", "128.3222643", "13.0"  },
                    { "김해시", "48250", "35.2285766", "128.8893277" , "13.0" },
                    { "남해군", "48840", "34.8377070", "127.8924750", "13.0" },
                    { "밀양시", "48270", "35.5038330", "128.7467000", "13.0"  },
                    { "사천시", "48240", "35.0036556", "128.0643501", "13.0" },
                    { "산청군", "48860", "35.4155570", "127.8734630", "13.0" },
                    { "양산시", "48330", "35.3350484", "129.0373456", "13.0"  },
                    { "의령군", "48720", "35.3222239", "128.2616759", "13.0" },
                    { "진주시", "48170", "35.1803282", "128.1076539", "13.0" },
                    { "창녕군", "48740", "35.5446109", "128.4923476", "13.0" },
                    { "창원시 마산합포구", "48125", "35.1968716", "128.5678647", "13.0" },
                    { "창원시 마산회원구", "48127", "35.2209315", "128.5797119", "13.0" },
                    { "창원시 성산구", "48123", "35.1983844", "128.7029401", "13.0" },
                    { "창원시 의창구", "48121", "35.2540033", "128.6401545", "13.0" },
                    { "창원시 진해구", "48129", "35.1330610", "128.7100858", "13.0" },
                    { "통영시", "48220", "34.8543900", "128.4331120", "13.0" },
                    { "하동군", "48850", "35.0673330", "127.7512750", "13.0" },
                    { "함안군", "48730", "35.2723330", "128.4065750", "13.0" },
                    { "함양군", "48870", "35.5205320", "127.7252436", "13.0" },
                    { "합천군", "48890", "35.5666646", "128.1656881", "13.0" },
            },
            // 제주특별자치도

            {   { "서귀포시", "50130", "33.2555920", "126.5105750", "13.0" },
                    { "제주시", "50110", "33.4995680", "126.5311380", "13.0" },
            },
    };

    /**
     * Banner kinds passed as the kind argument of clickBanner, which forwards them to
     * requestBannerClickHistory. They are mutable static ints, not final constants.
     */
    public static int BANNER_KIND_MAIN_POPUP = 1;
    public static int BANNER_KIND_MAIN_POPUP_END = 2;
    public static int BANNER_KIND_MAIN_LINE = 3;
    public static int BANNER_KIND_MAIN_BUNYANG = 4;

    public static int BANNER_KIND_APT_LINE = 6;

    /**
     * Uses the deprecated getActiveNetworkInfo. Returns false when the connectivity service is
     * missing, no network is active, or the active network is not connected.
     */
    public static boolean isNetworkAvailable(
            Context context
    ) {

        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return (connect != null && connect.getActiveNetworkInfo() != null && connect.getActiveNetworkInfo().isConnected());
    }

    /**
     * Chooses an image file name by checking substrings of url in order. "tv.jsp" is checked
     * before "bunyang", so a url containing both gets asil_intro3.png, and anything else gets
     * asil_intro1.png. A null url throws NullPointerException.
     */
    private static String getImageUrl(String url){
        String imageUrl = "";
        if(url.contains("tv.jsp")) {
            imageUrl = "asil_intro3.png";
        } else if(url.contains("bunyang")){
            imageUrl = "asil_intro2.png";
        } else {
            imageUrl = "asil_intro1.png";
        }
        return imageUrl;
    }

    /**
     * Builds a Kakao feed template with the title, the description, an image chosen from url and
     * two buttons that both link to url. It shares through the KakaoTalk app when possible and
     * otherwise through the web sharer. Unlike shareUrlWithKakao, a successful app share here only
     * logs and does not start the returned intent.
     */
    public static void shareAppWithKakao(Context context, String title, String description, String url) {

        // Fixed strings sent as server callback arguments. Java does not substitute the ${...}
        // text, so the literal text with braces is what gets sent.
        String userId = "${current_user_id}";
        String productId = "${shared_product_id}";
        String imageUrl = Constant.getImageUrl(url);
        List<Button> buttons = new ArrayList<>();
        String webUrl = url;
        String mobileWebUrl = url;
        String androidExecParam = url;
        String iosExecParam = url;


        // The first button uses url as both its web and mobile-web link. The second passes url as
        // the Android and iOS execution parameters.
        buttons.add( new Button("웹에서 보기", new Link(webUrl, mobileWebUrl)));

        buttons.add(new Button("앱에서 보기", new Link(androidExecParam, iosExecParam)));

        Map<String, String> serverCallbackArgs = new HashMap<>();
        serverCallbackArgs.put("user_id", userId);
        serverCallbackArgs.put("product_id", productId);

        // Only the content and buttons are filled in; the other template slots are passed as null.
        FeedTemplate params = new FeedTemplate(


                new Content(title,
                        "https://realty.example/image/" + imageUrl,
                        new Link(url),
                        description
                ), null, null, buttons, null
        );
        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(context)) {
            ShareClient.getInstance().shareDefault(context, params, serverCallbackArgs, (sharingResult, error) -> {
                if (error != null) {
                    Log.e("KAKAO LINK","카카오톡 공유 실패", error);
                }
                else if (sharingResult != null) {
                    Log.d("KAKAO LINK","카카오톡 공유 성공 ${sharingResult.intent}");
                }
                return null;
            });
        } else {
            // KakaoTalk sharing is unavailable, so the same template is turned into a web sharer
            // address and opened in a browser tab.
            Uri sharerUrl = WebSharerClient.getInstance().makeDefaultUrl(params, serverCallbackArgs);

            try {
                // On success, the return skips the second attempt. An
                // UnsupportedOperationException from openWithDefault falls through to the plain
                // open call below.
                KakaoCustomTabsClient.INSTANCE.openWithDefault(context, sharerUrl);
                return;
            } catch(UnsupportedOperationException e) {

            }

            try {
                // Second attempt, with any browser. If no activity can handle the address, the
                // exception is swallowed and the user sees nothing.
                KakaoCustomTabsClient.INSTANCE.open(context, sharerUrl);
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    /**
     * Shared handler for account-login results. An error is reported as "" plus the error, and a
     * token leads to a profile request. If both are null, loginCallback is never called.
     */
    private static void callback(Context context, OAuthToken oauthToken, Throwable error, DetailWebActivity.LoginCallback loginCallback) {
        if (error != null) {
            loginCallback.onResult("", error);
        } else if (oauthToken != null) {
            getUserinfoWithKakao(loginCallback);
        }
    }

    /**
     * Fetches the signed-in Kakao user and reports its id as a string (id 12345 becomes "12345")
     * with a null error. On failure it reports "" and the error. If both user and error are null,
     * the callback is not called.
     */
    public static void getUserinfoWithKakao(DetailWebActivity.LoginCallback loginCallback)  {
        UserApiClient.getInstance().me((user, meError) -> {
            if (meError != null) {
                loginCallback.onResult("", meError);
            } else if (user != null) {
                loginCallback.onResult(user.getId() + "", null);
            }
            return null;
        });
    }

    /**
     * Tries KakaoTalk app login first when available and otherwise uses Kakao account login. On
     * success, both paths end in getUserinfoWithKakao, so loginCallback receives the user id.
     */
    public static void loginWithKakao(Context context, DetailWebActivity.LoginCallback loginCallback)  {

        if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(context)) {

            UserApiClient.getInstance().loginWithKakaoTalk(context, (oAuthToken, error) -> {
                if (error != null) {
                    Log.e("Constant","카카오톡으로 로그인 실패", error);

                    // A user cancel inside KakaoTalk ends the flow without calling loginCallback,
                    // so a caller waiting on it receives no result.
                    if (error instanceof ClientError && ((ClientError) error).getReason() == ClientErrorCause.Cancelled) {
                        return null;
                    }

                    // Any other KakaoTalk failure falls back to account login instead of reporting
                    // the error.
                    UserApiClient.getInstance().loginWithKakaoAccount(context, (token, loginError) -> {
                        callback(context, token, loginError, loginCallback);
                        return null;
                    });
                }
                else if (oAuthToken != null) {
                    // The access token is written to the info log on success.
                    Log.i("Constant","카카오톡으로 로그인 성공 "+oAuthToken.getAccessToken());
                    getUserinfoWithKakao(loginCallback);
                }
                return null;
            });

        } else {
            // KakaoTalk login is unavailable, so only account login is tried, through the same
            // callback helper.
            UserApiClient.getInstance().loginWithKakaoAccount(context, (token, loginError) -> {
                callback(context, token, loginError, loginCallback);
                return null;
            });
        }

    }

    /**
     * Ends the Kakao SDK session. Success and failure are both ignored, and context is not used.
     */
    public static void logoutKakao(Context context)  {
        UserApiClient.getInstance().logout(error -> {
            return null;
        });
    }

    /**
     * Same template and browser fallback as shareAppWithKakao. The difference is that a successful
     * app share starts the intent returned by the SDK from context.
     */
    public static void shareUrlWithKakao(Context context, String title, String description, String url) {

        String userId = "${current_user_id}";
        String productId = "${shared_product_id}";

        String imageUrl = Constant.getImageUrl(url);
        List<Button> buttons = new ArrayList<>();
        String webUrl = url;
        String mobileWebUrl = url;
        String androidExecParam = url;
        String iosExecParam = url;

        buttons.add( new Button("웹에서 보기", new Link(webUrl, mobileWebUrl)));

        buttons.add(new Button("앱에서 보기", new Link(androidExecParam, iosExecParam)));

        Map<String, String> serverCallbackArgs = new HashMap<>();
        serverCallbackArgs.put("user_id", userId);
        serverCallbackArgs.put("product_id", productId);

        FeedTemplate params = new FeedTemplate(

                new Content(title,
                        "https://realty.example/image/" + imageUrl,
                        new Link(url),
                        description
                ), null, null, buttons, null
        );
        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(context)) {
            ShareClient.getInstance().shareDefault(context, params, serverCallbackArgs, (sharingResult, error) -> {
                if (error != null) {
                    Log.e("KAKAO LINK","카카오톡 공유 실패", error);
                }
                else if (sharingResult != null) {
                    // context should be an Activity here, because starting an activity from a
                    // non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the intent.
                    context.startActivity(sharingResult.getIntent());
                    Log.d("KAKAO LINK","카카오톡 공유 성공 ${sharingResult.intent}");
                }
                return null;
            });
        } else {
            // KakaoTalk sharing is unavailable, so the same template is turned into a web sharer
            // address for a browser tab.
            Uri sharerUrl = WebSharerClient.getInstance().makeDefaultUrl(params, serverCallbackArgs);

            try {
                KakaoCustomTabsClient.INSTANCE.openWithDefault(context, sharerUrl);
                return;
            } catch(UnsupportedOperationException e) {

            }

            // Falls back to any browser. A missing handler is swallowed and nothing opens.
            try {
                KakaoCustomTabsClient.INSTANCE.open(context, sharerUrl);
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    /**
     * Reports whether two positions differ enough to count as a move. Each coordinate is rounded
     * to three decimals, and the result is true when latitude or longitude differs by more than
     * 0.0025. For example, 37.5810 against 37.5840 rounds to 37.581 and 37.584, a difference of
     * 0.003, so it returns true. Against 37.5830 the difference is 0.002, so it returns false if
     * the longitudes agree. Note the argument order: both latitudes come first.
     */
    public static boolean locationDiff(
            double last_lat,
            double lat,
            double last_lng,
            double lng
    ) {

        // Starts as true, so any input rejected by the checks below is treated as a move.
        boolean diff = true;

        try {
            // DecimalFormat uses the default locale and HALF_EVEN rounding. Where the decimal
            // separator is a comma, parseDouble throws NumberFormatException, which is caught, and
            // the result stays true.
            DecimalFormat df = new DecimalFormat("#.###");

            // The pattern allows only digits and dots. Negative values, NaN, infinity and exponent
            // forms such as 1.0E-4 skip the comparison and return true.
            if (Pattern.matches("^[0-9.]*$", "" + last_lat) &&
                    Pattern.matches("^[0-9.]*$", "" + lat) &&
                    Pattern.matches("^[0-9.]*$", "" + last_lng) &&
                    Pattern.matches("^[0-9.]*$", "" + lng)) {
                if ((Math.abs(Double.parseDouble(df.format(last_lat)) - Double.parseDouble(df.format(lat))) > 0.0025) ||
                        (Math.abs(Double.parseDouble(df.format(last_lng)) - Double.parseDouble(df.format(lng))) > 0.0025)) {
                    diff = true;
                } else {
                    diff = false;
                }
            }
        } catch (NumberFormatException e) {

        }

        return diff;
    }

    /**
     * Shows a short toast with title in brackets. "timeout_result" gives a message that the
     * internet connection is unavailable; any other result gives a generic search-failed message.
     * A null result throws NullPointerException.
     */
    public static void showError(
            final Activity activity,
            final String result,
            final String title
    ) {

        Toast.makeText(
                activity,
                result.equals("timeout_result") ?
                        "[" + title + " 검색] 인터넷 연결이 안됩니다." :
                        "[" + title + " 검색] 실패하였습니다.",
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Opens sendMsg as a four-line feedback dialog prefilled with defaultValue. Submitting sends
     * the text through requestSetIdea.
     */
    public static void sendIdea(
            final Activity activity,
            final String defaultValue
    ) {

        sendMsg(
                activity,
                "에러/제안/의견 등록",
                " 의견을 남겨주세요.",
                defaultValue,
                "보내기",
                4,
                "정상적으로 등록 되었습니다."
        );
    }

    /**
     * Opens DetailWebActivity with url unchanged when it starts with "http", which also covers
     * "https". Otherwise URL is put in front, so "app/x.jsp" becomes URL followed by "app/x.jsp".
     */
    public static void openWebView(
            final Activity activity,
            final String title,
            final String url
    ) {
        activity.startActivity(
                DetailWebActivity.getIntent(
                        activity,
                        title,
                        url.startsWith("http") ? url : URL + url
                )
        );
    }

    /**
     * Same as the Activity overload, but for any Context. From a non-Activity context, the start
     * needs the intent built by DetailWebActivity.getIntent to carry FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openWebView(
            final Context context,
            final String title,
            final String url
    ) {
        context.startActivity(
                DetailWebActivity.getIntent(
                        context,
                        title,
                        url.startsWith("http") ? url : URL + url
                )
        );
    }

    /**
     * Routes a banner tap by checking url in order. A "market" prefix opens externally. An "http"
     * prefix opens externally when the url contains "blank=t" and in the in-app web view
     * otherwise. A "tel:" anywhere in the url opens the dialer. Any other url opens nothing, but
     * the click is still recorded.
     */
    @SuppressWarnings("deprecation")
    public static void clickBanner(
            final Activity activity,
            final String title,
            final String url,
            final int kind
    ) {

        if (url.startsWith("market")) {
            // Checked before "http", so a market link never reaches the web branches.
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
        } else if (url.startsWith("http")) {
            if (url.indexOf("blank=t") >= 0) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            } else {
                // A null or empty title falls back to the fixed label.
                openWebView(activity, (title != null && title.length() != 0) ? title : "광고", url);
            }
        } else if (url.indexOf("tel:") >= 0) {
            // Keeps the text from the first "tel:" onwards, so "call tel:123" becomes "tel:123". A
            // url already starting with "tel:" is used whole.
            String tel = (url.indexOf("tel:") == 0) ? url : url.substring(url.indexOf("tel:"), url.length());

            // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
            // needed.
            activity.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse(tel)));
        }

        // Runs for every branch, including a url that matched none of them.
        new WebSimpleProcess().requestBannerClickHistory(activity, kind, url, title);
    }

    /**
     * Shows a text-input dialog. The positive button sends the URL-encoded text through
     * requestSetIdea and shows finish_msg; the negative button only closes the dialog. line_count
     * fixes the input height in text lines. Because of the Handler below, this must run on a
     * thread with a Looper, normally the main thread.
     */
    @SuppressWarnings("deprecation")
    public static void sendMsg(
            final Activity activity,
            final String title,
            final String message,
            final String defaultMsg,
            final String btn_title,
            final int line_count,
            final String finish_msg
    ) {

        // android.R.style.Theme_Material_Light_Dialog exists only from API 21.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog);

        builder.setTitle(title);

        if (message != null) {
            builder.setMessage(message);
        }

        final EditText input = new EditText(activity);
        if (defaultMsg != null) {
            input.setText(defaultMsg);
        }
        // Semi-transparent grey in ARGB, with alpha 0x88.
        input.setBackgroundColor(0x88cccccc);

        // Setting both max lines and lines keeps the box at exactly line_count lines, whatever
        // length the text has.
        input.setMaxLines(line_count);
        input.setLines(line_count);
        input.setGravity(Gravity.TOP | Gravity.LEFT);

        builder.setView(input);

        builder.setPositiveButton(
                btn_title,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton
                    ) {
                        // Concatenating with "" turns the Editable into a String.
                        String result = input.getText() + "";

                        // Texts of 0 or 1 characters are ignored: nothing is sent and no toast
                        // appears, but the dialog still closes.
                        if (result.length() > 1) {
                            // The one-argument URLEncoder.encode is deprecated and uses the
                            // platform default charset, which is UTF-8 on Android. Spaces become
                            // '+'.
                            new WebSimpleProcess().requestSetIdea(URLEncoder.encode(result));
                            Toast.makeText(activity, finish_msg, Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                }
        );
        builder.setNegativeButton(
                "취소",
                (dialog, which) -> dialog.dismiss()
        );

        // Created before show() so the current window attributes can be copied and adjusted.
        final AlertDialog dialog = builder.create();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // 800 is raw pixels, not dp, so the dialog's physical width changes with screen density.
        lp.width = 800;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();

        // The adjusted width and wrap-content height are applied to the dialog window after
        // show().
        dialog.getWindow().setAttributes(lp);

        // simulate a tap on the input so it takes focus
        new Handler().postDelayed(
                new Runnable() {
                    // Sends a down event and then an up event at the input's top-left corner, 200
                    // ms after the dialog is shown. The Handler posts to the calling thread's
                    // Looper.
                    @Override
                    public void run() {
                        input.dispatchTouchEvent(
                                MotionEvent.obtain(
                                        SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_DOWN,
                                        0, 0, 0
                                )
                        );
                        input.dispatchTouchEvent(
                                MotionEvent.obtain(
                                        SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_UP,
                                        0, 0, 0
                                )
                        );
                    }
                },// delay
                200
        );
    }

    /**
     * Maps an int region code to its short name, covering the same seventeen codes as sido, so
     * getName(41) gives the short name of row "41". Any other code returns "00". Unlike getSido,
     * this switch does not change when searchGugun replaces the table.
     */
    public static String getName(
            final int code
    ) {
        switch (code) {
            case 11:
                return "서울";
            case 26:
                return "부산";
            case 27:
                return "대구";
            case 28:
                return "인천";
            case 29:
                return "광주";
            case 30:
                return "대전";
            case 31:
                return "울산";
            case 36:
                return "세종";
            case 41:
                return "경기";
            case 42:
                return "강원";
            case 43:
                return "충북";
            case 44:
                return "충남";
            case 45:
                return "전북";
            case 46:
                return "전남";
            case 47:
                return "경북";
            case 48:
                return "경남";
            case 50:
                return "제주";
            default:
                // A fixed fallback string, returned for every unknown code.
                return "00";
        }
    }
}
