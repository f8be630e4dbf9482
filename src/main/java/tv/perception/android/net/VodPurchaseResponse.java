/*
 * Holds the purchase type returned for a VOD purchase, or null when the reply omits it.
 */
package tv.perception.android.net;

import payment.PurchaseType;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VodPurchaseResponse extends ApiResponse {

    @JsonProperty("purchaseType")
    private PurchaseType purchaseType;

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }
}
