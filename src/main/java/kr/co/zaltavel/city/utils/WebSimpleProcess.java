/*
 * Sends small server requests whose replies the app ignores. Every public method builds a query
 * string and hands it to send. send adds the user id and builds the url on the caller's thread,
 * then starts a new thread for the request. Calls share no state, so two quick calls may reach the
 * server in either order.
 */
package kr.co.zaltavel.city.utils;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.co.zaltavel.city.Constant;

/**
 * Fire-and-forget requests whose reply the app does not need: removing history rows, favourites,
 * banner-click logs and feedback. Each call sends one GET to Constant.URL + "json/..." (through
 * Utils.toServer) on its own background thread and returns at once; the reply body is read and
 * dropped, and a failure is only logged. Every request carries the user id as "user".
 */
public class WebSimpleProcess {

    /** Connect and read timeout in ms, the same as WebProcess. */
    private static final int TIMEOUT = 9000;

    /**
     * Removes one row of the user's apartment search history.
     * GET json/remove_apt_recent.jsp?user=&type=&seq=
     */
    public void requestRemoveAptRecent(String type, String seq) {
        // Both values are URL-encoded, so a seq such as "1 2" goes out as "1+2".
        send("remove_apt_recent.jsp", "type=" + enc(type) + "&seq=" + enc(seq));
    }

    /**
     * Removes one row of the user's pre-sale (bunyang) search history.
     * GET json/remove_bunyang_recent.jsp?user=&type=&seq=
     */
    public void requestRemoveRecentBunyang(String type, String seq) {
        send("remove_bunyang_recent.jsp", "type=" + enc(type) + "&seq=" + enc(seq));
    }

    /**
     * Adds a complex to the user's favourites. isPrice: whether price pushes are received ("t"/"f");
     * week: the push day as in FavoriteDialog (0 every day, 1 Sunday ... 7 Saturday).
     * GET json/set_apt_fav.jsp?user=&type=&seq=&price=&week=
     */
    public void requestSetAptFav(String type, String seq, boolean isPrice, int week) {
        // isPrice becomes "t" or "f". week is a number and needs no encoding.
        send("set_apt_fav.jsp", "type=" + enc(type) + "&seq=" + enc(seq) + "&price=" + (isPrice ? "t" : "f")
                + "&week=" + week);
    }

    /**
     * Removes a complex from the user's favourites.
     * GET json/remove_apt_fav.jsp?user=&type=&seq=
     */
    public void requestRemoveAptFav(String type, String seq) {
        send("remove_apt_fav.jsp", "type=" + enc(type) + "&seq=" + enc(seq));
    }

    /**
     * Logs a banner click. kind is one of Constant.BANNER_KIND_*.
     * GET json/banner_click.jsp?user=&kind=&url=&title=
     */
    public void requestBannerClickHistory(Activity activity, int kind, String url, String title) {
        // kind is an int and goes out as is, while url and title are encoded. A url of "a&b"
        // becomes "a%26b", so it cannot split the query.
        send("banner_click.jsp", "kind=" + kind + "&url=" + enc(url) + "&title=" + enc(title));
    }

    /**
     * Sends the user's feedback text. The caller has already URL-encoded it, so it goes out as
     * given. GET json/set_idea.jsp?user=&idea=
     */
    public void requestSetIdea(String encodedIdea) {
        // Encoding it again would turn each '%' into "%25".
        send("set_idea.jsp", "idea=" + (encodedIdea != null ? encodedIdea : ""));
    }

    /** URL-encodes a value as UTF-8; null becomes "". */
    private static String enc(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Spaces become '+' and reserved characters become %XX escapes. UTF-8 is always
            // available, so the catch only satisfies the checked signature.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a thread that GETs Constant.URL + "json/" + page + "?user=<id>&" + query. */
    private void send(String page, String query) {
        // The user id is read now, on the caller's thread, and is not encoded.
        final String url = Utils.toServer(Constant.URL + "json/" + page + "?user=" + Constant.getUserId() + "&" + query);
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                // This sends the request and waits for the status, which is not checked.
                connection.getResponseCode();
                // A reply with status 400 or higher has its body on the error stream; either
                // stream is drained so the connection can close cleanly.
                InputStream in = connection.getErrorStream() != null ? connection.getErrorStream()
                        : connection.getInputStream();
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                    // the reply is not used
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }
}
