/*
 * Recommendation message with a link, a title, a channel and a product. When sent as a
 * prescription from the home source, it also names the patient and the inquiry order.
 */
package com.normeno.basecore.message;

public class ImRecommendMessage extends ImMessageBase {
    /**
     * 推荐信息url
     * 历史记录时为recommend.url
     */
    public String url;
    public String title = "";
    /**
     * The channel defaults to "default" and the title to empty text, so neither is null unless a
     * caller sets it to null.
     */
    public String channel = "default";

    public String productId;
    public String productName;

    /**
     * 处方消息（type 100004）来自首页（"home"）时，发给 userId 的患者、问诊单号为 orderNo
     */
    public String source;
    public String userId;
    public String orderNo;
}
