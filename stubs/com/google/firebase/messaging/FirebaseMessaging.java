// Stand-in for Firebase Cloud Messaging's topic client. The served firebase-messaging 22.0.0
// builds and loads here, but getInstance() throws without a configured FirebaseApp (project
// id, app id and API key from a Firebase project) and subscribing needs Firebase's servers,
// which cannot be reached. Subscriptions are only logged.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Returns nothing here, where the library returns a Task<Void> that completes once the
     * subscription is done.
     */
    public void subscribeToTopic(String topic) {
        Log.d(TAG, "subscribe: " + topic);
    }

    public void unsubscribeFromTopic(String topic) {
        Log.d(TAG, "unsubscribe: " + topic);
    }
}
