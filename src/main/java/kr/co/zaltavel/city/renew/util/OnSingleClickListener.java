/*
 * Wraps View.OnClickListener so that subclasses implement onSingleClick and receive only taps
 * spaced at least a second apart.
 */
package kr.co.zaltavel.city.renew.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second tap within one second of the last handled one, so a
 * double tap sends once.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime = -1;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // The gap is measured from the last handled tap, since ignored taps leave lastClickTime
        // alone: taps at 5000, 5600 and 6100 ms run at 5000 and 6100. The -1 start lets the first
        // tap through.
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
