/*
 * Inflates the description_screen layout and keeps typed references to its pull-to-refresh
 * container and its formatted text view. Callers go through inflate, then use the public fields
 * and getRoot.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tv.perception.android.R;
import tv.perception.android.views.FormattedTextView;

/**
 * Binding of description_screen: a pull-to-refresh text.
 */
public final class DescriptionScreenBinding {
    private final FrameLayout rootView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final FormattedTextView description;

    /**
     * Each child is looked up once here; an id missing from the layout leaves its field null.
     */
    private DescriptionScreenBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        this.description = rootView.findViewById(R.id.description);
    }

    @NonNull
    public static DescriptionScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the parent only supplies layout parameters; attaching is done by
        // hand below.
        View root = inflater.inflate(R.layout.description_screen, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        // The cast requires the layout's root to be a FrameLayout.
        return new DescriptionScreenBinding((FrameLayout) root);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
