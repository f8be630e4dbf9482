/*
 * Inflates the profile_list layout and keeps typed references to its pull-to-refresh wrapper and
 * its list view. Callers use inflate, then the fields and getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tv.perception.android.R;

/**
 * Binding of profile_list: a pull-to-refresh list of profiles.
 */
public final class ProfileListBinding {
    private final RelativeLayout rootView;
    public final SwipeRefreshLayout swipeRefresh;
    public final ListView listView;

    private ProfileListBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        // Each child is looked up once; an id missing from the layout leaves its field null.
        this.swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        this.listView = rootView.findViewById(R.id.list_view);
    }

    @NonNull
    public static ProfileListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the parent only supplies layout parameters.
        View root = inflater.inflate(R.layout.profile_list, parent, false);
        // When attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast needs the layout's root to be a RelativeLayout.
        return new ProfileListBinding((RelativeLayout) root);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
