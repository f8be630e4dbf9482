/*
 * Wraps a LinearLayout root and the MaterialButton found under it by the action_button ID. It
 * fails fast when that button is absent, so an instance never holds a null button.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.views.ViewFinder;
import app.resources.ResourceIds;

public final class ActionButtonBinding {
	private final LinearLayout rootView;
	public final MaterialButton button;

	private ActionButtonBinding(@NonNull final LinearLayout rootView, @NonNull final MaterialButton button) {
		this.rootView = rootView;
		this.button = button;
	}

	@NonNull
	public static ActionButtonBinding bind(
		@NonNull final View view
	) {
		final int id = ResourceIds.action_button;
		final MaterialButton button = ViewFinder.findChildViewById(view, id);

		if (button == null) {
			throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(id)));
		}

		// The root cast runs only after the button was found, so a root that is not a LinearLayout
		// fails with ClassCastException rather than the missing-view message.
		return new ActionButtonBinding((LinearLayout)view, button);
	}

	
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}
}
