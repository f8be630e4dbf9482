package util;

import android.app.Activity;
import android.view.View;

import androidx.core.view.WindowCompat;

public final class StatusBarStyler {

    private StatusBarStyler() {
    }

    /**
     * Dark status bar icons over a light screen, light ones over a dark screen.
     */
    public static void apply(Activity activity, View view, boolean lightStatusBar) {
        WindowCompat.getInsetsController(activity.getWindow(), view).setAppearanceLightStatusBars(lightStatusBar);
    }
}
