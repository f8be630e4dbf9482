/*
 * Maps names to theme attribute ids. Each id resolves through the current theme, for example with
 * Theme.resolveAttribute, so the same field can give different values under different themes.
 */
package app.resources;

import tv.perception.android.R;

/**
 * Theme attribute ids, read by name.
 */
public abstract class ThemeAttr {
    public static int MEDIA_ROUTE_BUTTON_STYLE = R.attr.mediaRouteButtonStyle;
    public static int backgroundColor = R.attr.backgroundColor;
    public static int secondaryButtonColor = R.attr.secondaryButtonColor;
    public static int secondaryButtonTextColor = R.attr.secondaryButtonTextColor;
    public static int toolbarColor = R.attr.toolbarColor;
    public static int toolbarTitleColor = R.attr.toolbarTitleColor;
}
