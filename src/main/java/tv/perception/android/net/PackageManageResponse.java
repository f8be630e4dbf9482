package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import packages.PackageSubscriptionModel;

/**
 * Package manage response.
 */
public class PackageManageResponse extends ApiResponse {
    /**
     * Null when the server sends no message.
     */
    @JsonProperty("informationMessage")
    private String informationMessage;

    /**
     * The way to pay that an unconfirmed subscription is offered; null otherwise.
     */
    @JsonProperty("subscription")
    private PackageSubscriptionModel.Subscription subscription;

    public String getInformationMessage() {
        return informationMessage;
    }

    public PackageSubscriptionModel.Subscription getSubscription() {
        return subscription;
    }
}
