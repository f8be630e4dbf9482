/*
 * Exercises the Player instance and PlayerActivity, reached from the Harrow activity logged in
 * with the account's first profile, against a local Backend. ShadowMediaPlayer gives every source
 * a length of 10,800,000 ms, which the statistics dialog shows as 10800 s. Tests start playback
 * through Player's static entry points, or through a result delivered to the launcher. openScreen
 * then builds PlayerActivity from the launcher's recorded start intent and waits for playback
 * state 3. stop releases the player before destroying the screens.
 */
package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import app.details.ContentDetailsFragment;
import backend.Backend;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import data.ChannelRepository;
import data.ProfileCache;
import auth.AccountApi;
import settings.AppSettings;
import playback.PlayPositionStore;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import settings.SessionCleaner;

import tv.perception.android.App;
import tv.perception.android.R;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.radio.RadioPlayer;
import tv.perception.android.radio.RadioPlayerView;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The player as the launcher reaches it, logged in with the Family profile, against the backend
 * stand-in; Robolectric's MediaPlayer stands in for decoding (two-hour streams).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Unknown properties are ignored, so Backend JSON entries with fields the models lack still
     * convert.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private Backend backend;
    private ActivityController<Harrow> launcher;
    private ActivityController<PlayerActivity> screenController;
    private PlayerActivity screen;
    /**
     * Player.getInstance() is reached statically, so this one instance is what stop releases.
     */
    private final Player player = Player.getInstance();

    @Before
    public void start() throws Exception {
        // Set before anything plays: every data source gets this duration and a preparation delay
        // of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_800_000, 0));
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        AppSettings.setClearPlatform(true);
        App.pendingKeys.clear();
        SessionCleaner.setMessageShown(1);
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        ProfileCache.setSelectedProfile(MAPPER.treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        launcher = Robolectric.buildActivity(Harrow.class).setup();
        // Each test starts from the home fragment, with the session in place.
        waitFor(() -> launcher.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    @After
    public void stop() throws Exception {
        // The player is released before the screens that show it are destroyed.
        player.release();
        if (screenController != null) {
            screenController.pause().stop().destroy();
        }
        launcher.pause().stop().destroy();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    @Test
    public void result101PlaysTheChannelInThePlayerScreen() throws Exception {
        Intent login = new Intent(Intent.ACTION_VIEW);
        // Request code 101 with a bare VIEW intent; pause, receiveResult and resume deliver the
        // result the way the system would, and CHANNEL_ID_TAG 2 leads to channel 2 playing.
        launcher.get().startActivityForResult(login, 101);
        launcher.pause();
        shadowOf(launcher.get()).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("CHANNEL_ID_TAG", 2));
        launcher.resume();
        openScreen();

        assertEquals(2, player.getChannel().getId());
        assertTrue(player.isPlaying());
        assertEquals("Two", ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals("Quiz Night", ((TextView) screen.findViewById(R.id.toolbarSubtitle)).getText().toString());
        // live, with the two hours of the timeshift window behind it
        assertEquals(player.getSeekMax(), player.getCurrentPosition(), 1000);
        assertEquals(7_200_000, player.getSeekMax() - player.getSeekMin(), 1000);
        assertEquals(System.currentTimeMillis(), player.getSeekMax(), 60_000);
        assertEquals(1, backend.calls("getChannelUrl"));
    }

    @Test
    public void theControlsPauseResumeAndSeekWithinTheTimeshiftWindow() throws Exception {
        Player.start(launcher.get(), 1, 0, null, true, false, Player.PlayerMode.FULLSCREEN, null);
        openScreen();
        View rewind = screen.findViewById(R.id.actionButtonStart);
        View forward = screen.findViewById(R.id.actionButtonEnd);

        screen.findViewById(R.id.playButton).performClick();
        assertTrue(player.isPaused());
        // Idles after the pause so the buttons' enabled state is updated before it is checked.
        idle();
        // live is the limit ahead, two hours of timeshift behind
        assertFalse(forward.isEnabled());
        long live = player.getCurrentPosition();
        rewind.performClick();
        idle();
        // One rewind step moves back 10,000 ms.
        assertEquals(live - 10_000, player.getCurrentPosition(), 1000);
        assertTrue(forward.isEnabled());
        // Three hours back is more than the 7,200,000 ms window, so the position stops at seekMin
        // and rewind turns off.
        player.seekBy(-3 * 3_600_000);
        idle();
        assertEquals(player.getSeekMin(), player.getCurrentPosition(), 1000);
        assertFalse(rewind.isEnabled());

        screen.findViewById(R.id.playButton).performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void aTitleContinuesFromItsSavedPositionAndSavesWhereItStopped() throws Exception {
        VodContent title = MAPPER.treeToValue(backend.data.get("vodContents").get(0), VodContent.class);
        long bookmark = PlayPositionStore.getBookmark(title);
        // The first title's bookmark in the Backend data is 1,200,000 ms.
        assertEquals(1_200_000, bookmark);
        Player.start(launcher.get(), title, bookmark, false, Player.PlayerMode.FULLSCREEN, null);
        openScreen();
        assertEquals(bookmark, player.getCurrentPosition(), 1000);

        // Paused so the single forward step is the only movement: 1,200,000 + 10,000 = 1,210,000
        // ms.
        player.setPlaying(false);
        screen.findViewById(R.id.actionButtonEnd).performClick();
        idle();
        screen.onBackPressed();
        // Going back saves the position both in PlayPositionStore and on the Backend, and leaves
        // the player idle.
        waitFor(() -> backend.calls("savePlayPosition") == 1);

        assertEquals(1_210_000, PlayPositionStore.getBookmark(title), 1000);
        assertEquals(1_210_000, backend.data.get("playPositions").get(0).get("position").asLong(), 1000);
        assertTrue(player.isIdle());
    }

    @Test
    public void aRecordingPlaysWithItsStatisticsAndItsDetailsOpenOverThePlayer() throws Exception {
        PvrRecording recording = MAPPER.treeToValue(backend.data.get("recordings").get(0), PvrRecording.class);
        Player.play(launcher.get(), recording, 0, false, Player.PlayerMode.FULLSCREEN);
        openScreen();
        assertEquals(1, backend.calls("getPvrUrl"));
        assertTrue(player.isPlaying());

        screen.getToolbar().getMenu().performIdentifierAction(R.id.action_statistics, 0);
        TextView statistics = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The statistics dialog reports the length ShadowMediaPlayer was given.
        assertTrue(statistics.getText().toString().startsWith("Content duration: 10800 s"));
        ShadowDialog.getLatestDialog().dismiss();
        // the menu's cast button, themed by ThemeableMediaRouteActionProvider
        assertTrue(screen.getToolbar().getMenu().findItem(R.id.media_route_menu_item).getActionView() instanceof MediaRouteButton);
        screen.getToolbar().getMenu().performIdentifierAction(R.id.action_details, 0);
        // Details opens as a fragment in the player screen's own container; back removes it
        // without finishing the screen.
        Fragment details = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(details instanceof ContentDetailsFragment);
        screen.onBackPressed();
        assertEquals(null, ContentDetailsFragment.findInstance(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aChannelThatNeedsAPackageShowsTheUpsellPanel() throws Exception {
        // Channel 4 needs a package, so the panel appears instead of playback.
        Player.start(launcher.get(), 4, 0, null, true, false, Player.PlayerMode.FULLSCREEN, null);
        screen = (screenController = Robolectric.buildActivity(PlayerActivity.class, nextScreen()).setup()).get();
        View panel = screen.findViewById(R.id.package_selection);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);

        assertEquals("Subscribe to a package with Box Office to watch it", ((TextView) panel.findViewById(R.id.title)).getText().toString());
        RecyclerView packages = panel.findViewById(R.id.recycler);
        // The list gets a size by hand; the assertion reads its adapter, which holds one package.
        packages.measure(0, 0);
        packages.layout(0, 0, 1000, 1000);
        assertEquals(1, packages.getAdapter().getItemCount());
        assertFalse(player.isPlaying());
    }

    @Test
    public void aTitleTheBackendRefusesShowsItsError() throws Exception {
        VodContent title = MAPPER.treeToValue(backend.data.get("vodContents").get(1), VodContent.class);
        Player.start(launcher.get(), title, 0, false, Player.PlayerMode.FULLSCREEN, null);
        screen = (screenController = Robolectric.buildActivity(PlayerActivity.class, nextScreen()).setup()).get();
        // The refusal arrives as a dialog fragment, which dialog() finds by scanning the screen's
        // fragments.
        waitFor(() -> dialog() != null);

        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals("Rent Harbour Lights to watch it", message.getText().toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void radioPlaysUnderTheRadioBarWhichPausesAndClosesIt() throws Exception {
        // Radio channel 11 plays under the bar in the launcher, with no player screen.
        RadioPlayer.Companion.start(launcher.get(), ChannelRepository.getChannel(11), true);
        RadioPlayerView bar = launcher.get().findViewById(R.id.radio_player_view);
        // Both the playback state and the bar's visibility are waited for, since they change
        // separately.
        waitFor(() -> player.getPlaybackState() == 3 && bar.getVisibility() == View.VISIBLE);
        assertTrue(player.isRadio());
        assertEquals("Radio Classic", ((TextView) bar.findViewById(R.id.radio_title)).getText().toString());

        bar.findViewById(R.id.radio_play).performClick();
        idle();
        assertTrue(player.isPaused());
        assertEquals("Play", ((TextView) bar.findViewById(R.id.radio_play)).getText().toString());

        bar.findViewById(R.id.radio_close).performClick();
        idle();
        assertTrue(player.isIdle());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theCastNotificationsButtonsControlTheLocalPlayer() throws Exception {
        VodContent title = MAPPER.treeToValue(backend.data.get("vodContents").get(2), VodContent.class);
        Player.start(launcher.get(), title, 60_000, false, Player.PlayerMode.FULLSCREEN, null);
        openScreen();
        // Paused so that only the cast actions move the position.
        player.setPlaying(false);

        // From 60,000 ms, rewinding 30,000 gives 30,000, and forwarding 15,000 then gives 45,000;
        // each toggle flips between playing and paused.
        cast(MediaIntentReceiver.ACTION_REWIND, 30_000);
        assertEquals(30_000, player.getCurrentPosition(), 1000);
        cast(MediaIntentReceiver.ACTION_FORWARD, 15_000);
        assertEquals(45_000, player.getCurrentPosition(), 1000);
        cast(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, 0);
        assertTrue(player.isPlaying());
        cast(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, 0);
        assertTrue(player.isPaused());
    }

    private void cast(String action, long step) {
        // Sent only to the app's own package with the step in EXTRA_SKIP_STEP_MS; the idle lets
        // the receiver run.
        launcher.get().sendBroadcast(new Intent(action).setPackage(launcher.get().getPackageName()).putExtra(MediaIntentReceiver.EXTRA_SKIP_STEP_MS, step));
        idle();
    }

    /**
     * Returns the first DialogFragment that has a live dialog, or null if none does.
     */
    private Dialog dialog() {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    /** The player screen the launcher started, once playback is ready. */
    private void openScreen() throws InterruptedException {
        screen = (screenController = Robolectric.buildActivity(PlayerActivity.class, nextScreen()).setup()).get();
        waitFor(() -> player.getPlaybackState() == 3);
        idle();
        assertNotNull(screen.getToolbar());
    }

    /**
     * Drains the recorded start intents, skipping any not aimed at PlayerActivity; ending on null
     * means none was started, and the assertion fails.
     */
    private Intent nextScreen() {
        Intent intent;
        do {
            intent = shadowOf(launcher.get()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(PlayerActivity.class.getName())));
        assertNotNull(intent);
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the API tasks post back until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms looper time plus a 20 ms sleep, about 4 s of wall time; the
        // final assertion turns a timeout into a failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
