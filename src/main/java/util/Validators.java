package util;
import android.content.Context;
import tv.perception.android.net.ApiClient;

/**
 * Error codes of the API and the defaults that go with them. Negative codes are raised on the
 * device: -1010 when the server cannot be reached.
 */
public final class Validators {
    public static final int DEFAULT_DELAY_INTERPOLATION_INTERVAL = 10000;

    private Validators() {
    }

    /**
     * 15 account locked, 26 session expired, 76 single sign-on session ended.
     */
    public static boolean isLoginError(int errorType) {
        return errorType == 15 || errorType == 26 || errorType == 76;
    }

    public static boolean isCredentialsError(int errorType) {
        return errorType == 14;
    }

    public static boolean isSessionError(int errorType) {
        return errorType == 26 || errorType == 76;
    }

    public static boolean isNetworkError(int errorType) {
        return errorType == ApiClient.ERROR_NETWORK;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId != 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
