/*
 * Replaces the default Cast button icon with one tinted for the current light or dark theme. After
 * the base class creates the media route button, the remote indicator drawable is read from a
 * media route theme, tinted, and set back on the button.
 */
package tv.perception.android.chromecast.customizations;

import app.resources.ColorRes;
import resources.StyleIds;
import resources.StyleableIds;
import app.resources.ThemeAttr;

import util.ThemeUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

public class ThemeableMediaRouteActionProvider extends MediaRouteActionProvider {
    public ThemeableMediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        MediaRouteButton mediaRouteButton = super.onCreateMediaRouteButton();
        applyRemoteIndicatorTheme(mediaRouteButton);

        return mediaRouteButton;
    }

    private void applyRemoteIndicatorTheme(MediaRouteButton mediaRouteButton) {
        // The base class may return null, in which case nothing is styled and null is returned
        // unchanged.
        if (mediaRouteButton == null)
            return;

        // tint the styled remote indicator drawable with the color of the current theme
        TypedArray typedArray = new ContextThemeWrapper(getContext(), StyleIds.MEDIA_ROUTE_THEME).obtainStyledAttributes(null, StyleableIds.MEDIA_ROUTE_BUTTON_STYLEABLE, ThemeAttr.MEDIA_ROUTE_BUTTON_STYLE, 0);
        Drawable drawable = typedArray.getDrawable(StyleableIds.REMOTE_INDICATOR_DRAWABLE);
        // The drawable has already been extracted, so the typed array can be recycled before the
        // drawable is used.
        typedArray.recycle();

        if (drawable != null) {
            int color = getContext().getResources().getColor(ThemeUtils.isDarkTheme(getContext()) ? ColorRes.ICON_COLOR_DARK : ColorRes.ICON_COLOR_LIGHT);
            DrawableCompat.setTint(drawable, color);
            // Copying the button's current drawable state onto the tinted drawable keeps the new
            // indicator in step with the button before it is installed.
            drawable.setState(mediaRouteButton.getDrawableState());
            mediaRouteButton.setRemoteIndicatorDrawable(drawable);
        }
    }
}
