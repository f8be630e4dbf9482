/*
 * Binds a LinearLayout root holding a required ImageView and FormattedTextView, looked up by ID in
 * that order.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import tv.perception.android.views.FormattedTextView;

import app.views.ViewFinder;
import app.resources.ResourceIds;

public final class ImageTextBinding {
	private final LinearLayout rootView;
	public final ImageView image;
	public final FormattedTextView text;

	private ImageTextBinding(
		@NonNull final LinearLayout rootView,
		@NonNull final ImageView image,
		@NonNull final FormattedTextView text
	) {
		this.rootView = rootView;
		this.image = image;
		this.text = text;
	}

	@NonNull
	public static ImageTextBinding bind(@NonNull final View view) {
		// id is reassigned before each lookup so the throw below names the first ID that resolved
		// to null. For example, if text_image is found but text_label is not, the message names
		// text_label.
		int id = ResourceIds.text_image;
		final ImageView image = ViewFinder.findChildViewById(view, id);

		if (image != null) {
			id = ResourceIds.text_label;
			final FormattedTextView text = ViewFinder.findChildViewById(view, id);

			if (text != null) {
				// The root cast runs only after both lookups succeeded.
				return new ImageTextBinding((LinearLayout) view, image, text);
			}
		}

		throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(id)));
	}

	
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}
}
