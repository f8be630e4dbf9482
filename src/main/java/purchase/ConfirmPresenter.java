/*
 * The purchase confirmation screen's requests; ConfirmPresenterImpl answers through ConfirmView
 * and drops replies once onDestroy has run.
 */
package purchase;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

public interface ConfirmPresenter {
    void loadTerms(VodContent content);

    void purchase(VodContent content, VodPricingOption option, String password, boolean confirmed);

    void loadContent(int id);

    void onDestroy();
}
