package sync;

/**
 * Asks for the purchased titles to be read again from the server; until then ProfileCache keeps
 * those leased here.
 */
public final class ContentSync {
    private static String requestedBy;

    private ContentSync() {
    }

    public static synchronized void requestRefresh(String source) {
        requestedBy = source;
    }
}
