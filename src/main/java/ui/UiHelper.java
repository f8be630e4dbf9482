package ui;

import android.view.Menu;

import menu.MenuUtils;

/**
 * Start-up hook of the views; they need nothing prepared.
 */
public final class UiHelper {

    private UiHelper() {
    }

    public static void initialize() {
    }

    public static void applyMenuStyle(Menu menu) {
        MenuUtils.styleMenu(menu);
    }
}
