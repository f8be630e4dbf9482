/*
 * A promotion read from JSON: its title, the tracking data and where it leads, which is a VOD
 * category path, a content id or a channel id. transactionId, id and trackingInfo line up with the
 * arguments of PromotionTracker.track.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import common.PromotionItem;

import java.io.Serializable;

import tv.perception.android.model.vod.VodCategoryPath;

public class Promotion implements Serializable, PromotionItem {

    @JsonProperty("id")
    private int id;
    /**
     * Passed together with the promotion id when a promotion event is tracked.
     */
    @JsonProperty("transactionId")
    private int transactionId;
    @JsonProperty("trackingInfo")
    private PromotionTrackingInfo trackingInfo;

    public int getId() {
        return id;
    }

    public PromotionTrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public int getTransactionId() {
        return transactionId;
    }

    @JsonProperty("title")
    private String title;

    public String getTitle() {
        return title;
    }

    /**
     * Another possible target of the promotion, next to contentId and channelId; it is null when
     * the JSON has no such key.
     */
    @JsonProperty("vodCategoryPath")
    private VodCategoryPath vodCategoryPath;

    public VodCategoryPath getVodCategoryPath() {
        return vodCategoryPath;
    }

    @JsonProperty("contentId")
    private int contentId;
    @JsonProperty("channelId")
    private int channelId;

    /**
     * The title the promotion points to, 0 for none.
     */
    public int getContentId() {
        return contentId;
    }

    /**
     * The channel the promotion points to, 0 for none.
     */
    public int getChannelId() {
        return channelId;
    }
}
