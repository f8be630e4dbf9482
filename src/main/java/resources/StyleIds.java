package resources;

import tv.perception.android.R;

/**
 * Style resource ids, read by name.
 */
public abstract class StyleIds {
    public static int MEDIA_ROUTE_THEME = R.style.Theme_MediaRouter;
}
