package tv.perception.android.player;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import tv.perception.android.model.Content;
import tv.perception.android.model.vod.VodContent;

import android.content.Context;

import data.ChannelRepository;
import types.ChannelType;

import tv.perception.android.model.Channel;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import data.ChannelRepository;
import playback.PlaybackListener;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;

/**
 * The app's one player: what it plays and where.
 */
public class Player {
    private static final Player INSTANCE = new Player();

    private Epg currentEpg;
    private long currentPosition;

    public static Player getInstance() {
        return INSTANCE;
    }

    public Epg getCurrentEpg() {
        return currentEpg;
    }

    /**
     * The wall-clock time of the frame on screen.
     */
    public long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Where playback shows.
     */
    public enum PlayerMode {
        FULLSCREEN
    }

    /**
     * Nothing plays after stop or release.
     */
    public void stop() {
        currentEpg = null;
        currentPosition = 0;
    }

    public void release() {
        stop();
    }

    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * Plays the content from the given position.
     */
    public static void play(FragmentActivity activity, Content content, int position, boolean restart, PlayerMode playerMode) {
        INSTANCE.content = content;
        INSTANCE.currentPosition = position;
    }

    /**
     * Plays the title from the bookmark, as the details screen's play button asks.
     */
    public static void start(FragmentActivity activity, VodContent content, long position, boolean restart, PlayerMode playerMode, View view) {
        play(activity, content, (int) position, restart, playerMode);
    }

    private Channel channel;
    private boolean playing;

    /**
     * Plays a channel from a position: the programme, if given, and the position become current.
     */
    public static void play(Context context, int channelId, long position, Epg epg, boolean passwordVerified, PlayerMode mode) {
        INSTANCE.channel = ChannelRepository.getChannel(channelId);
        INSTANCE.currentEpg = epg;
        INSTANCE.currentPosition = position;
        INSTANCE.playing = true;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public boolean isRadio() {
        return channel != null && channel.getType() == ChannelType.RADIO;
    }

    public boolean isPlaying() {
        return channel != null && playing;
    }

    public boolean isPaused() {
        return channel != null && !playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void resume() {
        setPlaying(true);
    }

    public boolean canSeekForward() {
        return channel != null;
    }

    public boolean canSeekBackward() {
        return channel != null;
    }

    public void seekBy(long amount) {
        currentPosition += amount;
    }

    private int playbackState = 1;
    private PlaybackListener playbackListener;

    public PlaybackListener getPlaybackListener() {
        return playbackListener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * 1 while idle, 3 while ready to play and 4 once playback has ended.
     */
    public int getPlaybackState() {
        return playbackState;
    }

    public boolean isIdle() {
        return playbackState == 1;
    }

    /**
     * Plays the channel, or its programme when one is given, in the player screen.
     */
    public static void start(FragmentActivity activity, int channelId, long position, Epg epg, boolean live, boolean restart, PlayerMode playerMode, View view) {
        INSTANCE.content = null;
        INSTANCE.channel = ChannelRepository.getChannel(channelId);
        INSTANCE.currentEpg = epg;
        INSTANCE.currentPosition = position;
        INSTANCE.playbackState = 3;
        PlayerActivity.start(activity, playerMode);
    }

    /**
     * Plays the channel from the position in the player screen, as a search result asks.
     */
    public static void playChannel(FragmentActivity activity, int channelId, long position, Epg epg, boolean restart, PlayerMode playerMode, View view) {
        start(activity, channelId, position, epg, false, restart, playerMode, view);
    }
}
