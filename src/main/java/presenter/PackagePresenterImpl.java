package presenter;

import tasks.ApiTask;
import tv.perception.android.model.Package;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PackageResponse;

/**
 * Loads a package and subscribes to it or unsubscribes from it on the backend, then reloads it.
 */
public class PackagePresenterImpl implements PackagePresenter {
    private PackageView view;
    private ApiTask<Void, Void, ApiResponse> task;

    public PackagePresenterImpl(PackageView view) {
        this.view = view;
    }

    @Override
    public void loadPackage(String packageId) {
        run(null, packageId, null, false);
    }

    @Override
    public void subscribe(Package pkg, String confirmation, boolean subscribe, boolean confirmed, boolean otp) {
        run(pkg, pkg.getId(), confirmation, subscribe);
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancel();
        }
        view = null;
    }

    /**
     * With a package, the subscription change is asked first; the package is then read again.
     */
    private void run(Package pkg, String packageId, String confirmation, boolean subscribe) {
        task = new ApiTask<Void, Void, ApiResponse>() {
            @Override
            protected void onPreExecute() {
                view.onLoading(true);
            }

            @Override
            protected ApiResponse doInBackground(Void... params) {
                ApiResponse response = pkg != null ? ApiClient.subscribePackage(packageId, confirmation, subscribe) : null;
                return response != null && response.getErrorType() != 0 ? response : ApiClient.getPackage(packageId);
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                view.onLoading(false);
                if (response.getErrorType() != 0) {
                    view.onError(new ApiException(response.getErrorType(), response.getError()));
                } else {
                    view.onPackageUpdated(((PackageResponse) response).getPackage());
                }
            }
        };
        task.execute();
    }
}
