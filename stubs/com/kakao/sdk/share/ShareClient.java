// Stand-in for the Kakao SDK's KakaoTalk sharing client (the SDK is not served here).
// KakaoTalk is never available with it, so callers take the web sharer path.
package com.kakao.sdk.share;

import android.content.Context;

import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.common.util.Function2;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.FeedTemplate;

import java.util.Map;

public class ShareClient {

    private static final ShareClient instance = new ShareClient();

    public static ShareClient getInstance() {
        return instance;
    }

    /** KakaoTalk is not installed with this stand-in. */
    public boolean isKakaoTalkSharingAvailable(Context context) {
        return false;
    }

    /** Answers a NotSupported ClientError, as KakaoTalk is not available. */
    public void shareDefault(Context context, FeedTemplate template, Map<String, String> serverCallbackArgs,
                             Function2<SharingResult, Throwable, ?> callback) {
        // The context, template and callback arguments go unused here, so no SharingResult is ever
        // answered. The SDK answers one when KakaoTalk can take the message.
        callback.invoke(null, new ClientError(ClientErrorCause.NotSupported, "KakaoTalk is not installed"));
    }
}
