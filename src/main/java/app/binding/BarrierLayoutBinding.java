/*
 * Binds five required views found by ID under a given view and keeps that view as the root: a
 * Barrier, a MaterialButton, a ConstraintLayout and two TextViews. bind works on any view that
 * already holds them. inflate adds the barrier layout's views into a parent and then binds the
 * parent itself. Lookups run in a fixed order and stop at the first missing view, which the
 * exception reports by resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.views.ViewFinder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class BarrierLayoutBinding {
	/**
	 * Held as a plain View and never cast, so any view can serve as root, including the parent
	 * passed to inflate.
	 */
	private final View rootView;
	public final Barrier barrier;
	public final MaterialButton button;
	public final ConstraintLayout constraintLayout;
	public final TextView titleText;
	public final TextView subtitleText;

	private BarrierLayoutBinding(
		final View rootView,
		final Barrier barrier,
		final MaterialButton button,
		final ConstraintLayout constraintLayout,
		final TextView titleText,
		final TextView subtitleText
	) {
		this.rootView = rootView;
		this.barrier = barrier;
		this.button = button;
		this.constraintLayout = constraintLayout;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
	}

	@NonNull
	public static BarrierLayoutBinding bind(@NonNull final View view) {
		// id is reassigned before each lookup, so the single throw below names the lookup that
		// returned null. For example, with barrier found but barrier_button missing, the message
		// names barrier_button.
		int id = ResourceIds.barrier;
		final Barrier barrier = ViewFinder.findChildViewById(view, id);

		if (barrier != null) {
			id = ResourceIds.barrier_button;
			final MaterialButton button = ViewFinder.findChildViewById(view, id);
			if (button != null) {
				id = ResourceIds.constraint_layout;
				final ConstraintLayout constraintLayout = ViewFinder.findChildViewById(view, id);
				if (constraintLayout != null) {
					id = ResourceIds.barrier_title_text;
					final TextView titleText = ViewFinder.findChildViewById(view, id);
					if (titleText != null) {
						id = ResourceIds.barrier_subtitle_text;
						final TextView subtitleText = ViewFinder.findChildViewById(view, id);
						if (subtitleText != null) {
							// Reached only when all five lookups returned non-null, so every field
							// of the binding is set.
							return new BarrierLayoutBinding(view, barrier, button, constraintLayout, titleText, subtitleText);
						}
					}
				}
			}
		}

		throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(id)));
	}
	
	
	@NonNull
	public static BarrierLayoutBinding inflate(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
		// @NonNull is not enforced at runtime, so this check turns a null parent into an immediate
		// NullPointerException before inflation starts.
		if (parent == null) {
			throw new NullPointerException("parent");
		}

		// The layout's views are added straight into the parent, so the parent is what gets bound.
		inflater.inflate(LayoutIds.barrier_layout, parent);

		// Lookups start from the parent, since that is where the inflated views now live.
		return bind(parent);
	}
}
