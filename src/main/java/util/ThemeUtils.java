package util;

import android.content.Context;
import android.content.res.Configuration;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * True when the DayNight theme shows its night colours.
     */
    public static boolean isDarkTheme(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
