/*
 * Holds the listener type that reports, as a boolean, when loading starts or stops.
 */
package callbacks;

public final class LoadCallbacks {
    private LoadCallbacks() {
    }

    public interface Listener {
        void onLoading(boolean loading);
    }
}
