package app.binding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The footer of the VOD purchase confirmation (layout header): only its root is used.
 */
public final class HeaderBinding {
	private final LinearLayout rootView;

	private HeaderBinding(LinearLayout rootView) {
		this.rootView = rootView;
	}

	public LinearLayout getRoot() {
		return rootView;
	}

	public static HeaderBinding bind(View view) {
		return new HeaderBinding((LinearLayout) view);
	}
}
