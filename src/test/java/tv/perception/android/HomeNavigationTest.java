/*
 * Checks, under Robolectric, that the launcher started with a stored session and a chosen profile
 * lands on HomeFragment with its bottom bar, and that back presses step back through the bar's
 * tabs before finishing. start() points the app at a local Backend through a system property and
 * seeds the account and profile state before it builds the activity. stop() undoes these in
 * reverse order. await() lets delayed posts and work from other threads reach the main thread by
 * moving the looper's clock and sleeping in small steps.
 */
package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import backend.Backend;

import com.fasterxml.jackson.databind.ObjectMapper;

import data.ProfileCache;

import auth.AccountApi;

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

import app.resources.ResourceIds;

import settings.SessionCleaner;

import search.SearchFragment;

import tv.perception.android.model.Profile;
import tv.perception.android.views.bottomNavigation.BottomNavigationView;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Robolectric's runner lets the Android framework classes run inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {
    /**
     * A fresh local server for each test, which the app calls while the activity runs.
     */
    private Backend backend;
    /**
     * Drives the launcher's lifecycle; setup() in start() takes it through create, start and
     * resume.
     */
    private ActivityController<Harrow> controller;
    private Harrow activity;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // The property has to be set before the activity is built, because the activity reads the
        // server address as it starts.
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        // A session as login stores it, a chosen profile, and the start-up message already seen.
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        // The profile comes from the backend's own account data, so the selected profile is the
        // first one the server lists.
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        SessionCleaner.setMessageShown(1);
        controller = Robolectric.buildActivity(Harrow.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() throws Exception {
        // The activity is closed before the backend, the reverse of the order in start().
        controller.close();
        backend.close();
        // Clearing the property keeps a later test in the same JVM from inheriting this test's
        // server address.
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    private Fragment current() {
        // Null until a fragment has been attached to the container.
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
    }

    /**
     * Unlike LoginTest's waitFor, this helper does not assert: up to 100 rounds, about 2 s of
     * looper time, and the caller checks the outcome itself.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // the bar opens its screens 50 ms after the tap, so the main looper's clock moves on too
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // idleFor moves the paused main looper's clock forward and runs every post that falls
            // due in that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives threads off the main thread time to finish and post back.
            Thread.sleep(20);
        }
    }

    @Test
    public void aStoredSessionWithAProfileReachesHomeWithTheBottomBar() throws InterruptedException {
        await(() -> current() instanceof HomeFragment);

        assertTrue(current() instanceof HomeFragment);
        BottomNavigationView bar = activity.bottomNavigation.getBottomNavigationView();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is expected to hold five items.
        assertEquals(5, bar.getNumberOfItems());
    }

    @Test
    public void backFromATabReturnsToThePreviousOneAndThenExits() throws InterruptedException {
        await(() -> current() instanceof HomeFragment);
        BottomNavigationView bar = activity.bottomNavigation.getBottomNavigationView();

        // the second tab of the bar: Search
        bar.getChildAt(1).performClick();
        await(() -> current() instanceof SearchFragment);
        assertTrue(current() instanceof SearchFragment);
        assertTrue(bar.getChildAt(1).isSelected());

        // The first back press returns to the tab shown before, and the bar's selection moves back
        // to the first item.
        activity.onBackPressed();
        await(() -> current() instanceof HomeFragment);
        assertTrue(current() instanceof HomeFragment);
        assertTrue(bar.getChildAt(0).isSelected());
        assertFalse(activity.isFinishing());

        // On the home tab a further back press finishes the activity, which is checked straight
        // away without waiting.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
