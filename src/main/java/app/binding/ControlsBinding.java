/*
 * Wraps a RelativeLayout root together with its table and logo views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import tv.perception.android.R;

/**
 * The details table and provider logo of the VOD details (layout controls).
 */
public final class ControlsBinding {
	private final RelativeLayout rootView;
	public final TableLayout table;
	public final ImageView logo;

	private ControlsBinding(RelativeLayout rootView, TableLayout table, ImageView logo) {
		this.rootView = rootView;
		this.table = table;
		this.logo = logo;
	}

	public RelativeLayout getRoot() {
		return rootView;
	}

	public static ControlsBinding bind(View view) {
		// The root is cast to RelativeLayout. table and logo come from findViewById without
		// checks, so either is null if its ID is absent, and a view of the wrong type throws
		// ClassCastException.
		return new ControlsBinding((RelativeLayout) view, view.findViewById(R.id.table), view.findViewById(R.id.logo));
	}
}
