package tv.perception.android.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

import data.ChannelRepository;
import playback.PlayPositionStore;
import playback.PlaybackListener;
import tasks.ApiTask;
import types.ChannelType;
import types.PlayPositionType;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PlaybackReport;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.UrlResponse;

/**
 * The app's one player: it asks the backend for the play URL of a channel, a recording or a title,
 * plays it through Android's MediaPlayer and shows it in the player screen. Radio plays without the
 * screen, under the radio bar. Each change of state is broadcast as ACTION_PLAYBACK_STATE.
 */
public class Player {
    public static final String ACTION_PLAYBACK_STATE = "update_playback_state_updated";
    // How near a seek limit counts as at it: live is a few seconds behind the wall clock.
    private static final long SEEK_MARGIN = 5000;
    private static final Player INSTANCE = new Player();

    private MediaPlayer mediaPlayer;
    private ApiTask<Void, Void, UrlResponse> urlTask;
    private UrlResponse error;
    private SurfaceHolder display;
    private PlaybackReport report = new PlaybackReport();
    private long sessionStart;

    private Channel channel;
    private Content content;
    private Epg currentEpg;
    // Where playback starts: ms into a title, or the wall-clock time of a channel (0 for live).
    private long currentPosition;
    // The wall-clock time of the channel stream's first frame, and the server's clock.
    private long streamStart;
    private long serverTime;
    private long serverTimeAt;
    private boolean playing;
    private int playbackState = 1;
    private PlaybackListener playbackListener;

    public static Player getInstance() {
        return INSTANCE;
    }

    /**
     * Where playback shows.
     */
    public enum PlayerMode {
        FULLSCREEN
    }

    /**
     * Plays the content (a title or a recording) from the given position.
     */
    public static void play(FragmentActivity activity, Content content, int position, boolean restart, PlayerMode playerMode) {
        INSTANCE.load(activity, null, content, null, position, playerMode);
    }

    /**
     * Plays the title from the bookmark, as the details screen's play button asks.
     */
    public static void start(FragmentActivity activity, VodContent content, long position, boolean restart, PlayerMode playerMode, View view) {
        INSTANCE.load(activity, null, content, null, position, playerMode);
    }

    /**
     * Plays a channel from a wall-clock position (0 for live): the programme, if given, and the
     * position become current.
     */
    public static void play(Context context, int channelId, long position, Epg epg, boolean passwordVerified, PlayerMode mode) {
        Channel channel = ChannelRepository.getChannel(channelId);
        if (channel != null) {
            INSTANCE.load(context, channel, null, epg, position, mode);
        }
    }

    /**
     * Plays the channel, or its programme when one is given, in the player screen.
     */
    public static void start(FragmentActivity activity, int channelId, long position, Epg epg, boolean live, boolean restart, PlayerMode playerMode, View view) {
        play(activity, channelId, live ? 0 : position, epg, false, playerMode);
    }

    /**
     * Plays the channel from the position in the player screen, as a search result asks.
     */
    public static void playChannel(FragmentActivity activity, int channelId, long position, Epg epg, boolean restart, PlayerMode playerMode, View view) {
        start(activity, channelId, position, epg, false, restart, playerMode, view);
    }

    /**
     * Plays a radio channel without the player screen.
     */
    public void playRadio(Context context, Channel channel) {
        load(context, channel, null, null, 0, null);
    }

    private void load(Context context, Channel channel, Content content, Epg epg, long position, PlayerMode mode) {
        stop();
        this.channel = channel;
        this.content = content;
        this.currentEpg = epg;
        this.currentPosition = position;
        playing = true;
        playbackState = 2;
        sessionStart = System.currentTimeMillis();
        report = new PlaybackReport();
        if (mode != null) {
            PlayerActivity.start(context, mode);
        }
        notifyState();
        urlTask = new ApiTask<Void, Void, UrlResponse>() {
            @Override
            protected UrlResponse doInBackground(Void... params) {
                if (channel != null) {
                    return ApiClient.getChannelUrl(channel.getId(), position);
                }
                return content instanceof VodContent ? ApiClient.getVodUrl(content.getId()) : ApiClient.getPvrUrl(content.getId());
            }

            @Override
            protected void onPostExecute(UrlResponse response) {
                open(response);
            }
        };
        urlTask.execute();
    }

