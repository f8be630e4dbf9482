/*
 * Drives the launcher's login flows end to end under Robolectric against a local Backend whose
 * JSON data each test edits before the app starts. The flows covered are password login, keyboard
 * submit, SMS codes entered by hand or read from the message, SSO with password and
 * authorisation-code grants, skip, login in its own activity, logout and the move-settings dialog.
 * start() resets static app state that would otherwise carry over between tests in the same JVM.
 * startLogin() writes the offered authentication types and the SSO grant type, builds the launcher
 * and waits for LoginFragment. Activities the app starts are read from the shadow activity, and a
 * test that needs the next screen builds it by hand from that intent.
 */
package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.login.LoginFragment;
import app.login.LogoutHelper;
import app.login.MoveSettingsDialog;
import app.login.ProfilesFragment;
import app.resources.BaseFragment;

import backend.Backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import data.ProfileCache;

import auth.AccountApi;
import settings.AppSettings;

import home.HomeFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import events.SsoEvent;

import settings.SessionCleaner;

import types.Destination;

import tv.perception.android.model.Profile;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.user.LoginActivity;
import tv.perception.android.user.login.sso.SsoAuthActivity;
import tv.perception.android.views.OtpInputView;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Robolectric's runner lets the Android framework classes run inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Backend backend;
    /**
     * The wildcard type lets a test swap the launcher for LoginActivity; stop() tears down
     * whichever activity the field holds last.
     */
    private ActivityController<? extends FragmentActivity> controller;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        // These settings are static, so they are reset before each test rather than left as a
        // previous test set them.
        AppSettings.setClearPlatform(true);
        App.pendingKeys.clear();
        SessionCleaner.setMessageShown(1);
        // Without a selected profile the launcher cannot go straight home from a profile chosen in
        // an earlier test.
        ProfileCache.setSelectedProfile(null);
        // EventBus keeps a sticky event until it is removed, so an SSO result posted in an earlier
        // test would otherwise reach this test's subscribers.
        EventBus.getDefault().removeStickyEvent(SsoEvent.class);
    }

    @After
    public void stop() throws Exception {
        // The full pause, stop and destroy ends the activity's lifecycle before the backend it
        // talks to is closed.
        controller.pause().stop().destroy();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    /** Starts the launcher against a server offering the given authentication types, up to the login prompt. */
    private View startLogin(String grantType, String... types) throws Exception {
        // putArray replaces any existing authenticationTypes array with a new empty one, so only
        // the given types remain; with no types given the list stays empty.
        ArrayNode list = ((ObjectNode) backend.data.get("platform")).putArray("authenticationTypes");
        for (String type : types) {
            list.add(type);
        }
        ((ObjectNode) backend.data.get("platform").get("ssoParameters")).put("grantType", grantType);
        controller = Robolectric.buildActivity(Harrow.class).setup();
        waitFor(() -> current() instanceof LoginFragment);
        // requireView() throws if the fragment has no view, so callers always get the login
        // screen's root.
        return current().requireView();
    }

    private Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private DialogFragment dialog(String tag) {
        // Returns null when no fragment has the tag; a fragment under the tag that is not a
        // DialogFragment would throw ClassCastException.
        return (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The cast assumes the id refers to an EditText in the given view.
     */
    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theServersAuthenticationTypesChooseTheCards() throws Exception {
        // With the authorisation_code grant and both LOGIN and SSO offered, the form and the SSO
        // card both show and the phone card stays hidden; under the password grant the SSO card is
        // hidden instead.
        View view = startLogin("authorisation_code", "LOGIN", "SSO");

        assertEquals(View.VISIBLE, view.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.sso_login).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.phone_login).getVisibility());
        assertEquals("Log in with Operator ID", text(view, R.id.sso_button));
        assertEquals("By logging in, you accept the terms and conditions.", text(view, R.id.terms_hint));
        assertEquals(LoginFragment.TAG, ((LoginFragment) current()).getFragmentTag());
    }

    @Test
    public void passwordLoginAndAProfileChoiceEndHomeSignedInWithTheBar() throws Exception {
        View view = startLogin("password", "LOGIN");
        type(view, R.id.user_name, "viewer");
        type(view, R.id.password, "secret");
        view.findViewById(R.id.login).performClick();
        // Waiting for three rows, not only for the fragment, makes sure the list has been filled
        // from the server before a row is clicked.
        waitFor(() -> current() instanceof ProfilesFragment && ((ViewGroup) current().requireView().findViewById(R.id.profiles_list)).getChildCount() == 3);
        // view is still the login screen's root captured earlier, whose password field is emptied
        // once the login succeeds.
        assertEquals("", text(view, R.id.password));

        ((ViewGroup) current().requireView().findViewById(R.id.profiles_list)).getChildAt(1).performClick();
        waitFor(() -> current() instanceof HomeFragment);
        // About half a second more of posts runs after home appears, so work queued behind the
        // transition is done before the checks below.
        idle();

        // the login screen shown again under the picker left the signed-in account alone
        assertTrue(AccountApi.isLoggedIn());
        Harrow launcher = (Harrow) controller.get();
        assertEquals(View.VISIBLE, launcher.bottomNavigation.getBottomNavigationView().getVisibility());
        // The subscriptions destination is expected among the bar's overflow entries.
        assertTrue(launcher.bottomNavigation.getMoreElements().containsKey(Destination.SUBSCRIPTIONS));
    }

    @Test
    public void theKeyboardActionLogsInAndWithoutProfilesTheLauncherGoesHome() throws Exception {
        ((ArrayNode) backend.data.get("platform").get("supportedFeatures")).remove(8);
        View view = startLogin("password", "LOGIN");
        type(view, R.id.user_name, "viewer");
        type(view, R.id.password, "secret");
        ((EditText) view.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);

        Intent result = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Harrow.class.getName(), result.getComponent().getClassName());
        // The launcher restarts itself with a Result extra; the test expects the value 103.
        assertEquals(103, result.getIntExtra("Result", 0));
        // Pausing before newIntent and resuming afterwards follows how Android delivers a new
        // intent to a running activity.
        controller.pause().newIntent(result).resume();
        waitFor(() -> current() instanceof HomeFragment);
    }

    @Test
    public void withoutProfilesAnInactiveDefaultPackageIsOffered() throws Exception {
        ((ArrayNode) backend.data.get("platform").get("supportedFeatures")).remove(8);
        ((ObjectNode) backend.data.get("platform")).put("startupPacketId", "cinema");
        View view = startLogin("password", "LOGIN");
        type(view, R.id.user_name, "viewer");
        type(view, R.id.password, "secret");
        view.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);

        assertEquals(PackageDetails.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() throws Exception {
        View view = startLogin("password", "LOGIN");
        type(view, R.id.user_name, "viewer");
        view.findViewById(R.id.login).performClick();

        assertEquals("Enter username and password", dialog("dialog-100").requireArguments().getString("message"));
        // calls() counts the requests the backend got for an operation; zero shows the empty
        // password was refused on the device.
        assertEquals(0, backend.calls("login"));
    }

    @Test
    public void wrongCredentialsShowTheErrorAndClearOnlyThePassword() throws Exception {
        View view = startLogin("password", "LOGIN");
        type(view, R.id.user_name, "viewer");
        type(view, R.id.password, "wrong");
        view.findViewById(R.id.login).performClick();
        waitFor(() -> dialog("dialog14") != null);

        assertEquals("Wrong username or password", dialog("dialog14").requireArguments().getString("message"));
        // Only the password is emptied; the username stays for the next try.
        assertEquals("", text(view, R.id.password));
        assertEquals("viewer", text(view, R.id.user_name));
        assertFalse(AccountApi.isLoggedIn());
    }

    @Test
    public void aLockedAccountGetsTheAccountLockedDialog() throws Exception {
        // a server that lists login among its features; without it a login error initialises again
        ((ArrayNode) backend.data.get("platform").get("supportedFeatures")).add("LOGIN");
        ((ObjectNode) backend.data.get("account")).put("locked", true);
        View view = startLogin("password", "LOGIN");
        type(view, R.id.user_name, "viewer");
        type(view, R.id.password, "secret");
        view.findViewById(R.id.login).performClick();
        waitFor(() -> dialog("dialog-100") != null);

        assertEquals("Account locked", dialog("dialog-100").requireArguments().getString("Title"));
        assertFalse(AccountApi.isLoggedIn());
    }

    @Test
    public void smsCodeRequestBackResendAndConfirm() throws Exception {
        View view = startLogin("password", "LOGIN", "OTP");
        // With OTP offered, the username and password card is hidden and the phone card takes its
        // place.
        assertEquals(View.GONE, view.findViewById(R.id.login_form).getVisibility());
        type(view, R.id.phone_number, "+44 7700 900123");
        view.findViewById(R.id.otpSendButton).performClick();
        waitFor(() -> view.findViewById(R.id.otp_entry_card).getVisibility() == View.VISIBLE);
        // The message on the code card repeats part of the number typed.
        assertTrue(text(view, R.id.message).contains("7700"));

        // Back from the code card returns to the phone card rather than leaving the screen.
        controller.get().onBackPressed();
        assertEquals(View.VISIBLE, view.findViewById(R.id.phone_input_card).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.otp_entry_card).getVisibility());
        view.findViewById(R.id.otpSendButton).performClick();
        waitFor(() -> view.findViewById(R.id.otp_entry_card).getVisibility() == View.VISIBLE);
        // The first code is kept so the resend can be recognised by a new code.
        String first = backend.otpCode;
        view.findViewById(R.id.resendOtp).performClick();
        // Three requests in all: the first send, the send after going back, and the resend.
        waitFor(() -> backend.calls("startOtpLogin") == 3 && !first.equals(backend.otpCode));

        ((OtpInputView) view.findViewById(R.id.otp_input)).setText(backend.otpCode);
        view.findViewById(R.id.otpButton).performClick();
        waitFor(() -> current() instanceof ProfilesFragment);
        assertTrue(AccountApi.isLoggedIn());
    }

    @Test
    public void theCodeFromTheSmsIsFilledInAndConfirmed() throws Exception {
        View view = startLogin("password", "OTP");
        type(view, R.id.phone_number, "+44 7700 900123");
        view.findViewById(R.id.otpSendButton).performClick();
        waitFor(() -> view.findViewById(R.id.otp_entry_card).getVisibility() == View.VISIBLE);

        // The broadcast imitates the SMS Retriever's delivery; the app has to take the code out of
        // the message text and confirm it without a button press.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your login code is " + backend.otpCode));
        waitFor(() -> current() instanceof ProfilesFragment);
        // Exactly one confirmation, so the code taken from the SMS was sent once.
        assertEquals(1, backend.calls("confirmOtpLogin"));
    }

    @Test
    public void ssoPasswordGrantLogsInThroughTheProvider() throws Exception {
        View view = startLogin("password", "LOGIN", "SSO");
        // Under the password grant the SSO card is hidden, even though SSO is offered.
        assertEquals(View.GONE, view.findViewById(R.id.sso_login).getVisibility());
        type(view, R.id.user_name, "viewer");
        type(view, R.id.password, "secret");
        view.findViewById(R.id.login).performClick();
        waitFor(() -> current() instanceof ProfilesFragment);

        // The form's credentials went to the provider instead, so the app's own login endpoint got
        // no request.
        assertEquals(0, backend.calls("login"));
        assertTrue(AccountApi.isLoggedIn());
    }

    @Test
    public void theSsoRedirectCompletesTheLoginOnlyWithTheRequestsState() throws Exception {
        View view = startLogin("authorisation_code", "SSO");
        view.findViewById(R.id.sso_button).performClick();
        // Follows the SSO button's start through to the redirect the provider answers with.
        String redirect = authorise();

        // a redirect whose state is not the request's is refused
        Uri forged = Uri.parse(redirect.replaceFirst("state=[^&]+", "state=forged"));
        Robolectric.buildActivity(SsoAuthActivity.class, new Intent(Intent.ACTION_VIEW, forged)).setup();
        // A fixed idle rather than waitFor, because the expected outcome is that nothing changes.
        idle();
        assertTrue(current() instanceof LoginFragment);
        assertNull(AccountApi.getSession());

        // the right one arrives while the login screen is stopped, and completes the login
        controller.pause().stop();
        Robolectric.buildActivity(SsoAuthActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        // Starting and resuming again lets the launcher act on the completed sign-on it missed
        // while stopped.
        controller.start().resume();
        waitFor(() -> current() instanceof ProfilesFragment);
        assertTrue(AccountApi.isLoggedIn());
    }

    @Test
    public void aSignOnErrorStartsTheProvidersLogout() throws Exception {
        View view = startLogin("authorisation_code", "SSO");
        view.findViewById(R.id.sso_button).performClick();
        // Swaps the authorisation code for "expired" so that the exchange on the backend fails.
        String redirect = authorise().replaceFirst("code=[^&]+", "code=expired");
        Robolectric.buildActivity(SsoAuthActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);

        String logout = shadowOf(controller.get()).getNextStartedActivity().getStringExtra("extra_uri");
        // The URI is passed as the assertion message, so a failure shows the address that was
        // started.
        assertTrue(logout, logout.startsWith(backend.url() + "sso/logout?redirect_uri=perceptiontv"));
        // The failed sign-on also leaves a message dialog on the launcher.
        waitFor(() -> dialog("dialog76") != null);
    }

    /** The browser's part: the sign-in page that SsoAuthActivity opens answers with the redirect to the app. */
    private String authorise() throws Exception {
        // The launcher's started intent is taken from the queue, so a later check for started
        // activities does not see it again.
        Intent auth = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SsoAuthActivity.class.getName(), auth.getComponent().getClassName());
        SsoAuthActivity activity = Robolectric.buildActivity(SsoAuthActivity.class, auth).setup().get();
        // SsoAuthActivity in turn starts a page whose address travels under the "url_tag" extra.
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Redirects are not followed, so the Location header of the provider's answer can be read;
        // try-with-resources closes the response body.
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(page.getStringExtra("url_tag")).build()).execute()) {
            return response.header("Location");
        }
    }

    @Test
    public void skipGoesHomeAndTheNextStartAsksNoMore() throws Exception {
        startLogin("password", "LOGIN");
        ((Harrow) controller.get()).getToolbar().getMenu().performIdentifierAction(R.id.action_skip, 0);
        waitFor(() -> current() instanceof HomeFragment);

        // After the skip the stored setting turns the login prompt off.
        assertFalse(SessionCleaner.isLoginPromptEnabled());
    }

    @Test
    public void loginInItsOwnActivityForTheVodRent() throws Exception {
        startLogin("password", "LOGIN");
        Bundle extras = new Bundle();
        extras.putInt("action", 202);
        // launchLogin starts LoginActivity for a result; the request code taken below is expected
        // to match the action extra, 202.
        LoginFragment.launchLogin(controller.get(), extras);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(202, started.requestCode);
        // The launcher is stopped before the field is reassigned, so stop() later tears down only
        // LoginActivity.
        controller.pause().stop();
        controller = Robolectric.buildActivity(LoginActivity.class, started.intent).setup();

        View view = current().requireView();
        // Opened for an action, the login screen shows its prompt message.
        assertEquals("Log in to continue", text(view, R.id.message));
        type(view, R.id.user_name, "viewer");
        type(view, R.id.password, "secret");
        view.findViewById(R.id.login).performClick();
        waitFor(() -> current() instanceof ProfilesFragment
                && ((ViewGroup) current().requireView().findViewById(R.id.profiles_list)).getChildCount() == 3);

        // the chosen profile ends the activity with its result for the rent
        ((ViewGroup) current().requireView().findViewById(R.id.profiles_list)).getChildAt(1).performClick();
        waitFor(() -> controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // The action extra comes back in the result, so the caller can tell which action the login
        // was for.
        assertEquals(202, shadowOf(controller.get()).getResultIntent().getIntExtra("action", 0));
    }

    @Test
    public void logoutClearsTheSessionTheProfileAndTheUsersDataAndTheNextStartAsksToLogIn() throws Exception {
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        // Wrapping List.of in an ArrayList hands the cache a list that can be modified, which
        // List.of's is not.
        ProfileCache.setProfiles(new ArrayList<>(List.of(ProfileCache.getSelectedProfile())));
        controller = Robolectric.buildActivity(Harrow.class).setup();
        waitFor(() -> current() instanceof HomeFragment);

        // The logout is run directly rather than through the UI, so the checks that follow need no
        // waiting.
        LogoutHelper.clearSession();
        assertFalse(AccountApi.isLoggedIn());
        assertNull(AccountApi.getSession());
        assertNull(ProfileCache.getSelectedProfile());
        assertNull(ProfileCache.getProfiles());

        controller.pause().stop().destroy();
        // Reset as in start() before the second launch, which is expected to show the login prompt
        // again.
        AppSettings.setClearPlatform(true);
        controller = Robolectric.buildActivity(Harrow.class).setup();
        waitFor(() -> current() instanceof LoginFragment);
    }

    /** Stands for the profile picker, which gets the dialog's choice as a fragment result. */
    public static class ResultTarget extends BaseFragment {
        int result;

        @Override
        public void dispatchFragmentResult(int requestCode, Bundle result) {
            this.result = requestCode;
        }
    }

    @Test
    public void moveSettingsProceedsOrStartsANewAccount() throws Exception {
        startLogin("password", "LOGIN");
        FragmentManager fm = controller.get().getSupportFragmentManager();
        ResultTarget target = new ResultTarget();
        fm.beginTransaction().add(target, "target").commitNow();
        // buttons and results are paired by index: the positive button is expected to give 309,
        // the negative one 308.
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        int[] results = {309, 308};
        for (int i = 0; i < 2; i++) {
            MoveSettingsDialog.showDialog(fm, target);
            idle();
            // The dialog is looked up again on each pass, since the one from the last pass has
            // been dismissed.
            AlertDialog dialog = (AlertDialog) dialog("dialogMoveSettingsToServer").requireDialog();
            dialog.getButton(buttons[i]).performClick();
            idle();
            assertEquals(results[i], target.result);
            // After each click the dialog is gone, so the next showDialog finds no earlier copy.
            assertNull(dialog("dialogMoveSettingsToServer"));
        }
    }

    /**
     * A fixed 25 rounds, about half a second of looper time and as much real time, with no
     * condition.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Lets the API tasks post back and the delayed posts run until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms; the final assertion fails the test if the condition never
        // held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
