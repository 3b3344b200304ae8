/*
 * Answers one question from the system settings: whether auto-rotate is on.
 */
package kr.co.zaltavel.city.renew.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's auto-rotate setting, which decides whether the screens follow the sensor.
 */
public class OrientationUtil {

    /**
     * True when the user has turned auto-rotate on in the system settings.
     */
    public static boolean isRotateOn(Context context) {
        // A missing setting reads as 0 and gives false, and any value other than 1 counts as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
