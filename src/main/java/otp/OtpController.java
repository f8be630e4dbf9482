package otp;

import auth.LoginCallback;
import auth.LoginError;

import h8.AccountApi;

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

    public boolean isCodeRequested() {
        return codeRequested;
    }

    public void requestCode(String phoneNumber, LoginCallback callback) {
        AccountApi.setMobilePhone(phoneNumber);
        run(callback, () -> {
            ApiResponse response = ApiClient.startOtpLogin(phoneNumber);
            codeRequested |= response.getErrorType() == 0;
            return response;
        });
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
