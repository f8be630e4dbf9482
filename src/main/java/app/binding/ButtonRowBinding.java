/*
 * Binds a LinearLayout row and the MaterialButton with the row_button ID inside it, exposing the
 * row root both as rootView and as container.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.views.ViewFinder;
import app.resources.ResourceIds;

public final class ButtonRowBinding {
	private final LinearLayout rootView;
	public final MaterialButton button;
	public final LinearLayout container;

	private ButtonRowBinding(
		@NonNull final LinearLayout rootView,
		@NonNull final MaterialButton button,
		@NonNull final LinearLayout container
	) {
		this.rootView = rootView;
		this.button = button;
		this.container = container;
	}

	@NonNull
	public static ButtonRowBinding bind(@NonNull final View view) {
		final int id = ResourceIds.row_button;
		final MaterialButton button = ViewFinder.findChildViewById(view, id);

		if (button == null) {
			throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(id)));
		}

		// One cast serves both fields, so container and getRoot() return the same object. A root
		// of another type fails here with ClassCastException after the button check has passed.
		final LinearLayout container = (LinearLayout) view;
		return new ButtonRowBinding(container, button, container);
	}

	
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}
}
