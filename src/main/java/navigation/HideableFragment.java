package navigation;

/**
 * A bottom-bar screen that handles a reselect of its own item itself.
 */
public interface HideableFragment {
    /**
     * Returns true when the screen used the reselect (for example by scrolling back to its top), so
     * the destination is not opened again.
     */
    boolean onBackPressed();
}
