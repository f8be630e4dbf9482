/*
 * Binds a RelativeLayout screen holding a ListView and a FrameLayout, either from an existing view
 * or by inflating the list screen layout first. Missing views are reported by resource name at the
 * first failed lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.views.ViewFinder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class ListScreenBinding {
	private final RelativeLayout rootView;
	public final ListView absListView;
	public final FrameLayout frame;

	private ListScreenBinding(
		final RelativeLayout rootView,
		final ListView list,
		final FrameLayout frame
	) {
		this.rootView = rootView;
		this.absListView = list;
		this.frame = frame;
	}

	@NonNull
	public static ListScreenBinding bind(@NonNull final View view) {
		int id = ResourceIds.list;
		final ListView list = ViewFinder.findChildViewById(view, id);

		if (list != null) {
			id = ResourceIds.list_frame;
			final FrameLayout frame = ViewFinder.findChildViewById(view, id);

			if (frame != null) {
				return new ListScreenBinding((RelativeLayout) view, list, frame);
			}
		}

		throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(id)));
	}
	
	
	@NonNull
	public static ListScreenBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// Passing parent with attachToRoot false lets LayoutInflater build layout params for the
		// root from the parent while returning the layout's own root. Attaching is then done by
		// hand.
		final View root = inflater.inflate(LayoutIds.list_screen, parent, false);

		if (attachToParent) {
			// attachToParent true requires a non-null parent; with a null parent this call throws
			// NullPointerException.
			parent.addView(root);
		}

		// bind receives the inflated root, not parent, so the RelativeLayout cast applies to the
		// layout's own root.
		return bind(root);
	}

	
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}
}
