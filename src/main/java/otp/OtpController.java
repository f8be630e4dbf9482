package otp;

import auth.LoginCallback;
import auth.LoginError;

import auth.AccountApi;

import java.util.function.Supplier;

import requests.RequestResult;
import tasks.ApiTask;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

/**
 * Login with a one-time code sent by SMS: requests the code for a phone number, then confirms it.
 */
public class OtpController {
    private boolean codeRequested;

    /**
     * True while a code request is on its way, whose reply opens the code entry.
     */
    public boolean isCodeRequested() {
        return codeRequested;
    }

    public void requestCode(String phoneNumber, LoginCallback callback) {
        AccountApi.setMobilePhone(phoneNumber);
        codeRequested = true;
        run(callback, () -> ApiClient.startOtpLogin(phoneNumber));
    }

    public void confirmCode(String code, LoginCallback callback) {
        run(callback, () -> ApiClient.confirmOtpLogin(AccountApi.getPhoneNumber(), code));
    }

    private void run(LoginCallback callback, Supplier<ApiResponse> call) {
        callback.onLoading(true);
        new ApiTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                return call.get();
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                codeRequested = false;
                callback.onLoading(false);
                if (response.getErrorType() == 0) {
                    callback.onSuccess(new RequestResult.SuccessResult(response));
                } else {
                    callback.onLoginError(LoginError.API, new RequestResult.ErrorResult(response));
                }
            }
        }.execute();
    }
}
