/*
 * Binds a RelativeLayout root holding a FrameLayout, a RecyclerView and a SwipeRefreshLayout,
 * looked up by ID in that order. bind stops at the first missing view and throws with its resource
 * name. inflate inflates the refreshable list layout, optionally adds it to a parent, and then
 * binds the new root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.views.ViewFinder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class RefreshableListBinding {
	private final RelativeLayout rootView;
	public final FrameLayout frame;
	public final RecyclerView recyclerView;
	public final SwipeRefreshLayout swipeRefresh;

	private RefreshableListBinding(
		final RelativeLayout rootView,
		final FrameLayout frame,
		final RecyclerView recyclerView,
		final SwipeRefreshLayout swipeRefresh
	) {
		this.rootView = rootView;
		this.frame = frame;
		this.recyclerView = recyclerView;
		this.swipeRefresh = swipeRefresh;
	}

	@NonNull
	public static RefreshableListBinding bind(@NonNull final View view) {
		// For example, if refresh_frame and recycler_view are found but swipe_refresh is not, id
		// holds swipe_refresh at the throw and the message names it.
		int id = ResourceIds.refresh_frame;
		final FrameLayout frame = ViewFinder.findChildViewById(view, id);

		if (frame != null) {
			id = ResourceIds.recycler_view;
			final RecyclerView recyclerView = ViewFinder.findChildViewById(view, id);
			if (recyclerView != null) {
				id = ResourceIds.swipe_refresh;
				final SwipeRefreshLayout swipeRefresh = ViewFinder.findChildViewById(view, id);
				if (swipeRefresh != null) {
					// The root cast runs only after all three lookups succeeded, so a wrong root
					// type shows up as ClassCastException, not as a missing view.
					return new RefreshableListBinding((RelativeLayout) view, frame, recyclerView, swipeRefresh);
				}
			}
		}

		throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(id)));
	}
	
	
	@NonNull
	public static RefreshableListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// attachToRoot false makes inflate return the layout's own root, which bind needs. A
		// non-null parent still supplies the root's layout params.
		final View root = inflater.inflate(LayoutIds.refreshable_list, parent, false);
		if (attachToParent) {
			// attachToParent true requires a non-null parent, or this call throws
			// NullPointerException.
			parent.addView(root);
		}

		return bind(root);
	}

	
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}
}
