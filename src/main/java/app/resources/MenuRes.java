package app.resources;

import tv.perception.android.R;

/**
 * Menu resource ids, read by name.
 */
public abstract class MenuRes {
    public static int menu_content_details = R.menu.menu_content_details;
    public static int menu_web_view = R.menu.menu_web_view;
}
