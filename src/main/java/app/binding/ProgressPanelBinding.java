/*
 * Binds a LinearLayout panel to its expandable text and to a nested DetailsDataBinding that wraps
 * the details_data child.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tv.perception.android.R;
import tv.perception.android.views.expandable.MoreTextView;

/**
 * The description of the VOD details (layout progress_panel).
 */
public final class ProgressPanelBinding {
	private final LinearLayout rootView;
	public final MoreTextView moreText;
	public final DetailsDataBinding detailsData;

	private ProgressPanelBinding(LinearLayout rootView, MoreTextView moreText, DetailsDataBinding detailsData) {
		this.rootView = rootView;
		this.moreText = moreText;
		this.detailsData = detailsData;
	}

	/**
	 * Declared as ViewGroup, though it always returns the LinearLayout passed to bind.
	 */
	public ViewGroup getRoot() {
		return rootView;
	}

	public static ProgressPanelBinding bind(View view) {
		// details_data is wrapped even when findViewById returns null, so detailsData is never
		// null but its root can be.
		return new ProgressPanelBinding((LinearLayout) view, view.findViewById(R.id.more_text),
				new DetailsDataBinding(view.findViewById(R.id.details_data)));
	}

	public static final class DetailsDataBinding {
		private final LinearLayout rootView;

		private DetailsDataBinding(LinearLayout rootView) {
			this.rootView = rootView;
		}

		public LinearLayout getRoot() {
			return rootView;
		}
	}
}
