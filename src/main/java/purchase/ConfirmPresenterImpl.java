/*
 * All three requests share run. It shows a busy state, performs the ApiClient call in an ApiTask
 * off the main thread and, once back, hides that state and sends either an ApiException to onError
 * or the reply to the request's success step. The purchase flag picks the indicator: the purchase
 * uses onProgressChanged, while loading terms and content use onLoading. onDestroy sets the view
 * to null, so late replies are dropped.
 */
package purchase;

import java.util.function.Consumer;
import java.util.function.Supplier;

import tasks.ApiTask;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;

/**
 * The confirmation screen's calls: terms, the confirmed purchase and a reload of the title.
 */
public class ConfirmPresenterImpl implements ConfirmPresenter {
    private ConfirmView view;

    public ConfirmPresenterImpl(ConfirmView view) {
        this.view = view;
    }

    @Override
    public void loadTerms(VodContent content) {
        // Without a terms id, nothing is requested and no loading state is shown.
        if (content.getTermsId() == null) {
            return;
        }
        // The terms reply itself is not read; success only asks the view to refresh.
        run(() -> ApiClient.getTerms(content.getTermsId()), response -> view.onRefresh(), false);
    }

    @Override
    public void purchase(VodContent content, VodPricingOption option, String password, boolean confirmed) {
        run(() -> ApiClient.purchaseVod(content.getId(), option.getId(), password, confirmed),
                response -> view.onPurchased(content, option, password, response.getPurchaseType()), true);
    }

    @Override
    public void loadContent(int id) {
        // The first content of the reply becomes the screen's title.
        run(() -> ApiClient.getVodContent(id), response -> view.setContent(response.getContents().get(0)), false);
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    private <T extends ApiResponse> void run(Supplier<T> call, Consumer<T> done, boolean purchase) {
        show(purchase, true);
        new ApiTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                return call.get();
            }

            @Override
            protected void onPostExecute(T response) {
                // Returning before show matters here, because show would call the null view.
                if (view == null) {
                    return;
                }
                show(purchase, false);
                if (response.getErrorType() != 0) {
                    view.onError(new ApiException(response.getErrorType(), response.getError()));
                } else {
                    done.accept(response);
                }
            }
        }.execute();
    }

    private void show(boolean purchase, boolean visible) {
        if (purchase) {
            view.onProgressChanged(visible);
        } else {
            view.onLoading(visible);
        }
    }
}
