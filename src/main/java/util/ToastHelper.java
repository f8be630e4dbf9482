package util;

import android.util.Pair;
import android.util.DisplayMetrics;
import android.net.Uri;
import android.content.Intent;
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

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Smaller than a tablet: under 600 dp on the shortest side.
     */
    public static boolean isCompactScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * The screen's width and height, in dp or else in pixels.
     */
    public static Pair<Float, Float> getScreenSizeDp(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = inDp ? metrics.density : 1;
        return new Pair<>(metrics.widthPixels / scale, metrics.heightPixels / scale);
    }

    /**
     * 0 for no date.
     */
    public static long parseDate(Long date) {
        return date != null ? date : 0;
    }

    /**
     * Opens the link in the app that handles it; newTask starts that app in a task of its own.
     */
    public static void openUrl(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
