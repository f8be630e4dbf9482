/*
 * Robolectric tests of the first screens after launch against a local Backend. A fresh install
 * shows startup message 1 as a dialog and, once it is confirmed, the login prompt. A message
 * already shown once is skipped on the next start, even after the platform settings are cleared.
 * Each test builds a Harrow activity into the controller field, which stop() tears down, and waits
 * on fragment-manager state with waitFor.
 */
package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.login.LoginFragment;

import backend.Backend;

import settings.AppSettings;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.perception.clients.mobile.android.Harrow;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Dialog tag for startup message 1; RetryTest waits for the same string.
     */
    private static final String MESSAGE_TAG = "dialog-104StartupId1";

    private Backend backend;
    /**
     * Must be set by each test before stop() runs; the second test keeps its first activity in a
     * local variable and stores only the second.
     */
    private ActivityController<Harrow> controller;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        // a new process: nothing initialised, no message passed over yet
        AppSettings.setClearPlatform(true);
        // Unlike ProfileStartTest, the message is not marked as shown here, so the dialog is
        // expected to appear.
        App.pendingKeys.clear();
    }

    @After
    public void stop() throws Exception {
        controller.pause().stop().destroy();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    @Test
    public void freshInstallShowsTheStartupMessageAndAfterItTheLoginPrompt() throws InterruptedException {
        controller = Robolectric.buildActivity(Harrow.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // The message comes from the initialise reply on a worker thread, so the dialog exists
        // only after some rounds of waiting.
        waitFor(() -> fm.findFragmentByTag(MESSAGE_TAG) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag(MESSAGE_TAG)).requireDialog();
        assertTrue(dialog.isShowing());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // isShown also requires every parent to be visible, so this checks the button can really
        // be pressed.
        assertTrue(ok.isShown());

        ok.performClick();
        // Confirming the message lets start-up go on to the login prompt.
        waitFor(() -> fm.findFragmentById(R.id.fragment_container) instanceof LoginFragment);

        assertNull(fm.findFragmentByTag(MESSAGE_TAG));
        // The login prompt receives action 103 in its arguments, the same number ProfileStartTest
        // passes as Result.
        assertEquals(103, fm.findFragmentById(R.id.fragment_container).requireArguments().getInt("action"));
    }

    @Test
    public void aShowOnceMessageIsNotShownOnTheNextStart() throws InterruptedException {
        // The first start only needs to show the message; it is never confirmed.
        ActivityController<Harrow> first = Robolectric.buildActivity(Harrow.class).setup();
        waitFor(() -> first.get().getSupportFragmentManager().findFragmentByTag(MESSAGE_TAG) != null);
        // Destroyed by hand because stop() only knows controller.
        first.pause().stop().destroy();
        // Resets initialisation again as a new process would, while leaving the record that the
        // message was already shown.
        AppSettings.setClearPlatform(true);

        controller = Robolectric.buildActivity(Harrow.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        waitFor(() -> fm.findFragmentById(R.id.fragment_container) instanceof LoginFragment);

        // The login prompt is reached without the message ever being added.
        assertNull(fm.findFragmentByTag(MESSAGE_TAG));
    }

    /** Lets the API tasks on the worker threads post back to the main thread until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, about 4 seconds, before the assertion below fails; idle() does not
        // move the clock.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
