/*
 * What the confirmation presenter reports: two separate busy indicators, errors, the reloaded
 * title, the purchase result with its purchase type, and a refresh after the terms load.
 */
package purchase;

import payment.PurchaseType;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;

public interface ConfirmView {
    void onRefresh();

    void setContent(VodContent content);

    void onPurchased(VodContent content, VodPricingOption option, String password, PurchaseType purchaseType);

    void onError(ApiException e);

    void onProgressChanged(boolean inProgress);

    void onLoading(boolean loading);
}
