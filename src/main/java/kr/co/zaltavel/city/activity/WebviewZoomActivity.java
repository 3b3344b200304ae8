/*
 * Shows the page named by the static url field in a WebView set up for pinch zoom, with JavaScript
 * and DOM storage on, and destroys the WebView with the screen. A null or empty url closes the
 * screen without loading anything.
 */
package kr.co.zaltavel.city.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.renew.util.OrientationUtil;

/**
 * A page (a chart, say) in a WebView that can be pinch-zoomed. The caller sets url before
 * starting it.
 */
public class WebviewZoomActivity extends AppCompatActivity {

    /** The page to show. Read when the screen starts. */
    public static String url;

    private WebView webZoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (OrientationUtil.isRotateOn(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_zoom);

        findViewById(R.id.linear_back).setOnClickListener(v -> finish());

        webZoom = findViewById(R.id.web_zoom);
        WebSettings settings = webZoom.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A fixed text zoom of 100 keeps the system font-size setting from enlarging the page's
        // text, so the page lays out at its own sizes.
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // a browser.
        webZoom.setWebViewClient(new WebViewClient());

        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        webZoom.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webZoom != null) {
            webZoom.destroy();
        }
        super.onDestroy();
    }
}
