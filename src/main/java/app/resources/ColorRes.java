package app.resources;

import tv.perception.android.R;

/**
 * Colour resource ids, read by name.
 */
public abstract class ColorRes {
    public static int ICON_COLOR_DARK = R.color.icon_color_dark;
    public static int ICON_COLOR_LIGHT = R.color.icon_color_light;
}
