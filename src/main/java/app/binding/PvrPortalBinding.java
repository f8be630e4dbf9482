/*
 * Inflates pvr_portal and holds its FrameLayout root, the swipe-refresh container, and the message
 * container with its text and action button. inflate is the only way to build one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import tv.perception.android.R;

/**
 * Binds the PVR portal: the refreshable list and the message with its action.
 */
public final class PvrPortalBinding {
    private final FrameLayout root;
    public final SwipeRefreshLayout swipeRefresh;
    public final LinearLayout messageContainer;
    public final TextView messageText;
    public final MaterialButton actionButton;

    private PvrPortalBinding(FrameLayout root) {
        // Lookups are unchecked, so a missing ID leaves that field null.
        this.root = root;
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        messageContainer = root.findViewById(R.id.message_container);
        messageText = root.findViewById(R.id.message_text);
        actionButton = root.findViewById(R.id.action_button);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static PvrPortalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout root for the FrameLayout cast.
        // With attachToParent true, the view is added by hand and parent must be non-null.
        View view = inflater.inflate(R.layout.pvr_portal, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new PvrPortalBinding((FrameLayout) view);
    }
}
