/*
 * Shows a list dialog of labels and, on a tap, gives the host activity the matching entry of a
 * parallel items list together with its index. Items and labels travel in the fragment's
 * arguments, so they come back when the dialog is recreated. The result reaches the activity only
 * if it implements Listener; otherwise the tap just closes the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * A chooser: tapping an item hands it and its position to the host activity.
 */
public class OptionDialog extends DialogFragment {

    public interface Listener {
        void onItemClick(Object item, int position);
    }

    /**
     * labels[i] is the text shown for items.get(i), so the two must have the same length and order
     * for a tap to map to the right item.
     */
    public static void show(FragmentManager fm, ArrayList<?> items, CharSequence[] labels) {
        OptionDialog dialog = new OptionDialog();
        Bundle args = new Bundle();
        args.putSerializable("items", items);
        args.putCharSequenceArray("labels", labels);
        dialog.setArguments(args);
        dialog.show(fm, OptionDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<?> items = (ArrayList<?>) requireArguments().getSerializable("items");
        return new AlertDialog.Builder(requireContext())
                .setItems(requireArguments().getCharSequenceArray("labels"), (d, which) -> {
                    // The activity is looked up at tap time rather than kept, so a recreated
                    // activity still receives the result.
                    if (getActivity() instanceof Listener) {
                        ((Listener) getActivity()).onItemClick(items.get(which), which);
                    }
                })
                .create();
    }
}
