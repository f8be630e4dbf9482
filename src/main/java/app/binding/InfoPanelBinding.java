/*
 * Binds an info panel whose root is a LinearLayout holding title, value and detail texts plus top
 * and bottom dividers. It offers only bind, for a view already inflated elsewhere, and checks the
 * five children in order, throwing on the first one that is missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.views.ViewFinder;

public final class InfoPanelBinding {
    private final LinearLayout root;
    public final TextView titleText;
    public final TextView valueText;
    public final TextView detailText;
    /**
     * The dividers are typed as plain View, so any view class under those IDs is accepted.
     */
    public final View dividerTop;
    public final View dividerBottom;

    private InfoPanelBinding(LinearLayout root, TextView titleText, TextView valueText,
            TextView detailText, View dividerTop, View dividerBottom) {
        this.root = root;
        this.titleText = titleText;
        this.valueText = valueText;
        this.detailText = detailText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
    }

    public static InfoPanelBinding bind(View rootView) {
        int id = ResourceIds.infoTitle;
        TextView titleText = ViewFinder.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ResourceIds.infoValue;
            TextView valueText = ViewFinder.findChildViewById(rootView, id);
            if (valueText != null) {
                id = ResourceIds.infoDetail;
                TextView detailText = ViewFinder.findChildViewById(rootView, id);
                if (detailText != null) {
                    id = ResourceIds.dividerTop;
                    View dividerTop = ViewFinder.findChildViewById(rootView, id);
                    if (dividerTop != null) {
                        id = ResourceIds.dividerBottom;
                        View dividerBottom = ViewFinder.findChildViewById(rootView, id);
                        if (dividerBottom != null) {
                            // Casting to LinearLayout happens only after all five children are
                            // found; a root of another type then throws ClassCastException.
                            return new InfoPanelBinding((LinearLayout) rootView, titleText,
                            valueText, detailText, dividerTop, dividerBottom);
                        }
                    }
                }
            }
        }
        // Example: a panel that lacks infoDetail fails here with id set to ResourceIds.infoDetail.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
