// Stand-in for the Kakao SDK's signed-in user profile (the SDK is not served here).
package com.kakao.sdk.user.model;

public class User {

    /**
     * Only the id exists here; the SDK's user also has account details.
     */
    private final Long id;

    public User(Long id) {
        this.id = id;
    }

    /** The user's Kakao member id. */
    public Long getId() {
        return id;
    }
}
