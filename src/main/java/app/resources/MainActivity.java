/*
 * The abstract main screen activity hosts one fragment container with a collapsing toolbar, bottom
 * navigation, a mini-player and a radio bar, and it decides what the user sees at start-up.
 * showStartupFragment is the central routing step: onCreate, onResumeFragments, locale events and
 * a successful ChannelLoadTask all call it, and it chooses between startup dialogs, login, profile
 * selection, a channel reload or the home destination. Results from other activities and "Result"
 * extras on new intents are parked in resultAction. onResumeFragments then acts on them and resets
 * the field to -1. ChannelLoadTask runs initialization or channel loading off the main thread,
 * then calls back into showStartupFragment and the hosted fragments.
 */
package app.resources;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import foreground.ForegroundTracker;

import auth.AccountApi;
import settings.AppSettings;
import data.ChannelRepository;
import data.ProfileCache;
import settings.SessionCleaner;

import types.ChannelType;
import types.Destination;
import types.Section;

import app.dialog.MessageDialogFragment;
import app.login.LoginFragment;
import app.login.ProfilesFragment;
import relay.LocaleEvent;
import listing.ListingFragment;
import content.ContentFragment;
import navigation.BackInterceptor;
import epg.EpgNavigator;
import collapsing.CollapsingFragment;
import scrolling.ScrollingFragment;
import sync.SyncManager;
import widget.WidgetUpdater;
import tasks.ApiTask;

import media.MediaKeyReceiver;

import util.BitmapUtils;
import util.Logger;

import playback.PlayerCallbacks;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.perception.android.App;
import tv.perception.android.model.Epg;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.push.PushService;
import tv.perception.android.player.Player;
import tv.perception.android.radio.RadioPlayer;
import tv.perception.android.radio.RadioPlayerView;
import tv.perception.android.views.bottomNavigation.BottomNavigationController;