    private void open(UrlResponse response) {
        if (response.getErrorType() != 0) {
            error = response;
            playing = false;
            playbackState = 1;
            notifyState();
            return;
        }
        if (channel != null) {
            serverTime = response.getCurrentServerTime();
            serverTimeAt = SystemClock.elapsedRealtime();
            streamStart = serverTime - channel.getPltvTimespan();
            if (currentEpg == null && response.getCurrentEpg() != null && !response.getCurrentEpg().isEmpty()) {
                currentEpg = response.getCurrentEpg().get(0);
            }
        }
        report.setContentDuration((int) (response.getDuration() / 1000));
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            long start = channel != null ? response.getStartOffset() : currentPosition;
            if (start > 0) {
                mp.seekTo((int) start);
            }
            if (playing) {
                mp.start();
            }
            playbackState = 3;
            notifyState();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            playing = false;
            playbackState = 4;
            notifyState();
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            report.setVideoWidth(width);
            report.setVideoHeight(height);
        });
        try {
            mediaPlayer.setDataSource(response.getUrl());
            mediaPlayer.setDisplay(display);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // the stream cannot be opened
            mediaPlayer.release();
            mediaPlayer = null;
            response.setErrorType(ApiClient.ERROR_NETWORK);
            error = response;
            playing = false;
            playbackState = 1;
            notifyState();
        }
    }

    private void notifyState() {
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(ACTION_PLAYBACK_STATE));
    }

    private boolean isPrepared() {
        return mediaPlayer != null && playbackState >= 3;
    }

    /**
     * Plays the same channel or content again from the current position.
     */
    public void restart(Context context) {
        load(context, channel, content, currentEpg, channel != null && isLive() ? 0 : getCurrentPosition(), null);
    }

    /**
     * The refusal of the last play request, once: the screen shows it.
     */
    public UrlResponse takeError() {
        UrlResponse response = error;
        error = null;
        return response;
    }

    public void setDisplay(SurfaceHolder display) {
        this.display = display;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(display);
        }
    }

    public Epg getCurrentEpg() {
        return currentEpg;
    }

    /**
     * The position of the frame on screen: ms into a title, the wall-clock time on a channel.
     */
    public long getCurrentPosition() {
        if (!isPrepared()) {
            return currentPosition;
        }
        return channel != null ? streamStart + mediaPlayer.getCurrentPosition() : mediaPlayer.getCurrentPosition();
    }

    /**
     * The earliest position a seek reaches: the start of a title, the timeshift window of a channel.
     */
    public long getSeekMin() {
        return channel != null ? streamStart : 0;
    }

    /**
     * The latest position a seek reaches: the end of a title, now (by the server's clock) on a
     * channel.
     */
    public long getSeekMax() {
        if (channel != null) {
            return serverTime + SystemClock.elapsedRealtime() - serverTimeAt;
        }
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    private boolean isLive() {
        return getCurrentPosition() >= getSeekMax() - SEEK_MARGIN;
    }

    /**
     * Nothing plays after stop or release; the position of a title or a recording is saved.
     */
    public void stop() {
        if (urlTask != null) {
            urlTask.cancel();
            urlTask = null;
        }
        if (content != null && playbackState >= 3) {
            savePosition(content, getCurrentPosition());
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        boolean wasActive = channel != null || content != null;
        channel = null;
        content = null;
        currentEpg = null;
        currentPosition = 0;
        playing = false;
        playbackState = 1;
        if (wasActive) {
            notifyState();
        }
    }

    private static void savePosition(Content content, long position) {
        PlayPositionType type = content instanceof VodContent ? PlayPositionType.VOD : PlayPositionType.PVR;
        PlayPositionStore.savePosition(content, position);
        new ApiTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... params) {
                return ApiClient.savePlayPosition(content.getId(), type, position);
            }
        }.execute();
    }

    public void release() {
        stop();
        error = null;
    }

    public Content getContent() {
        return content;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * The title of what plays: the channel's or the content's name.
     */
    public String getTitle() {
        if (channel != null) {
            return channel.getName(true);
        }
        if (content instanceof VodContent) {
            return ((VodContent) content).getName();
        }
        return content instanceof PvrRecording ? ((PvrRecording) content).getName() : null;
    }

    public boolean isRadio() {
        if (channel != null) {
            for (Channel radio : ChannelRepository.getChannels(ChannelType.RADIO)) {
                if (radio.getId() == channel.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isPlaying() {
        return (channel != null || content != null) && playing;
    }

    public boolean isPaused() {
        return (channel != null || content != null) && !playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (isPrepared() && playbackState != 4) {
            if (playing) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    /**
     * Plays on; an ended title plays again from its start.
     */
    public void resume() {
        if (playbackState == 4) {
            playbackState = 3;
            mediaPlayer.seekTo(0);
        }
        setPlaying(true);
    }

    public boolean canSeekForward() {
        return isPrepared() && getCurrentPosition() < getSeekMax() - SEEK_MARGIN;
    }

    public boolean canSeekBackward() {
        return isPrepared() && getCurrentPosition() > getSeekMin() + SEEK_MARGIN;
    }

    public void seekBy(long amount) {
        seekTo(getCurrentPosition() + amount);
    }

    /**
     * Seeks within the limits, getSeekMin to getSeekMax.
     */
    public void seekTo(long position) {
        if (isPrepared()) {
            long target = Math.max(getSeekMin(), Math.min(position, getSeekMax()));
            mediaPlayer.seekTo((int) (target - (channel != null ? streamStart : 0)));
            notifyState();
        }
    }

    public PlaybackListener getPlaybackListener() {
        return playbackListener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * 1 while idle, 2 while loading, 3 while ready to play and 4 once playback has ended.
     */
    public int getPlaybackState() {
        return playbackState;
    }

    public boolean isIdle() {
        return playbackState == 1;
    }

    /**
     * The statistics of the current session.
     */
    public PlaybackReport getPlaybackReport() {
        report.setSessionDuration((int) ((System.currentTimeMillis() - sessionStart) / 1000));
        if (isPrepared() && content != null) {
            report.setContentDuration(mediaPlayer.getDuration() / 1000);
        }
        return report;
    }
}
