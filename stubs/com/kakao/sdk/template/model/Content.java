// Stand-in for the Kakao SDK's message template main content (the SDK is not served here).
package com.kakao.sdk.template.model;

import com.google.gson.annotations.SerializedName;

/**
 * Title, image, link and description of a feed message.
 */
public class Content {

    /**
     * There is no image width or height here, which the SDK's content also has.
     */
    @SerializedName("title")
    private final String title;
    @SerializedName("image_url")
    private final String imageUrl;
    @SerializedName("link")
    private final Link link;
    @SerializedName("description")
    private final String description;

    public Content(String title, String imageUrl, Link link, String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
    }
}
