/*
 * Logs a screen name through App only when it differs from the last name logged. resume and
 * invalidate clear that memory, so the next setCurrentScreen logs again.
 */
package tracking;

import tv.perception.android.App;

/**
 * The screen on view, logged once each time it changes.
 */
public class ScreenTracker {
    private static String currentScreen;

    public static void resume() {
        currentScreen = null;
    }

    public static void setCurrentScreen(String screenName) {
        // screenName must not be null, because equals is called on it.
        if (!screenName.equals(currentScreen)) {
            currentScreen = screenName;
            App.logScreenName(screenName);
        }
    }

    /**
     * Clears only when the named screen is the current one, so an invalidate for another screen
     * does not force a repeat log.
     */
    public static void invalidate(String screenName) {
        if (screenName.equals(currentScreen)) {
            currentScreen = null;
        }
    }
}
