package menu;

import android.view.Menu;

public final class MenuHelper {
    private static Menu current;

    private MenuHelper() {
    }

    public static void setupMenu(Menu menu) {
        current = menu;
        MenuUtils.styleMenu(menu);
    }

    public static void updateMenu(Menu menu) {
        setupMenu(menu);
    }

    /**
     * Styles the last menu set up again, after its items changed.
     */
    public static void invalidate() {
        if (current != null)
            MenuUtils.styleMenu(current);
    }

    public static void clear(Menu menu) {
        menu.clear();
    }
}
