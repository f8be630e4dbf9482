package tv.perception.android.restrictions;

/**
 * Remembers the PIN last entered for restricted content during this run of the app.
 */
public class RestrictedService {
    private static String unlockedPin;

    public static void unlock(String pin) {
        unlockedPin = pin;
    }
}
