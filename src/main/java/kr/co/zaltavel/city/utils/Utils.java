/*
 * Provides static string helpers. encode packs query values, parsePnu normalises parcel numbers,
 * and toServer redirects request urls to an override host that MultipartUtility and
 * WebSimpleProcess apply to every request.
 */
package kr.co.zaltavel.city.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Small static helpers shared by the map screens and the request classes.
 */
public class Utils {

    /**
     * System property that points every data request at another server, for example
     * "http://127.0.0.1:8080/". Unset or empty, requests go to the hosts named in the code.
     */
    public static final String SERVER_PROPERTY = "kr.co.zaltavel.city.server";

    /**
     * Packs values into one URL-safe query value: the values are joined with ',' and the UTF-8
     * bytes are Base64-encoded with the URL-safe alphabet, without padding or line breaks. The map
     * screens pass the visible bounds in the order south-west lat, south-west lng, north-east lat,
     * north-east lng, so ("37.1", "126.9", "37.6", "127.2") becomes the Base64 of
     * "37.1,126.9,37.6,127.2". The server decodes it the same way back.
     */
    public static String encode(String... values) {
        // No values give "", and the encoding of "" is "".
        String joined = TextUtils.join(",", values);
        // URL_SAFE uses '-' and '_' instead of '+' and '/', so the result can go into a query
        // unescaped. NO_WRAP keeps it on one line however long it is.
        return Base64.encodeToString(joined.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Turns a parcel number (PNU) as handed over by a page or an intent into the plain digit
     * string the property markers carry: surrounding blanks and separators such as '-' are
     * dropped, so "1168010100-1-0012-0000" gives "1168010100100120000". Null gives "".
     */
    public static String parsePnu(String pnu) {
        if (pnu == null) {
            return "";
        }
        // Letters are dropped as well, so input with no digits, such as "abc", yields "".
        return pnu.replaceAll("[^0-9]", "");
    }

    /**
     * Points a data request at the server named by the system property SERVER_PROPERTY. When the
     * property is set and not empty, the scheme://host[:port]/ of an http or https url is
     * replaced by the property value, keeping path and query:
     * "https://realty.example/json/a.jsp?x=1" with "http://127.0.0.1:8080" (or with a trailing
     * '/') gives "http://127.0.0.1:8080/json/a.jsp?x=1". Any other url, or an unset property,
     * returns url unchanged.
     */
    public static String toServer(String url) {
        // The property is read on every call, so changing it affects the next request without a
        // restart.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        // A relative url or "mailto:" has no "://", so it is returned unchanged.
        if (schemeEnd < 0) {
            return url;
        }
        String scheme = url.substring(0, schemeEnd).toLowerCase();
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return url;
        }
        // The host part ends at the first '/', '?' or '#' after "://".
        int hostStart = schemeEnd + 3;
        int hostEnd = url.length();
        for (int i = hostStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                hostEnd = i;
                break;
            }
        }
        String rest = url.substring(hostEnd);
        if (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        return (server.endsWith("/") ? server : server + "/") + rest;
    }
}
