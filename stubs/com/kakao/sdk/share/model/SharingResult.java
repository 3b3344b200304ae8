// Stand-in for the Kakao SDK's KakaoTalk sharing result (the SDK is not served here).
package com.kakao.sdk.share.model;

import android.content.Intent;

public class SharingResult {

    /**
     * Only the intent exists here; the SDK's result also carries warning and argument messages.
     */
    private final Intent intent;

    public SharingResult(Intent intent) {
        this.intent = intent;
    }

    /** The intent that hands the prepared message to KakaoTalk. */
    public Intent getIntent() {
        return intent;
    }
}
