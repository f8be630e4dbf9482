/*
 * Binds a header actions layout that is merged into a caller-supplied parent instead of having its
 * own root: an icon, start and end buttons, their row and a message text. inflate inflates
 * LayoutIds.headerActions into the parent, and bind then searches from the parent for the five
 * required views in order. The stored root is the view passed to bind, so for inflated bindings it
 * is the parent itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.views.ViewFinder;

public final class HeaderActionsBinding {
    private final View root;
    public final ImageView iconView;
    public final MaterialButton positiveButton;
    public final MaterialButton negativeButton;
    public final LinearLayout buttonRow;
    public final TextView messageText;

    private HeaderActionsBinding(View root, ImageView iconView, MaterialButton positiveButton,
            MaterialButton negativeButton, LinearLayout buttonRow, TextView messageText) {
        this.root = root;
        this.iconView = iconView;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.buttonRow = buttonRow;
        this.messageText = messageText;
    }

    // Inflates the layout straight into the parent and binds against the parent.
    public static HeaderActionsBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        // The check matters because the two-argument LayoutInflater.inflate attaches only when
        // given a non-null root; with null, the views would never join a tree that bind could
        // search.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        layoutInflater.inflate(LayoutIds.headerActions, parent);
        return bind(parent);
    }

    public static HeaderActionsBinding bind(View rootView) {
        int id;
        id = ResourceIds.icon;
        ImageView iconView = ViewFinder.findChildViewById(rootView, id);
        if (iconView != null) {
            id = ResourceIds.actionButtonStart;
            MaterialButton positiveButton = ViewFinder.findChildViewById(rootView, id);
            if (positiveButton != null) {
                id = ResourceIds.actionButtonEnd;
                MaterialButton negativeButton = ViewFinder.findChildViewById(rootView, id);
                if (negativeButton != null) {
                    id = ResourceIds.buttonsLayout;
                    LinearLayout buttonRow = ViewFinder.findChildViewById(rootView, id);
                    if (buttonRow != null) {
                        // The message text uses ResourceIds.labelText, the same ID that
                        // ThumbnailItemBinding binds as its title.
                        id = ResourceIds.labelText;
                        TextView messageText = ViewFinder.findChildViewById(rootView, id);
                        if (messageText != null) {
                            return new HeaderActionsBinding(rootView, iconView, positiveButton, negativeButton, buttonRow, messageText);
                        }
                    }
                }
            }
        }
        // Example: if the icon and start button exist but actionButtonEnd is missing, id holds
        // ResourceIds.actionButtonEnd and that resource's name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
