package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.resources.ResourceIds;

public final class SectionBottomBinding {
	private final FrameLayout rootView;
	public final View shadow;

	private SectionBottomBinding(@NonNull final FrameLayout rootView, @NonNull final View shadow) {
		this.rootView = rootView;
		this.shadow = shadow;
	}

	@NonNull
	public static SectionBottomBinding bind(@NonNull final View view) {
		final int id = ResourceIds.shadow;
		final View shadow = view.findViewById(id);
		if (shadow == null) {
			throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(id)));
		}
		return new SectionBottomBinding((FrameLayout) view, shadow);
	}

	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
}
