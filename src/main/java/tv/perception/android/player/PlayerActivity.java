/*
 * Binds the shared Player to a screen: onCreate wires the surface and the controls to Player
 * calls, and refresh redraws everything from Player's state. Refresh runs on each
 * ACTION_PLAYBACK_STATE broadcast and once a second from the ticker, both only between onStart and
 * onStop. A refused play request taken from Player opens either the package upsell panel or an
 * error dialog. A subscription made from the panel comes back with ACTION_START_PLAYBACK and
 * restarts playback. On leaving, playback stops unless a playing radio channel was handed over.
 */
package tv.perception.android.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Date;

import app.binding.PlayerControlsBinding;
import app.details.ContentDetailsFragment;
import app.dialog.MessageDialogFragment;
import app.resources.BaseActivity;
import settings.AppSettings;
import playback.PlaybackListener;

import tv.perception.android.R;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Package;
import tv.perception.android.net.UrlResponse;
import tv.perception.android.packages.PackageSelection;
import tv.perception.android.packages.PackageSelectionPlayer;

/**
 * The player screen, in the mode it was opened with: the video, its controls and app bar, the
 * details overlay (in fragment_container) and the package upsell panel when the channel needs a
 * package. Back stops playback, but a radio channel goes on under the launcher's radio bar
 * (result 701).
 */
public class PlayerActivity extends BaseActivity implements PlaybackListener {
    private static final String EXTRA_PLAYER_MODE = "extra_player_mode";
    /**
     * The action PackageSelection is given; it comes back in a successful result and tells
     * onActivityResult to restart playback.
     */
    public static final String ACTION_START_PLAYBACK = "tv.perception.android.player.ACTION_START_PLAYBACK";
    /**
     * Ten seconds in ms, the step of the rewind and forward buttons.
     */
    private static final int SEEK_STEP = 10000;

