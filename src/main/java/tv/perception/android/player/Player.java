package tv.perception.android.player;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import tv.perception.android.model.Content;
import tv.perception.android.model.vod.VodContent;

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
}
