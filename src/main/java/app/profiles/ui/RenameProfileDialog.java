/*
 * Asks for a new profile name and, on the positive button, sends it under "new_name" with result
 * code 303 before dismissing. The text field is single-line and capped at 128 characters. A
 * configuration change saves the typed text, dismisses, and calls show again so the same instance
 * returns with the text restored.
 */
package app.profiles.ui;

import app.resources.ResourceIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialogFragment;

import util.BitmapUtils;

public class RenameProfileDialog extends BaseDialogFragment {

    private static final String TAG = "e";
    private EditText nameInput;
    private String savedName;

    /**
     * Reads the field at click time. The name is sent as typed, including an empty string, since
     * nothing is checked here.
     */
    private void onPositiveClicked(DialogInterface dialog, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("new_name", nameInput.getText().toString());

        sendResult(303, bundle);
        dismiss();
    }

    private void restoreName() {
        // On first creation savedName is null and the field stays empty; the cursor goes to the
        // end only when text was saved.
        nameInput.setText(this.savedName);
        if (!TextUtils.isEmpty(this.savedName)) {
            nameInput.setSelection(this.savedName.length());
        }
    }

    private void saveName() {
        savedName = nameInput.getText().toString();
    }

    /**
     * Reuses a dialog already registered under TAG and adds it only when isAdded() is false, so
     * repeated calls do not stack copies.
     */
    public static void show(FragmentManager fragmentManager, Fragment parentFragment) {
        RenameProfileDialog dialog = (RenameProfileDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new RenameProfileDialog();
        }
        // Pending transactions run first so isAdded() reflects an add still queued from an earlier
        // call.
        fragmentManager.executePendingTransactions();
        if (!dialog.isAdded()) {
            dialog.setTargetFragment(parentFragment, 0);
            fragmentManager.beginTransaction().add(dialog, TAG).commit();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createBuilder();

        builder.setTitle(ResourceIds2.newProfile);
        builder.setMessage(ResourceIds2.newProfileMessage);

        ViewGroup messageView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(LayoutIds.textInputDialog, null);

        nameInput = messageView.findViewById(ResourceIds.input);
        nameInput.setSingleLine();
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(128);
        nameInput.setFilters(filters);

        restoreName();
        builder.setView(messageView);

        builder.setPositiveButton(ResourceIds2.create, (d, id) -> onPositiveClicked(d, id));
        // Cancel has no listener: the builder's default handling closes the dialog and no result
        // is sent.
        builder.setNegativeButton(ResourceIds2.cancel, null);

        return BitmapUtils.createInputDialog(builder, nameInput, requireActivity(), true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Saved before dismiss so restoreName in onCreateDialog can refill the field when the
        // instance is added again.
        saveName();

        FragmentManager fragmentManager = getParentFragmentManager();
        dismiss();
        show(fragmentManager, getTargetFragment());
    }
}
