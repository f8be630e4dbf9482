package foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import tv.perception.android.App;

/**
 * Tells the main screen when the app comes back to the foreground after a long time in the
 * background, so that it reloads; the value is the time spent in the background.
 */
public final class ForegroundTracker {

    public interface Listener {
        void onReloadRequested(long value);
    }

    public static final class Lifecycle {
        /**
         * How long the app may stay in the background before it reloads on return.
         */
        static final long RELOAD_AFTER = TimeUnit.MINUTES.toMillis(30);

        private static Listener listener;
        private static Application application;
        private static int startedActivities;
        private static long backgroundSince;
        private static long pendingReload;

        /**
         * The main screen sets itself on start and clears itself on stop; a reload that came due
         * while none was set is handed to the next one.
         */
        public static void setListener(Listener listener) {
            Lifecycle.listener = listener;
            if (listener != null && pendingReload > 0) {
                long value = pendingReload;
                pendingReload = 0;
                listener.onReloadRequested(value);
            }
        }

        /**
         * Starts counting the app's started activities, the calling screen the first; later calls
         * in the same process change nothing.
         */
        public static void start() {
            if (application == App.getContext()) {
                return;
            }
            application = (Application) App.getContext();
            startedActivities = 1;
            application.registerActivityLifecycleCallbacks(new Callbacks());
        }

        private static final class Callbacks implements Application.ActivityLifecycleCallbacks {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0 && SystemClock.elapsedRealtime() - backgroundSince > RELOAD_AFTER) {
                    pendingReload = SystemClock.elapsedRealtime() - backgroundSince;
                    if (listener != null) {
                        setListener(listener);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    backgroundSince = SystemClock.elapsedRealtime();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        }
    }
}
