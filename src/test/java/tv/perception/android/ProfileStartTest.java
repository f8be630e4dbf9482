/*
 * Robolectric tests of how the Harrow activity ends start-up for a logged-in user. With a session
 * that has no profile, it must show the profile picker and go home after a pick. With a login
 * result delivered as a new intent, it must go straight home. Each test points the app at a fresh
 * local Backend through a system property, resets static settings and profile state, then drives
 * the activity and polls its fragment container. The controller field must be set by every test,
 * because stop() tears it down.
 */
package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.login.LoginFragment;
import app.login.ProfilesFragment;

import backend.Backend;

import com.fasterxml.jackson.databind.ObjectMapper;

import data.ProfileCache;

import auth.AccountApi;
import settings.AppSettings;

import home.HomeFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import settings.SessionCleaner;

import tv.perception.android.model.Profile;
import tv.perception.clients.mobile.android.Harrow;

@RunWith(RobolectricTestRunner.class)
public class ProfileStartTest {
    /**
     * Local server the app talks to, recreated for every test so call counts such as selectProfile
     * start from zero.
     */
    private Backend backend;
    /**
     * Assigned inside each test, not in start(), since the session has to be set before the
     * activity is built.
     */
    private ActivityController<Harrow> controller;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // The app reads its server address from this property, so it has to be set before any
        // activity or API call starts.
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        AppSettings.setClearPlatform(true);
        // The field is static and outlives a test in the same JVM, so it is emptied to keep keys
        // from an earlier test out of this one.
        App.pendingKeys.clear();
        // Marks startup message 1 as handled, so start-up does not stop on that dialog and can
        // reach the picker or the login prompt.
        SessionCleaner.setMessageShown(1);
        // With no profile selected, the first test has to go through the picker.
        ProfileCache.setSelectedProfile(null);
    }

    @After
    public void stop() throws Exception {
        // Assumes each test assigned controller; a null here would throw and hide the real
        // failure. The lifecycle runs in Android's order.
        controller.pause().stop().destroy();
        backend.close();
        // Cleared so a later test class does not reach for this closed server.
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    /**
     * The fragment now in the main container, read again on every call because navigation replaces
     * it.
     */
    private Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void loggedInWithoutAProfileThePickerChoosesOneAndGoesHome() throws Exception {
        AccountApi.setUsername("viewer");
        // The session built with 0, unlike the 101 of the other test, is the login without a
        // profile that the test name describes.
        AccountApi.setSession(backend.session(0), null);
        controller = Robolectric.buildActivity(Harrow.class).setup();
        // Waits for the filled list, not only the fragment, because the profiles arrive from the
        // backend after the picker is already attached.
        waitFor(() -> current() instanceof ProfilesFragment && ((ViewGroup) current().requireView().findViewById(R.id.profiles_list)).getChildCount() == 3);

        // a header, then the account's two profiles
        ViewGroup list = current().requireView().findViewById(R.id.profiles_list);
        assertEquals("Family", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("Parents", ((TextView) list.getChildAt(2).findViewById(R.id.name)).getText().toString());

        // Child 1 is Family, the first row after the header.
        list.getChildAt(1).performClick();
        waitFor(() -> current() instanceof HomeFragment);

        // Picking Family stores the profile with guid 101, which is the same number the second
        // test passes to backend.session.
        assertEquals(101, ProfileCache.getSelectedProfile().getGuid());
        // Exactly one call: the pick must not repeat the request.
        assertEquals(1, backend.calls("selectProfile"));
        // Reaching home also shows the bottom bar, which opens after a delay; waitFor's idleFor
        // lets that delay run.
        assertEquals(View.VISIBLE, controller.get().bottomNavigation.getBottomNavigationView().getVisibility());
    }

    @Test
    public void theResultOfALoginReplacesTheLoginPromptWithHome() throws Exception {
        controller = Robolectric.buildActivity(Harrow.class).setup();
        waitFor(() -> current() instanceof LoginFragment);

        // a login as LoginFragment ends it without the picker: it starts the launcher with its
        // arguments and the result 103
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        // Uses Jackson to turn the first profile of the backend's account data into a Profile, as
        // if the login had already chosen it.
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        Intent intent = new Intent(controller.get(), Harrow.class).putExtras(current().requireArguments()).putExtra("Result", 103);
        // The pause comes before newIntent, as Android pauses an activity before delivering one;
        // with CLEAR_TOP the same Harrow instance takes the intent.
        controller.pause().newIntent(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).resume();
        waitFor(() -> current() instanceof HomeFragment);

        assertEquals(View.VISIBLE, controller.get().bottomNavigation.getBottomNavigationView().getVisibility());
    }

    /** Lets the API tasks post back and the bar's delayed opening run until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, about 4 seconds of real time, before the final assertion reports the
        // failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // idleFor moves the looper clock forward 20 ms and runs what becomes due, which idle()
            // alone would not do for delayed posts; the real sleep gives worker threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
