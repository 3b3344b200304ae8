/*
 * Formats numbers and dates for labels and splits page URLs into their query parameters. The three
 * public methods are independent, and parseUrl runs the private decode on each key and value.
 */
package kr.co.zaltavel.city.renew.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text helpers for marker labels and page URLs.
 */
public class StringUtils {

    /**
     * Adds thousands separators to a whole number: "12345" gives "12,345". With large set, a count
     * of a thousand or more is given in thousands with one decimal and the unit "천 " (the callers
     * append "세대"), so "1234567" gives "1,234.6천 " and "1200" gives "1.2천 ". Text that is not a
     * number is returned unchanged, null as "".
     */
    public static String decorateComma(String number, boolean large) {
        if (number == null) {
            return "";
        }
        // Commas are removed first, so text that is already formatted, such as "1,234", still
        // parses. A blank string fails to parse and comes back exactly as given, untrimmed.
        String trimmed = number.trim().replace(",", "");
        double value;
        try {
            value = Double.parseDouble(trimmed);
        } catch (NumberFormatException e) {
            return number;
        }
        // Math.abs lets negative counts use the thousands form too, so "-2500" gives "-2.5천 ".
        // Below 1000 the plain form is used, so "999" stays "999".
        if (large && Math.abs(value) >= 1000) {
            // One decimal place, dropped when it is zero: "2000" gives "2천 ".
            return new DecimalFormat("#,##0.#").format(value / 1000) + "천 ";
        }
        // Up to two decimals, also dropped when zero: "1234.5" gives "1,234.5".
        return new DecimalFormat("#,##0.##").format(value);
    }

    /**
     * Six digits YYYYMM become "YY년MM월" and eight digits YYYYMMDD become "YYYY.MM.DD". Any other
     * text is returned unchanged, null as "".
     */
    public static String decorateDate(String date) {
        if (date == null) {
            return "";
        }
        // Only the length is checked, not the digits, so any six- or eight-character text is cut
        // the same way: "123456" gives "34년56월" and "12345678" gives "1234.56.78".
        if (date.length() == 6) {
            return date.substring(2, 4) + "년" + date.substring(4) + "월";
        } else if (date.length() == 8) {
            return date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6);
        }
        return date;
    }

    /**
     * The query parameters of a URL in their order, decoded: "https://h/p.jsp?key=1&chat=2" gives
     * {key=1, chat=2}. A parameter without '=' maps to "". A URL without a query gives an empty map.
     */
    public static Map<String, String> parseUrl(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        int queryStart = url.indexOf('?');
        if (queryStart < 0) {
            return params;
        }
        String query = url.substring(queryStart + 1);
        // Anything after '#' is dropped, so "?a=1#top" gives {a=1}.
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            // Empty pieces from "&&" or a trailing '&' are skipped, so "a=1&&b=" gives {a=1, b=}.
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Splits at the first '=' only, so "t=a=b" gives key t with value "a=b". A repeated
            // key keeps its first position in the map but takes its last value.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            // URLDecoder also turns '+' into a space. A malformed escape such as "%G1" throws
            // IllegalArgumentException, and the raw text is kept instead.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
