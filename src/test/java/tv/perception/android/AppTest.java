/*
 * Exercises App's start-up and its event logging under Robolectric. The first test runs onCreate
 * again and checks that it creates two notification channels: the player channel and "MY_CONTENT".
 * With the build tags set, it also checks that a background check eventually logs "root_detected".
 * The second test checks that App.logEvent turns a category resource into a logged event name.
 * Both tests read the FirebaseAnalytics instance's logged-event list and clear it first, so only
 * events from the call under test are counted.
 */
package tv.perception.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import app.resources.ResourceIds2;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startCreatesTheNotificationChannelsAndLogsTheRootCheck() throws InterruptedException {
        App app = (App) RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Deleting the channel first means that finding it after onCreate proves this onCreate
        // created it, not the application's earlier start.
        manager.deleteNotificationChannel("MY_CONTENT");
        // These are the tags the root check is expected to flag, since the last assertion requires
        // a "root_detected" event.
        ShadowBuild.setTags("test-keys");
        List<String> logged = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        logged.clear();

        app.onCreate();
        // The root check runs in the background and reports on the main thread.
        for (int i = 0; i < 100 && !logged.contains("root_detected"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(manager.getNotificationChannel("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER"));
        assertNotNull(manager.getNotificationChannel("MY_CONTENT"));
        assertTrue(logged.contains("root_detected"));
    }

    @Test
    public void eventsReachTheAnalytics() {
        List<String> logged = FirebaseAnalytics.getInstance(App.getContext()).getLoggedEvents();
        logged.clear();

        // The category resource is expected to appear in the log under the name "action".
        App.logEvent(ResourceIds2.event_category_action);

        assertTrue(logged.contains("action"));
    }
}
