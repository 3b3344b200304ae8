/*
 * Runs the Kakao SDK sign-in for an Activity and reports the outcome through the LoginResult given
 * at construction. doKakaoLogin tries KakaoTalk first and falls back to the Kakao account. Each
 * path ends in one onKakaoLoginResult call, carrying the token or null. The other two LoginResult
 * methods are not called here.
 */
package kr.co.zaltavel.city.renew.util;

import android.app.Activity;
import android.util.Log;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.user.UserApiClient;

/**
 * Kakao sign-in for a screen. The outcome goes to the screen's LoginResult.
 */
public class LoginUtil {

    private static final String TAG = "LoginUtil";

    /**
     * The screen's side of the sign-in.
     */
    public interface LoginResult {
        void hasValidTokenWithKakao(boolean isValidToken);

        /**
         * The token of a finished sign-in, or null when it failed or the user cancelled it.
         */
        void onKakaoLoginResult(OAuthToken oAuthToken);

        void onKakaoLogoutResult(boolean isSuccess);
    }

    private final Activity activity;
    private final LoginResult loginResult;

    public LoginUtil(Activity activity, LoginResult loginResult) {
        this.activity = activity;
        this.loginResult = loginResult;
    }

    /**
     * Signs in with KakaoTalk when it is available, and otherwise, or when KakaoTalk fails for any
     * reason but a cancel, with the Kakao account.
     */
    public void doKakaoLogin() {
        UserApiClient client = UserApiClient.getInstance();
        if (client.isKakaoTalkLoginAvailable(activity)) {
            // The SDK callback is a Kotlin function type, so the lambda has to return null on
            // every path.
            client.loginWithKakaoTalk(activity, (token, error) -> {
                if (error != null) {
                    Log.e(TAG, "카카오톡으로 로그인 실패", error);
                    // A cancel by the user ends the sign-in with null instead of opening the
                    // account login, so backing out of KakaoTalk does not start a second prompt.
                    if (error instanceof ClientError
                            && ((ClientError) error).getReason() == ClientErrorCause.Cancelled) {
                        loginResult.onKakaoLoginResult(null);
                        return null;
                    }
                    // Any other KakaoTalk failure retries through the Kakao account, and only the
                    // result of that second attempt is reported.
                    loginWithKakaoAccount();
                } else {
                    loginResult.onKakaoLoginResult(token);
                }
                return null;
            });
        } else {
            loginWithKakaoAccount();
        }
    }

    /**
     * Used as the fallback and as the route when KakaoTalk is not available. Any failure here, a
     * cancel included, reports null.
     */
    private void loginWithKakaoAccount() {
        UserApiClient.getInstance().loginWithKakaoAccount(activity, (token, error) -> {
            if (error != null) {
                Log.e(TAG, "카카오계정으로 로그인 실패", error);
                loginResult.onKakaoLoginResult(null);
            } else {
                loginResult.onKakaoLoginResult(token);
            }
            return null;
        });
    }
}
