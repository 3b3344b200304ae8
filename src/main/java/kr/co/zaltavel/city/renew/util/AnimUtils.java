/*
 * Y-axis TranslateAnimations for the bottom tab bar; neither sets fillAfter, so the view goes back
 * to its place when the animation ends unless the caller changes its visibility.
 */
package kr.co.zaltavel.city.renew.util;

import android.view.animation.TranslateAnimation;

/**
 * Slide animations for the bottom tab bar. Both move the view along the y axis only, by the given
 * height in pixels.
 */
public class AnimUtils {

    /**
     * 250 ms, shared by both animations, so a hide and the show that follows take equal time.
     */
    private static final long DURATION = 250;

    /**
     * Slides a view from its place down by height pixels, out of sight below the screen edge.
     */
    public static TranslateAnimation hideAnim(int height) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * Slides a view up from height pixels below its place back into it.
     */
    public static TranslateAnimation showAnim(int height) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
        animation.setDuration(DURATION);
        return animation;
    }
}
