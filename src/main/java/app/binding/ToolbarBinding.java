/*
 * Binds an app bar with a MaterialToolbar and title and subtitle texts from an already inflated
 * AppBarLayout, looking up the three children in order and throwing on the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.resources.ResourceIds;
import app.views.ViewFinder;

/**
 * Binds an app bar whose root is the AppBarLayout itself: root and appBar are the same object.
 */
public final class ToolbarBinding {
    private final AppBarLayout root;
    public final AppBarLayout appBar;
    public final MaterialToolbar toolbar;
    public final TextView titleText;
    public final TextView subtitleText;

    private ToolbarBinding(AppBarLayout root, AppBarLayout appBar, MaterialToolbar toolbar,
            TextView titleText, TextView subtitleText) {
        this.root = root;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public static ToolbarBinding bind(View rootView) {
        // The cast comes first, so a root that is not an AppBarLayout fails with
        // ClassCastException before any child is checked, unlike the bindings that cast last.
        AppBarLayout appBar = (AppBarLayout) rootView;
        int id = ResourceIds.toolbar;
        MaterialToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = ResourceIds.toolbarTitle;
            TextView titleText = ViewFinder.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ResourceIds.toolbarSubtitle;
                TextView subtitleText = ViewFinder.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    return new ToolbarBinding(appBar, appBar, toolbar, titleText, subtitleText);
                }
            }
        }
        // Example: with the toolbar and title found but no subtitle, id is
        // ResourceIds.toolbarSubtitle when this throws.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public AppBarLayout getRoot() {
        return root;
    }
}
