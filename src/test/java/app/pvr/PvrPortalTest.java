/*
 * Robolectric tests of PvrPortalFragment inside a Harrow activity, with a local Backend serving
 * JSON that the tests edit before loading and read after actions. launch signs in or not and waits
 * for the first screen; openPortal then opens the PVR destination and waits until the portal can
 * take child fragments. Pages opened from the portal live in its child fragment manager, which
 * page reads, while rows and message read what the portal itself shows. await drives the main
 * looper until asynchronous loads land. stop removes sticky EventBus events and closes the
 * activity and backend before the next test.
 */
package app.pvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.login.LoginFragment;
import app.login.ProfilesFragment;
import app.pvr.content.PvrContentFragment;
import app.pvr.fragments.OtherAlbumsFragment;
import app.pvr.fragments.PvrAlbumFragment;
import app.pvr.fragments.ScheduleFragment;
import app.pvr.portal.PvrPortalFragment;
import app.relay.RelayInfo;

import backend.Backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import data.ProfileCache;

import auth.AccountApi;

import home.HomeFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pvr.PvrDetails;

import settings.SessionCleaner;

import tv.perception.android.R;
import tv.perception.android.bookmarks.BookmarksActivity;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Profile;
import tv.perception.android.player.Player;
import tv.perception.clients.mobile.android.Harrow;

import types.Destination;
import types.Section;

