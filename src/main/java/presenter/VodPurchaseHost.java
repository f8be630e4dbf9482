/*
 * The VOD details screen's interface toward VodPresenterImpl, which calls onContentLoaded,
 * bindCategories, openConfirm, onRatingChanged and onSharedChanged after successful calls; the
 * other members serve the screen's other collaborators.
 */
package presenter;

import java.util.List;

import payment.PurchaseType;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

/**
 * The VOD details screen as its presenter and the purchase password dialog see it.
 */
public interface VodPurchaseHost {
    void onContentLoaded(VodContent content);

    void bindCategories(List categories);

    void openConfirm(VodContent content, VodPricingOption option, String password, PurchaseType purchaseType);

    void onPlaylistSelected(List content, int start);

    void showToast(String text);

    void setOverlayVisible(boolean visible);

    void onSharedChanged(boolean shared);

    void onRatingChanged(int rating);

    void refreshAfterPlayback();

    /**
     * Takes the same parameters as PricingListener.requestPurchase.
     */
    void requestPurchase(VodContent content, VodPricingOption option, String password);
}
