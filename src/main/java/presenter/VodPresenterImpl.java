/*
 * Each method wraps one ApiClient call in run. run raises the host's loading state, performs the
 * call in an ApiTask off the main thread and, back on the main thread, either reports an API error
 * or passes the reply to a per-call step on VodPurchaseHost. Inside run, the host is cast to
 * LoadCallbacks.Listener and ErrorCallbacks.Listener, so it must implement both. onDestroy sets
 * the view to null, and replies that arrive later are dropped.
 */
package presenter;

import java.util.function.Consumer;
import java.util.function.Supplier;

import callbacks.ErrorCallbacks;
import callbacks.LoadCallbacks;
import tasks.ApiTask;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;

/**
 * Loads a VOD title and its recommendations and sends the details screen's changes to the backend.
 */
public class VodPresenterImpl implements VodPresenter {
    private VodPurchaseHost view;

    public VodPresenterImpl(VodPurchaseHost view) {
        this.view = view;
    }

    @Override
    public void loadContent(int id) {
        // Takes the first content of the reply as the loaded title.
        run(() -> ApiClient.getVodContent(id), response -> view.onContentLoaded(response.getContents().get(0)));
    }

    @Override
    public void loadCategories(VodContent content) {
        run(() -> ApiClient.getVodRecommendations(content.getId()), response -> view.bindCategories(response.getContentCategories()));
    }

    @Override
    public void purchase(VodContent content, VodPricingOption option, String password, boolean confirmed) {
        // A successful reply goes to openConfirm with the reply's purchase type; the option and
        // password pass through unchanged.
        run(() -> ApiClient.purchaseVod(content.getId(), option.getId(), password, confirmed),
                response -> view.openConfirm(content, option, password, response.getPurchaseType()));
    }

    @Override
    public void rate(int id, int rating) {
        // The view gets the rating that was sent, not a value read back from the server.
        run(() -> ApiClient.rateVod(id, rating), response -> view.onRatingChanged(rating));
    }

    @Override
    public void setShared(int id, boolean shared) {
        run(() -> ApiClient.setVodShared(id, shared), response -> view.onSharedChanged(shared));
    }

    @Override
    public void updateStatus(VodContent content, int status) {
        // After a status change, the title is loaded again so the screen shows the server's state;
        // this starts a second run with its own loading state.
        run(() -> ApiClient.setVodStatus(content.getId(), status), response -> loadContent(content.getId()));
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    /**
     * Runs the call off the main thread; the reply goes to the view unless it is gone, an error to
     * its ErrorCallbacks.
     */
    private <T extends ApiResponse> void run(Supplier<T> call, Consumer<T> done) {
        ((LoadCallbacks.Listener) view).onLoading(true);
        new ApiTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                return call.get();
            }

            @Override
            protected void onPostExecute(T response) {
                // After onDestroy the reply is dropped before any host call.
                if (view == null) {
                    return;
                }
                ((LoadCallbacks.Listener) view).onLoading(false);
                // A non-zero error type becomes an ApiException carrying that type and the reply's
                // error.
                if (response.getErrorType() != 0) {
                    ((ErrorCallbacks.Listener) view).onApiError(new ApiException(response.getErrorType(), response.getError()));
                } else {
                    done.accept(response);
                }
            }
        }.execute();
    }
}
