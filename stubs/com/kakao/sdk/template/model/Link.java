// Stand-in for the Kakao SDK's message template link (the SDK is not served here).
package com.kakao.sdk.template.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where a message part leads: a web url, and a url for mobile browsers.
 */
public class Link {

    /**
     * There are no app execution parameters here, unlike the SDK's link.
     */
    @SerializedName("web_url")
    private final String webUrl;
    @SerializedName("mobile_web_url")
    private final String mobileWebUrl;

    public Link(String webUrl) {
        this(webUrl, null);
    }

    public Link(String webUrl, String mobileWebUrl) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
    }
}
