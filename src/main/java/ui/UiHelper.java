package ui;

/**
 * Start-up hook of the views; they need nothing prepared.
 */
public final class UiHelper {

    private UiHelper() {
    }

    public static void initialize() {
    }
}
