// Stand-in for the Kakao SDK's browser launcher (the SDK is not served here).
// Both methods open the URL with a plain ACTION_VIEW intent.
package com.kakao.sdk.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class KakaoCustomTabsClient {

    public static final KakaoCustomTabsClient INSTANCE = new KakaoCustomTabsClient();

    private KakaoCustomTabsClient() {
    }

    /**
     * Opens the url in the default browser. Throws UnsupportedOperationException when no
     * installed app can show it.
     */
    public void openWithDefault(Context context, Uri uri) {
        // Returns nothing here, while the SDK's openWithDefault returns the custom tabs service
        // connection it binds, or null.
        Intent intent = viewIntent(context, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new UnsupportedOperationException("No browser found to open " + uri);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the url in any app that views it. Throws ActivityNotFoundException when there is none.
     */
    public void open(Context context, Uri uri) {
        Intent intent = viewIntent(context, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new ActivityNotFoundException("No activity found to open " + uri);
        }
        context.startActivity(intent);
    }

    private static Intent viewIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
