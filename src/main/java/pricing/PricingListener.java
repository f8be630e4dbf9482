/*
 * Receives a purchase request for one pricing option of a VOD title, together with its
 * confirmation string.
 */
package pricing;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

public interface PricingListener {
    void requestPurchase(VodContent content, VodPricingOption pricingOption, String confirmation);
}
