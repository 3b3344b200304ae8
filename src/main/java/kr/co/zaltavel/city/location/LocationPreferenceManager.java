/*
 * Gives process-wide access to a private SharedPreferences file for the location notifications.
 * The constructor takes the application context, so the static instance does not keep the passed
 * Activity alive. Both static methods are synchronized, so two threads initializing at once still
 * create only one instance.
 */
package kr.co.zaltavel.city.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the stored state of the location-based notifications in the private preferences file
 * "LOCATION_PREFERENCE". It is a process-wide instance: initializeInstance must run once before
 * getInstance.
 */
public class LocationPreferenceManager {
    private static final String PREF_NAME = "LOCATION_PREFERENCE";

    private static LocationPreferenceManager instance;

    /**
     * Bound once to the file; every read and write of this class goes through it.
     */
    private final SharedPreferences preferences;

    private LocationPreferenceManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Creates the instance on the first call; later calls keep the existing one. */
    public static synchronized void initializeInstance(Context context) {
        // The first context wins; a context passed to a later call is ignored.
        if (instance == null) {
            instance = new LocationPreferenceManager(context);
        }
    }

    /** Throws IllegalStateException when initializeInstance has not run. */
    public static synchronized LocationPreferenceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(LocationPreferenceManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) first.");
        }
        return instance;
    }

    /** Clears every stored value, so the notifications start again from nothing. */
    public void remove() {
        // commit writes synchronously and blocks the calling thread until the file is written,
        // unlike apply.
        preferences.edit().clear().commit();
    }
}
