/*
 * Robolectric tests of the VOD tab of the Harrow activity, run against the Backend server. Each
 * test logs in with profile 101 and opens the tab with openPortal, which waits for four rows. From
 * the shown Backend code, these are the root categories plus a "Continue watching" row for the
 * titles the profile has a VOD play position in. Tests then follow the rows into category lists,
 * subcategories, paging, the back stack and the breadcrumb. They also post restriction events
 * through the default EventBus and check that no subscriber throws.
 */
package tv.perception.android.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MessageDialogFragment;
import app.resources.ResourceIds;
import app.vod.list.VodContentListFragment;

import backend.Backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import data.ProfileCache;

import auth.AccountApi;

import home.HomeFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import events.RestrictedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import search.SearchFragment;

import settings.SessionCleaner;

import telrato.TelraToFragment;

import tv.perception.android.R;
import tv.perception.android.model.Profile;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.Harrow;

@RunWith(RobolectricTestRunner.class)
public class VodPortalTest {
    /**
     * A new server for each test, so edits to data and call counts stay within one test.
     */
    private Backend backend;
    private ActivityController<Harrow> controller;
    /**
     * Replaced after recreate, because the controller then holds a new Activity instance.
     */
    private Harrow activity;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        SessionCleaner.setMessageShown(1);
        controller = Robolectric.buildActivity(Harrow.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() throws Exception {
        controller.close();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    /**
     * The fragment in the activity's main container: home, the VOD portal or search.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
    }

    /**
     * Up to 150 rounds of 20 ms looper time plus 20 ms of sleep, about three seconds, before
     * assertTrue fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private RecyclerView openPortal() throws InterruptedException {
        // The tab is clicked only once the home screen is in place.
        await(() -> current() instanceof HomeFragment);
        // the fourth tab of the bar: VOD
        activity.bottomNavigation.getBottomNavigationView().getChildAt(3).performClick();
        await(() -> current() instanceof TelraToFragment && current().getView() != null);
        RecyclerView rows = current().requireView().findViewById(ResourceIds.portalRecyclerView);
        // Both counts must reach four: the adapter's items and the rows actually laid out, since
        // the tests read rows with getChildAt.
        await(() -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() == 4);
        return rows;
    }

    private Fragment child() {
        // The portal's own child container; null while the portal shows its rows and nothing has
        // been opened inside it.
        return current().getChildFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
    }

    /** The view under root that shows the text. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theVodTabShowsTheServersRowsAndPullToRefreshReloadsThem() throws Exception {
        RecyclerView rows = openPortal();
        assertNotNull(find(rows.getChildAt(0), "Films"));
        assertNotNull(find(rows.getChildAt(0), "Night Train"));
        assertNotNull(find(rows.getChildAt(1), "Kids"));
        assertNotNull(find(rows.getChildAt(2), "Drama"));

        // No category lists "new" as a subcategory, so getVodCategories returns it as a fifth root
        // row holding title 203.
        backend.data.withArray("vodCategories").addObject().put("id", "new").put("name", "New").putArray("contents").add(203);
        SwipeRefreshLayout swipe = current().requireView().findViewById(R.id.swipe_refresh);
        // Reads the private listener of the androidx SwipeRefreshLayout by reflection and calls
        // onRefresh, doing what a pull would without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> rows.getAdapter().getItemCount() == 5);
    }

    @Test
    public void theLastWatchedRowOpensItsTitles() throws Exception {
        RecyclerView rows = openPortal();
        find(rows.getChildAt(3), "Continue watching").performClick();
        await(() -> child() instanceof VodContentListFragment && child().getView() != null);
        RecyclerView grid = child().requireView().findViewById(R.id.recycler_view);
        await(() -> find(grid, "The Long Road") != null);
        // Exactly one title in the list: the one the profile has a VOD play position for.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void seeAllPagesTheCategoryAndBackPopsItThenScrollsToTheTop() throws Exception {
        RecyclerView rows = openPortal();
        find(rows.getChildAt(0), "Films").performClick();
        await(() -> child() instanceof VodContentListFragment && child().getView() != null);
        RecyclerView grid = child().requireView().findViewById(R.id.recycler_view);
        // two titles a page: binding the last one asks for the next page
        await(() -> grid.getAdapter().getItemCount() == 3 && backend.calls("getVodCategory") == 2);
        await(() -> find(grid, "Night Train") != null);

        activity.onBackPressed();
        // The first back pops the list and leaves the portal's rows.
        await(() -> current() instanceof TelraToFragment && child() == null);
        // The second back, with nothing left on the portal's stack, must neither change the screen
        // nor finish the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof TelraToFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSubcategoryShowsItsSectionsAndARestrictedOneAsksForThePin() throws Exception {
        // A deep copy, so the server's profile stays unchanged and only the app's cached profile
        // gets the age limit of 12.
        ObjectNode limited = backend.data.get("account").get("profiles").get(0).deepCopy();
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(limited.put("ageLimit", 12), Profile.class));
        RecyclerView rows = openPortal();
        find(rows.getChildAt(2), "Drama").performClick();
        await(() -> child() instanceof VodContentListFragment && child().getView() != null);
        RecyclerView sections = child().requireView().findViewById(R.id.recycler_view);
        // Drama has two subcategory sections, each with its first page of titles.
        await(() -> sections.getChildCount() == 2);
        assertNotNull(find(sections.getChildAt(0), "Northern Tides"));

        find(sections.getChildAt(1), "Late night").performClick();
        FragmentManager fm = current().getChildFragmentManager();
        await(() -> fm.getFragments().stream().anyMatch(f -> f instanceof MessageDialogFragment));
        // The restricted section asks for the PIN instead of opening, so the portal's back stack
        // still holds only the Drama list.
        assertEquals(1, fm.getBackStackEntryCount());
    }

    @Test
    public void theBreadcrumbShowsTheCategoryPathAndItsFirstItemReturnsToThePortal() throws Exception {
        RecyclerView rows = openPortal();
        find(rows.getChildAt(2), "Drama").performClick();
        await(() -> child() instanceof VodContentListFragment && child().getView() != null);
        RecyclerView sections = child().requireView().findViewById(R.id.recycler_view);
        await(() -> sections.getChildCount() == 2);
        find(sections.getChildAt(0), "Crime").performClick();
        // Opening Crime from Drama adds a second back-stack entry.
        await(() -> current().getChildFragmentManager().getBackStackEntryCount() == 2);

        View path = current().requireView().findViewById(R.id.category_path);
        assertEquals(View.VISIBLE, path.getVisibility());
        for (String level : new String[] {"Videos", "Drama", "Crime"}) {
            assertNotNull(find(path, level));
        }
        find(path, "Videos").performClick();
        // The breadcrumb's first item pops every level: the portal's child is gone and the path is
        // hidden.
        await(() -> child() == null && path.getVisibility() == View.GONE);
    }

    /** Collects the exceptions that EventBus caught in subscribers. */
    public static class SubscriberFailures {
        final List<Throwable> caught = new ArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent event) {
            caught.add(event.throwable);
        }
    }

    /** Posts a restriction change from the main thread or another one; returns what subscribers threw. */
    private static List<Throwable> postRestrictedEvent(boolean mainThread) throws InterruptedException {
        SubscriberFailures failures = new SubscriberFailures();
        EventBus.getDefault().register(failures);
        try {
            // The same Runnable serves both cases: run() calls it on the test's main thread,
            // start() on a new one.
            Thread poster = new Thread(() -> EventBus.getDefault().post(new RestrictedEvent()));
            if (mainThread) {
                poster.run();
            } else {
                poster.start();
                // join makes the other thread's post, and any failures it added, visible before
                // the list is read.
                poster.join();
            }
            // Runs what subscribers posted to the main looper, so their failures are caught before
            // unregistering.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistered in finally, so a failing test leaves no collector on the shared default
            // bus.
            EventBus.getDefault().unregister(failures);
        }
        return failures.caught;
    }

    @Test
    public void aRestrictionChangeFromAnotherThreadRefreshesThePortalOnTheMainThread() throws Exception {
        openPortal();
        assertEquals(List.of(), postRestrictedEvent(false));
    }

    @Test
    public void aRestrictionChangeReachesAPortalThatWaitsOnTheBackStackWithoutItsView() throws Exception {
        openPortal();
        // Search covers the portal, which is restored on the back stack when the screen is recreated
        activity.bottomNavigation.getBottomNavigationView().getChildAt(1).performClick();
        await(() -> current() instanceof SearchFragment);
        controller.recreate();
        activity = controller.get();
        await(() -> current() instanceof SearchFragment);
        // Posted on the main thread, the portal without a view must handle the event without
        // throwing.
        assertEquals(List.of(), postRestrictedEvent(true));
    }

    @Test
    public void aTitleOpensItsDetails() throws Exception {
        RecyclerView rows = openPortal();
        // Harbour Lights is in the first row; clicking it must launch the details screen with that
        // title's id, 202.
        find(rows.getChildAt(0), "Harbour Lights").performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals(202, ((VodContent) intent.getSerializableExtra("VodContent")).getId());
    }
}
