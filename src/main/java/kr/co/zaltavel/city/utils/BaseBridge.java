/*
 * Is the JavaScript bridge the web screens expose to their pages. A page call turns a link or a
 * pre-sale detail request into an Intent and starts it from the held context. Each call stands
 * alone; the bridge keeps no state besides the context.
 */
package kr.co.zaltavel.city.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.activity.PhotoZoomActivity;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;

/**
 * The script interface ("HybridApp") that every web screen shares. A screen's bridge extends it
 * and adds or overrides what that screen's page needs. The methods are called on the WebView's
 * script thread; starting an activity from there is safe. The context may be a base context, not
 * an activity, so activities are started as new tasks.
 */
public class BaseBridge {

    /**
     * Used both to build intents and to start them, so it must stay valid as long as the page can
     * call in.
     */
    private final Context context;

    public BaseBridge(Context context) {
        this.context = context;
    }

    /**
     * Opens a link from the page. Only http and https links are handled: one with "blank=t" opens
     * in the browser, one with "zoom=t" in the photo viewer, and any other in a detail web screen
     * titled title.
     */
    @JavascriptInterface
    public void setLink(String title, String url) {
        if (url == null || !url.startsWith("http")) {
            return;
        }
        Intent intent;
        // blank=t is tested first, so a url carrying both "blank=t" and "zoom=t" opens in the
        // browser.
        if (url.contains("blank=t")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (url.contains("zoom=t")) {
            // The photo and title go to the viewer through static fields rather than extras. They
            // are set before the start, and a second call overwrites them.
            PhotoZoomActivity.photo = url;
            PhotoZoomActivity.title = title;
            intent = new Intent(context, PhotoZoomActivity.class);
        } else {
            intent = DetailWebActivity.getIntent(context, title, url);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens a pre-sale detail page. The page passes the detail URL first; the gate flag and user
     * id are appended. The second argument is not used.
     */
    @JavascriptInterface
    public void openBunyang(String url, String subUrl) {
        // The extra parameters are appended with '&', so a url such as "…/view.jsp?seq=5" becomes
        // "…/view.jsp?seq=5&gate=1&user=<id>".
        String detailUrl = url + "&gate=1&user=" + Constant.getUserId();
        Intent intent = DetailWebActivity.getIntent(context, "분양상세", detailUrl, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
