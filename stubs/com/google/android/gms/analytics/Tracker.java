// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served here).
// It logs the screen names it is given; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Sets the screen that later hits belong to. */
    public void setScreenName(String screenName) {
        // Nothing is kept here, so later hits carry no screen name. The library's Tracker stores
        // the name for the hits that follow.
        Log.d(GoogleAnalytics.TAG, trackingId + " screen: " + screenName);
    }
}
