package tv.perception.android.restrictions;

import org.greenrobot.eventbus.EventBus;

import events.RestrictedEvent;
import restriction.RestrictableItem;

/**
 * Remembers the PIN last entered for restricted content during this run of the app. The right PIN
 * opens all restricted content for UNLOCK_DURATION; the screens that show locks are told.
 */
public class RestrictedService {
    private static final long UNLOCK_DURATION = 10 * 60 * 1000L;

    private static String unlockedPin;

    public static void unlock(String pin) {
        unlockedPin = pin;
        RestrictableItem.unlockedUntil = System.currentTimeMillis() + UNLOCK_DURATION;
        EventBus.getDefault().post(new RestrictedEvent());
    }
}
