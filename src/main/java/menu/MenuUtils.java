/*
 * Helpers applied to every item of a menu. styleMenu tints each item's icon with the theme's
 * colorControlNormal, which is read from the application context on every call. setItemsVisible
 * shows or hides all items together.
 */
package menu;

import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import tv.perception.android.App;
import util.BitmapUtils;

public final class MenuUtils {

    private MenuUtils() {
    }

    /**
     * Tints the items' icons with the theme's colour for controls.
     */
    public static void styleMenu(Menu menu) {
        ColorStateList tint = ColorStateList.valueOf(BitmapUtils.getThemeColor(android.R.attr.colorControlNormal, App.getContext()));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuItemCompat.setIconTintList(item, tint);
        }
    }

    public static void setItemsVisible(Menu menu, boolean visible) {
        for (int i = 0; i < menu.size(); i++)
            menu.getItem(i).setVisible(visible);
    }
}
