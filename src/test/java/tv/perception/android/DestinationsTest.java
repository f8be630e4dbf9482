/*
 * Drives the main activity Harrow end to end against a local Backend, whose URL reaches the app
 * through a system property. Before each test, start sets up a logged-in account, a selected
 * profile and an idle Player. launch builds the activity, and await keeps advancing both the main
 * looper and real time until a condition holds. row, child and openFromMore find views by their
 * visible text so the tests can click them. The tests then check the effects: the Player
 * singleton's channel and state, the intents the activity starts, the backend's data and its
 * per-method call counts. stop closes controller, so every test must call launch.
 */
package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding.AutofitRecyclerBinding;

import app.login.LoginFragment;
import app.profiles.ui.ProfileListHostFragment;
import app.terms.TermsListFragment;

import backend.Backend;

import com.mobeta.android.dslv.DragSortListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import data.ChannelRepository;
import data.ProfileCache;

import auth.AccountApi;
import settings.AppSettings;

import epg.EpgFragment;

import home.HomeFragment;

import more.MoreFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import promotions.PromotionCarouselAdapter;

import pvr.PvrDetails;

import relay.LocaleEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import settings.SessionCleaner;
import settings.SettingsFragment;

import types.ChannelType;

import util.BitmapUtils;

import tv.perception.android.epg.EpgDetails;
import tv.perception.android.model.Profile;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.Player;
import tv.perception.android.views.bottomNavigation.BottomNavigationView;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The bar's and the More list's screens with a logged-in user, from the launcher; deep links and
 * the main screen's services.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationsTest {
    /**
     * This is a fresh server for each test. Tests read and change its data tree, and calls(name)
     * counts the requests it received for a method.
     */
    private Backend backend;
    /**
     * launch assigns this, and stop closes it. A test that never launched would fail in stop.
     */
    private ActivityController<Harrow> controller;
    private Harrow activity;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // The app takes its server address from this property, so it must be set before launch.
        // myContentShowsNothingOrAnErrorAndAPullReloads later points it elsewhere and then back.
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        // the launcher reads this stand-in's platform (an earlier test may have left other features)
        AppSettings.setClearPlatform(true);
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        // The selected profile is the first profile in the backend's account data, converted to
        // the app's Profile type with Jackson, so the app and the server agree on which profile is
        // active.
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        SessionCleaner.setMessageShown(1);
        // Player is a singleton shared across tests, so its channel is cleared to make channel
        // assertions reflect only what the current test plays.
        Player.getInstance().setChannel(null);
        // the stand-in's streams, as the host's media player opens them
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_800_000, 0));
    }

    @After
    public void stop() throws Exception {
        controller.close();
        backend.close();
        // The property is cleared so that later test classes don't reach this test's closed
        // server.
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    private void launch(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume and makes it visible. The
        // first screen is still added asynchronously, which is why the wait below is needed.
        controller = Robolectric.buildActivity(Harrow.class, intent).setup();
        activity = controller.get();
        await(() -> current() != null);
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * This polls up to 150 rounds. Each round advances the main looper by 20 ms of virtual time,
     * then sleeps 20 ms of real time so network threads can reply, about 3 s in all. The final
     * assertion re-checks the condition, so a timeout fails the test rather than passing silently.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void homeShowsThePromotionsAndAPromotionOpensWhatItPointsTo() throws InterruptedException {
        launch(new Intent());
        // The wait covers both the home screen appearing and the carousel laying out at least one
        // card, since child() only sees laid-out children.
        await(() -> current() instanceof HomeFragment && ((ViewGroup) current().requireView().findViewById(R.id.recyclerView)).getChildCount() > 0);
        BottomNavigationView bar = activity.bottomNavigation.getBottomNavigationView();
        // Bar child 0 is expected to be the home tab, selected on launch.
        assertTrue(bar.getChildAt(0).isSelected());

        RecyclerView carousel = current().requireView().findViewById(R.id.recyclerView);
        // a card without an image keeps its thumbnail's place; its label stands out from the screen
        assertNotNull(child(carousel, "Films this week").findViewById(R.id.thumbnail).getBackground());
        assertNotEquals(BitmapUtils.getThemeColor(android.R.attr.colorBackground, activity), ((TextView) child(carousel, "Films this week").findViewById(R.id.labelText)).getCurrentTextColor());
        // A card pointing to the video portal starts an activity rather than changing screens,
        // carrying the portal flag and a back stack of exactly one item.
        child(carousel, "Films this week").performClick();
        Intent portal = shadowOf(activity).getNextStartedActivity();
        assertTrue(portal.getBooleanExtra("extra_open_vod_portal", false));
        assertEquals(1, ((List<?>) portal.getSerializableExtra("extra_backstack_items")).size());

        // Scrolling brings the next card into layout. child() only searches attached views, so the
        // test waits until that card is bound.
        carousel.scrollToPosition(1);
        await(() -> child(carousel, "Paper Boats") != null);
        child(carousel, "Paper Boats").performClick();
        // A title card starts its details for a result, so the intent is read from the for-result
        // queue, not from getNextStartedActivity.
        Intent title = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VodDetails.class.getName(), title.getComponent().getClassName());

        carousel.scrollToPosition(2);
        await(() -> child(carousel, "Live now on One") != null);
        child(carousel, "Live now on One").performClick();

        // The live card plays its channel, id 1, directly through Player rather than starting
        // another activity.
        assertEquals(1, Player.getInstance().getChannel().getId());
        assertTrue(Player.getInstance().isPlaying());
    }

    @Test
    public void aCarouselDetachedJustAfterNewPromotionsNoLongerScrollsItself() throws Exception {
        launch(new Intent());
        await(() -> current() instanceof HomeFragment && ((ViewGroup) current().requireView().findViewById(R.id.recyclerView)).getChildCount() > 0);
        RecyclerView carousel = current().requireView().findViewById(R.id.recyclerView);
        PromotionCarouselAdapter adapter = (PromotionCarouselAdapter) carousel.getAdapter();

        // Setting the same promotions again re-arms the auto-scroll timer. Detaching the adapter
        // straight after, and then idling 11 seconds of virtual time, checks that detaching both
        // cancels the pending scroll and drops its handler.
        adapter.setPromotions(adapter.getItems());
        carousel.setAdapter(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // the auto-scroll timer's handler, made again whenever the timer is armed
        Field timer = PromotionCarouselAdapter.class.getDeclaredField("pendingHandler");
        timer.setAccessible(true);
        assertNull(timer.get(adapter));
    }

    @Test
    public void channelsFromMorePlayAChannelAndKeepADraggedOrder() throws InterruptedException {
        launch(new Intent());
        // The Channels list from More is expected to hold four TV channels, with "One HD" first.
        DragSortListView list = openFromMore("Channels", R.id.listView);
        await(() -> list.getCount() == 4);
        assertEquals("One HD", list.getItemAtPosition(0));

        // Moving item 0 to position 2 turns [One HD, Two, x, y] into [Two, x, One HD, y]. The
        // repository's TV order must follow, so channel id 1 is now at index 2.
        list.moveItem(0, 2);
        assertEquals("Two", list.getItemAtPosition(0));
        assertEquals(1, ChannelRepository.getChannels(ChannelType.TV).get(2).getId());

        // A click at position 0 now plays "Two" (id 2), which shows the click resolves against the
        // reordered list.
        list.performItemClick(null, 0, 0);
        assertEquals(2, Player.getInstance().getChannel().getId());
        assertTrue(Player.getInstance().isPlaying());
    }

    @Test
    public void aRadioChannelShowsTheRadioBarUntilItIsClosed() throws InterruptedException {
        launch(new Intent());
        DragSortListView list = openFromMore("Radio", R.id.listView);
        await(() -> list.getCount() == 2);
        list.performItemClick(null, 0, 0);

        View radioBar = activity.findViewById(R.id.radio_player_view);
        await(() -> radioBar.getVisibility() == View.VISIBLE);
        assertEquals("Radio Classic", ((TextView) radioBar.findViewById(R.id.radio_title)).getText().toString());
        // While the radio bar shows, the content layout sits above it. The same params object is
        // read again after closing, when it is expected to sit above the bottom navigation.
        RelativeLayout.LayoutParams content = (RelativeLayout.LayoutParams) activity.findViewById(R.id.content_layout).getLayoutParams();
        assertEquals(R.id.radio_player_view, content.getRule(RelativeLayout.ABOVE));

        radioBar.findViewById(R.id.radio_close).performClick();
        // The wait confirms playback has stopped. The extra idle then runs the bar's hiding, which
        // the test expects to be posted after the stop.
        await(() -> !Player.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, radioBar.getVisibility());
        assertEquals(R.id.bottom_navigation, content.getRule(RelativeLayout.ABOVE));
    }

    @Test
    public void theGuideListsTheDaysProgrammesAndAProgrammeOnAirPlaysFromItsDetails() throws InterruptedException {
        launch(new Intent());
        await(() -> current() instanceof HomeFragment);
        // Bar child 2 is expected to be the guide tab.
        activity.bottomNavigation.getBottomNavigationView().getChildAt(2).performClick();
        await(() -> current() instanceof EpgFragment && row(current(), "Nature Hour") != null);
        // The toolbar title only counts once its view has a width, so the test waits for layout
        // rather than reading the text straight away.
        await(() -> "TV guide".equals(titleShown()));
        assertTrue(row(current(), "Quiz Night") != null);

        row(current(), "Nature Hour").performClick();
        await(() -> current() instanceof EpgDetails);
        assertEquals("Nature Hour", ((TextView) current().requireView().findViewById(R.id.cardTitle)).getText().toString());
        // Playing from the details of a programme on air is expected to tune to its channel, id 1,
        // with that programme as the current EPG entry.
        current().requireView().findViewById(R.id.action_play).performClick();

        assertEquals(1, Player.getInstance().getChannel().getId());
        assertEquals("Nature Hour", Player.getInstance().getCurrentEpg().getName());
    }

    @Test
    public void theSettingsEntriesOpenTheirScreensAndKeepTheirChoices() throws InterruptedException {
        launch(new Intent());
        openFromMore("Settings", R.id.rows);
        Fragment settings = current();

        // Choosing item 1 in the dialog is expected to store 600000 ms (ten minutes) as the
        // account's default reminder time on the server, and the row shows "10 minutes before".
        row(settings, "Default reminder time").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        await(() -> backend.data.get("account").get("defaultReminderTime").asLong() == 600000);
        await(() -> "10 minutes before".contentEquals(((TextView) row(settings, "Default reminder time").findViewById(app.resources.ResourceIds.infoValue)).getText()));

        row(settings, "Reminder sound").performClick();
        // The sound row opens a picker for a result with request code 601. The test hands back a
        // picked ringtone URI, and the row must then show "7", the URI's last segment.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(601, picker.requestCode);
        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals("7", ((TextView) row(settings, "Reminder sound").findViewById(app.resources.ResourceIds.infoValue)).getText().toString());

        // A single click is expected to switch night mode off both in the app's stored setting and
        // as AppCompat's default, and the row then reads "Off".
        row(settings, "Night mode").performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, SessionCleaner.getNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        await(() -> "Off".contentEquals(((TextView) row(settings, "Night mode").findViewById(app.resources.ResourceIds.infoValue)).getText()));

        row(settings, "Profiles").performClick();
        // Profiles opens in another activity, which is told which fragment to host through its
        // "class" extra.
        Intent profiles = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileListHostFragment.class.getName(), profiles.getStringExtra("class"));
        row(settings, "Terms").performClick();
        // the list's load ends before the test does (a late one would reach a detached screen)
        await(() -> current() instanceof TermsListFragment && ((ListView) current().requireView().findViewById(R.id.list)).getCount() == 3);
    }

    @Test
    public void logoutFromTheSettingsReturnsToTheLoginPrompt() throws InterruptedException {
        launch(new Intent());
        openFromMore("Settings", R.id.rows);
        // Logging out is expected to show the login screen with action argument 103 and to leave
        // the account logged out.
        row(current(), "Log out").performClick();

        await(() -> current() instanceof LoginFragment);
        assertEquals(103, current().requireArguments().getInt("action"));
        assertTrue(!AccountApi.isLoggedIn());
    }

    @Test
    public void favouritesMyContentAndSubscriptionsListTheProfilesOwn() throws InterruptedException {
        launch(new Intent());
        // Favourites list both TV and radio channels. Clicking "Two" plays channel 2.
        openFromMore("Favorites", R.id.rows);
        await(() -> row(current(), "Harbour Lights") != null);
        assertTrue(row(current(), "Radio Classic") != null);
        row(current(), "Two").performClick();
        assertEquals(2, Player.getInstance().getChannel().getId());

        // openFromMore works from any screen because it taps the More tab first.
        openFromMore("My content", R.id.recyclerView);
        await(() -> row(current(), "The Long Road") != null && row(current(), "Quiz Night") != null);
        row(current(), "Morning News").performClick();
        await(() -> current() instanceof PvrDetails);

        openFromMore("Subscriptions", R.id.rows);
        await(() -> row(current(), "Cinema") != null);
        // The subscribed package shows as active. The other opens PackageDetails with its id in
        // the "packageId" extra.
        assertEquals("Subscription active", ((TextView) row(current(), "Basic").findViewById(app.resources.ResourceIds.infoValue)).getText().toString());
        row(current(), "Cinema").performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("cinema", details.getStringExtra("packageId"));
    }

    @Test
    public void myContentShowsNothingOrAnErrorAndAPullReloads() throws Exception {
        launch(new Intent());
        openFromMore("My content", R.id.recyclerView);
        await(() -> row(current(), "The Long Road") != null);
        // The binding over the current screen's view gives the test its refresh, empty, error and
        // loading views.
        AutofitRecyclerBinding screen = AutofitRecyclerBinding.bind(current().requireView());
        ((ArrayNode) backend.data.get("purchases")).removeAll();
        ((ArrayNode) backend.data.get("recordings")).removeAll();

        pull(screen.refreshLayout);
        await(() -> screen.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
        assertEquals(0, screen.recyclerView.getAdapter().getItemCount());

        // Pointing the property at an address where the connection is expected to fail depends on
        // the app reading the property again for each load, not only at launch.
        System.setProperty(Backend.SERVER_PROPERTY, "http://127.0.0.1:9/");
        pull(screen.refreshLayout);
        await(() -> screen.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.emptyText.getVisibility());

        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        // The count is taken before tapping the error view, so the assertion below proves the tap
        // caused exactly one new load.
        int loads = backend.calls("getMyContent");
        screen.errorLayout.performClick();
        await(() -> screen.emptyText.getVisibility() == View.VISIBLE && screen.errorLayout.getVisibility() == View.GONE);
        assertEquals(loads + 1, backend.calls("getMyContent"));
    }

    /** What a pull down on the list does once it is let go: the listener the screen set is told. */
    private static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void aDeepLinkOpensItsTargetFromAColdStartAndFromANewIntent() throws InterruptedException {
        // A cold-start deep link to a programme starting now is expected to open EpgDetails in the
        // browse container, not the fragment container.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("perceptiontv://open?categoryId=epg-1&contentId=1&startTimestamp=" + System.currentTimeMillis())));
        await(() -> browse() instanceof EpgDetails && "Nature Hour".contentEquals(((TextView) browse().requireView().findViewById(R.id.cardTitle)).getText()));

        // The same activity receives later links through onNewIntent. One plays channel 2, and the
        // "open_settings" extra opens the settings screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("perceptiontv://open?categoryId=channel&contentId=2&position=0")));
        await(() -> Player.getInstance().getChannel() != null && Player.getInstance().getChannel().getId() == 2);

        controller.newIntent(new Intent().putExtra("open_settings", 2));
        await(() -> current() instanceof SettingsFragment);
    }

    @Test
    public void aLaunchResultPlaysItsChannelOnceEvenWhenTheStartUpRunsAgain() throws InterruptedException {
        // A launch result naming channel 2 plays that channel, even across a pause and resume.
        launch(new Intent().putExtra("Result", 101).putExtra("CHANNEL_ID_TAG", 2));
        await(() -> current() instanceof HomeFragment);
        controller.pause().resume();
        await(() -> Player.getInstance().getChannel() != null && Player.getInstance().getChannel().getId() == 2);

        // After the channel is released and cleared, a locale change plus another resume reruns
        // start-up. The channel staying null shows the launch result was used only once.
        Player.getInstance().release();
        Player.getInstance().setChannel(null);
        // a language change runs the start-up again
        EventBus.getDefault().post(new LocaleEvent());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Player.getInstance().getChannel());
    }

    @Test
    public void aNewIntentsResultPlaysTheChannelItNames() throws InterruptedException {
        launch(new Intent());
        await(() -> current() instanceof HomeFragment);

        // as on a device, the running activity pauses for the new intent and resumes after it
        controller.pause().newIntent(new Intent().putExtra("Result", 101).putExtra("CHANNEL_ID_TAG", 2)).resume();
        await(() -> Player.getInstance().getChannel() != null && Player.getInstance().getChannel().getId() == 2);
    }

    @Test
    public void theAppReloadsOnlyAfterALongTimeInTheBackground() throws InterruptedException {
        launch(new Intent());
        await(() -> current() instanceof HomeFragment);
        int loads = backend.calls("getChannels");

        // Five minutes in the background must not reload channels. The 25 fixed rounds below give
        // a reload the chance to happen before the count is compared.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        controller.restart().resume();
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(loads, backend.calls("getChannels"));

        controller.pause().stop();
        // After 31 minutes in the background, resuming is expected to fetch channels again, so the
        // reload threshold lies somewhere between the two gaps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        controller.restart().resume();
        await(() -> backend.calls("getChannels") > loads);
    }

    @Test
    public void aMediaKeyReachesThePlayer() throws InterruptedException {
        launch(new Intent());
        // Playback of channel 1 starts in fullscreen, then a play/pause media-button broadcast is
        // expected to pause it.
        Player.play(activity, 1, 0, null, false, Player.PlayerMode.FULLSCREEN);

        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        await(() -> !Player.getInstance().isPlaying());
    }

    /** The toolbar's title as drawn: the text of its title view, once that view has a width. */
    private String titleShown() {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView && toolbar.getChildAt(i).getWidth() > 0) {
                return ((TextView) toolbar.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Deep-linked details open in this container rather than in the main fragment container.
     */
    private Fragment browse() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.browse_container);
    }

    /** The row of a rows screen with the title. */
    private static View row(Fragment screen, String title) {
        ViewGroup rows = screen.getView() == null ? null : screen.requireView().findViewById(R.id.rows);
        if (rows == null && screen.getView() != null) {
            rows = screen.requireView().findViewById(R.id.recyclerView);
        }
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (title.contentEquals(((TextView) rows.getChildAt(i).findViewById(app.resources.ResourceIds.infoTitle)).getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the More tab, then its row with the title; returns the new screen's view of the id. */
    private <T extends View> T openFromMore(String title, int id) throws InterruptedException {
        activity.bottomNavigation.getBottomNavigationView().getChildAt(4).performClick();
        await(() -> current() instanceof MoreFragment);
        row(current(), title).performClick();
        await(() -> !(current() instanceof MoreFragment) && current().getView() != null && current().requireView().findViewById(id) != null);
        return current().requireView().findViewById(id);
    }

    /**
     * Matches children by their label text, skipping any child without a label. Like row, it only
     * sees children currently laid out.
     */
    private static View child(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.labelText);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
