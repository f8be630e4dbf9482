package util;

import android.content.Context;

public final class ToastHelper {

    private ToastHelper() {
    }

    public static CharSequence getText(Context context, int resId) {
        return context.getText(resId);
    }

    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    public static boolean isValidResId(int resId) {
        return resId != 0;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
