/*
 * Builds an alert dialog around a RatingBar preset to the given rating. The dialog reads the bar
 * only when OK is pressed and then passes the value to the listener. Cancel just closes it.
 */
package tv.perception.android.vod.content.details.mvp.details;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import tv.perception.android.R;

/**
 * Five stars to rate a title; OK hands the rating to the listener.
 */
public class RatingDialog extends DialogFragment {
    /**
     * The rating and listener are set in show, before the dialog is created, and onCreateDialog
     * reads them.
     */
    private int rating;
    private FloatListener listener;

    public interface FloatListener {
        void onValue(float value);
    }

    public static void show(FragmentManager fm, int rating, FloatListener listener) {
        RatingDialog dialog = new RatingDialog();
        dialog.rating = rating;
        dialog.listener = listener;
        dialog.show(fm, RatingDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RatingBar bar = new RatingBar(requireContext());
        // Five stars with a step of 1 allow only whole-star values.
        bar.setNumStars(5);
        bar.setStepSize(1);
        bar.setRating(rating);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.rate)
                .setView(bar)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        // getRating returns a float, so a three-star choice reaches the listener
                        // as 3.0f. With no listener the OK press changes nothing.
                        listener.onValue(bar.getRating());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
