/*
 * Checks that start-up survives a backend that is down. The app is given a server URL that refuses
 * connections, must show the retry dialog tagged dialog-1010, and after a live Backend takes over
 * and Retry is pressed must finish initialisation and move on. The waitFor helper polls the
 * fragment manager for either of two tags, idling the main looper between real sleeps.
 */
package tv.perception.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import backend.Backend;

import app.login.LoginFragment;

import settings.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.perception.clients.mobile.android.Harrow;

@RunWith(RobolectricTestRunner.class)
public class RetryTest {
    /**
     * Stays null until the live server starts, hence the null check in stop().
     */
    private Backend backend;

    @After
    public void stop() throws Exception {
        if (backend != null) backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    @Test
    public void anUnreachableBackendShowsTheRetryDialogAndRetrySucceedsOnceItIsBack() throws Exception {
        // A Backend is started only to get a real address, then closed, so requests to that
        // address fail.
        Backend gone = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, gone.url());
        gone.close();
        // Starts from uninitialised settings, so the app has to call the server at launch.
        AppSettings.setClearPlatform(true);

        // Try-with-resources closes the controller even when an assertion fails, since no teardown
        // here does it.
        try (ActivityController<Harrow> controller = Robolectric.buildActivity(Harrow.class)) {
            FragmentManager fm = controller.setup().get().getSupportFragmentManager();
            // The same tag is passed twice because only one outcome, the retry dialog, counts at
            // this point.
            assertTrue("no retry dialog", waitFor(fm, "dialog-1010", "dialog-1010"));
            DialogFragment retry = (DialogFragment) fm.findFragmentByTag("dialog-1010");

            backend = new Backend();
            // The property is switched before the click, so the retried requests can reach the new
            // live server.
            System.setProperty(Backend.SERVER_PROPERTY, backend.url());
            ((AlertDialog) retry.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // the start-up message next, or the login prompt when it was already dismissed
            assertTrue("the start-up chain did not go on", waitFor(fm, "dialog-104StartupId1", LoginFragment.TAG));
            // Proves the retry finished initialisation rather than just closing the dialog.
            assertFalse(AppSettings.needsInitialization());
            assertNull(fm.findFragmentByTag("dialog-1010"));
        }
    }

    /**
     * Returns false instead of asserting, so each caller can give its own failure message; at most
     * 100 rounds of 20 ms, about 2 seconds.
     */
    private static boolean waitFor(FragmentManager fm, String tag, String otherTag) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // idle() runs only tasks already due and does not move the clock, which is enough for
            // these posts.
            shadowOf(Looper.getMainLooper()).idle();
            if (fm.findFragmentByTag(tag) != null || fm.findFragmentByTag(otherTag) != null) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
