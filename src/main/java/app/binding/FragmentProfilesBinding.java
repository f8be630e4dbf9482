/*
 * Inflation and binding happen together in inflate. The constructor looks up the three child views
 * once, and the binding keeps them for as long as the caller holds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import tv.perception.android.R;

/**
 * Binding of fragment_profiles: the profile picker's list, its add button and loading view.
 */
public final class FragmentProfilesBinding {
    private final FrameLayout rootView;
    public final LinearLayout profilesList;
    public final FloatingActionButton addButton;
    public final ProgressBar loadingView;

    /**
     * Lookups aren't checked, so a missing ID leaves its field null.
     */
    private FragmentProfilesBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.profilesList = rootView.findViewById(R.id.profiles_list);
        this.addButton = rootView.findViewById(R.id.add_button);
        this.loadingView = rootView.findViewById(R.id.loading_view);
    }

    @NonNull
    public static FragmentProfilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is @Nullable, but addView needs a non-null parent when attachToParent is true.
        // Inflating with attachToRoot false returns the FrameLayout itself, which the cast
        // expects.
        View root = inflater.inflate(R.layout.fragment_profiles, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentProfilesBinding((FrameLayout) root);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
