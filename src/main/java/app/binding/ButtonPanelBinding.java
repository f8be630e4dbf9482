/*
 * Binds a LinearLayout panel with five required MaterialButtons and two nested rows, each row
 * bound through its own binding class. Lookups run in a fixed order, and the shared id variable
 * lets the single throw name the first ID that resolved to null. A nested bind runs as soon as its
 * row view is found, so an exception from inside a row can surface before later IDs are checked.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.views.ViewFinder;
import app.resources.ResourceIds;

public final class ButtonPanelBinding {
	private final LinearLayout rootView;
	public final MaterialButton firstButton;
	public final MaterialButton secondButton;
	public final MaterialButton thirdButton;
	public final MaterialButton fourthButton;
	public final MaterialButton fifthButton;
	/**
	 * Built by ButtonRowBinding.bind on the row_one view, so that view must be a LinearLayout
	 * holding a row_button.
	 */
	public final ButtonRowBinding rowOne;
	/**
	 * Built by SingleButtonBinding.bind on the row_two view, which must be a LinearLayout holding
	 * a close_button.
	 */
	public final SingleButtonBinding rowTwo;

	private ButtonPanelBinding(
		final LinearLayout rootView,
		final MaterialButton firstButton,
		final MaterialButton secondButton,
		final MaterialButton thirdButton,
		final MaterialButton fourthButton,
		final MaterialButton fifthButton,
		final ButtonRowBinding rowOne,
		final SingleButtonBinding rowTwo
	) {
		this.rootView = rootView;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.thirdButton = thirdButton;
		this.fourthButton = fourthButton;
		this.fifthButton = fifthButton;
		this.rowOne = rowOne;
		this.rowTwo = rowTwo;
	}

	@NonNull
	public static ButtonPanelBinding bind(@NonNull final View view) {
		// For example, if all five buttons resolve but row_one does not, id holds row_one at the
		// throw and the message names it.
		int id = ResourceIds.first_button;
		final MaterialButton firstButton = ViewFinder.findChildViewById(view, id);
		
		if (firstButton != null) {
			id = ResourceIds.second_button;
			final MaterialButton secondButton = ViewFinder.findChildViewById(view, id);
			
			if (secondButton != null) {
				id = ResourceIds.third_button;
				final MaterialButton thirdButton = ViewFinder.findChildViewById(view, id);
				
				if (thirdButton != null) {
					id = ResourceIds.fourth_button;
					final MaterialButton fourthButton = ViewFinder.findChildViewById(view, id);
					
					if (fourthButton != null) {
						id = ResourceIds.fifth_button;
						final MaterialButton fifthButton = ViewFinder.findChildViewById(view, id);
						
						if (fifthButton != null) {
							id = ResourceIds.row_one;
							final View rowOne = ViewFinder.findChildViewById(view, id);
							
							if (rowOne != null) {
								final ButtonRowBinding rowOneBinding = ButtonRowBinding.bind(rowOne);

								id = ResourceIds.row_two;
								final View rowTwo = ViewFinder.findChildViewById(view, id);
								if (rowTwo != null) {
									final SingleButtonBinding rowTwoBinding = SingleButtonBinding.bind(rowTwo);
									// The panel cast comes last, after every lookup succeeded, so
									// a root that is not a LinearLayout throws ClassCastException
									// here.
									return new ButtonPanelBinding((LinearLayout) view, firstButton, secondButton, thirdButton, fourthButton, fifthButton, rowOneBinding, rowTwoBinding);
								}
							}
						}
					}
				}
			}
		}
		
		throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(id)));
	}
}
