/*
 * Robolectric tests of ContentDetailsFragment shown over a PlayerActivity, run against a local
 * Backend whose JSON data each test edits before the overlay loads and reads back after clicks.
 * start points the app at the backend through a system property, signs in and selects an edited
 * copy of the first profile. show then builds a fresh player screen, plays the content and opens
 * the overlay, waiting until its rows load. row, text and indexOf read rows by binding them
 * straight from the adapter, and waitFor drives the main looper until asynchronous loads land.
 * stop tears down the screen, the shared Player and the static session state before the next test
 * class.
 */
package app.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import data.ProfileCache;
import auth.AccountApi;
import settings.AppSettings;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.perception.android.R;
import tv.perception.android.model.Content;
import tv.perception.android.model.Profile;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.Player;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.vod.content.details.mvp.details.RatingDialog;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The overlay over the player. PlayerActivity, the player area's screen, gets the app's frame
 * layout here: the overlay needs of it only the fragment container.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailsTest {
    private Backend backend;
    /**
     * Null until a test calls show; both show and stop destroy the screen it holds.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // A system property outlives the test, so stop clears it after the backend is closed.
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        backend.data.with("platform").put("defaultContentPassword", "1234");
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        ObjectNode family = (ObjectNode) backend.data.get("account").get("profiles").get(0);
        // deepCopy leaves the backend's own profile node unchanged; the copy gets an age limit of
        // 12, below the restriction age of 16 that aRestrictedRecommendationAsksForThePinFirst
        // gives a title.
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(family.deepCopy().put("ageLimit", 12), Profile.class));
        // Called again by the recording test after it edits the backend's channels.
        ApiClient.initialize(true, false, false);
    }

    @After
    public void stop() throws Exception {
        // a screen left running would take the player's next refusal in the test classes after this
        if (controller != null) {
            // Ends the screen in the order a real one leaves: pause, stop, destroy.
            controller.pause().stop().destroy();
        }
        // Player is a singleton shared by all tests, so whatever played here is released before
        // the next one.
        Player.getInstance().release();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
        // The selected profile is static; clearing it keeps the age limit of 12 from reaching
        // other test classes.
        ProfileCache.setSelectedProfile(null);
    }

    /**
     * Returns the overlay fragment once its list holds more than two rows; a test that needs an
     * exact count waits again itself, as the recording test does for six.
     */
    private ContentDetailsFragment show(Content content) throws InterruptedException {
        // a second overlay replaces the screen of the first, which @After would no longer close
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // setup takes the activity through create, start and resume, so its views exist when the
        // root view is set.
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        player = controller.get();
        // Inflated without a parent and given to the screen before show places the overlay.
        player.setRootView(player.getLayoutInflater().inflate(R.layout.activity_frame, null));
        Player.play(player, content, 0, false, Player.PlayerMode.FULLSCREEN);
        // show reports whether it opened the overlay; false fails the test here instead of at the
        // lookup below.
        assertTrue(ContentDetailsFragment.show(player));
        ContentDetailsFragment details = ContentDetailsFragment.findInstance(player);
        // The list is fetched again each round, since its adapter is set only once the overlay's
        // view is built.
        waitFor(() -> rows().getAdapter() != null && rows().getAdapter().getItemCount() > 2);
        return details;
    }

    private RecyclerView rows() {
        // Looked up on the activity each time, so after a second show it is the new screen's list.
        return player.findViewById(R.id.recycler_view);
    }

    /** The row at the index as the list binds it, whether it is scrolled into view or not. */
    private TextView row(int index) {
        RecyclerView.Adapter adapter = rows().getAdapter();
        // A fresh holder of the row's view type is bound directly, so no layout or scroll is
        // needed; the tests click such detached views, relying on what binding attached to them.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows(), adapter.getItemViewType(index));
        adapter.bindViewHolder(holder, index);
        // Every row is read as a TextView; a row of another kind would throw ClassCastException
        // here.
        return (TextView) holder.itemView;
    }

    private String text(int index) {
        // Binds again on each call, so it reads the adapter's current data.
        return row(index).getText().toString();
    }

    /** The index of the first row with the text. */
    private int indexOf(String text) {
        // Scans from row 0 and binds each row on the way, so a text on several rows gives its
        // first index.
        for (int i = 0; i < rows().getAdapter().getItemCount(); i++) {
            if (text(i).equals(text)) {
                return i;
            }
        }
        // Fails the test naming the missing text instead of returning -1.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aTitleShowsItsRowsCollapsesItsHeaderPlaysRatesTogglesTheFavouriteAndOpensACategory() throws InterruptedException {
        ((ObjectNode) backend.data.get("vodContents").get(0)).put("favorite", true).put("description", "Two brothers cross the country.");
        // The favourite and description edits above come before show, so the overlay's first load
        // already carries them; the toolbar menu is kept to check its actions once the header
        // fades.
        Menu menu = ((Toolbar) show(ApiClient.getVodContent(201).getContents().get(0)).requireView().findViewById(R.id.toolbar)).getMenu();

        assertEquals("The Long Road", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals("Two brothers cross the country.", ((TextView) player.findViewById(R.id.description)).getText().toString());
        // Rows 1 to 3 are checked in order; row 0 is not read here.
        assertEquals("The Long Road", text(1));
        assertEquals("Films", text(2));
        assertEquals("Harbour Lights", text(3));

        View header = player.findViewById(R.id.header);
        // Read before the scroll so the shrink can be measured against it.
        int expanded = header.getHeight();
        // A 60-pixel scroll is expected to bring the header's layout height below its expanded
        // value.
        rows().scrollBy(0, 60);
        waitFor(() -> header.getLayoutParams().height < expanded);
        // the faded header leaves its actions to the toolbar
        waitFor(() -> header.getAlpha() == 0 && menu.findItem(R.id.action_rate).isVisible());

        player.findViewById(R.id.play).performClick();
        // Play is checked through the next activity the screen started, which must be VodDetails.
        assertEquals(VodDetails.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        player.findViewById(R.id.rate).performClick();
        // Idling lets the dialog fragment's transaction commit so it can be found by its
        // class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        RatingDialog rating = (RatingDialog) player.getSupportFragmentManager().findFragmentByTag(RatingDialog.class.getName());
        AlertDialog dialog = (AlertDialog) rating.requireDialog();
        ((RatingBar) find(dialog.getWindow().getDecorView(), RatingBar.class)).setRating(4);
        // The rating of 4, set on the RatingBar found by walking the dialog's decor view, is
        // submitted with the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // path gives a missing node for an absent field, which reads as 0 until the backend has
        // stored the rating.
        waitFor(() -> backend.data.get("vodContents").get(0).path("rating").asInt() == 4);
        assertEquals("Rated", ((TextView) player.findViewById(R.id.rating_label)).getText().toString());

        player.findViewById(R.id.favorite).performClick();
        // The title began as a favourite, so one click must clear the flag on the backend and
        // relabel the toggle.
        waitFor(() -> !backend.data.get("vodContents").get(0).get("favorite").asBoolean());
        waitFor(() -> ((TextView) player.findViewById(R.id.favorite_label)).getText().toString().equals("Add to favorites"));

        ViewGroup categories = player.findViewById(R.id.categories);
        // The category list fills asynchronously; exactly one child, Films, is expected.
        waitFor(() -> categories.getChildCount() == 1);
        assertEquals("Films", ((TextView) categories.getChildAt(0).findViewById(R.id.category_title)).getText().toString());
        categories.getChildAt(0).performClick();
        // A category tap starts Harrow with the category path as a serializable extra and finishes
        // the player screen.
        Intent portal = shadowOf(player).getNextStartedActivity();
        assertEquals(Harrow.class.getName(), portal.getComponent().getClassName());
        assertEquals("films", ((List<VodCategoryPathItem>) portal.getSerializableExtra("extra_backstack_items")).get(0).getCategoryId());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aTitleThatIsNoFavouriteYetOffersTheFavouriteToggle() throws InterruptedException {
        // Nothing is edited in this test, so the backend's first title starts as no favourite.
        Menu menu = ((Toolbar) show(ApiClient.getVodContent(201).getContents().get(0)).requireView().findViewById(R.id.toolbar)).getMenu();
        assertEquals(View.VISIBLE, player.findViewById(R.id.favorite).getVisibility());
        assertEquals("Add to favorites", ((TextView) player.findViewById(R.id.favorite_label)).getText().toString());

        View header = player.findViewById(R.id.header);
        rows().scrollBy(0, 60);
        // Once the header has faded, the favourite action must also appear in the toolbar menu.
        waitFor(() -> header.getAlpha() == 0 && menu.findItem(R.id.action_favorite).isVisible());

        player.findViewById(R.id.favorite).performClick();
        // path treats an absent flag as false, so this waits until the click has set it.
        waitFor(() -> backend.data.get("vodContents").get(0).path("favorite").asBoolean());
    }

    @Test
    public void theRowsStillFollowTheLoadsAfterAConfigurationChange() throws InterruptedException {
        show(ApiClient.getVodContent(201).getContents().get(0));
        // Taken before the backend change, to compare with the count after the reload.
        int count = rows().getAdapter().getItemCount();
        // A category with id new, named New and holding title 203 is added only after the first
        // load.
        backend.data.withArray("vodCategories").addObject().put("id", "new").put("name", "New").putArray("contents").add(203);

        // A copy of the current configuration triggers the change without altering any value.
        player.onConfigurationChanged(new Configuration(player.getResources().getConfiguration()));
        // Two more rows are expected: the new category's header and its one title right after it.
        waitFor(() -> rows().getAdapter().getItemCount() == count + 2);
        assertEquals("Paper Boats", text(indexOf("New") + 1));
    }

    @Test
    public void aRestrictedRecommendationAsksForThePinFirst() throws InterruptedException {
        ((ObjectNode) backend.data.get("vodContents").get(1)).put("contentRestrictionAge", 16);
        ((ObjectNode) backend.data.get("vodContents").get(2)).withArray("pricingOptions").addObject().put("id", 9).put("priceValue", 0);
        // The second backend title now needs age 16, above the profile's 12, and the third gets a
        // pricing option priced at 0.
        show(ApiClient.getVodContent(201).getContents().get(0));

        // Row 3 is expected to open a dialog tagged dialog501 in the overlay's child fragment
        // manager and to start no activity.
        row(3).performClick();
        FragmentManager fm = ContentDetailsFragment.findInstance(player).getChildFragmentManager();
        waitFor(() -> fm.findFragmentByTag("dialog501") != null);
        // peek leaves the started-activity queue as it is, unlike getNextStartedActivity.
        assertNull(shadowOf(player).peekNextStartedActivity());

        // a free title plays at once
        row(indexOf("Paper Boats")).performClick();
        // Checked on the player itself, since a free title starts playing without a new activity.
        assertEquals(203, Player.getInstance().getContent().getId());
    }

    @Test
    public void aRecordingListsItsChannelAndAlbumAndIsDeletedFromTheOverlay() throws InterruptedException {
        ((ObjectNode) backend.data.get("channels").get(0)).put("playable", true);
        // Initialized again after the channel edit above, before any overlay loads.
        ApiClient.initialize(true, false, false);
        // the lists that an earlier overlay saved are not this one's
        show(ApiClient.getVodContent(201).getContents().get(0));
        // The first overlay's state is saved before show replaces its screen.
        controller.saveInstanceState(new Bundle());

        // Counted before the delete, to compare after it.
        int recordings = backend.data.get("recordings").size();
        show(ApiClient.getPvrAlbums().getAlbums().get(0).getRecordings().get(0));
        // A recording's overlay is expected to settle at six rows.
        waitFor(() -> rows().getAdapter().getItemCount() == 6);

        assertEquals("Morning News", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals("Morning News", text(1));
        // Row 3 holds the recording's channel and row 5 another recording.
        assertEquals("One HD", text(3));
        assertEquals("Quiz Night", text(5));

        player.findViewById(R.id.delete).performClick();
        FragmentManager fm = player.getSupportFragmentManager();
        // The confirmation goes to the activity's fragment manager, not the overlay's child one.
        waitFor(() -> fm.findFragmentByTag("dialog312") != null);
        ((AlertDialog) ((DialogFragment) fm.findFragmentByTag("dialog312")).requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming is expected to delete on the server and finish the screen with RESULT_OK.
        waitFor(player::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(recordings - 1, backend.data.get("recordings").size());
        // findValuesAsText gathers every id field in the array as text, so id 301 is checked
        // across all recordings.
        assertFalse(backend.data.get("recordings").findValuesAsText("id").contains("301"));
    }

    private static View find(View view, Class<?> type) {
        // Depth first: children are searched before the view itself; a view that isn't a group
        // skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Checked after the children, so a deeper match wins over an ancestor of the same type.
        return type.isInstance(view) ? view : null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each advancing main-looper time by 20 ms and sleeping 10 ms of real
        // time, so at most 2 s of looper time pass.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition still false after 100 rounds fails the
        // test.
        assertTrue(done.getAsBoolean());
    }
}
