/*
 * Binds a LinearLayout root and the MaterialButton with the close_button ID under it, and throws
 * with that ID's resource name when the button is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.views.ViewFinder;
import app.resources.ResourceIds;

public final class SingleButtonBinding {
	private final LinearLayout rootView;
	public final MaterialButton button;

	private SingleButtonBinding(@NonNull final LinearLayout rootView, @NonNull final MaterialButton button) {
		this.rootView = rootView;
		this.button = button;
	}

	@NonNull
	public static SingleButtonBinding bind(
		@NonNull final View view
	) {
		final int id = ResourceIds.close_button;
		final MaterialButton button = ViewFinder.findChildViewById(view, id);

		if (button == null) {
			throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(id)));
		}

		// The cast runs only after the button was found, so a root of the wrong type fails with
		// ClassCastException rather than the missing-view message.
		return new SingleButtonBinding((LinearLayout)view, button);
	}

	
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}
}
