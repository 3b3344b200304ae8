// Stand-in for the Kakao SDK's sign-in token (the SDK is not served here).
package com.kakao.sdk.auth.model;

/**
 * The token a successful sign-in answers.
 */
public class OAuthToken {

    /**
     * Only the access token exists here; the SDK's token also carries a refresh token and expiry
     * times.
     */
    private final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
