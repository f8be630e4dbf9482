/*
 * Exposes the MediaRouteButton styleable array and its remote-indicator drawable index as static
 * fields.
 */
package resources;

import tv.perception.android.R;

/**
 * Styleable resource ids, read by name.
 */
public abstract class StyleableIds {
    public static int[] MEDIA_ROUTE_BUTTON_STYLEABLE = R.styleable.MediaRouteButton;
    public static int REMOTE_INDICATOR_DRAWABLE = R.styleable.MediaRouteButton_externalRouteEnabledDrawable;
}
