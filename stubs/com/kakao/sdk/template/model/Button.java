// Stand-in for the Kakao SDK's message template button (the SDK is not served here).
package com.kakao.sdk.template.model;

import com.google.gson.annotations.SerializedName;

public class Button {

    @SerializedName("title")
    private final String title;
    @SerializedName("link")
    private final Link link;

    public Button(String title, Link link) {
        this.title = title;
        this.link = link;
    }
}
