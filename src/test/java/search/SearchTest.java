/*
 * Robolectric tests of SearchFragment in a Harrow activity against a local Backend. start signs
 * in, selects the first profile and waits for the home screen; most tests then open search from
 * the bottom bar, one places the fragment itself. text lays a list out so its holders exist before
 * a row is read, and await drives the main looper until the backend's answers arrive. The tests
 * cover suggestions, searches and their result sections, recent and trending searches and their
 * clearing, a deep link, and the error dialog when the backend is down.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MessageDialogFragment;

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

import recentsearch.RecentSearchDelegate;

import settings.SessionCleaner;

import tv.perception.android.R;
import tv.perception.android.epg.EpgDetails;
import tv.perception.android.model.Profile;
import tv.perception.android.player.Player;
import tv.perception.clients.mobile.android.Harrow;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Backend backend;
    private ActivityController<Harrow> controller;
    private Harrow activity;
    /**
     * Set by openSearch; the deep-link test does not call it and leaves it null.
     */
    private SearchFragment search;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        // Called before Harrow is built, as in PvrPortalTest.
        SessionCleaner.setMessageShown(1);
        controller = Robolectric.buildActivity(Harrow.class).setup();
        activity = controller.get();
        // A signed-in launch starts on the home screen, which every test begins from.
        await(() -> current() instanceof HomeFragment);
    }

    @After
    public void stop() throws Exception {
        // Ends the screen in the order a real one leaves: pause, stop, destroy.
        controller.pause().stop().destroy();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 rounds of 20 ms looper time plus 20 ms real sleep before the condition is
        // asserted.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The search tab, the second of the bar, with the recent searches loaded. */
    private void openSearch() throws InterruptedException {
        activity.bottomNavigation.getBottomNavigationView().getChildAt(1).performClick();
        await(() -> current() instanceof SearchFragment);
        // Waits for the list and then its first load, since the view can exist before its data
        // arrives.
        await(() -> recent() != null && recent().getAdapter().getItemCount() > 0);
        // Kept so tests can reach its child fragment manager after another fragment becomes
        // current.
        search = (SearchFragment) current();
    }

    private EditText field() {
        // Looked up on the activity rather than the fragment's view.
        return activity.findViewById(R.id.edit_text_search);
    }

    private RecyclerView recent() {
        return current().requireView().findViewById(R.id.recent_searches);
    }

    private RecyclerView results() {
        return current().requireView().findViewById(R.id.recyclerBottom);
    }

    private String text(RecyclerView list, int position) {
        // Measure and layout at 1000 by 2000 px create holders for the rows that fit; a position
        // outside that area gives a null holder and throws here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Plain rows are TextViews; section rows are groups whose first child holds the title.
        return row instanceof TextView ? ((TextView) row).getText().toString()
                : ((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString();
    }

    @Test
    public void typingShowsSuggestionsAndASuggestionSearches() throws InterruptedException {
        openSearch();
        RecyclerView suggestions = current().requireView().findViewById(R.id.recyclerTop);

        // append types as a user would, so the change is seen as typing of "fil".
        field().append("fil");
        await(() -> suggestions.getAdapter().getItemCount() == 1);
        assertEquals("Night Film", text(suggestions, 0));

        // A suggestion click runs a search whose only matching section is Programmes.
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> results().getAdapter().getItemCount() == 1);
        assertEquals("Programmes", text(results(), 0));
    }

    @Test
    public void theSearchKeySearchesAndKeepsTheTermAsARecentSearch() throws InterruptedException {
        openSearch();
        field().setText("Night");
        // The search key submits the term as the keyboard would.
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // of the sections (channels, programmes, recordings, titles) those with matches
        await(() -> results().getAdapter().getItemCount() == 3);
        assertEquals("Programmes", text(results(), 0));
        assertEquals("Recordings", text(results(), 1));
        assertEquals("Videos", text(results(), 2));
        // The term must become the first of the account's recent searches on the backend.
        await(() -> backend.data.get("account").get("recentSearches").get(0).asText().equals("Night"));
    }

    @Test
    public void theToolbarReadsSearchAfterHome() throws InterruptedException {
        openSearch();
        assertEquals("Search", activity.getToolbar().getTitle().toString());
    }

    @Test
    public void anEmptyQuerySearchesNothing() throws InterruptedException {
        openSearch();
        // The field is still empty when submitted.
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Half a second of looper time gives any request the chance to go out; none may.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(0, backend.calls("search"));
    }

    @Test
    public void aResultOpensAndSeeAllListsTheSection() throws InterruptedException {
        openSearch();
        field().setText("Quiz");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Quiz matches two sections: programmes first, then recordings.
        await(() -> results().getAdapter().getItemCount() == 2);

        // the programme row's first item opens the programme's details
        RecyclerView programmes = (RecyclerView) ((android.view.ViewGroup) results().findViewHolderForAdapterPosition(0).itemView).getChildAt(1);
        // Reading row 0 lays out the inner list, so the holder clicked next exists.
        text(programmes, 0);
        programmes.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Details open in the browse container over the search.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.browse_container) instanceof EpgDetails);
        // Back closes the details before the recordings row is used.
        activity.onBackPressed();

        // the recordings row's title: see all
        ((android.view.ViewGroup) results().findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        // The section title opens SectionItemsFragment in the browse container.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.browse_container) instanceof SectionItemsFragment);
    }

    @Test
    public void recentAndTrendingTabsSwipeAndClear() throws InterruptedException {
        openSearch();
        // the recent tab: its header, then the account's recent search
        assertEquals("News", text(recent(), 1));
        // Running the recent term must call search once and put the term in the field.
        recent().findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> backend.calls("search") == 1);
        assertEquals("News", field().getText().toString());

        field().setText("");
        // Clearing the field brings the recent list back with two rows, the header and the one
        // term.
        await(() -> recent() != null && recent().getAdapter().getItemCount() == 2);
        // A new adapter is built only to call its swipe handler on the list's bound holder; the
        // wait below shows a left swipe deletes the term on the backend.
        new SearchFragment.RecentSearchItemAdapter(activity, search, RecentSearchDelegate.ViewHolder.class, 0, R.drawable.ic_delete, R.dimen.swipe_icon_padding)
                .onSwiped(recent().findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        await(() -> backend.data.get("account").get("recentSearches").size() == 0);

        com.google.android.material.tabs.TabLayout tabs = current().requireView().findViewById(R.id.tab_layout);
        // The second tab lists trending searches; its first row is clicked to run the test's
        // second search.
        tabs.selectTab(tabs.getTabAt(1));
        assertEquals("Night Film", text(recent(), 0));
        recent().findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> backend.calls("search") == 2);
    }

    @Test
    public void theHeaderClearsTheRecentSearches() throws InterruptedException {
        openSearch();
        // Reading row 0 lays out the list, so the header's holder exists before the click.
        text(recent(), 0);
        recent().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets the dialog fragment commit before it is looked up by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) search.getChildFragmentManager().findFragmentByTag(recentsearch.RecentSearchDialog.class.getName());
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> backend.data.get("account").get("recentSearches").size() == 0);
    }

    @Test
    public void aDeepLinkOpensAndPlaysItsChannelOnce() throws InterruptedException {
        Player.getInstance().setChannel(null);
        // Created with a channel position and placed straight into the main container, with no
        // player channel set beforehand.
        SearchFragment linked = SearchFragment.Companion.createWithPosition(null, "channel", 1, 0L);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, linked).commit();
        // Channel 1 from the position must open in details and be played.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.browse_container) instanceof EpgDetails);
        assertEquals(1, Player.getInstance().getChannel().getId());

        // the view made again (a result comes back) plays nothing again
        Player.getInstance().setChannel(null);
        linked.dispatchFragmentResult(0, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment still has its view after the result.
        assertNotNull(linked.getView());
        // The channel stays null, so the linked channel was not played a second time.
        assertNull(Player.getInstance().getChannel());
    }

    @Test
    public void anApiErrorShowsItsDialog() throws Exception {
        openSearch();
        // Closed before the search, so the request fails.
        backend.close();
        field().setText("Night");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The error dialog is expected among the search fragment's child fragments.
        await(() -> search.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialogFragment));
    }
}
