/*
 * Applies one shared set of WebView settings that each web screen calls before loading a page.
 */
package kr.co.zaltavel.city.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView settings the app's web screens share.
 */
public class WebViewConfigUtil {

    /**
     * Script, DOM storage and script-opened windows on, text zoom 100, the page's own viewport
     * fitted to the width, no zoom controls. Content debugging is on in debuggable builds only.
     */
    public static void baseSetting(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // This goes with DOM storage for pages that keep data on the device.
        settings.setDatabaseEnabled(true);
        // A fixed text zoom of 100 keeps page text at its designed size whatever the system font
        // scale is.
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // LOAD_DEFAULT follows normal HTTP cache headers.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The debuggable flag is set by the build, so release builds leave content debugging off.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This switch is static: it applies to every WebView in the process and stays on once
            // set.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
