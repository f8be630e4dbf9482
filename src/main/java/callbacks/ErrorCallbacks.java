/*
 * Holds the listener type through which an API failure is passed on as an ApiException.
 */
package callbacks;

import tv.perception.android.net.ApiException;

public final class ErrorCallbacks {
    private ErrorCallbacks() {
    }

    public interface Listener {
        void onApiError(ApiException e);
    }
}
