/*
 * Binds a thumbnail item from an already inflated RelativeLayout: thumbnail and badge images and a
 * title text, with the root itself also exposed as container. Lookups run in order, and the first
 * one missing throws.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.views.ViewFinder;

public final class ThumbnailItemBinding {
    private final RelativeLayout root;
    public final RelativeLayout container;
    public final ImageView thumbnail;
    public final ImageView badge;
    public final TextView titleText;

    private ThumbnailItemBinding(RelativeLayout root, RelativeLayout container, ImageView thumbnail,
            ImageView badge, TextView titleText) {
        this.root = root;
        this.container = container;
        this.thumbnail = thumbnail;
        this.badge = badge;
        this.titleText = titleText;
    }

    public static ThumbnailItemBinding bind(View rootView) {
        int id = ResourceIds.thumbnail;
        ImageView thumbnail = ViewFinder.findChildViewById(rootView, id);
        if (thumbnail != null) {
            id = ResourceIds.badge;
            ImageView badge = ViewFinder.findChildViewById(rootView, id);
            if (badge != null) {
                // The cast sits between lookups, so a root of the wrong type throws
                // ClassCastException only once thumbnail and badge are found; if either is
                // missing, the missing-view error comes first.
                RelativeLayout container = (RelativeLayout) rootView;
                id = ResourceIds.labelText;
                TextView titleText = ViewFinder.findChildViewById(rootView, id);
                if (titleText != null) {
                    return new ThumbnailItemBinding(container, container, thumbnail, badge, titleText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
