// Stand-in for the outside map SDK (com.naver.maps.map.UiSettings), written from the app's callers.
// The stand-in map draws no controls and takes no gestures, so the settings are only kept.
package com.naver.maps.map;

/**
 * Gesture and control settings of a {@link NaverMap}.
 */
public final class UiSettings {

    private float scrollGesturesFriction = 0.088f;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean indoorLevelPickerEnabled = true;
    private boolean zoomControlEnabled = true;
    private final int[] logoMargin = new int[4];

    UiSettings() {
    }

    public void setScrollGesturesFriction(float friction) {
        scrollGesturesFriction = friction;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public void setZoomControlEnabled(boolean enabled) {
        zoomControlEnabled = enabled;
    }

    public void setLogoMargin(int left, int top, int right, int bottom) {
        logoMargin[0] = left;
        logoMargin[1] = top;
        logoMargin[2] = right;
        logoMargin[3] = bottom;
    }
}
