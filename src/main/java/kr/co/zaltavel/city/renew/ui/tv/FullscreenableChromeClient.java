/*
 * Handles a web page's full-screen video for a WebView. WebView calls onShowCustomView when a
 * video enters full screen and onHideCustomView when it leaves. Between those calls the class
 * holds the shown view, its callback, the black container and the earlier system UI flags.
 * exitFullscreen lets the host leave full screen from outside, on a back press or teardown. Only
 * one custom view is shown at a time.
 */
package kr.co.zaltavel.city.renew.ui.tv;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * A chrome client that lets a page's video go full screen: the video's view is laid over the whole
 * window on a black background, with the system bars hidden, until the page or the user leaves
 * full screen.
 */
public class FullscreenableChromeClient extends WebChromeClient {

    /**
     * Hides the status and navigation bars; sticky immersive brings them back only briefly on a
     * swipe. The layout flags keep the layout as if the bars were absent, so the video does not
     * jump when they appear.
     */
    private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private final Activity activity;

    /**
     * Non-null exactly while in full screen; this is the state all three methods check.
     */
    private View customView;
    private CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;
    /**
     * The decor view's flags from before full screen, restored on hide.
     */
    private int originalSystemUiVisibility;

    public FullscreenableChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one is shown is refused by telling its callback at once.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        fullscreenContainer = new FrameLayout(activity);
        fullscreenContainer.setBackgroundColor(Color.BLACK);
        fullscreenContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added to the decor view, so it covers the activity's whole content and not just the
        // WebView.
        decor.addView(fullscreenContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customView = view;
        customViewCallback = callback;
        // Read before the flags are changed; otherwise the hide step would restore the full-screen
        // flags.
        originalSystemUiVisibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(FULLSCREEN_FLAGS);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        decor.setSystemUiVisibility(originalSystemUiVisibility);
        fullscreenContainer = null;
        customView = null;
        // The fields are cleared before the callback runs, so a call back into onHideCustomView
        // from it finds customView null and returns.
        CustomViewCallback callback = customViewCallback;
        customViewCallback = null;
        callback.onCustomViewHidden();
    }

    /**
     * Leaves full screen. Returns false when the page was not in full screen.
     */
    public boolean exitFullscreen() {
        if (customView == null) {
            return false;
        }
        onHideCustomView();
        return true;
    }
}
