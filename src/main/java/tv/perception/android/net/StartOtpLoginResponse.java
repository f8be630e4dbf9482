/*
 * Holds the existingSubscriber flag from the reply, which is false when the reply omits it; the
 * setter lets callers change it after parsing.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class StartOtpLoginResponse extends ApiResponse {

    @JsonProperty("existingSubscriber")
    private boolean existingSubscriber;

    public final boolean getExistingSubscriber() {
        return this.existingSubscriber;
    }

    public final void setExistingSubscriber(boolean existingSubscriber) {
        this.existingSubscriber = existingSubscriber;
    }
}
