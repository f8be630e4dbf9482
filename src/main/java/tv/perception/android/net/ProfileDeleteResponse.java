/*
 * Carries three counts returned when a profile is deleted, each zero when the reply omits it;
 * there is no processing beyond the parent step.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProfileDeleteResponse extends ApiResponse {

    @JsonProperty("pvrRecordedContentCount")
    private int pvrRecordedContentCount;
    @JsonProperty("pvrScheduleCount")
    private int pvrScheduleCount;
    @JsonProperty("vodPurchasedTitleCount")
    private int vodPurchasedTitleCount;

    public int getPvrRecordedContentCount() {
        return pvrRecordedContentCount;
    }

    public int getPvrScheduleCount() {
        return pvrScheduleCount;
    }

    public int getVodPurchasedTitleCount() {
        return vodPurchasedTitleCount;
    }
}
