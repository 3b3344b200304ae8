/*
 * Keeps gestures for a WebView that sits inside scrolling or swiping parents. On every touch event
 * except the final up or cancel, it asks the parent chain not to intercept. When the gesture ends,
 * it gives interception back.
 */
package kr.co.zaltavel.city.renew.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * A WebView shown as a sheet over the bottom of a screen. While a finger is on it, its parents may
 * not take the gesture, so the page scrolls instead of the screen behind it.
 */
public class BottomWebView extends WebView {

    public BottomWebView(Context context) {
        super(context);
    }

    public BottomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            // The value is true for down and move, and false once the finger lifts or the gesture
            // is cancelled, so the parents can intercept again for the next gesture.
            parent.requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        // The WebView's own handling still runs for every event, so page scrolling and taps behave
        // as usual.
        return super.onTouchEvent(event);
    }
}
