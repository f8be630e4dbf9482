/*
 * A loader that calls ApiClient.login with the user name and password it was given when it was
 * constructed. loadInBackground runs on the loader's worker thread, and the loader delivers the
 * resulting ApiResponse.
 */
package auth;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

/**
 * Logs in with a user name and password on a worker thread.
 */
public class LoginTask extends AsyncTaskLoader<ApiResponse> {
    private final String username;
    private final String password;

    public LoginTask(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }

    @Override
    public ApiResponse loadInBackground() {
        return ApiClient.login(username, password);
    }
}
