/*
 * Sends the two token grants to the sign-in provider. Each one builds a form and passes it to
 * request, which adds the client id and, when one is set, the client secret. It then posts the
 * form through SsoApiClient inside an ApiTask. The callback gets onLoading(true) first and then
 * either onSuccess or onError when the task completes.
 */
package auth;

import java.io.IOException;

import okhttp3.FormBody;

import requests.RequestCallback;
import requests.RequestResult;
import tasks.ApiTask;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ApiSsoParameters;

import settings.AppSettings;

/**
 * The sign-in provider's token calls: the password grant and the authorisation-code exchange.
 */
public class SsoApi {
    private final SsoApiClient client;

    public SsoApi(SsoApiClient client) {
        this.client = client;
    }

    public void loginWithPassword(ApiSsoParameters parameters, String username, String password, RequestCallback callback) {
        request(parameters, new FormBody.Builder().add("grant_type", "password")
                .add("username", username).add("password", password), callback);
    }

    /**
     * This takes the app's configured SSO parameters, whereas loginWithPassword receives its
     * parameters from the caller.
     */
    public void exchangeAuthorizationCode(String code, String redirectUri, RequestCallback callback) {
        request(AppSettings.getSsoParameters(), new FormBody.Builder().add("grant_type", "authorization_code")
                .add("code", code).add("redirect_uri", redirectUri), callback);
    }

    private void request(ApiSsoParameters parameters, FormBody.Builder form, RequestCallback callback) {
        form.add("client_id", parameters.getClientId());
        if (parameters.getClientSecret() != null) {
            form.add("client_secret", parameters.getClientSecret());
        }
        callback.onLoading(true);
        new ApiTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    // An IOException is turned into its message string, so onPostExecute receives
                    // a String instead of an ApiResponse and reports an error.
                    return client.post(parameters.getLoginUrl(), form.build());
                } catch (IOException e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Success needs both a parsed reply and an errorType of 0. A reply with any other
                // errorType, or an exception message, is wrapped as it is and passed to onError.
                if (result instanceof ApiResponse && ((ApiResponse) result).getErrorType() == 0) {
                    callback.onSuccess(new RequestResult.SuccessResult(result));
                } else {
                    callback.onError(new RequestResult.ErrorResult(result));
                }
            }
        }.execute();
    }
}
