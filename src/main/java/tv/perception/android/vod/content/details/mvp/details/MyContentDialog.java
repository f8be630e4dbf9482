/*
 * Shows a two-item list: one item for my content and one for watched. Each label depends on the
 * current state. The tapped item becomes one status code for the host activity. The state goes in
 * through fragment arguments, which are kept when the fragment is recreated.
 */
package tv.perception.android.vod.content.details.mvp.details;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import tv.perception.android.R;

/**
 * My content and watched for a title; the choice goes to the host activity as a status
 * (1 add to / 2 remove from my content, 4 watched, 8 not watched).
 */
public class MyContentDialog extends DialogFragment {

    public interface Listener {
        void setWatchStatus(int watchStatus);
    }

    /**
     * The two flags travel in the argument Bundle under "favorite" and "watched". The class name
     * serves as the fragment tag.
     */
    public static void show(FragmentManager fm, boolean favorite, boolean watched) {
        MyContentDialog dialog = new MyContentDialog();
        Bundle args = new Bundle();
        args.putBoolean("favorite", favorite);
        args.putBoolean("watched", watched);
        dialog.setArguments(args);
        dialog.show(fm, MyContentDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean favorite = requireArguments().getBoolean("favorite");
        boolean watched = requireArguments().getBoolean("watched");
        // Item 0 is my content and item 1 is watched. Each label reads as the current state, so a
        // tap toggles that state.
        CharSequence[] items = {getString(favorite ? R.string.in_my_content : R.string.add_to_my_content),
                getString(watched ? R.string.watched : R.string.mark_as_watched)};
        return new AlertDialog.Builder(requireContext())
                .setItems(items, (d, which) -> {
                    // The choice is dropped if the host activity does not implement Listener.
                    // Example: favorite true and a tap on item 0 give 2 (remove). Watched false
                    // and a tap on item 1 give 4 (mark watched).
                    if (getActivity() instanceof Listener) {
                        ((Listener) getActivity()).setWatchStatus(which == 0 ? (favorite ? 2 : 1) : (watched ? 8 : 4));
                    }
                })
                .create();
    }
}
