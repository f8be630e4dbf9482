/*
 * Checks that DefaultReminderRequest stores a reminder time for the signed-in account on a local
 * Backend. The test sets a session, runs the request, and checks that it returns a success result
 * directly. It then reads the value back from the backend's account data.
 */
package reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import auth.AccountApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import requests.RequestResult;

import tv.perception.android.net.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class DefaultReminderRequestTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
    }

    @After
    public void stop() throws Exception {
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    @Test
    public void theReminderTimeIsStoredForTheAccount() {
        AccountApi.setSession(backend.session(101), null);

        RequestResult result = new DefaultReminderRequest().setReminderTime(600000);

        assertTrue(result instanceof RequestResult.SuccessResult);
        // The value arrives as given, 600000, with no change of unit.
        assertEquals(600000, backend.data.get("account").get("defaultReminderTime").asLong());
    }
}
