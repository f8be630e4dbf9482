package app.resources;

import tv.perception.android.R;

/**
 * String resource ids of the VOD screens, read by name.
 */
public abstract class VodStrings {
    public static int toolbarTitle = R.string.toolbarTitle;
}
