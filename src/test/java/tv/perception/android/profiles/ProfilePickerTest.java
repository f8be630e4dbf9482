/*
 * Robolectric tests for the profile picker, reached either through the start-up activity Harrow or
 * hosted in FrameActivity by a caller, against a local Backend. start resets static settings and
 * selection and logs in as "viewer", so each test begins with a logged-in user and no profile.
 * current and list read whichever fragment fills fragment_container and the picker's row
 * container; the picker counts as ready once that container has 3 children. Tests type into
 * dialogs found by tag, then wait with waitFor for an observable change or with settle for a fixed
 * time where the expected result is that nothing happens. Two tests hold the backend's lock to
 * make an answer land while another page covers the picker.
 */
package tv.perception.android.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.login.ProfilesFragment;

import backend.Backend;

import data.ProfileCache;

import auth.AccountApi;
import settings.AppSettings;

import home.HomeFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import settings.SessionCleaner;

import tv.perception.android.App;
import tv.perception.android.FrameActivity;
import tv.perception.android.R;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The profile picker as the start-up chain shows it to a logged-in user without a profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePickerTest {
    private Backend backend;
    /**
     * Wildcard type because tests build both Harrow and FrameActivity.
     */
    private ActivityController<? extends FragmentActivity> controller;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        // These settings are static and outlive each test, so they are set explicitly; one test
        // turns locked profile management on through the server's platform data instead.
        AppSettings.setClearPlatform(true);
        AppSettings.setLockedProfileManagement(false);
        App.pendingKeys.clear();
        SessionCleaner.setMessageShown(1);
        // No selected profile is what sends the start-up chain to the picker.
        ProfileCache.setSelectedProfile(null);
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(0), null);
    }

    @After
    public void stop() throws Exception {
        // Assumes a controller exists; every test builds one.
        controller.pause().stop().destroy();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    private Fragment current() {
        // The fragment here changes as the flow moves on, from ProfilesFragment to HomeFragment,
        // or to a covering page.
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private ViewGroup list() {
        // requireView needs the fragment's view to exist, so this is called only while the picker
        // is on screen.
        return current().requireView().findViewById(R.id.profiles_list);
    }

    private void openPicker() throws InterruptedException {
        // Harrow is the start-up activity; with a logged-in user and no profile it ends on
        // ProfilesFragment.
        controller = Robolectric.buildActivity(Harrow.class).setup();
        // Waits for the fragment and for its 3 children, so clicks hit rows built from the
        // server's answer.
        waitFor(() -> current() instanceof ProfilesFragment && list().getChildCount() == 3);
    }

    private AlertDialog dialog(String tag) throws InterruptedException {
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Fills a dialog field by id, presses the positive button, then waits a fixed time, because a
     * refused input changes nothing a condition could wait for.
     */
    private static void enter(AlertDialog dialog, int input, String text) throws InterruptedException {
        ((EditText) dialog.findViewById(input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void settle() throws InterruptedException {
        // 10 rounds of 20 ms, about 200 ms of looper and real time, with no condition and no
        // assert.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void aLockedProfileAsksForItsPinAndAWrongOneClearsTheField() throws Exception {
        openPicker();
        list().getChildAt(2).performClick();
        AlertDialog pin = dialog("dialogLockedProfile");
        EditText field = pin.findViewById(R.id.input);
        // Eleven digits are typed, but the field keeps only 10, so its input length is capped at
        // 10.
        field.setText("12345678901");
        assertEquals(10, field.length());

        // A wrong PIN clears the field, keeps the dialog open and shows the wrongPassword toast.
        enter(pin, R.id.input, "4321");
        assertEquals("", field.getText().toString());
        assertTrue(pin.isShowing());
        assertEquals(controller.get().getString(R.string.wrongPassword), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The right PIN selects guid 102 and moves on to HomeFragment.
        enter(pin, R.id.input, "1234");
        waitFor(() -> current() instanceof HomeFragment);
        assertEquals(102, ProfileCache.getSelectedProfile().getGuid());
    }

    @Test
    public void anEmptyNameIsRefusedAndANewProfileIsAddedAndChosen() throws Exception {
        openPicker();
        current().requireView().findViewById(R.id.add_button).performClick();
        // An empty name is refused before any request: the server sees no addProfile call.
        enter(dialog("e"), R.id.input, "");
        assertEquals(0, backend.calls("addProfile"));

        current().requireView().findViewById(R.id.add_button).performClick();
        enter(dialog("e"), R.id.input, "Kids");
        waitFor(() -> current() instanceof HomeFragment);
        assertEquals("Kids", ProfileCache.getSelectedProfile().getName());
        // The server's array grows from 2 profiles to 3.
        assertEquals(3, backend.data.get("account").get("profiles").size());
    }

    @Test
    public void whereTheServerAsksTheAccountPasswordComesFirstThenExistingDataMoves() throws Exception {
        ((com.fasterxml.jackson.databind.node.ObjectNode) backend.data.get("platform")).put("lockedProfileManagement", true);
        openPicker();
        current().requireView().findViewById(R.id.add_button).performClick();
        enter(dialog("e"), R.id.input, "Kids");
        enter(dialog("dialog314"), R.id.et_inner, "wrong");
        // A wrong account password closes the dialog without adding anything.
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dialog314") == null);
        assertEquals(0, backend.calls("addProfile"));

        current().requireView().findViewById(R.id.add_button).performClick();
        enter(dialog("e"), R.id.input, "Kids");
        enter(dialog("dialog314"), R.id.et_inner, "secret");
        // After the right password, confirming "dialogMoveSettingsToServer" triggers exactly one
        // transferExistingData call before the new profile is chosen.
        dialog("dialogMoveSettingsToServer").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> current() instanceof HomeFragment);
        assertEquals(1, backend.calls("transferExistingData"));
        assertEquals("Kids", ProfileCache.getSelectedProfile().getName());
    }

    @Test
    public void openedByACallerItReturnsResultOkThenOffersThePendingPackage() throws Exception {
        // The stored start-up package id and the show_package extra make the picker open that
        // package once a profile is chosen.
        AppSettings.setStartupPacketId("cinema");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra("class", ProfilesFragment.class.getName()).putExtra("show_package", true);
        controller = Robolectric.buildActivity(FrameActivity.class, intent).setup();
        waitFor(() -> list().getChildCount() == 3);
        list().getChildAt(1).performClick();
        // Choosing a profile finishes the hosting activity with RESULT_OK and starts
        // PackageDetails for "cinema".
        waitFor(() -> controller.get().isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PackageDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("cinema", next.getStringExtra("packageId"));
    }

    private void openAsACaller() {
        // Hosted as a caller would open it, without show_package.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra("class", ProfilesFragment.class.getName());
        controller = Robolectric.buildActivity(FrameActivity.class, intent).setup();
    }

    /** A page opened over the picker: the picker's view goes, the picker stays on the back stack. */
    private void cover() {
        // addToBackStack keeps the picker restorable by back; executePendingTransactions applies
        // the replace at once, so the picker's view is gone before the backend may answer.
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new Fragment()).addToBackStack(null).commit();
        controller.get().getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void theListAnsweredWhileAPageCoversThePickerShowsWhenItIsBack() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Catches anything that reaches this thread's uncaught handler while the answer lands on a
        // picker without a view; the test expects the list to stay empty.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Holding the backend's lock while the picker opens and is covered keeps the profiles
            // answer back until the cover is in place.
            synchronized (backend) {
                openAsACaller();
                cover();
            }
            // Waits until the single getProfiles request has been served, then settles so its
            // answer is delivered to the covered picker.
            waitFor(() -> backend.calls("getProfiles") == 1);
            settle();
        } finally {
            // Restored in finally so the handler cannot leak into later tests.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertEquals(List.of(), crashes);
        // Back pops the cover; the rebuilt picker view must show the 3 rows from the answer that
        // arrived while it was hidden.
        controller.get().onBackPressed();
        waitFor(() -> list().getChildCount() == 3);
    }

    @Test
    public void aChoiceAnsweredWhileAPageCoversThePickerStillReturnsIt() throws Exception {
        openAsACaller();
        waitFor(() -> list().getChildCount() == 3);
        // The choice is made under the lock and the picker covered before the answer arrives; the
        // activity must still finish with RESULT_OK.
        synchronized (backend) {
            list().getChildAt(1).performClick();
            cover();
        }
        waitFor(() -> controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms looper time plus 20 ms sleep, about 4 s, then asserts the
        // condition.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
