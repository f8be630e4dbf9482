package tv.perception.android.player;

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
}
