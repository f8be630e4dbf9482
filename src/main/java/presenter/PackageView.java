/*
 * What the package presenter reports: the loading state around each call, an API error, the reread
 * package, or the payment method offered.
 */
package presenter;

import packages.PackageSubscriptionModel;
import tv.perception.android.model.Package;
import tv.perception.android.net.ApiException;

public interface PackageView {
    void onSubscriptionSelected(PackageSubscriptionModel.Subscription subscription);

    void onPackageUpdated(Package result);

    void onError(ApiException exception);

    void onLoading(boolean flag);
}
