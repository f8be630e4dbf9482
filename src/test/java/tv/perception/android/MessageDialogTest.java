/*
 * Exercises MessageDialogFragment dialogs as they appear over the launcher, detail, player and
 * purchase screens. Each test presses a button, then checks the screens started, the results set,
 * the calls the backend counted and its data afterwards. start() resets static state, including
 * the restriction unlock time, so no dialog depends on an earlier test. launch() and
 * launchLoggedIn() build the launcher and wait for a given fragment. dialog() waits until the
 * fragment under a tag has created its AlertDialog, click() presses a button and drains the main
 * looper, and waitFor() pumps the looper until a condition holds.
 */
package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.MessageDialogFragment;
import app.login.LoginFragment;
import app.login.ProfilesFragment;
import app.resources.MarketLinks;

import backend.Backend;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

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

import restriction.RestrictableItem;

import settings.SessionCleaner;
import settings.SettingsFragment;

import tv.perception.android.model.ErrorDetails;
import tv.perception.android.model.Package;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiException;
import tv.perception.android.packages.confirm.PackageConfirm;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.Harrow;

import pvr.PvrDetails;

/**
 * Each kind of MessageDialogFragment as its callers show it, in the running app against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
    /**
     * FAIL_ON_UNKNOWN_PROPERTIES is off, so backend JSON with fields the model classes lack still
     * maps onto them.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Backend backend;
    /**
     * Stays null in tests that only run the player or purchase screens; stop() checks for that.
     */
    private ActivityController<Harrow> controller;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        AppSettings.setClearPlatform(true);
        App.pendingKeys.clear();
        SessionCleaner.setMessageShown(1);
        ProfileCache.setSelectedProfile(null);
        // Resets the static unlock time, so a PIN entered in one test leaves nothing unlocked in
        // the next.
        RestrictableItem.unlockedUntil = 0;
    }

    @After
    public void stop() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    private Harrow launch(Class<? extends Fragment> until) throws InterruptedException {
        controller = Robolectric.buildActivity(Harrow.class).setup();
        // isInstance is false for null, so the wait also covers the moment before any fragment is
        // attached.
        waitFor(() -> until.isInstance(current()));
        return controller.get();
    }

    private Harrow launchLoggedIn() throws Exception {
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        // The profile's guid, 101, matches the id the session was made for.
        ProfileCache.setSelectedProfile(json("{\"guid\":101,\"name\":\"Family\"}", Profile.class));
        return launch(HomeFragment.class);
    }

    private Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void errorDialogsJumpToSettingsAndHomeInTheRunningLauncher() throws Exception {
        Harrow harrow = launch(LoginFragment.class);
        ErrorDetails details = new ErrorDetails();
        details.setMessage("Mobile data is off");
        MessageDialogFragment.showApiExceptionDialog(new ApiException(25, details), harrow.getSupportFragmentManager());
        // Each dialog is looked up under "dialog" followed by the code it was shown for, here the
        // exception's 25.
        click(dialog(harrow, "dialog25"), DialogInterface.BUTTON_POSITIVE);

        Intent settings = shadowOf(harrow).getNextStartedActivity();
        // The positive button restarts the launcher with the settings screen to open.
        assertEquals(2, settings.getIntExtra("open_settings", 0));
        // Delivering the restart intent to the running launcher is what brings up
        // SettingsFragment.
        controller.newIntent(settings);
        waitFor(() -> current() instanceof SettingsFragment);

        // An exception with no details still gets its own dialog.
        MessageDialogFragment.showApiExceptionDialog(new ApiException(15, null), harrow.getSupportFragmentManager());
        click(dialog(harrow, "dialog15"), DialogInterface.BUTTON_POSITIVE);
        Intent result = shadowOf(harrow).getNextStartedActivity();
        assertEquals(201, result.getIntExtra("Result", 0));
        controller.pause().newIntent(result).resume();
        waitFor(() -> current() instanceof HomeFragment);
    }

    @Test
    public void aWrongPinKeepsThePinDialogAndTheRightOneUnlocksAndOpensTheTitle() throws Exception {
        Harrow harrow = launch(LoginFragment.class);
        // The profile's age limit of 12 is below the title's restriction age of 18, so opening the
        // title asks for the PIN.
        ProfileCache.setSelectedProfile(json("{\"guid\":101,\"name\":\"Family\",\"ageLimit\":12}", Profile.class));
        VodContent title = json("{\"id\":203,\"name\":\"Paper Boats\",\"contentRestrictionAge\":18}", VodContent.class);
        // A one-element array, because the anonymous callback can only change state through an
        // effectively final local.
        int[] confirmed = {0};
        VodDetails.launchDetails(harrow, null, null, title, null, 0, new MessageDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {
                confirmed[0]++;
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onNeutral() {
            }
        }, null);
        AlertDialog pin = dialog(harrow, "dialog501");
        EditText field = pin.findViewById(R.id.et_inner);

        // A wrong PIN keeps the dialog open, empties the field, skips the callback and starts
        // nothing.
        field.setText("0000");
        click(pin, DialogInterface.BUTTON_POSITIVE);
        assertTrue(pin.isShowing());
        assertEquals("", field.getText().toString());
        assertEquals(0, confirmed[0]);
        assertNull(shadowOf(harrow).getNextStartedActivity());

        // The right PIN dismisses the dialog, unlocks the title, calls the callback once and opens
        // the details.
        field.setText("4321");
        click(pin, DialogInterface.BUTTON_POSITIVE);
        assertNull(harrow.getSupportFragmentManager().findFragmentByTag("dialog501"));
        assertFalse(title.needsPassword());
        assertEquals(1, confirmed[0]);
        assertEquals(VodDetails.class.getName(), shadowOf(harrow).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRightPinOpensARecordingOfAProtectedChannelInTheMainScreen() throws Exception {
        Harrow harrow = launchLoggedIn();
        PvrRecording recording = json("{\"id\":303,\"channelId\":3,\"name\":\"Night Film\",\"ownerProfileGuid\":101}", PvrRecording.class);
        // Before the PIN the recording counts as restricted.
        assertTrue(recording.isRestricted());
        // The recording goes in as the dialog's payload, with no callback.
        MessageDialogFragment.showDialogWithPayloadNoCallback(harrow.getSupportFragmentManager(), null, 501, null, null, recording);
        AlertDialog pin = dialog(harrow, "dialog501");
        ((EditText) pin.findViewById(R.id.et_inner)).setText("4321");
        click(pin, DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> current() instanceof PvrDetails);
        // After the PIN the same recording object is no longer restricted.
        assertFalse(recording.isRestricted());
    }

    @Test
    public void thePurchasePasswordGoesToThePackageSubscription() throws Exception {
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        // The package is taken from the backend's data, the second entry, so it matches what the
        // server knows.
        Package cinema = json(backend.data.get("packages").get(1).toString(), Package.class);
        Intent intent = new Intent(App.getContext(), PackageDetails.class).putExtra("packageId", "cinema").putExtra("package_tag", cinema);
        // try-with-resources closes the controller, which ends the activity when the test
        // finishes.
        try (ActivityController<PackageDetails> details = Robolectric.buildActivity(PackageDetails.class, intent).setup()) {
            MessageDialogFragment.showDialogWithPayloadNoCallback(details.get().getSupportFragmentManager(), null, 502, null, null, cinema);
            AlertDialog password = dialog(details.get(), "dialog502");
            ((EditText) password.findViewById(R.id.et_inner)).setText("4321");
            click(password, DialogInterface.BUTTON_POSITIVE);

            // the subscription is asked for with the PIN, which the stand-in takes: the offered payment method goes to the terms
            waitFor(() -> shadowOf(details.get()).peekNextStartedActivity() != null);
            Intent confirm = shadowOf(details.get()).getNextStartedActivity();
            assertEquals(PackageConfirm.class.getName(), confirm.getComponent().getClassName());
            assertEquals("ACCOUNT", confirm.getStringExtra("payment_method"));
            assertEquals(1, backend.calls("subscribePackage"));
        }
    }

    @Test
    public void aTextPromptSendsItsCodeWithTheTextOrCancelsWith315() throws Exception {
        AccountApi.setUsername("viewer");
        // This session goes with a launch that stops at ProfilesFragment, not home.
        AccountApi.setSession(backend.session(0), null);
        launch(ProfilesFragment.class);
        Fragment profiles = current();
        ViewGroup list = profiles.requireView().findViewById(R.id.profiles_list);
        waitFor(() -> list.getChildCount() > 0);
        // The count before the dialog, so the checks below count only requests made afterwards.
        int lists = backend.calls("getProfiles");
        MessageDialogFragment.showDialogWithRetryCode(profiles.getParentFragmentManager(), profiles, 314, "Account password", 314);
        AlertDialog prompt = dialog(controller.get(), "dialog314");
        // With the field empty the positive button is disabled; typing text enables it.
        assertFalse(prompt.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        ((EditText) prompt.findViewById(R.id.et_inner)).setText("secret");
        assertTrue(prompt.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        // the right password passes the check and the picker goes on (303), listing the profiles
        waitFor(() -> backend.calls("checkSecurityHash") == 1 && backend.calls("getProfiles") == lists + 1);

        MessageDialogFragment.showDialogWithRetryCode(profiles.getParentFragmentManager(), profiles, 314, "Account password", 314);
        click(dialog(controller.get(), "dialog314"), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling also lists the profiles again, but sends no password check.
        waitFor(() -> backend.calls("getProfiles") == lists + 2);
        assertEquals(1, backend.calls("checkSecurityHash"));
    }

    @Test
    public void thePackageTermsButtonStartsTheSubscription() throws Exception {
        Harrow harrow = launchLoggedIn();
        Package cinema = json(backend.data.get("packages").get(1).toString(), Package.class);
        PackageConfirm.launch(harrow, cinema, "ACCOUNT", null, null);
        Intent intent = shadowOf(harrow).getNextStartedActivity();
        try (ActivityController<PackageConfirm> confirm = Robolectric.buildActivity(PackageConfirm.class, intent).setup()) {
            // The terms dialog shows as soon as PackageConfirm starts; its negative button is the
            // one that subscribes.
            click(dialog(confirm.get(), "dialog503"), DialogInterface.BUTTON_NEGATIVE);

            // dialog() asserts that the follow-up dialog shows; the dialog itself is not used.
            dialog(confirm.get(), "dialog50");
            assertEquals(1, backend.calls("subscribePackage"));
            assertFalse(confirm.get().isFinishing());
        }
    }

    @Test
    public void deletingARecordingInThePlayerDeletesItOnTheBackendAndReportsIt() throws Exception {
        AccountApi.setSession(backend.session(101), null);
        PvrRecording recording = json(backend.data.get("recordings").get(0).toString(), PvrRecording.class);
        // The number of recordings before the delete, compared below.
        int recordings = backend.data.get("recordings").size();
        try (ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup()) {
            MessageDialogFragment.showDialogWithPayloadNoCallback(player.get().getSupportFragmentManager(), null, 312, null, null, recording);
            click(dialog(player.get(), "dialog312"), DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> player.get().isFinishing());

            assertEquals(Activity.RESULT_OK, shadowOf(player.get()).getResultCode());
            // The deleted recording's id, 301, comes back in the result and is gone from the
            // backend's list.
            assertEquals(301, shadowOf(player.get()).getResultIntent().getIntExtra("tv.perception.android.player.RECORDING_DELETED", 0));
            assertEquals(recordings - 1, backend.data.get("recordings").size());
            assertFalse(backend.data.get("recordings").findValuesAsText("id").contains("301"));
        }
    }

    @Test
    public void aRecordingThatIsGoneShowsTheBackendsError() throws Exception {
        AccountApi.setSession(backend.session(101), null);
        // Id 399 is not in the backend's recordings, so the delete fails.
        PvrRecording gone = json("{\"id\":399,\"channelId\":1,\"name\":\"Gone\",\"ownerProfileGuid\":101}", PvrRecording.class);
        try (ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup()) {
            MessageDialogFragment.showDialogWithPayloadNoCallback(player.get().getSupportFragmentManager(), null, 312, null, null, gone);
            click(dialog(player.get(), "dialog312"), DialogInterface.BUTTON_POSITIVE);

            // The backend's error is shown in its own dialog and the player stays open.
            dialog(player.get(), "dialog29");
            assertFalse(player.get().isFinishing());
        }
    }

    @Test
    public void startupMessagesUpgradeCancelAndClose() throws Exception {
        ((ObjectNode) backend.data.get("platform")).set("startupMessages", MAPPER.readTree("["
                + "{\"id\": 2, \"title\": \"New app\", \"message\": \"Try the new app.\", \"actions\": [{\"type\": \"UPGRADE\"}, {\"type\": \"CANCEL\"}]},"
                + "{\"id\": 3, \"title\": \"Closed\", \"message\": \"The service is closed today.\", \"actions\": [{\"type\": \"CLOSE\"}]}]"));
        controller = Robolectric.buildActivity(Harrow.class).setup();
        Harrow harrow = controller.get();
        AlertDialog upgrade = dialog(harrow, "dialog-104StartupId2");

        // The neutral button opens the store link but leaves the dialog up.
        click(upgrade, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Uri.parse(MarketLinks.url), shadowOf(harrow).getNextStartedActivity().getData());
        assertTrue(upgrade.isShowing());

        // passed over for this run: the next message comes
        click(upgrade, DialogInterface.BUTTON_NEGATIVE);
        // The second message offers only CLOSE, and closing it finishes the launcher.
        click(dialog(harrow, "dialog-104StartupId3"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(harrow.isFinishing());
    }

    @Test
    public void aNewerApiVersionShowsTheRefreshNoticeOnceBeforeTheLoginPrompt() throws Exception {
        ((ObjectNode) backend.data.get("platform")).put("latestApiVersion", "10.6");
        controller = Robolectric.buildActivity(Harrow.class).setup();
        // Confirming the notice lets start-up go on to the login prompt.
        click(dialog(controller.get(), "dialog-103"), DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> current() instanceof LoginFragment);
    }

    @Test
    public void aRetiredApiVersionForcesTheUpdateThroughTheStore() throws Exception {
        // Registers an activity that resolves the store link, so the view intent for it has a
        // target in the package manager.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        shadowOf(App.getContext().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MarketLinks.url)), store);
        // minApiVersion sits at the top of the data, not under platform.
        backend.data.put("minApiVersion", "11.0");
        controller = Robolectric.buildActivity(Harrow.class).setup();
        Harrow harrow = controller.get();
        AlertDialog update = dialog(harrow, "dialog-22");

        // The update dialog cannot be cancelled, so the user cannot get past it.
        assertFalse(shadowOf(update).isCancelable());
        click(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse(MarketLinks.url), shadowOf(harrow).getNextStartedActivity().getData());
        assertTrue(harrow.isFinishing());
    }

    @Test
    public void theServerTagChooserPointsTheAppAtTheChosenServer() throws Exception {
        Harrow harrow = launch(LoginFragment.class);
        // The chooser is shown for code -102, with no callback.
        MessageDialogFragment.showDialog(harrow.getSupportFragmentManager(), -102);
        AlertDialog chooser = dialog(harrow, "dialog-102");
        RadioGroup options = chooser.findViewById(R.id.other_options);
        // The first option shows the address the app uses now.
        assertEquals(App.getBaseUrl(), ((android.widget.RadioButton) options.getChildAt(0)).getText().toString());

        Backend other = new Backend();
        try {
            // The second option takes an address typed into the field.
            options.getChildAt(1).performClick();
            ((EditText) chooser.findViewById(R.id.et_inner)).setText(other.url());
            // Clearing the property before confirming leaves the typed address as the only one
            // that points at the second server.
            System.clearProperty(Backend.SERVER_PROPERTY);
            click(chooser, DialogInterface.BUTTON_POSITIVE);

            assertEquals(other.url(), SessionCleaner.getTag());
            // The second server receiving a platform request shows the app switched to it.
            waitFor(() -> other.calls("getPlatformInformation") == 1);
        } finally {
            // The second server is closed even if an assertion fails.
            other.close();
        }
    }

    private static <T> T json(String text, Class<T> type) throws Exception {
        return MAPPER.readValue(text, type);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Draining the looper after the click runs whatever the button posted before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the dialog with the tag to show in the activity and returns it. */
    private static AlertDialog dialog(FragmentActivity activity, String tag) throws InterruptedException {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment can be found before its Dialog exists, so the wait asks for both.
        waitFor(() -> fm.findFragmentByTag(tag) instanceof DialogFragment && ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null);
        // One more drain lets posts queued while the dialog was shown run before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).requireDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Lets the API tasks on the worker threads post back to the main thread until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms looper time and 20 ms real sleep; the assertion after the loop
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
