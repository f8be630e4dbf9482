package tv.perception.android.packages.confirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.dialog.MessageDialogFragment;
import app.resources.BaseActivity;
import packages.PackageSubscriptionModel;
import presenter.PackagePresenter;
import presenter.PackagePresenterImpl;
import presenter.PackageView;
import tv.perception.android.model.Package;
import tv.perception.android.model.Promotion;
import tv.perception.android.net.ApiException;

/**
 * The last step of a subscription: the package's terms dialog (503), whose button confirms the
 * subscription with the chosen payment method on the backend. RESULT_OK only once the package
 * comes back billed.
 */
public class PackageConfirm extends BaseActivity implements PackageView {
    private PackagePresenter presenter;
    private Package pkg;

    public static void launch(Activity activity, Package pkg, String paymentMethod, String action, Promotion promotion) {
        Intent intent = new Intent(activity, PackageConfirm.class);
        intent.setAction(action);
        intent.putExtra("package_tag", pkg);
        intent.putExtra("payment_method", paymentMethod);
        intent.putExtra("extra_promotion", promotion);
        activity.startActivityForResult(intent, 110);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PackagePresenterImpl(this);
        pkg = (Package) getIntent().getSerializableExtra("package_tag");
        if (savedInstanceState == null) {
            Bundle extras = new Bundle();
            extras.putSerializable("package_subscription", new PackageSubscriptionModel.Subscription(getIntent().getStringExtra("payment_method")));
            MessageDialogFragment.showDialogWithExtras(getSupportFragmentManager(), null, 503, null, null, pkg, extras);
        }
    }

    public void confirmSubscription(PackageSubscriptionModel.Subscription subscription) {
        presenter.subscribe(pkg, subscription.getPaymentMethod(), true, true, false);
    }

    @Override
    public void onSubscriptionSelected(PackageSubscriptionModel.Subscription subscription) {
    }

    @Override
    public void onPackageUpdated(Package result) {
        if (result.isBilled()) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public void onError(ApiException exception) {
        MessageDialogFragment.showApiExceptionDialog(exception, getSupportFragmentManager());
    }

    @Override
    public void onLoading(boolean flag) {
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {
    }
}
