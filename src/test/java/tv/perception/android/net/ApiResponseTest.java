/*
 * Checks how ApiResponse turns server errors into error types, settings changes and local
 * broadcasts, by driving real ApiClient calls against a local Backend. Each test starts a fresh
 * Backend, publishes its URL under Backend.SERVER_PROPERTY and then calls ApiClient.initialize. A
 * receiver on the LocalBroadcastManager records the three watched actions in the order they
 * arrive. Tests read that list only through broadcasts(), which first lets the main looper
 * deliver. The last few tests skip the network and feed a bare error type into afterProcess, which
 * shows what the policy does when a reply carries no error details.
 */
package tv.perception.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import backend.Backend;

import data.ProfileCache;

import auth.AccountApi;
import settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import types.Section;

import tv.perception.android.model.Profile;

/**
 * The error policy that every reply goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {
    /**
     * Exact action strings in the receiver's filter; the recorded list is compared against them.
     */
    private static final String SESSION_EXPIRED = "tv.perception.android.ACTION_USER_SESSION_EXPIRED";
    private static final String SELECT_PROFILE = "tv.perception.android.ACTION_USER_MUST_SELECT_PROFILE";
    private static final String UPDATE = "tv.perception.android.UPDATE_APPLICATION";

    /**
     * Filled in delivery order, so a whole-list equality check also proves that no other watched
     * action was sent.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // Set before the receiver and ApiClient.initialize, so the whole setup runs with this
        // Backend's address in place; stop clears it again.
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        IntentFilter filter = new IntentFilter(SESSION_EXPIRED);
        filter.addAction(SELECT_PROFILE);
        filter.addAction(UPDATE);
        // Only actions named in the filter reach this receiver, so unrelated broadcasts never show
        // up in the list.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
        // Runs last in setup, after the server property is in place.
        ApiClient.initialize(false, false, false);
    }

    @After
    public void stop() throws Exception {
        // The Backend is closed before its property is cleared, so no test inherits a closed
        // server's address.
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    /**
     * LocalBroadcastManager hands broadcasts to the main looper, so the looper is idled first;
     * without this the list could still be empty after a broadcast was sent.
     */
    private List<String> broadcasts() {
        shadowOf(Looper.getMainLooper()).idle();
        return broadcasts;
    }

    @Test
    public void aLoginErrorWithLoginOffInitialisesAgainAndRequiresLogin() {
        // With login not required, an expired session leads to a second getPlatformInformation
        // call and turns the LOGIN section on; there is no broadcast assertion here.
        AppSettings.setLoginRequired(false);
        AccountApi.setSession("expired", null);

        ApiResponse response = ApiClient.setDefaultReminderTime(60000);

        assertEquals(26, response.getErrorType());
        assertEquals(2, backend.calls("getPlatformInformation"));
        assertTrue(AppSettings.isSectionEnabled(Section.LOGIN));
    }

    @Test
    public void anExpiredSessionIsBroadcast() {
        // The same expired session with login required makes only one platform call and sends
        // SESSION_EXPIRED.
        AppSettings.setLoginRequired(true);
        AccountApi.setSession("expired", null);

        ApiClient.deleteRecording(301);

        assertEquals(1, backend.calls("getPlatformInformation"));
        assertEquals(List.of(SESSION_EXPIRED), broadcasts());
    }

    @Test
    public void aMissingProfileClearsTheSelectedProfile() {
        // With this Backend session the deletion comes back as 36, and the selected profile is
        // cleared and SELECT_PROFILE is sent.
        AccountApi.setSession(backend.session(0), null);
        ProfileCache.setSelectedProfile(new Profile());

        assertEquals(36, ApiClient.deleteRecording(301).getErrorType());

        assertNull(ProfileCache.getSelectedProfile());
        assertEquals(List.of(SELECT_PROFILE), broadcasts());
    }

    @Test
    public void aBadArgumentOtherThanTheProfileKeepsTheProfile() {
        AccountApi.setSession(backend.session(101), null);
        ProfileCache.setSelectedProfile(new Profile());

        // The first deletion succeeds and the repeat fails as 29, naming recordingId. A bad
        // argument that is not about the profile keeps the selection and sends nothing.
        assertEquals(0, ApiClient.deleteRecording(301).getErrorType());
        ApiResponse again = ApiClient.deleteRecording(301);

        assertEquals(29, again.getErrorType());
        assertEquals("recordingId", again.getError().getArgumentReference());
        assertNotNull(ProfileCache.getSelectedProfile());
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void aNewerApiVersionAsksForAnUpdate() {
        // This minApiVersion in the Backend's data makes getTermsList come back as -22 with an
        // UPDATE broadcast.
        backend.data.put("minApiVersion", "11.0");

        assertEquals(-22, ApiClient.getTermsList().getErrorType());
        assertEquals(List.of(UPDATE), broadcasts());
    }

    /**
     * Runs afterProcess on a response that has only its error type set and no error details, and
     * returns the type it ends up with.
     */
    private int afterProcess(int errorType) {
        ApiResponse response = new ApiResponse();
        response.setErrorType(errorType);
        response.afterProcess();
        return response.getErrorType();
    }

    @Test
    public void aBadArgumentWithoutDetailsIsNoProfileError() {
        // Without details, 29 and 37 pass through unchanged and nothing is broadcast.
        assertEquals(29, afterProcess(29));
        assertEquals(37, afterProcess(37));
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void anOldApiErrorWithoutDetailsAsksForNoUpdate() {
        // 22 likewise stays as it is and no UPDATE is sent.
        assertEquals(22, afterProcess(22));
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void aSuccessfulReplyGivesAMessageWithoutText() {
        // A successful reply's Message has what 0 and a null obj.
        Message message = ApiClient.getTermsList().getMessageObject();

        assertEquals(0, message.what);
        assertNull(message.obj);
    }
}
