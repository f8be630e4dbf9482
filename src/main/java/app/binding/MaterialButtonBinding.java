/*
 * Wraps a LinearLayout root and finds its purchase button once, in bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import tv.perception.android.R;

/**
 * The purchase button of the VOD purchase confirmation (layout material_button).
 */
public final class MaterialButtonBinding {
	private final LinearLayout rootView;
	public final MaterialButton purchaseButton;

	private MaterialButtonBinding(LinearLayout rootView, MaterialButton purchaseButton) {
		this.rootView = rootView;
		this.purchaseButton = purchaseButton;
	}

	public LinearLayout getRoot() {
		return rootView;
	}

	public static MaterialButtonBinding bind(View view) {
		// The lookup is unchecked. Without purchase_button the field is null, and a view that
		// isn't a MaterialButton throws ClassCastException.
		return new MaterialButtonBinding((LinearLayout) view, view.findViewById(R.id.purchase_button));
	}
}
