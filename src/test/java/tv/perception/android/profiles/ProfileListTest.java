/*
 * Robolectric tests that drive the profile list screen against a local Backend, whose JSON data
 * tree both feeds the app and is edited by tests to change later answers. start points the app at
 * the backend, logs in as "viewer", selects the first server profile and empties the profile
 * cache, then initializes ApiClient. open launches FrameActivity hosting ProfileListHostFragment
 * with a list type and waits until the screen's own request has filled rows. Every wait goes
 * through waitFor, which alternates main-looper time and real sleep so answers produced on another
 * thread can reach the UI. stop tears the activity down before closing the backend and clearing
 * its property.
 */
package tv.perception.android.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.profiles.ui.ProfileListAdapter;
import app.profiles.ui.ProfileListFragment;
import app.profiles.ui.ProfileListHostFragment;

import backend.Backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import data.ProfileCache;

import auth.AccountApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.perception.android.FrameActivity;
import tv.perception.android.R;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;

/**
 * The profile list as the settings entry opens it, in the app's FrameActivity, for a viewer
 * watching as Family.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {
    /**
     * Local server whose data tree is edited in place by tests; the app's next request sees the
     * edit.
     */
    private Backend backend;
    /**
     * Stays null if start or a test fails before an activity is built, which is why stop checks
     * it.
     */
    private ActivityController<FrameActivity> controller;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // Publishing the backend URL before ApiClient.initialize runs is what points the app's
        // requests at this server.
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        // Selecting profile(0), the server's "Family", makes the current profile match one in the
        // server's list.
        ProfileCache.setSelectedProfile(profile(0));
        // the list then shows profiles only once the screen's own request has answered
        ProfileCache.setProfiles(null);
        ApiClient.initialize(false, false, false);
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            // Runs the activity through pause, stop and destroy before the backend closes, so no
            // live screen is still talking to a closed server.
            controller.pause().stop().destroy();
        }
        backend.close();
        // Cleared so later test classes do not inherit this server's URL.
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    private Profile profile(int index) throws Exception {
        // Reads account.profiles[index] from the backend's JSON and converts it with Jackson; the
        // tests show index 0 is "Family" and index 1 is the locked "Parents".
        return new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(index), Profile.class);
    }

    /**
     * The type extra picks which list the host shows; the tests pass 8 (every profile plus an add
     * row) and 16 (the other profiles plus an add row).
     */
    private ListView open(int type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra("class", ProfileListHostFragment.class.getName()).putExtra("type", type);
        controller = Robolectric.buildActivity(FrameActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.list_view);
        // Returns once more than one row exists, meaning the server's answer has arrived; tests
        // that need an exact count wait again.
        waitFor(() -> list.getCount() > 1);
        return list;
    }

    private static String name(ListView list, int position) {
        Object item = list.getItemAtPosition(position);
        // Rows that are not Profile objects yield null, so an assertion on them fails with a plain
        // mismatch.
        return item instanceof Profile ? ((Profile) item).getName() : null;
    }

    @Test
    public void theUsersListShowsTheCurrentAndOtherProfilesAndPullToRefreshReloadsThem() throws Exception {
        ListView list = open(8);
        // the first answer is in before the server's list changes, so it cannot land after the refresh's
        waitFor(() -> list.getCount() == 11);
        assertEquals("Family", name(list, 5));
        assertEquals("Parents", name(list, 9));
        assertEquals("Add profile", name(list, 10));
        assertFalse(list.getAdapter().isEnabled(8));

        ((ArrayNode) backend.data.get("account").get("profiles")).addObject().put("guid", 103).put("name", "Guests");
        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swipe_refresh);
        // Set by hand because onRefresh is called directly rather than by a swipe; the final
        // assertion proves the fragment clears it.
        swipe.setRefreshing(true);
        ((ProfileListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentByTag(ProfileListFragment.TAG)).onRefresh();
        // 11 rows plus Guests gives 12.
        waitFor(() -> list.getCount() == 12);
        // Guests lands at 10, after Parents, pushing the add row to 11.
        assertEquals("Guests", name(list, 10));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void theOtherProfilesListUnlocksOneByItsPinAndAddsANamedOne() throws Exception {
        ListView list = open(16);
        // The current profile, Family, is left out of this list, so the locked Parents is first.
        assertEquals("Parents", name(list, 0));
        // performItemClick needs a row view, so one is built from the adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog pin = dialog("dialogLockedProfile");
        ((EditText) pin.findViewById(R.id.input)).setText("1234");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once Parents (guid 102) is selected, Family becomes the other profile and moves to row
        // 0.
        waitFor(() -> "Family".equals(name(list, 0)));
        assertEquals(102, ProfileCache.getSelectedProfile().getGuid());

        // Row 1 is the add row here, since only Family is listed besides the selected Parents.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AlertDialog rename = dialog("e");
        ((EditText) rename.findViewById(R.id.input)).setText("Kids");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After Kids is added and selected, the list holds Family, Parents and the add row: 3.
        waitFor(() -> list.getCount() == 3);
        assertEquals("Kids", ProfileCache.getSelectedProfile().getName());
        assertEquals("Parents", name(list, 1));
    }

    @Test
    public void theSpinnerAdapterShowsALockOnLockedProfilesOnly() throws Exception {
        // Built without extras; the activity serves only as the context for the adapter.
        controller = Robolectric.buildActivity(FrameActivity.class).setup();
        ArrayList<Profile> profiles = new ArrayList<>();
        profiles.add(profile(0));
        profiles.add(profile(1));
        ProfileListAdapter adapter = new ProfileListAdapter(controller.get(), profiles);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(controller.get());

        View family = adapter.getView(0, null, parent);
        // getView renders the closed spinner row and getDropDownView an open-list row; both must
        // handle the lock icon.
        View parents = adapter.getDropDownView(1, null, parent);
        assertEquals("Family", ((TextView) family.findViewById(R.id.name)).getText().toString());
        // Family has no lock, so its icon is GONE, while the locked Parents shows VISIBLE.
        assertEquals(View.GONE, family.findViewById(R.id.icon).getVisibility());
        assertEquals("Parents", ((TextView) parents.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, parents.findViewById(R.id.icon).getVisibility());
        // a recycled row drops the lock of the profile it showed before
        assertEquals(View.GONE, adapter.getDropDownView(0, parents, parent).findViewById(R.id.icon).getVisibility());
    }

    private AlertDialog dialog(String tag) throws InterruptedException {
        // The dialog fragment is added asynchronously, so this waits for its tag before reading
        // the Dialog it owns.
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Runs up to 200 rounds of 20 ms looper time plus 20 ms real sleep, about 4 s; the sleep lets
     * the backend thread answer, the looper step delivers the result, and the final assert fails
     * the test if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
