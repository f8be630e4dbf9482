/*
 * A warning dialog that offers to move the local default settings to the server account or to
 * create a new account, and reports the choice with sendResult. Code 309 means proceed, and 308
 * comes after the local defaults are reset. The dialog cannot be cancelled, so only the two
 * buttons close it, through handlers that onStart installs.
 */
package app.login;

import tv.perception.android.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import app.dialog.BaseDialogFragment;

import settings.LocalSettings;

public class MoveSettingsDialog extends BaseDialogFragment {

    public static void showDialog(FragmentManager fragmentManager, Fragment targetFragment) {
        // Reuses a dialog already registered under the tag, so repeated calls never stack copies.
        // Only a new instance gets empty arguments and non-cancelable mode.
        MoveSettingsDialog dialog = (MoveSettingsDialog) fragmentManager.findFragmentByTag("dialogMoveSettingsToServer");
        if (dialog == null) {
            dialog = new MoveSettingsDialog();
            dialog.setArguments(new Bundle());
            dialog.setCancelable(false);
        }

        // The target is replaced on every call, so results go to the most recent caller.
        dialog.setTargetFragment(targetFragment, 0);
        // Running pending transactions first makes isAdded reflect an add that is still queued,
        // which prevents adding the same dialog twice.
        fragmentManager.executePendingTransactions();
        if (!dialog.isAdded()) {
            // commitAllowingStateLoss lets the dialog be added even after the host's state was
            // saved.
            fragmentManager.beginTransaction().add(dialog, "dialogMoveSettingsToServer").commitAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createDialogBuilder();
        // The null listeners only create the buttons. onStart replaces their click handlers, so a click
        // runs the methods below instead of the automatic dismiss.
        builder.setTitle(R.string.title_warning)
                .setMessage(R.string.text_defaults_settings_move_to_server_account)
                .setPositiveButton(R.string.button_proceed, null)
                .setNegativeButton(R.string.button_create_new_account, null)
                .setCancelable(false);
        return builder.create();
    }

    private void onPositiveClick(View view) {

        sendResult(309, new Bundle());
        dismiss();
    }

    /**
     * Local settings are reset before code 308 is sent, so the receiver already sees the defaults.
     */
    private void onNegativeClick(View view) {
        LocalSettings.onStartAfterLogout();
        LocalSettings.resetDefaults();
        sendResult(308, new Bundle());
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The buttons exist only after super.onStart has shown the dialog, which is why the
        // handlers are attached here and not in onCreateDialog.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((View v) -> {
                onPositiveClick(v);
            });

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener((View v) -> {
                onNegativeClick(v);
            });
        }
    }
}
