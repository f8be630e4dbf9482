/*
 * Wraps a LinearLayout root with its label, the scroll view that holds the season chips, the chip
 * group and the episode list.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import tv.perception.android.R;
import tv.perception.android.views.HorizontalScrollViewEvent;

/**
 * Season chips and the episode row of the VOD details (layout seek_bar).
 */
public final class SeekBarBinding {
	private final LinearLayout rootView;
	public final TextView label;
	public final HorizontalScrollViewEvent chipsScroll;
	public final ChipGroup chips;
	public final RecyclerView recycler;

	private SeekBarBinding(LinearLayout rootView, TextView label, HorizontalScrollViewEvent chipsScroll, ChipGroup chips,
			RecyclerView recycler) {
		this.rootView = rootView;
		this.label = label;
		this.chipsScroll = chipsScroll;
		this.chips = chips;
		this.recycler = recycler;
	}

	public LinearLayout getRoot() {
		return rootView;
	}

	public static SeekBarBinding bind(View view) {
		// All four lookups are unchecked. A missing ID leaves that field null, and a view whose
		// type differs from its constructor parameter throws ClassCastException when the argument
		// is passed.
		return new SeekBarBinding((LinearLayout) view, view.findViewById(R.id.label), view.findViewById(R.id.chips_scroll),
				view.findViewById(R.id.chips), view.findViewById(R.id.recycler));
	}
}
