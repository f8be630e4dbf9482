/*
 * Runs as a bare screen whose only view is a progress bar. onCreate shows the terms dialog, and
 * confirmSubscription hands the chosen method to the presenter. The presenter reports back through
 * the PackageView callbacks onLoading, onPackageUpdated and onError. The screen finishes only on a
 * billed package; an unbilled reply or an error leaves it open.
 */
package tv.perception.android.packages.confirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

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
 * The last step of a subscription: the package's terms dialog (503) for the offered payment
 * method, whose button confirms the subscription with it on the backend. RESULT_OK only once the package
 * comes back billed.
 */
public class PackageConfirm extends BaseActivity implements PackageView {
    private PackagePresenter presenter;
    private Package pkg;
    private ProgressBar progressBar;

    /**
     * Starts the screen for result 110; the action set here comes back in the result, because
     * onPackageUpdated returns the launching intent itself.
     */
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
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        // The progress bar is the whole layout, visible only while the presenter reports loading.
        setRootView(progressBar);
        // Only on first creation: after a recreate the fragment manager restores the dialog
        // fragment, so showing it again would stack a second copy.
        if (savedInstanceState == null) {
            onSubscriptionSelected(new PackageSubscriptionModel.Subscription(getIntent().getStringExtra("payment_method")));
        }
    }

    public void confirmSubscription(PackageSubscriptionModel.Subscription subscription) {
        presenter.subscribe(pkg, subscription.getPaymentMethod(), true, true, false);
    }

    @Override
    public void onSubscriptionSelected(PackageSubscriptionModel.Subscription subscription) {
        Bundle extras = new Bundle();
        extras.putSerializable("package_subscription", subscription);
        // The subscription travels in the dialog's extras under package_subscription, together
        // with dialog id 503 and the package.
        MessageDialogFragment.showDialogWithExtras(getSupportFragmentManager(), null, 503, null, null, pkg, extras);
    }

    @Override
    public void onPackageUpdated(Package result) {
        // An unbilled package leaves the screen open and sets no result.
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
        progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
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
