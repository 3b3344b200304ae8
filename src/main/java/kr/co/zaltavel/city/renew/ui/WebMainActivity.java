/*
 * Hosts one WebView that loads the main page with the user's id, key and app version. A progress
 * bar is shown while pages load, and a BaseBridge is exposed under the name HybridApp. The
 * WebView's history is saved with the activity state and restored on recreation instead of loading
 * the page again. Back walks that history before leaving, and the view is destroyed along with the
 * activity.
 */
package kr.co.zaltavel.city.renew.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.renew.util.OrientationUtil;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.WebViewConfigUtil;

/**
 * The web main screen (the logo buttons open it): the app's main page, Constant.MAIN_URL, with
 * the shared HybridApp bridge. Back goes back in the page's history, then leaves.
 */
public class WebMainActivity extends AppCompatActivity {

    private WebView webMain;
    private ProgressBar progressWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate so the activity starts with it. When
        // rotation is off, the configured orientation is left unchanged.
        if (OrientationUtil.isRotateOn(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_main);

        progressWeb = findViewById(R.id.progress_web);
        webMain = findViewById(R.id.web_main);
        WebViewConfigUtil.baseSetting(this, webMain);
        // The bar is shown on every page start and hidden on every finish, so it follows each load
        // the WebView reports.
        webMain.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressWeb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressWeb.setVisibility(View.GONE);
            }
        });
        webMain.addJavascriptInterface(new BaseBridge(this), "HybridApp");

        // A restored state brings back the back-forward list and the current page, so the URL is
        // built and loaded only on a fresh start.
        if (savedInstanceState != null) {
            webMain.restoreState(savedInstanceState);
        } else {
            String appVersion = ((ApplicationClass) getApplication()).getAppVersion();
            // Parameters are appended starting with "os=", so MAIN_URL must already end where a
            // query can continue. The user id and key are inserted unencoded.
            webMain.loadUrl(Constant.MAIN_URL + "os=android&u=" + Constant.getUserId()
                    + "&key=" + Constant.getUserKey() + "&ver=" + appVersion);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webMain.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (webMain.canGoBack()) {
            webMain.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webMain.destroy();
        super.onDestroy();
    }
}
