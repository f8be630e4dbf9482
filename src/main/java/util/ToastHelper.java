/*
 * Mixed helpers on a Context: resource text, Boolean checks, dp and pixel conversion, screen size
 * and class, whether the screen is interactive, opening links through VIEW intents, and toasts.
 * Several methods are plain aliases: toBoolean calls isTrue, getPluralForms calls getText,
 * getScreenSizeDp calls getScreenSize, and openLink calls openUrl. openUrl checks canHandleIntent
 * before starting, so a link no app can open is skipped without an exception.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.widget.Toast;

public final class ToastHelper {

    private ToastHelper() {
    }

    public static CharSequence getText(Context context, int resId) {
        return context.getText(resId);
    }

    public static boolean isTrue(Boolean value) {
        // Boolean.TRUE.equals makes null count as false without unboxing.
        return Boolean.TRUE.equals(value);
    }

    public static boolean isValidResId(int resId) {
        // Android never hands out zero as a resource id, so zero marks a missing one.
        return resId != 0;
    }

    public static boolean toBoolean(Boolean value) {
        return isTrue(value);
    }

    public static CharSequence getPluralForms(Context context, int resId) {
        return getText(context, resId);
    }

    public static float dpToPx(Context context, float dp) {
        // density is pixels per dp, e.g. 2.0 on an xhdpi screen, so 16 dp is 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Width and height of the screen, in dp or in pixels.
     */
    public static Pair<Float, Float> getScreenSize(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = inDp ? metrics.density : 1f;
        // Dividing by 1 leaves pixels and dividing by density gives dp, e.g. 1080 px at density
        // 2.625 is about 411 dp.
        return new Pair<>(metrics.widthPixels / scale, metrics.heightPixels / scale);
    }

    public static Pair<Float, Float> getScreenSizeDp(Context context, boolean inDp) {
        return getScreenSize(context, inDp);
    }

    public static boolean isTablet(Context context) {
        // Smallest width ignores orientation, so a device counts as a tablet in both portrait and
        // landscape from 600 dp.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isCompactScreen(Context context) {
        // Smallest width under 360 dp counts as compact, again whatever the orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 360;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Screen names are logged only while the app shows on a screen that is on.
     */
    public static boolean isEnabled(Context context) {
        return ((android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // resolveActivity returns null when no installed activity matches, and in that case
        // startActivity would throw.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean canOpen(Context context, String url) {
        return canHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the link in the app that handles it; in a new task when asked.
     */
    public static void openUrl(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity has no task to join, so the new-task flag is required
        // there.
        if (newTask || !(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (canHandleIntent(context, intent))
            context.startActivity(intent);
    }

    public static void openLink(Context context, String url, boolean newTask) {
        openUrl(context, url, newTask);
    }

    public static void show(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A time in ms; 0 when there is none.
     */
    public static long parseDate(Long time) {
        return time != null ? time : 0;
    }
}
