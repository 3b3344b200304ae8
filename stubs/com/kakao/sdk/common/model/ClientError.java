// Stand-in for the Kakao SDK's client-side error (the SDK is not served here).
package com.kakao.sdk.common.model;

/**
 * An error raised on the device side of a Kakao call, with its cause.
 */
public class ClientError extends RuntimeException {

    private final ClientErrorCause reason;

    public ClientError(ClientErrorCause reason, String message) {
        super(message);
        this.reason = reason;
    }

    public ClientErrorCause getReason() {
        return reason;
    }
}
