package presenter;

import androidx.fragment.app.FragmentActivity;

import app.dialog.MessageDialogFragment;
import tasks.ApiTask;
import tv.perception.android.model.Package;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PackageManageResponse;
import tv.perception.android.net.PackageResponse;

/**
 * Loads a package and subscribes to it or unsubscribes from it on the backend. An unconfirmed
 * subscription is checked with the password, PIN or one-time code and hands on the payment method
 * offered (onSubscriptionSelected); a confirmed one, or a cancellation, reads the package again.
 */
public class PackagePresenterImpl implements PackagePresenter {
    private PackageView view;
    private ApiTask<Void, Void, ApiResponse> task;

    public PackagePresenterImpl(PackageView view) {
        this.view = view;
    }

    @Override
    public void loadPackage(String packageId) {
        run(null, packageId, null, false, false, false);
    }

    @Override
    public void subscribe(Package pkg, String confirmation, boolean subscribe, boolean confirmed, boolean otp) {
        run(pkg, pkg.getId(), confirmation, subscribe, confirmed, otp);
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancel();
        }
        view = null;
    }

    /**
     * With a package, the subscription change is asked first; the package is then read again
     * unless the server sent a code or offered a payment method.
     */
    private void run(Package pkg, String packageId, String confirmation, boolean subscribe, boolean confirmed, boolean otp) {
        task = new ApiTask<Void, Void, ApiResponse>() {
            @Override
            protected void onPreExecute() {
                view.onLoading(true);
            }

            @Override
            protected ApiResponse doInBackground(Void... params) {
                PackageManageResponse response = pkg != null ? ApiClient.subscribePackage(packageId, confirmation, subscribe, confirmed) : null;
                if (response != null && (response.getErrorType() != 0 || otp || response.getSubscription() != null)) {
                    return response;
                }
                return ApiClient.getPackage(packageId);
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                view.onLoading(false);
                if (response.getErrorType() != 0) {
                    view.onError(new ApiException(response.getErrorType(), response.getError()));
                } else if (response instanceof PackageResponse) {
                    view.onPackageUpdated(((PackageResponse) response).getPackage());
                } else if (otp) {
                    // the code was sent: the purchase dialog asks for it
                    if (view instanceof FragmentActivity) {
                        MessageDialogFragment.showDialogWithPayloadNoCallback(((FragmentActivity) view).getSupportFragmentManager(), null, 502, null, null, pkg);
                    }
                } else {
                    view.onSubscriptionSelected(((PackageManageResponse) response).getSubscription());
                }
            }
        };
        task.execute();
    }
}
