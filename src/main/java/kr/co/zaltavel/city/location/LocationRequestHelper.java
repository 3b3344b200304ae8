/*
 * Stores one boolean flag in a private SharedPreferences file so that it survives restarts.
 * setRequesting is the only access shown here, and each call overwrites the previous value.
 */
package kr.co.zaltavel.city.location;

import android.content.Context;

/**
 * Remembers whether the user asked for location-based notifications (the page's switch calls
 * setRequesting through DetailWebActivity). The flag lives in the private preferences file
 * "LOCATION_REQUEST".
 */
public class LocationRequestHelper {
    private static final String PREF_NAME = "LOCATION_REQUEST";
    private static final String KEY_LOCATION_UPDATES_REQUESTED = "location-updates-requested";

    /** Stores the user's choice: true when location notifications are wanted. */
    public static void setRequesting(Context context, boolean value) {
        // commit() writes synchronously on the calling thread, so the value is already stored when
        // this method returns.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_LOCATION_UPDATES_REQUESTED, value)
                .commit();
    }
}
