/*
 * Adapts a request callback to a LoginCallback: loading changes pass straight through, while
 * success and error both switch loading off before the result is reported. Errors are tagged as
 * API login errors.
 */
package tv.perception.android.user.login.sso;

import auth.LoginCallback;
import auth.LoginError;

import requests.RequestCallback;
import requests.RequestResult;

public final class ForwardingAuthCallback implements RequestCallback {
    final LoginCallback listener;
    
    ForwardingAuthCallback(LoginCallback listener) {
        this.listener = listener;
    }
    
    @Override public void onError(RequestResult.ErrorResult result) {
        // Loading is cleared first, so the listener never receives an error while still marked as
        // loading.
        listener.onLoading(false);
        listener.onLoginError(LoginError.API, result);
    }

    @Override public void onLoading(boolean loading) {
        listener.onLoading(loading);
    }

    @Override public void onSuccess(RequestResult.SuccessResult result) {
        listener.onLoading(false);
        listener.onSuccess(result);
    }
}
