/*
 * Binds a layout whose root is itself a MaterialButton, so no child lookup happens and the root is
 * stored twice.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

public final class SearchBarBinding {
	private final MaterialButton rootView;
	public final MaterialButton button;

	private SearchBarBinding(@NonNull final MaterialButton rootView, @NonNull final MaterialButton button) {
		this.rootView = rootView;
		this.button = button;
	}

	@NonNull
	public static SearchBarBinding bind(@NonNull final View view) {
		if (view == null) {
			throw new NullPointerException("rootView");
		}
		// A view that is not a MaterialButton throws ClassCastException here. button and rootView
		// then reference one object.
		final MaterialButton button = (MaterialButton)view;

		return new SearchBarBinding((MaterialButton)view, button);
	}
}
