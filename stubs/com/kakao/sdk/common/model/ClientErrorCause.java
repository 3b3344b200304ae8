// Stand-in for the Kakao SDK's client error causes (the SDK is not served here).
package com.kakao.sdk.common.model;

/**
 * Only three of the SDK's causes exist in this stub.
 */
public enum ClientErrorCause {
    /** The user cancelled the request. */
    Cancelled,
    /** The feature needs KakaoTalk, which this stand-in never has. */
    NotSupported,
    /** No one is signed in. */
    TokenNotFound
}
