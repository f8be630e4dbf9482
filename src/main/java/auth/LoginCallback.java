package auth;

import requests.RequestResult;

/**
 * Receives the outcome of a login request: password, SSO or one-time code.
 */
public interface LoginCallback {

    void onLoading(boolean loading);

    void onSuccess(RequestResult.SuccessResult result);

    void onLoginError(LoginError error, RequestResult.ErrorResult result);
}