    private PlayerControlsBinding controls;
    private PackageSelectionPlayer packageSelection;
    private final ArrayList<Package> packages = new ArrayList<>();
    /**
     * Set when back hands a playing radio channel over, so onDestroy leaves it playing.
     */
    private boolean handedOver;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * Redraws each second, so the position and seek bar move between broadcasts, which come only
     * on changes of state and on seeks.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposts itself; onStop and onDestroy remove it, which ends the loop.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Opens the screen for result 101 from an activity; the player screen itself only refreshes.
     */
    public static void start(Context context, Player.PlayerMode playerMode) {
        // From the player screen itself the new playback already shows there, so only the details
        // overlay is hidden; other activities open it for result 101, and a non-activity context
        // needs a new task.
        Intent intent = new Intent(context, PlayerActivity.class).putExtra(EXTRA_PLAYER_MODE, playerMode);
        if (context instanceof PlayerActivity) {
            ContentDetailsFragment.hide((PlayerActivity) context);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 101);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public Player.PlayerMode getPlayerMode() {
        return (Player.PlayerMode) getIntent().getSerializableExtra(EXTRA_PLAYER_MODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_player, null);
        controls = PlayerControlsBinding.inflate(getLayoutInflater(), root.findViewById(R.id.controls_container), true);
        packageSelection = root.findViewById(R.id.package_selection);
        setRootView(root);
        setHomeAsUpEnabled(true);

        Player player = Player.getInstance();
        // The screen registers as Player's listener; onDestroy clears it only if it is still this
        // screen, so a newer screen's registration survives.
        player.setPlaybackListener(this);
        ((SurfaceView) root.findViewById(R.id.video_surface)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Player keeps the holder and also hands it to a MediaPlayer it creates later;
                // null on destroy stops drawing to a surface that is gone.
                Player.getInstance().setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Player.getInstance().setDisplay(null);
            }
        });
        // Resume rather than setPlaying(true), so an ended title starts again from its beginning.
        controls.playButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.setPlaying(false);
            } else {
                player.resume();
            }
        });
        // The button does nothing within five seconds of the earliest position; seekTo then clamps
        // a step that would pass it.
        controls.rewindButton.setOnClickListener(v -> {
            if (player.canSeekBackward()) {
                player.seekBy(-SEEK_STEP);
            }
        });
        controls.forwardButton.setOnClickListener(v -> {
            if (player.canSeekForward()) {
                player.seekBy(SEEK_STEP);
            }
        });
        controls.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress counts ms from getSeekMin, as refresh sets it, so adding the minimum
                // gives a Player position: a channel with seek min 12:00:00 and progress 600000
                // seeks to 12:10:00.
                player.seekTo(player.getSeekMin() + seekBar.getProgress());
            }
        });
        controls.loading.logo.setImageResource(R.drawable.login_logo);
    }

    @Override
    public void onCreateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player, menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Details can open only while content plays, as refresh hides the item for channels.
        if (menuItem.getItemId() == R.id.action_details) {
            return ContentDetailsFragment.show(this);
        } else if (menuItem.getItemId() == R.id.action_statistics) {
            // The report is read at click time, so the session length it shows is current.
            CharSequence message = Player.getInstance().getPlaybackReport().getPopupMessage(this);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.statistics)
                    .setMessage(TextUtils.isEmpty(message) ? getString(R.string.PLAYER_STATISTICS_EMPTY) : message)
                    .setPositiveButton(R.string.Generic_Ok, null)
                    .show();
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and removing in onStop means no redraws while the screen is hidden; the
        // ticker's first run redraws at once.
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, new IntentFilter(Player.ACTION_PLAYBACK_STATE));
        handler.post(ticker);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(ticker);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        super.onStop();
    }

    /**
     * Shows what plays, where and how: the titles, the loading logo, the buttons and the seek bar,
     * and the refusal of a play request.
     */
    private void refresh() {
        Player player = Player.getInstance();
        // takeError clears the error in Player, so each refusal is shown once even though refresh
        // runs every second.
        UrlResponse error = player.takeError();
        if (error != null) {
            showError(error);
        }
        String title = player.getTitle();
        controls.header.titleText.setText(title);
        controls.header.subtitleText.setText(player.getCurrentEpg() != null ? player.getCurrentEpg().getName() : null);
        controls.nowPlaying.titleText.setText(title);
        // State 2 is loading, so the logo covers the video from the URL request until the player
        // is prepared.
        controls.loading.getRoot().setVisibility(player.getPlaybackState() == 2 ? View.VISIBLE : View.GONE);
        controls.playButton.setText(player.isPlaying() ? R.string.pause : R.string.play);
        controls.rewindButton.setEnabled(player.canSeekBackward());
        controls.forwardButton.setEnabled(player.canSeekForward());
        // Seek bar and time update only from state 3 on, prepared or ended; before that they keep
        // their last values.
        if (player.getPlaybackState() >= 3) {
            long position = player.getCurrentPosition();
            // The bar spans the seek window in ms: for a title its duration, for a channel the
            // distance from stream start to now, e.g. 3600000 for a one-hour window.
            controls.seekBar.setMax((int) (player.getSeekMax() - player.getSeekMin()));
            controls.seekBar.setProgress((int) (position - player.getSeekMin()));
            // A channel shows the wall-clock time of the frame; a title shows elapsed over total,
            // e.g. 90000 ms into a 3600000 ms title reads 01:30 / 1:00:00.
            controls.footer.textView.setText(player.getChannel() != null ? DateFormat.getTimeFormat(this).format(new Date(position))
                    : DateUtils.formatElapsedTime(position / 1000) + " / " + DateUtils.formatElapsedTime(player.getSeekMax() / 1000));
        }
        if (getToolbar() != null) {
            getToolbar().getMenu().findItem(R.id.action_details).setVisible(player.getContent() != null);
        }
    }

    /**
     * A channel whose packages are known offers them in the upsell panel; any other refusal shows
     * the backend's message.
     */
    private void showError(UrlResponse error) {
        Channel channel = Player.getInstance().getChannel();
        // Cleared each time, so the panel and onPackageButtonClick see only this channel's
        // packages.
        packages.clear();
        if (channel != null && channel.getPackages() != null) {
            for (String packageId : channel.getPackages()) {
                Package pkg = AppSettings.getPackage(packageId);
                // Package ids the app settings don't know are skipped.
                if (pkg != null) {
                    packages.add(pkg);
                }
            }
        }
        // This case also covers titles and recordings, which have no channel and so no packages.
        if (packages.isEmpty()) {
            MessageDialogFragment.showApiError(getSupportFragmentManager(), error);
            return;
        }
        packageSelection.setFragmentActivity(this);
        packageSelection.setChannelId(channel.getId());
        // The panel gets the refusal's error type and message along with the channel's packages.
        packageSelection.setErrorId(error.getErrorType());
        packageSelection.setTitle(error.getError().getMessage());
        packageSelection.setPackages(packages);
        packageSelection.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPackageButtonClick() {
        Bundle args = new Bundle();
        Channel channel = Player.getInstance().getChannel();
        // 0 when no channel plays, as after stop.
        args.putInt("extra_channel_id", channel != null ? channel.getId() : 0);
        PackageSelection.start(this, packages, ACTION_START_PLAYBACK, args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a package was subscribed from the upsell panel: the channel plays now
        if (resultCode == RESULT_OK && data != null && ACTION_START_PLAYBACK.equals(data.getAction())) {
            // The panel is hidden before restart reloads the same channel, so a new refusal can
            // show it again.
            packageSelection.setVisibility(View.GONE);
            Player.getInstance().restart(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the details overlay, if shown, and stays on the screen.
        if (ContentDetailsFragment.hide(this)) {
            return;
        }
        Player player = Player.getInstance();
        // Only a radio channel that is playing goes on; a paused one stops like any other
        // playback.
        if (player.isRadio() && player.isPlaying()) {
            // the launcher hands the radio on to its radio bar
            handedOver = true;
            // The result carries 701 under requestCode for the launcher to read.
            setResult(RESULT_OK, new Intent().putExtra("requestCode", 701));
        } else {
            player.stop();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(ticker);
        Player player = Player.getInstance();
        // Stops only when the screen really closes and radio was not handed over; a rotation keeps
        // playing.
        if (isFinishing() && !handedOver) {
            player.stop();
        }
        if (player.getPlaybackListener() == this) {
            player.setPlaybackListener(null);
        }
        super.onDestroy();
    }
}
