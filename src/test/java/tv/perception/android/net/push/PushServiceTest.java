/*
 * Checks that PushService opens one push connection to the Backend when it is created and opens no
 * other after it is destroyed. waitFor polls the Backend's connection count while idling the main
 * looper, and it returns quietly on timeout, so the test's assertions decide the outcome.
 */
package tv.perception.android.net.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import tv.perception.android.net.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        ApiClient.initialize(false, false, false);
    }

    @After
    public void stop() throws Exception {
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    /**
     * Stops as soon as the count equals connections; otherwise it gives up after millis without
     * failing.
     */
    private void waitFor(int connections, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (backend.pushConnections() != connections && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theServiceOpensItsSocketAndDoesNotReopenItAfterStop() throws Exception {
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        waitFor(1, 5000);
        assertEquals(1, backend.pushConnections());

        service.destroy();
        // Gives a reconnect 1.5 s to appear; the count still being 1 shows none followed the
        // destroy.
        waitFor(2, 1500);

        assertEquals(1, backend.pushConnections());
    }
}
