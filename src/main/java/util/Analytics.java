package util;

import android.widget.Toast;

import tv.perception.android.App;

/**
 * Short messages to the user; callers name the one call show, showMessage, logAction or logEvent.
 */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void show(int resId, int duration) {
        Toast.makeText(App.getContext(), resId, duration).show();
    }

    public void showMessage(int resId, int duration) {
        show(resId, duration);
    }

    public void logAction(int resId, int duration) {
        show(resId, duration);
    }

    public void logEvent(int resId, int duration) {
        show(resId, duration);
    }
}
