// Stand-in for the Kakao SDK's sign-in client (the SDK is not served here; the sign-in
// service is not rebuilt). KakaoTalk is never available; account login signs in at once with
// a fresh token, me answers the user id held here, and logout signs out.
package com.kakao.sdk.user;

import android.content.Context;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.common.util.Function1;
import com.kakao.sdk.common.util.Function2;
import com.kakao.sdk.user.model.User;

import java.util.UUID;

public class UserApiClient {

    /** The Kakao member id this stand-in signs in as, unless a test sets another. */
    public static final long DEFAULT_USER_ID = 1000000001L;

    private static final UserApiClient instance = new UserApiClient();

    private long userId = DEFAULT_USER_ID;
    private OAuthToken token;

    public static UserApiClient getInstance() {
        return instance;
    }

    /** Sets the member id that later sign-ins answer (for tests). */
    public synchronized void setUserId(long userId) {
        this.userId = userId;
    }

    /** KakaoTalk is not installed with this stand-in. */
    public boolean isKakaoTalkLoginAvailable(Context context) {
        return false;
    }

    /** Answers a NotSupported ClientError, as KakaoTalk is not available. */
    public void loginWithKakaoTalk(Context context, Function2<OAuthToken, Throwable, ?> callback) {
        callback.invoke(null, new ClientError(ClientErrorCause.NotSupported, "KakaoTalk is not installed"));
    }

    /** Signs in and answers a new token. */
    public void loginWithKakaoAccount(Context context, Function2<OAuthToken, Throwable, ?> callback) {
        OAuthToken newToken = new OAuthToken(UUID.randomUUID().toString());
        synchronized (this) {
            token = newToken;
        }
        // The callback runs at once on the calling thread, with no browser shown. The SDK answers
        // later, after the account sign-in page returns.
        callback.invoke(newToken, null);
    }

    /** Answers the signed-in user, or a TokenNotFound ClientError when no one is signed in. */
    public void me(Function2<User, Throwable, ?> callback) {
        User user = null;
        synchronized (this) {
            if (token != null) {
                // The user carries only the id held here. The SDK fetches the profile from Kakao's
                // servers, with account and profile fields besides the id.
                user = new User(userId);
            }
        }
        if (user != null) {
            callback.invoke(user, null);
        } else {
            callback.invoke(null, new ClientError(ClientErrorCause.TokenNotFound, "Not signed in"));
        }
    }

    /** Signs out; answers a TokenNotFound ClientError when no one was signed in, else null. */
    public void logout(Function1<Throwable, ?> callback) {
        boolean wasSignedIn;
        synchronized (this) {
            wasSignedIn = token != null;
            token = null;
        }
        // No server is told here; only the local token is dropped.
        callback.invoke(wasSignedIn ? null : new ClientError(ClientErrorCause.TokenNotFound, "Not signed in"));
    }
}
