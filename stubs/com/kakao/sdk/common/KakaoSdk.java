// Stand-in for the Kakao SDK's set-up entry point (the SDK is not served here).
// It only keeps the app key, which the web sharer puts into its links.
package com.kakao.sdk.common;

import android.content.Context;

/**
 * Holds the native app key given at start-up. Call {@link #init(Context, String)} from the
 * Application's onCreate before any other Kakao call.
 */
public final class KakaoSdk {

    private static String appKey;

    private KakaoSdk() {
    }

    /**
     * This stub ignores the context and keeps only the key. The SDK's init also sets up its other
     * shared settings from the context.
     */
    public static void init(Context context, String nativeAppKey) {
        appKey = nativeAppKey;
    }

    /**
     * The app key given to init. Throws IllegalStateException when init was never called.
     */
    public static String getAppKey() {
        if (appKey == null) {
            throw new IllegalStateException("KakaoSdk.init() has not been called");
        }
        return appKey;
    }
}
