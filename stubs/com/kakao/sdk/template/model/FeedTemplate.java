// Stand-in for the Kakao SDK's feed message template (the SDK is not served here).
package com.kakao.sdk.template.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A feed message: main content, optional items and social counts, and buttons.
 */
public class FeedTemplate {

    @SerializedName("object_type")
    private final String objectType = "feed";
    @SerializedName("content")
    private final Content content;
    @SerializedName("item_content")
    private final ItemContent itemContent;
    @SerializedName("social")
    private final Social social;
    @SerializedName("buttons")
    private final List<Button> buttons;
    @SerializedName("button_title")
    private final String buttonTitle;

    public FeedTemplate(Content content, ItemContent itemContent, Social social, List<Button> buttons, String buttonTitle) {
        this.content = content;
        this.itemContent = itemContent;
        this.social = social;
        this.buttons = buttons;
        this.buttonTitle = buttonTitle;
    }

    /** The template as JSON (null parts left out), as the share clients send it. */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
