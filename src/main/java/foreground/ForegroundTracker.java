package foreground;

/**
 * Tells the main screen when the app comes back to the foreground and should reload.
 */
public final class ForegroundTracker {

    public interface Listener {
        void onReloadRequested(long value);
    }

    public static final class Lifecycle {
        private static Listener listener;

        public static void setListener(Listener listener) {
            Lifecycle.listener = listener;
        }

        public static void start() {
        }
    }
}
