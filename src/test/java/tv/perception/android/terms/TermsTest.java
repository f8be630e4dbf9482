/*
 * Robolectric tests for the terms list hosted in FrameActivity, served by a local Backend. open
 * starts the server, launches TermsListFragment and waits for three rows: the server's two terms
 * followed by a local open-source licences entry. Tapping a term shows its text with its title in
 * the toolbar, and back returns to the list title; tapping the licences entry starts another
 * activity. One test holds the backend's lock to leave a term before its text arrives.
 */
package tv.perception.android.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.terms.TermsListFragment;

import backend.Backend;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import settings.AppSettings;

import java.time.Duration;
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
import tv.perception.android.model.ApiTerms;

/**
 * The terms list as the settings entry opens it, in the app's FrameActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    private Backend backend;
    private ActivityController<FrameActivity> controller;
    /**
     * Shared by every test; filled in open.
     */
    private ListView list;

    @Before
    public void open() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra("class", TermsListFragment.class.getName());
        controller = Robolectric.buildActivity(FrameActivity.class, intent).setup();
        list = controller.get().findViewById(R.id.list);
        // Two server terms plus the licences entry make 3 rows.
        waitFor(() -> list.getCount() == 3);
    }

    @After
    public void stop() throws Exception {
        controller.pause().stop().destroy();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    private void tap(int position) {
        // Builds the row view the click needs and uses the position as the item id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theServersTermsComeFirstAndTheLicencesEntryLastOpensItsScreen() {
        assertEquals("Terms of use", ((ApiTerms) list.getItemAtPosition(0)).getShortTitle());
        assertEquals("Privacy", ((ApiTerms) list.getItemAtPosition(1)).getShortTitle());
        assertEquals(controller.get().getString(R.string.openSourceLicenses), ((ApiTerms) list.getItemAtPosition(2)).getShortTitle());
        // The list screen puts termsTitle in the toolbar.
        assertEquals(controller.get().getString(R.string.termsTitle), controller.get().getToolbar().getTitle().toString());

        // The licences row starts OssLicensesMenuActivity instead of opening a term page.
        tap(2);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(OssLicensesMenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTermShowsItsTextUnderItsTitleAndBackRestoresTheListTitle() throws Exception {
        tap(1);
        // The text comes asynchronously, so this waits for the description view to exist and hold
        // the privacy text.
        waitFor(() -> controller.get().findViewById(R.id.description) != null
                && "We keep your viewing history to resume playback.".equals(((TextView) controller.get().findViewById(R.id.description)).getText().toString()));
        assertEquals("Privacy", controller.get().getToolbar().getTitle().toString());

        // Back pops the term page and restores termsTitle rather than finishing the activity.
        controller.get().onBackPressed();
        waitFor(() -> controller.get().findViewById(R.id.description) == null);
        assertEquals(controller.get().getString(R.string.termsTitle), controller.get().getToolbar().getTitle().toString());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void leavingATermBeforeItsTextArrivesShowsTheList() throws Exception {
        // Clearing the cached text for term 0 makes opening it request the text from the server.
        AppSettings.putCachedTerms(((ApiTerms) list.getItemAtPosition(0)).getId(), null);
        // Holding the backend's lock keeps getTerms from answering while the test taps, goes back
        // and lets a second of looper time pass; no description may appear.
        synchronized (backend) {
            tap(0);
            shadowOf(Looper.getMainLooper()).idle();
            controller.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(controller.get().findViewById(R.id.description));
        }
        // Once released, the single getTerms request is served; the sleep gives its answer time to
        // arrive and idle delivers it, after which the list title must still show.
        waitFor(() -> backend.calls("getTerms") == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(controller.get().getString(R.string.termsTitle), controller.get().getToolbar().getTitle().toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
