/*
 * The VOD details screen's requests to its presenter; results come back through VodPurchaseHost,
 * and after onDestroy no reply reaches the screen.
 */
package presenter;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

public interface VodPresenter {
    void loadContent(int id);

    void loadCategories(VodContent content);

    void purchase(VodContent content, VodPricingOption option, String password, boolean confirmed);

    void rate(int id, int rating);

    void setShared(int id, boolean shared);

    /**
     * 4 marks the title watched, 8 unwatched.
     */
    void updateStatus(VodContent content, int status);

    void onDestroy();
}
