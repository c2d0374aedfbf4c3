/*
 * Read-only view over the notice JSON object from the init payload; each getter reads one key with
 * optString, so a missing key gives "". LoginConfig.getNotice builds it through the
 * package-private constructor.
 */
package cn.dalvotor.sdk.entry;

import org.json.JSONObject;

/**
 * 初始化下发的公告
 */
public class NoticeInfo {

    private final JSONObject json;

    NoticeInfo(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getContent() {
        return json.optString("content");
    }

    public String getLinkUrl() {
        return json.optString("link_url");
    }

    public String getPortraitImageUrl() {
        return json.optString("portrait_image_url");
    }

    public String getLandscapeImageUrl() {
        return json.optString("landscape_image_url");
    }
}
