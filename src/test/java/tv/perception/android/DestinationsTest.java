package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.login.LoginFragment;
import app.profiles.ui.ProfileListFragment;
import app.terms.TermsListFragment;

import backend.Backend;

import com.mobeta.android.dslv.DragSortListView;

import com.fasterxml.jackson.databind.ObjectMapper;

import data.ChannelRepository;
import data.ProfileCache;

import h8.AccountApi;
import h8.AppSettings;

import epg.EpgFragment;

import home.HomeFragment;

import more.MoreFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import pvr.PvrDetails;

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

import types.ChannelType;

import tv.perception.android.epg.EpgDetails;
import tv.perception.android.model.Profile;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.Player;
import tv.perception.android.views.bottomNavigation.BottomNavigationView;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The bar's and the More list's screens with a logged-in user, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationsTest {
    private Backend backend;
    private ActivityController<Harrow> controller;
    private Harrow activity;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        // the launcher reads this stand-in's platform (an earlier test may have left other features)
        AppSettings.setClearPlatform(true);
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        SessionCleaner.setMessageShown(1);
        Player.getInstance().setChannel(null);
        // the stand-in's streams, as the host's media player opens them
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_800_000, 0));
    }

    @After
    public void stop() throws Exception {
        controller.close();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    private void launch(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(Harrow.class, intent).setup();
        activity = controller.get();
        await(() -> current() != null);
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The started activity's intent handed to the running launcher, as singleTop does. */
    private void deliverStartedIntent() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Harrow.class.getName(), next.getComponent().getClassName());
        controller.newIntent(next);
    }

    @Test
    public void homeShowsThePromotionsAndAPromotionPlaysItsChannel() throws InterruptedException {
        launch(new Intent());
        await(() -> current() instanceof HomeFragment && ((ViewGroup) current().requireView().findViewById(R.id.recyclerView)).getChildCount() > 0);
        BottomNavigationView bar = activity.bottomNavigation.getBottomNavigationView();
        assertTrue(bar.getChildAt(0).isSelected());

        RecyclerView carousel = current().requireView().findViewById(R.id.recyclerView);
        assertEquals("Films this week", ((TextView) carousel.getChildAt(0).findViewById(R.id.labelText)).getText().toString());
        carousel.scrollToPosition(2);
        await(() -> child(carousel, "Live now on One") != null);
        child(carousel, "Live now on One").performClick();

        assertEquals(1, Player.getInstance().getChannel().getId());
        assertTrue(Player.getInstance().isPlaying());
    }

    @Test
    public void channelsFromMorePlayAChannelAndKeepADraggedOrder() throws InterruptedException {
        launch(new Intent());
        DragSortListView list = openFromMore("Channels", R.id.listView);
        await(() -> list.getCount() == 4);
        assertEquals("One HD", list.getItemAtPosition(0));

        list.moveItem(0, 2);
        assertEquals("Two", list.getItemAtPosition(0));
        assertEquals(1, ChannelRepository.getChannels(ChannelType.TV).get(2).getId());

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

        radioBar.findViewById(R.id.radio_close).performClick();
        await(() -> !Player.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, radioBar.getVisibility());
    }

    @Test
    public void theGuideListsTheDaysProgrammesAndAProgrammeOnAirPlaysFromItsDetails() throws InterruptedException {
        launch(new Intent());
        await(() -> current() instanceof HomeFragment);
        activity.bottomNavigation.getBottomNavigationView().getChildAt(2).performClick();
        await(() -> current() instanceof EpgFragment && row(current(), "Nature Hour") != null);
        assertTrue(row(current(), "Quiz Night") != null);

        row(current(), "Nature Hour").performClick();
        await(() -> current() instanceof EpgDetails);
        assertEquals("Nature Hour", ((TextView) current().requireView().findViewById(R.id.cardTitle)).getText().toString());
        current().requireView().findViewById(R.id.action_play).performClick();

        assertEquals(1, Player.getInstance().getChannel().getId());
        assertEquals("Nature Hour", Player.getInstance().getCurrentEpg().getName());
    }

    @Test
    public void theSettingsEntriesOpenTheirScreensAndKeepTheirChoices() throws InterruptedException {
        launch(new Intent());
        openFromMore("Settings", R.id.rows);
        Fragment settings = current();

        row(settings, "Default reminder time").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        await(() -> backend.data.get("account").get("defaultReminderTime").asLong() == 600000);
        await(() -> "10 minutes before".contentEquals(((TextView) row(settings, "Default reminder time").findViewById(app.resources.ResourceIds.infoValue)).getText()));

        row(settings, "Reminder sound").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(601, picker.requestCode);
        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals("7", ((TextView) row(settings, "Reminder sound").findViewById(app.resources.ResourceIds.infoValue)).getText().toString());

        row(settings, "Profiles").performClick();
        await(() -> current() instanceof ProfileListFragment);
        activity.onBackPressed();
        await(() -> current() == settings);
        row(settings, "Terms").performClick();
        await(() -> current() instanceof TermsListFragment);
    }

    @Test
    public void logoutFromTheSettingsReturnsToTheLoginPrompt() throws InterruptedException {
        launch(new Intent());
        openFromMore("Settings", R.id.rows);
        row(current(), "Log out").performClick();

        await(() -> current() instanceof LoginFragment);
        assertEquals(103, current().requireArguments().getInt("action"));
        assertTrue(!AccountApi.isLoggedIn());
    }

    @Test
    public void favouritesMyContentAndSubscriptionsListTheProfilesOwn() throws InterruptedException {
        launch(new Intent());
        openFromMore("Favorites", R.id.rows);
        await(() -> row(current(), "Harbour Lights") != null);
        assertTrue(row(current(), "Radio Classic") != null);
        row(current(), "Two").performClick();
        assertEquals(2, Player.getInstance().getChannel().getId());

        openFromMore("My content", R.id.rows);
        await(() -> row(current(), "The Long Road") != null && row(current(), "Quiz Night") != null);
        row(current(), "Morning News").performClick();
        await(() -> current() instanceof PvrDetails);

        openFromMore("Subscriptions", R.id.rows);
        await(() -> row(current(), "Cinema") != null);
        assertEquals("Subscription active", ((TextView) row(current(), "Basic").findViewById(app.resources.ResourceIds.infoValue)).getText().toString());
        row(current(), "Cinema").performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("cinema", details.getStringExtra("packageId"));
    }

    /** The row of a rows screen with the title. */
    private static View row(Fragment screen, String title) {
        ViewGroup rows = screen.getView() == null ? null : screen.requireView().findViewById(R.id.rows);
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
