package content;

/**
 * Marks a screen for the main activity's toolbar and reload handling.
 */
public interface ContentFragment {
}
