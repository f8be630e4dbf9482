package tv.perception.android.player;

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

    public enum PlayerMode { FULLSCREEN }

    private Content content;
    private Channel channel;
    private int playbackState = 1;
    private PlaybackListener playbackListener;

    public Content getContent() {
        return content;
    }

    public PlaybackListener getPlaybackListener() {
        return playbackListener;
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

    public void stop() {
        content = null;
        channel = null;
        playbackState = 1;
    }

    /**
     * Plays the content from the given position in the player screen.
     */
    public static void play(FragmentActivity activity, Content content, int position, boolean restart, PlayerMode playerMode) {
        INSTANCE.content = content;
        INSTANCE.currentPosition = position;
        INSTANCE.playbackState = 3;
        PlayerActivity.start(activity, playerMode);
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
}
