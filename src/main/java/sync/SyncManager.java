package sync;

/**
 * Keeps the user's data in step with the server once the app is initialised.
 */
public final class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
