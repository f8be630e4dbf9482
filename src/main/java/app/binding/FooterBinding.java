/*
 * Wraps a footer view, cast to LinearLayout on bind, and exposes only that root. A root of any
 * other type throws ClassCastException.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class FooterBinding {
	private final LinearLayout rootView;

	private FooterBinding(@NonNull final LinearLayout rootView) {
		this.rootView = rootView;
	}

	@NonNull
	public static FooterBinding bind(@NonNull final View view) {
		return new FooterBinding((LinearLayout) view);
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}
}
