/*
 * An immutable value holding a bubble layout resource and the pixel offsets that place it relative
 * to its pin. All three values are fixed in the constructor and only read afterwards.
 */
package kr.co.zaltavel.city.renew.ui.map;

import androidx.annotation.LayoutRes;

/**
 * Layout and position of an offer-count bubble: the bubble layout to inflate and the x/y offsets
 * (in pixels, already converted by the caller) that line its tail up with the pin.
 */
public class BubbleCorrection {

    private final int x;
    private final int y;
    @LayoutRes
    private final int layoutId;

    public BubbleCorrection(int x, int y, @LayoutRes int layoutId) {
        this.x = x;
        this.y = y;
        this.layoutId = layoutId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @LayoutRes
    public int getLayoutId() {
        return layoutId;
    }
}