public abstract class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener,
        PlayerCallbacks, MainCallbacks, RadioPlayerView.Listener, ForegroundTracker.Listener {

    /**
     * bottomBarVisible is the bottom navigation visibility last requested. pendingShow records
     * that showStartupFragment was called while the activity was inactive, so that
     * onResumeFragments runs it again.
     */
    private boolean bottomBarVisible, pendingShow;
    private boolean toolbarCollapsible = true;
    /**
     * Static, so the -103 startup dialog appears at most once per process, even when the activity
     * is recreated.
     */
    private static boolean startupMessageShown;
    /**
     * -1 means no deferred action. Any other value is a request code or "Result" code that
     * onResumeFragments handles once.
     */
    private int resultAction = -1;
    /**
     * Set only on a fresh start with no saved state. showStartupFragment later either turns it
     * into resultAction or routes it.
     */
    private Intent pendingIntent;
    /**
     * Set either by the two-second timer or by onLoading(false). The splash screen stays up while
     * it is false.
     */
    private boolean startupDelayElapsed = false;
    private final UpdateReceiver updateReceiver = new UpdateReceiver();
    private final PlaybackStateReceiver playbackStateReceiver = new PlaybackStateReceiver();
    private MediaKeyReceiver mediaButtonReceiver;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private View loadingView;
    private View miniPlayerContainer;
    private RadioPlayerView radioPlayerView;
    private FloatingActionButton fab;
    public BottomNavigationController bottomNavigation;

    /**
     * True whenever nothing occupies the container, for example on first launch before any
     * fragment transaction has committed.
     */
    private boolean isContentFragmentEmpty() {
        return getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container) == null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed before super.onCreate so that it takes over the launch
        // theme.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        // Keep the splash screen until loading has finished or two seconds have passed
        new Handler().postDelayed(() -> startupDelayElapsed = true, 2000);
        // The condition is polled while the splash is visible, so the splash ends as soon as
        // either path sets the flag.
        splashScreen.setKeepOnScreenCondition(() -> !startupDelayElapsed);

        setContentView(LayoutIds.activity_main);

        appBarLayout = findViewById(ResourceIds.app_bar_layout);
        collapsingToolbar = findViewById(ResourceIds.collapsing_toolbar);

        fab = findViewById(ResourceIds.fab);
        loadingView = findViewById(ResourceIds.loading_view);

        bottomNavigation = new BottomNavigationController(this);
        miniPlayerContainer = findViewById(ResourceIds.mini_player_container);

        radioPlayerView = findViewById(ResourceIds.radio_player_view);
        radioPlayerView.setListener(this);

        setupToolbar();
        setToolbarEnabled(true);
        getToolbar().setNavigationIcon(null);

        // Registering here lets onBackStackChanged refresh the toolbar and its scroll behaviour
        // after every fragment stack change.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        if (getIntent() != null) {
            Logger.log("[LIFECYCLE] onCreate intent getData:" + getIntent().getData() +
                    " getExtras:" + getIntent().getExtras());
        }
        // On recreation the launch intent was already handled, so only the collapsible state saved
        // in onSaveInstanceState is restored. It defaults to true.
        if (savedInstanceState == null) {
            pendingIntent = getIntent();
        } else {
            setToolbarCollapsible(savedInstanceState.getBoolean("toolbar_collapsible", true));
        }

        // If the activity is not yet active, this call only sets pendingShow, and
        // onResumeFragments performs the real pass.
        showStartupFragment();

        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("update_channel_features");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, localFilter);
        // "update_channel_features" re-enables the bottom bar, and "update_playback_state_updated"
        // syncs the radio bar with the player.
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackStateReceiver, new IntentFilter("update_playback_state_updated"));

        mediaButtonReceiver = new MediaKeyReceiver();
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Priority 999 places this receiver ahead of lower-priority receivers of the ordered media
        // button broadcast. It is exported so that system-sent button intents can reach it.
        mediaFilter.setPriority(999);
        ContextCompat.registerReceiver(this, mediaButtonReceiver, mediaFilter,
                ContextCompat.RECEIVER_EXPORTED);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so locale events are handled only while the activity
        // is started.
        EventBus.getDefault().register(this);
        ForegroundTracker.Lifecycle.setListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when the activity is recreated.
        outState.putBoolean("toolbar_collapsible", toolbarCollapsible);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {

        // Back is tried in this order: the fragment's own handler, then
        // BackInterceptor.consumesBack, then the fragment's child back stack, then the activity
        // back stack, and finally finish or the default behaviour.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
        boolean consumed = false;
        if (currentFragment instanceof BaseFragment) {
            consumed = ((BaseFragment) currentFragment).handleBackPressed();
        }
        // The || short-circuits, so consumesBack is not asked once handleBackPressed has already
        // consumed the press.
        consumed = consumed || (currentFragment instanceof BackInterceptor && ((BackInterceptor) currentFragment).consumesBack());
        if (consumed) {
            return;
        } else if (currentFragment != null && currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            currentFragment.getChildFragmentManager().popBackStack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // A login screen at the root closes the activity directly rather than taking the
            // default back behaviour.
            if (currentFragment instanceof LoginFragment) {
                finish();
            } else {
                super.onBackPressed();
            }
            // This also runs after finish or the default back, so the home destination is selected
            // even while the activity is leaving.
            bottomNavigation.openActionWithFlag(Destination.HOME, null, false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        bottomNavigation.onConfigurationChanged(newConfig);

        // The toolbar logo is refitted because the screen size changes with rotation.
        BitmapUtils.fitToScreen(this, findViewById(ResourceIds.toolbar_logo));
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        Logger.log("[LIFECYCLE] onResumeFragments initialize():" + AppSettings.needsInitialization() +
                " login:" + AppSettings.isSectionEnabled(Section.LOGIN) + " resultAction:" + resultAction);

        boolean initialize;
        // The start-up pass is repeated when it was deferred, when the container is empty, when
        // initialization is needed, or when TV is enabled and channels need a refresh. && binds
        // tighter than ||, so the refresh check applies only with TV enabled.
        if (pendingShow || isContentFragmentEmpty() ||
                AppSettings.needsInitialization() || AppSettings.isSectionEnabled(Section.TV) && ChannelRepository.needsRefresh()) {
            pendingShow = false;
            showStartupFragment();
            // Records whether profile selection is still required after the pass. Case 305 uses
            // this value.
            initialize = ProfileCache.needsProfileSelection();
        } else {
            initialize = false;
        }

        bottomNavigation.onResume();

        // The codes come from onActivityResult or from "Result" extras. 101 plays fullscreen, 305
        // reconnects or opens profiles, 401 opens the EPG, 700 shows the radio bar, 701 starts
        // radio, and 103 or 201 opens home.
        switch(resultAction) {
            case 101:
                int channelId = 0;
                long programId = 0;
                // After onActivityResult, getIntent() returns the result data, after onNewIntent the
                // new intent. Missing extras fall back to channel 0 and position 0.
                if (getIntent() != null && getIntent().getExtras() != null) {
                    channelId = getIntent().getExtras().getInt("CHANNEL_ID_TAG", 0);
                    programId = getIntent().getExtras().getLong("POSITION", 0);
                }
                Player.play(this, channelId, programId, null, false, Player.PlayerMode.FULLSCREEN);
                break;
            case 305:
                // For example, with a selected profile this retries with id 305. That id is
                // nonzero, so ChannelLoadTask loads channels instead of running full
                // initialization.
                if (initialize || ProfileCache.getSelectedProfile() != null) {
                    onRetryConnection(resultAction, null);
                } else {
                    ProfilesFragment.Companion.show(getSupportFragmentManager(), ResourceIds.fragment_container);
                }
                break;
            case 401:
                // The intent that set 401 carries the Epg under "extra_epg", and EpgNavigator
                // opens it in the main container.
                EpgNavigator.open(getSupportFragmentManager(), ResourceIds.fragment_container, (Epg) getIntent().getExtras().getSerializable("extra_epg"));
                break;
            case 700:
                radioPlayerView.setPlayerVisible(true);
                break;
            case 701:
                Player player = Player.getInstance();
                // Passes !isPaused, so radio continues in the same playing or paused state the
                // player had.
                RadioPlayer.Companion.start(this, player.getChannel(), !player.isPaused());
                break;
            case 103:
            case 201:
                bottomNavigation.openActionWithFlag(Destination.HOME, null, true);
                break;
        }

        // Cleared so that each action runs only once, not on every later resume.
        resultAction = -1;

        // Afterwards the radio bar is synced: it is shown if a radio channel is playing and the
        // bar is gone, and hidden otherwise.
        Player player = Player.getInstance();
        if (player.isRadio() && player.isPlaying()) {
            if (radioPlayerView.getVisibility() == View.GONE) {
                radioPlayerView.setPlayerVisible(true);
            }
        } else {
            radioPlayerView.setPlayerVisible(false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log("[LIFECYCLE] onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

        // Replacing the intent lets onResumeFragments read the extras for cases 101 and 401 from
        // the result data, which may be null.
        setIntent(data);

        if (resultCode == Activity.RESULT_OK) {
            resultAction = requestCode;
            if ((data != null) && (data.getExtras() != null)) {
                Logger.log("[LIFECYCLE] onActivityResult getExtras:" + data.getExtras());
                // A nonzero "requestCode" extra overrides the request code. For example, request
                // 305 returning requestCode 101 leads to fullscreen playback.
                if (data.getExtras().getInt("requestCode") != 0) {
                    Logger.log("[LIFECYCLE] onActivityResult intent.getExtras():" + data.getExtras());
                    resultAction = data.getExtras().getInt("requestCode");
                }
            }

            if (resultAction == 601) {
                Logger.log("[LIFECYCLE] onActivityResult ACTION_SELECT_RINGTONE");
                // Ringtone selection stores the picked URI as a string, or an empty string when
                // the picker returned none, then refreshes the current fragment's toolbar.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                SessionCleaner.setRingtone(uri != null ? uri.toString() : "");
                ((BaseFragment) getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container)).updateToolbar();
            } else if (resultAction == 700) {
                radioPlayerView.setPlayerVisible(true);
            } else if ((data != null) && data.getBooleanExtra("profile_selected", false)) {
                Fragment profileFragment = getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
                if (profileFragment instanceof LoginFragment) {
                    Logger.log("[LIFECYCLE] onActivityResult PROFILE_SELECTED_TAG remove login fragment");
                    // The removal is executed at once, so the container is already empty when
                    // onResumeFragments checks it, and that check triggers a new start-up pass.
                    getSupportFragmentManager().beginTransaction().remove(profileFragment).commit();
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 700) {
            radioPlayerView.setPlayerVisible(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log("[LIFECYCLE] onNewIntent intent:" + intent);

        super.onNewIntent(intent);

        // getInt yields 0 when "Result" is absent, so 0 cannot be used as an action. A nonzero
        // value is deferred to onResumeFragments instead of being routed now, which reads its
        // extras from getIntent().
        if ((intent.getExtras() != null) && (intent.getExtras().getInt("Result") != 0)) {
            setIntent(intent);
            resultAction = intent.getExtras().getInt("Result");
            Logger.log("[LIFECYCLE] onNewIntent resultAction:" + resultAction);
        } else {
            // Without a "Result" code the intent is routed immediately with false. Delayed launch
            // intents are routed with true.
            IntentRouter.route(this, intent, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registrations in onStart, so no events or foreground callbacks reach a
        // stopped activity.
        EventBus.getDefault().unregister(this);
        ForegroundTracker.Lifecycle.setListener(null);
    }

    @Override
    public void onDestroy() {
        // Undoes each of the three receiver registrations made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackStateReceiver);
        unregisterReceiver(mediaButtonReceiver);
        PushService.Companion.stopService(this);

        if (bottomNavigation != null) {
            bottomNavigation.onDestroy();
            bottomNavigation = null;
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Logger.log("ON LOW MEMORY CALLED");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocaleChangedEvent(LocaleEvent event) {
        // Any non-null locale event reruns the start-up pass, so the screens are rebuilt.
        if (event != null) {
            showStartupFragment();
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        // Ends the splash early once loading finishes. A true value leaves the flag alone, so the
        // two-second timer still bounds the wait.
        if (!isLoading)
            startupDelayElapsed = true;
    }

    @Override
    public void showStartupFragment() {
        Logger.log("[LIFECYCLE] onShowFragment isActive:" + isActive() + " needToInitialize:" + AppSettings.needsInitialization());

        // Deferred. onResumeFragments sees pendingShow and calls this method again.
        if (!isActive()) {
            pendingShow = true;
            return;
        }

        // Id 0 makes ChannelLoadTask run full initialization, and on success the task calls this
        // method again.
        if (AppSettings.needsInitialization()) {
            onRetryConnection(0, null);
            return;
        }

        ForegroundTracker.Lifecycle.start();

        bottomBarVisible = true;

        // Messages whose id is in App.pendingKeys are skipped. Show-once messages appear only if
        // not yet recorded, and are recorded before showing; other messages appear on every pass.
        // Only the first match is shown, and the return skips the bottom bar refresh and pending
        // intent handling.
        if (AppSettings.isSectionEnabled(Section.STARTUP_MESSAGES) && (AppSettings.getStartupMessages() != null)) {
            for (StartupMessage message : AppSettings.getStartupMessages()) {
                int messageId = message.getId();
                if (App.pendingKeys.contains(messageId)) {
                    continue;
                }
                if (message.isShowOnce()) {
                    if (!SessionCleaner.isMessageShown(messageId)) {
                        SessionCleaner.setMessageShown(messageId);
                        MessageDialogFragment.showDialogWithPayloadNoCallback(getSupportFragmentManager(), null, -104, String.valueOf(messageId), null, message);
                        return;
                    }
                } else {
                    MessageDialogFragment.showDialogWithPayloadNoCallback(getSupportFragmentManager(), null, -104, String.valueOf(messageId), null, message);
                    return;
                }
            }
        }

        // The startup dialog takes priority over every branch below, but it is shown once per
        // process because of the static flag.
        if (AppSettings.shouldShowStartupMessage() && !startupMessageShown) {
            startupMessageShown = true;
            MessageDialogFragment.showDialogForFragment(getSupportFragmentManager(), null, -103);
        } else if (isContentFragmentEmpty() && !AccountApi.isLoggedIn() && SessionCleaner.isLoginPromptEnabled() && !pendingShow) {
            Fragment fragment = LoginFragment.newInstance();
            Bundle args = new Bundle();
            // Action 103 marks this login as skippable. handleBackPressedFromFragment checks it
            // and calls skip() instead of going back.
            args.putInt("action", 103);
            args.putBoolean("skip", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.enter, AnimIds.exit)
                .replace(ResourceIds.fragment_container, fragment, LoginFragment.TAG)
                .commit();
            // Executed immediately so the container is filled before any later
            // isContentFragmentEmpty check.
            getSupportFragmentManager().executePendingTransactions();
        } else if (ProfileCache.needsProfileSelection()) {
            Fragment startView = getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
            // The current fragment's arguments, if any, are passed on to the profiles screen.
            Bundle args = startView != null ? startView.getArguments() : null;
            ProfilesFragment.Companion.showWithArguments(getSupportFragmentManager(), ResourceIds.fragment_container, args);
        } else if (AppSettings.isSectionEnabled(Section.TV) && ChannelRepository.needsRefresh()) {
            // Id 1 is nonzero, so ChannelLoadTask reloads the TV list and, when radio is enabled,
            // the radio list too.
            onRetryConnection(1, null);
        } else if (isContentFragmentEmpty()) {
            bottomNavigation.openActionWithFlag(Destination.HOME, null, true);
        }

        // Reached on every pass that shows no startup message, with bottomBarVisible just set to
        // true.
        bottomNavigation.refreshAndEnable(bottomBarVisible);

        if (pendingIntent != null) {
            // A launch intent with a "Result" code becomes resultAction for the next
            // onResumeFragments. Any other intent is routed 50 ms later.
            if ((pendingIntent.getExtras() != null) && (pendingIntent.getExtras().getInt("Result") != 0)) {
                resultAction = pendingIntent.getExtras().getInt("Result");
                Logger.log("[LIFECYCLE] onNewIntent resultAction:" + resultAction);
                // Taken once, so a later start-up pass does not repeat the action.
                pendingIntent = null;
            } else {
                // Posting puts the routing on a later main-loop pass, after the transactions
                // committed above.
                new Handler(getMainLooper()).postDelayed(this::deliverPendingIntent, 50);
            }
        }
    }

    /**
     * pendingIntent is cleared after routing, so a second queued post finds nothing to route.
     */
    private void deliverPendingIntent() {
        if (pendingIntent != null) {
            IntentRouter.route(this, pendingIntent, true);
        }
        pendingIntent = null;
    }

    @Override
    public BaseActivity asBaseActivity() {
        return this;
    }

    public boolean isBottomBarVisible() {
        return bottomBarVisible;
    }

    /**
     * Stores the value and applies it to the navigation at once.
     */
    public void setBottomBarVisible(boolean visible) {
        bottomBarVisible = visible;
        bottomNavigation.refreshAndEnable(visible);
    }

    public void refreshBottomBar() {
        // Applies the stored bottom bar visibility to both the navigation and the mini-player
        // container.
        setMiniPlayerVisible(bottomBarVisible);
    }

    public void setMiniPlayerVisible(boolean visible) {
        bottomNavigation.setNavigationVisible(visible);
        miniPlayerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRadioPlayerClosed() {
        Player player = Player.getInstance();
        if (player.isRadio()) {
            // When the radio bar is closed while a radio channel is loaded, the radio player is
            // started with false. The 701 action passes !player.isPaused() in that position.
            RadioPlayer.Companion.start(this, player.getChannel(), false);
        }
    }

    public void setAppBarElevated(boolean elevated) {
        appBarLayout.setElevation(elevated ? getDimensionPx(Dimens.app_bar_elevation) : 0);
        // Bringing the app bar to the front keeps its elevation shadow drawn above the content.
        appBarLayout.bringToFront();
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbar;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    @Override
    public boolean canNavigateBack() {
        return true;
    }

    @Override
    public void handleBackPressedFromFragment() {
        Fragment current = getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
        // The skippable login added by showStartupFragment with action 103 is skipped here instead
        // of going back.
        boolean isLoginWithSkip = current instanceof LoginFragment &&
                current.getArguments().getInt("action") == 103;
        if (isLoginWithSkip) {
            ((LoginFragment) current).skip();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void updateRadioLayout(boolean showRadio) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(ResourceIds.content_layout).getLayoutParams();
        // addRule with ABOVE replaces the previous ABOVE anchor, so the content sits above either
        // the radio bar or the bottom navigation.
        lp.addRule(RelativeLayout.ABOVE, showRadio ? ResourceIds.radio_player_view : ResourceIds.bottom_navigation);
    }

    @Override
    public void onReloadRequested(long value) {
        // With no selected profile, the picker opens. Otherwise channels reload with id -1, which
        // is nonzero and therefore takes the channel load path.
        if (ProfileCache.getSelectedProfile() == null) {
            ProfilesFragment.Companion.show(getSupportFragmentManager(), ResourceIds.fragment_container);
        } else {
            onRetryConnection(-1, null);
        }
    }

    @Override
    public void onRetryConnection(int id, Bundle args) {
        Logger.log("[REQUEST] onRetryConnection id:" + id + " args:" + args);

        // Only one load runs at a time: an active earlier task is cancelled before the new one
        // starts.
        if (apiTask != null && apiTask.isActive()) {
            apiTask.cancel();
        }
        // Id 0 means full initialization and any other value means channel loading. The task also
        // keeps the id to pass back to fragments.
        apiTask = new ChannelLoadTask(this, args);
        apiTask.execute(id);
    }

    public void setToolbarCollapsible(boolean collapsible) {
        toolbarCollapsible = collapsible;

        // The flags start at 0. A fragment that keeps the toolbar collapsed gets
        // SCROLL|ENTER_ALWAYS_COLLAPSED, while collapsible replaces any value with
        // SCROLL|ENTER_ALWAYS|SNAP. For example, collapsible false with an expanded fragment gives
        // 0, and the bar is expanded.
        int scrollFlags = 0;
        Fragment f = getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
        boolean isScrollingChild = f instanceof BaseFragment && !((BaseFragment) f).isToolbarExpanded();
        if (isScrollingChild) {
            appBarLayout.setExpanded(false, false);
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED;
        }
        if (!isScrollingChild && !collapsible) {
            appBarLayout.setExpanded(true, false);
        }

        AppBarLayout.LayoutParams lp =
                (AppBarLayout.LayoutParams) getCollapsingToolbar().getLayoutParams();
        scrollFlags = collapsible ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                : scrollFlags;

        // The layout params are reset only when the flags actually change, which avoids a needless
        // relayout.
        if (lp.getScrollFlags() != scrollFlags) {
            lp.setScrollFlags(scrollFlags);
            getCollapsingToolbar().setLayoutParams(lp);
        }
    }

    @Override
    public void onBackStackChanged() {
        // After each stack change, the top fragment refreshes its toolbar and sets the expansion.
        // Only listing, collapsing and scrolling fragments get a collapsible toolbar.
        Fragment f = getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
        if (f instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) f;
            baseFragment.updateToolbar();
            getAppBarLayout().setExpanded(baseFragment.isToolbarExpanded(), false);
            boolean isScrolling = f instanceof ListingFragment || f instanceof CollapsingFragment || f instanceof ScrollingFragment;
            setToolbarCollapsible(isScrolling);
        }
    }

    /**
     * The task is static and holds the activity weakly, so a running load does not keep a
     * destroyed activity in memory.
     */
    private static class ChannelLoadTask extends ApiTask<Integer, Void, ApiResponse> {
        private final WeakReference<MainActivity> activityRef;
        private int requestCode;
        private final Bundle args;

        ChannelLoadTask(MainActivity activity, Bundle args) {
            this.activityRef = new WeakReference<>(activity);
            this.args = args;
        }

        @Override
        protected ApiResponse doInBackground(Integer... f) {
            // Stored so that onPostExecute can forward it to BackInterceptor fragments.
            requestCode = f[0];

            if (f[0] == 0) {
                return ApiClient.initialize(true, true, true);
            }

            // TV channels load first. Radio loads only when TV succeeded and radio is enabled, and
            // in that case the radio response is the one returned.
            ApiResponse response = ApiClient.getAllChannels(ChannelType.TV, 0);
            if (response.getErrorType() == 0 && AppSettings.isSectionEnabled(Section.RADIO)) {
                response = ApiClient.getAllChannels(ChannelType.RADIO, 0);
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            // The loading view stays visible until onPostExecute hides it.
            activityRef.get().loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            MainActivity activity = activityRef.get();
            // If the activity has been collected, the result is dropped.
            if (activity == null) {
                return;
            }

            activity.loadingView.setVisibility(View.GONE);

            // A null response hides the spinner and does nothing else.
            if (response == null) {
                return;
            }

            boolean showErrorMessage;

            // On success, the push, sync and widget work runs only when push is enabled, and the
            // widget update needs API 25 or higher. The start-up pass then runs again.
            if (response.getErrorType() == 0) {
                if (AppSettings.isPushEnabled()) {
                    if (activity.isActive()) {
                        PushService.Companion.startService(activity);
                    }
                    SyncManager.getInstance().start();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        new WidgetUpdater().update(activity);
                    }
                }
                activity.showStartupFragment();

                // Content fragments are reloaded as well
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof ContentFragment) {
                        ((BaseFragment) f).onRetryConnection(1, null);
                    }
                }

                showErrorMessage = false;
            } else if (!response.isSkipErrorHandling()) {
                if (response.getErrorType() != ApiClient.ERROR_NETWORK) {
                    if (AccountApi.isLoggedIn() && response.getErrorType() != -22) {
                        if (ProfileCache.needsProfileSelection()) {
                            ProfileCache.setSelectedProfile(null);
                            activity.showStartupFragment();
                            showErrorMessage = false;
                        } else {
                            showErrorMessage = true;
                        }
                    } else {
                        showErrorMessage = false;
                    }
                } else {
                    showErrorMessage = true;
                }
            } else {
                showErrorMessage = false;
            }

            // By this point the push and start-up work has already run, but dialogs and fragment
            // retries need an active activity.
            if (!activity.isActive()) {
                return;
            }

            if (showErrorMessage) {
                MessageDialogFragment.showDialogForFragment(activity.getSupportFragmentManager(), null, response.getErrorType());
            }
            else {
                // Without an error dialog, the remaining BaseFragments retry. BackInterceptor
                // fragments get the original code and args, and the others get 0 and null.
                // ContentFragments were already reloaded on success.
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof BaseFragment &&
                            !(f instanceof ContentFragment) &&
                            !(f instanceof LoginFragment) &&
                            !(f instanceof ProfilesFragment) &&
                            !(f instanceof ListingFragment)
                    ) {
                        if (f instanceof BackInterceptor) {
                            ((BaseFragment)f).onRetryConnection(requestCode, args);
                        }
                        else {
                            ((BaseFragment)f).onRetryConnection(0, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inner, non-static classes, so they reach the activity's views and fields directly.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("[BROADCAST] main activity received update request");

            // Forces the bar visible, overriding an earlier setBottomBarVisible(false).
            bottomBarVisible = true;
            bottomNavigation.refreshAndEnable(bottomBarVisible);
        }
    }

    private class PlaybackStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The radio bar follows whether the player currently holds a radio channel: a paused one
            // keeps its bar (its play button resumes it); a stopped one has no channel.
            radioPlayerView.setPlayerVisible(Player.getInstance().isRadio());
        }
    }

}
