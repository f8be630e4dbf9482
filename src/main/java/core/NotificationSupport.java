package core;

/**
 * Called before each notification channel is made; the platform needs nothing prepared.
 */
public final class NotificationSupport {

    private NotificationSupport() {
    }

    public static void init() {
    }
}