/**
 * The PVR portal as the More list opens it (PVR is not among the bar's first five destinations),
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PvrPortalTest {
    private Backend backend;
    private ActivityController<Harrow> controller;
    private Harrow activity;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        // Called before any activity is built, as SearchTest also does.
        SessionCleaner.setMessageShown(1);
    }

    @After
    public void stop() throws Exception {
        // The default EventBus is process-wide, so a sticky RelayInfo left by the relay test would
        // otherwise reach the next test's screen.
        EventBus.getDefault().removeAllStickyEvents();
        // Every test here launches, so controller is set by now; close ends the activity.
        controller.close();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    private void launch(boolean loggedIn) throws Exception {
        // Cleared first so a profile chosen by an earlier test does not carry into a logged-out
        // launch.
        ProfileCache.setSelectedProfile(null);
        if (loggedIn) {
            AccountApi.setUsername("viewer");
            AccountApi.setSession(backend.session(101), null);
            // The backend's first profile is used as it is, with no age limit added.
            ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        }
        controller = Robolectric.buildActivity(Harrow.class).setup();
        activity = controller.get();
        // A signed-in launch shows HomeFragment and a signed-out one may show LoginFragment;
        // either ends the wait.
        await(() -> current() instanceof HomeFragment || current() instanceof LoginFragment);
    }

    private PvrPortalFragment openPortal() throws Exception {
        launch(true);
        // Opened as an action on the bottom navigation, without a tap on the bar.
        activity.bottomNavigation.openAction(Destination.PVR, null);
        // A child manager with saved state can't commit transactions, so the wait keeps the pages
        // that tests open from failing to commit.
        await(() -> current() instanceof PvrPortalFragment && !portal().getChildFragmentManager().isStateSaved());
        return portal();
    }

    private Fragment current() {
        // The main container's fragment, whichever screen is on top.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private PvrPortalFragment portal() {
        // Throws ClassCastException if another screen is current, failing the test at that point.
        return (PvrPortalFragment) current();
    }

    private Fragment page() {
        // Null while no page is open, which the back-press tests wait for.
        return portal().getChildFragmentManager().findFragmentById(R.id.pvr_portal_container);
    }

    private RecyclerView list() {
        return portal().requireView().findViewById(R.id.pvr_portal_recycler_view);
    }

    private List<String> rows() {
        // Reads only the rows attached to the list, so rows scrolled out of view are left out.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            rows.add(((TextView) list().getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private String message() {
        View container = portal().requireView().findViewById(R.id.message_container);
        // Null while the message container is hidden, so a test can wait for a given text or check
        // that none shows.
        return container.getVisibility() == View.VISIBLE ? ((TextView) container.findViewById(R.id.message_text)).getText().toString() : null;
    }

    private void pullToRefresh() throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test call onRefresh directly without a drag gesture, and ties the
        // test to that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(portal().requireView().findViewById(R.id.swipe_refresh))).onRefresh();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 rounds of 20 ms looper time plus 20 ms real sleep, so at most 3 s of looper
        // time pass before the final assertion.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The rows of a portal on the backend's unedited data, in order: quota, one schedule, an album
     * of two recordings and one other profile's album.
     */
    private static final List<String> FULL = Arrays.asList("Free space: 30000 of 36000", "Scheduled recordings (1)", "Album (2 recordings)", "Other profiles' albums (1)");

    @Test
    public void theTabShowsQuotaSchedulesAlbumsAndOtherAlbumsAndRefreshes() throws Exception {
        openPortal();
        await(() -> rows().equals(FULL));
        // With space available the floating button shows; the no-space test checks it gone when
        // the total is 0.
        assertEquals(View.VISIBLE, activity.getFab().getVisibility());

        backend.data.withArray("schedules").removeAll();
        // Refresh after all schedules are removed drops that row and keeps the others in order.
        pullToRefresh();
        await(() -> rows().size() == 3);
        assertEquals(Arrays.asList("Free space: 30000 of 36000", "Album (2 recordings)", "Other profiles' albums (1)"), rows());
    }

    @Test
    public void loggedOutTheTabAsksForALoginAndOpensAfterIt() throws Exception {
        launch(false);
        activity.bottomNavigation.openAction(Destination.PVR, null);
        // A signed-out PVR request lands on LoginFragment with action 203 in its arguments.
        await(() -> current() instanceof LoginFragment && current().requireArguments().getInt("action") == 203);

        // a login ends as LoginFragment ends it with profiles on: a session, then the profile picker
        // with the login's arguments
        AccountApi.setUsername("viewer");
        // A session set directly takes the place of a real login.
        AccountApi.setSession(backend.session(0), null);
        // The login's arguments are passed on to the picker, after which the test expects the
        // portal rather than the home screen.
        ProfilesFragment.Companion.showWithArguments(activity.getSupportFragmentManager(), R.id.fragment_container, current().requireArguments());
        // The wait also covers the asynchronous load of the three profiles.
        await(() -> current() instanceof ProfilesFragment && ((ViewGroup) current().requireView().findViewById(R.id.profiles_list)).getChildCount() == 3);
        ((ViewGroup) current().requireView().findViewById(R.id.profiles_list)).getChildAt(1).performClick();
        // Picking the second profile must land on the portal with its full rows.
        await(() -> current() instanceof PvrPortalFragment && rows().equals(FULL));
    }

    @Test
    public void noSpaceEmptyAndErrorMessages() throws Exception {
        ((ObjectNode) backend.data.get("pvrInformation")).put("spaceTotal", 0);
        // spaceTotal is 0 before opening, so the first load shows the no-space message, hides the
        // floating button and leaves the list empty.
        openPortal();
        await(() -> "No space left for recordings".equals(message()));
        assertEquals(View.GONE, activity.getFab().getVisibility());
        assertEquals(0, list().getChildCount());

        ((ObjectNode) backend.data.get("pvrInformation")).put("spaceTotal", 36000);
        backend.data.withArray("schedules").removeAll();
        backend.data.withArray("albums").removeAll();
        // With space back but no schedules or albums, a refresh shows the empty-state message and
        // its action button.
        pullToRefresh();
        await(() -> "No recordings yet".equals(message()));
        assertEquals("Schedule a recording", ((TextView) portal().requireView().findViewById(R.id.action_button)).getText().toString());

        // With the backend closed the next refresh fails, and an error dialog tagged dialog-1010
        // appears in the activity's manager while the message stays hidden.
        backend.close();
        pullToRefresh();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog-1010") != null);
        assertEquals(null, message());
    }

    @Test
    public void theEmptyStateActionAndTheFloatingButtonOpenScheduleARecording() throws Exception {
        backend.data.withArray("schedules").removeAll();
        backend.data.withArray("albums").removeAll();
        // Both lists are emptied before opening, so the portal's first state is the empty one.
        openPortal();
        await(() -> "No recordings yet".equals(message()));
        portal().requireView().findViewById(R.id.action_button).performClick();
        // The action opens the channel list page in the portal's container.
        await(() -> page() instanceof PvrContentFragment);
        // the channels to record from
        assertTrue(((ListView) page().requireView()).getCount() > 0);

        // Back closes the page first and leaves the portal; the floating button then opens the
        // same page again.
        activity.onBackPressed();
        await(() -> page() == null);
        activity.getFab().performClick();
        await(() -> page() instanceof PvrContentFragment);
    }

    @Test
    public void sectionsOpenTheirPagesAndBackReturnsToThePortalFirst() throws Exception {
        openPortal();
        await(() -> rows().equals(FULL));

        // Indices follow the order of FULL: 1 is schedules, 2 the album, 3 other profiles' albums.
        list().getChildAt(1).performClick();
        await(() -> page() instanceof ScheduleFragment);
        // The schedule page lists each entry as a string of title and channel.
        assertEquals("Quiz Night (Two)", ((ListView) page().requireView()).getAdapter().getItem(0));
        activity.onBackPressed();
        await(() -> page() == null);
        // Back removed only the page; the portal stays current.
        assertTrue(current() instanceof PvrPortalFragment);

        list().getChildAt(2).performClick();
        await(() -> page() instanceof PvrAlbumFragment && ((ListView) page().requireView()).getCount() == 2);
        assertEquals("Morning News", ((ListView) page().requireView()).getAdapter().getItem(0));
        // the page's container lies on top of the portal, opaque, and takes the taps
        ViewGroup root = (ViewGroup) portal().requireView();
        // The last child of the portal's root, drawn above the others.
        View cover = root.getChildAt(root.getChildCount() - 1);
        assertTrue(cover.getId() == R.id.pvr_portal_container && cover.isShown() && cover.getBackground() != null && cover.isClickable());
        activity.onBackPressed();
        await(() -> page() == null);
        // With the page gone the cover no longer shows.
        assertFalse(cover.isShown());

        list().getChildAt(3).performClick();
        await(() -> page() instanceof OtherAlbumsFragment);
        ListView others = (ListView) page().requireView();
        // Each of the other profiles' albums is listed as a string ending in its name and
        // recording count.
        assertTrue(((String) others.getAdapter().getItem(0)).endsWith("Album (1 recordings)"));
        // Opening that album shows its single recording.
        others.performItemClick(null, 0, 0);
        await(() -> page() instanceof PvrAlbumFragment && ((ListView) page().requireView()).getCount() == 1);
        assertEquals("Late Film", ((ListView) page().requireView()).getAdapter().getItem(0));
    }

    private ListView openAlbum() throws Exception {
        // Shared start of the recording tests: the portal, then the album page once both
        // recordings are listed.
        openPortal();
        await(() -> rows().equals(FULL));
        list().getChildAt(2).performClick();
        await(() -> page() instanceof PvrAlbumFragment && ((ListView) page().requireView()).getCount() == 2);
        return (ListView) page().requireView();
    }

    @Test
    public void aRecordingOpensAndPlays() throws Exception {
        ListView album = openAlbum();
        album.performItemClick(null, 0, 0);
        // The first recording opens as a details page in the portal's container.
        await(() -> page() instanceof PvrDetails);

        page().requireView().findViewById(R.id.play).performClick();
        // Play sets the shared player's content to recording 301.
        assertEquals(301, Player.getInstance().getContent().getId());
    }

    @Test
    public void deletingARecordingRemovesItOnTheServerAndFromTheList() throws Exception {
        ListView album = openAlbum();
        // Counted before the delete so exactly one reload can be checked.
        int albumLoads = backend.calls("getPvrAlbums");
        // The long-press listener is called directly with no view, as the list would call it.
        album.getOnItemLongClickListener().onItemLongClick(album, null, 0, 0);
        // The confirmation is in the portal's child fragment manager and is looked up without
        // waiting.
        DialogFragment dialog = (DialogFragment) portal().getChildFragmentManager().findFragmentByTag("dialog312");
        ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the page and the portal behind it read the recordings again
        await(() -> album.getCount() == 1 && backend.calls("getPvrAlbums") == albumLoads + 1);
        assertEquals("Quiz Night", album.getAdapter().getItem(0));
        // Every remaining recording is checked, so 301 is gone from the whole list.
        for (JsonNode recording : backend.data.get("recordings")) {
            assertFalse(recording.get("id").asInt() == 301);
        }
    }

    @Test
    public void reselectingTheTabScrollsToTheTop() throws Exception {
        // Thirty extra albums, ids 10 to 39, each owned by 101 and holding recording 302, make the
        // list long enough to scroll.
        for (int id = 10; id < 40; id++) {
            backend.data.withArray("albums").addObject().put("id", id).put("ownerProfileGuid", 101).putArray("recordings").add(302);
        }
        openPortal();
        await(() -> list().getChildCount() > 5);
        // Scrolls 400 px down; the wait confirms the list can now scroll back up.
        list().scrollBy(0, 400);
        await(() -> list().canScrollVertically(-1));

        // the bar highlights More for the portal, and a tap on it is a reselect
        activity.bottomNavigation.getBottomNavigationView().getChildAt(4).performClick();
        // The reselect must bring the list back to the top with the portal still current.
        await(() -> !list().canScrollVertically(-1));
        assertTrue(current() instanceof PvrPortalFragment);
    }

    @Test
    public void aRecentRecordingsRelayReloadsThePortal() throws Exception {
        openPortal();
        await(() -> rows().equals(FULL));
        // Counted before the relay so exactly one reload can be checked.
        int loads = backend.calls("getPvrAlbums");
        backend.data.withArray("schedules").removeAll();

        // A sticky event stays on the bus after posting, so subscribers that register later also
        // receive it.
        EventBus.getDefault().postSticky(new RelayInfo(Section.RECENT_RECORDINGS.toString(), "push"));
        // The reload picks up the removed schedules, leaving three rows.
        await(() -> rows().size() == 3);
        assertEquals(loads + 1, backend.calls("getPvrAlbums"));
        // with no page open the portal takes the sticky event off
        assertEquals(null, EventBus.getDefault().getStickyEvent(RelayInfo.class));
    }

    /** Starts the screen that was asked for and reads the bookmarks it lists. */
    private static List<Object> bookmarksShown(Intent started) throws Exception {
        // The intent must name BookmarksActivity before it is started from it.
        assertEquals(BookmarksActivity.class.getName(), started.getComponent().getClassName());
        // try-with-resources closes the bookmarks activity once its list has been read.
        try (ActivityController<BookmarksActivity> bookmarks = Robolectric.buildActivity(BookmarksActivity.class, started).setup()) {
            await(() -> {
                Fragment fragment = bookmarks.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // Waits for both the fragment and its list's adapter, which may come after setup
                // returns.
                return fragment != null && ((ListView) fragment.requireView()).getAdapter() != null;
            });
            ListView list = (ListView) bookmarks.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
            List<Object> shown = new ArrayList<>();
            for (int i = 0; i < list.getCount(); i++) {
                // Read from the adapter rather than child views, so items out of view count too.
                shown.add(list.getAdapter().getItem(i));
            }
            return shown;
        }
    }

    @Test
    public void theBookmarksOfARecordingOpenInBookmarksActivity() throws Exception {
        ListView album = openAlbum();
        album.performItemClick(null, 0, 0);
        await(() -> page() instanceof PvrDetails);
        page().requireView().findViewById(R.id.bookmarks).performClick();

        // The recording's bookmarks on the backend show as 02:00 and 10:00.
        assertEquals(Arrays.asList("02:00", "10:00"), bookmarksShown(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void theBookmarksOfAProgrammeOpenInBookmarksActivity() throws Exception {
        Epg epg = new Epg();
        // A position of 90000 is expected as 01:30: 90000 ms is 90 s, one minute thirty.
        epg.addBookmark(new ObjectMapper().readValue("{\"position\": 90000}", Bookmark.class));
        launch(true);
        // The launcher is given the Harrow activity as its context and the programme with its one
        // bookmark.
        BookmarksActivity.launcher.start(activity, epg, null);

        assertEquals(Arrays.asList("01:30"), bookmarksShown(shadowOf(activity).getNextStartedActivity()));
    }
}
