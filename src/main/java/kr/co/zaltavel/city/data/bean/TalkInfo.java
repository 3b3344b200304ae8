/*
 * Read-only holder for a stored talk post brought back for editing: title, body, image URLs and
 * region code.
 */
package kr.co.zaltavel.city.data.bean;

import java.util.List;

/**
 * A stored talk post, loaded to edit it.
 */
public class TalkInfo {

    private String title;
    /** Post body. */
    private String desc;
    /** URLs of the stored images; never null in a reply (an empty list when there are none). */
    private List<String> imgUrls;
    /** Region code of a region post, e.g. "11". */
    private String sido;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public String getSido() {
        return sido;
    }
}
