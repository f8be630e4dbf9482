package app.dialog;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.resources.BaseActivity;
import app.resources.BaseFragment;
import app.resources.MainCallbacks;

/**
 * Base of the app's dialogs: the builder they start from and where their results go.
 */
public class BaseDialogFragment extends DialogFragment {

    protected AlertDialog.Builder createBuilder() {
        return new AlertDialog.Builder(requireContext());
    }

    protected AlertDialog.Builder createDialogBuilder() {
        return createBuilder();
    }

    /**
     * Sends the result to the target fragment, or to the activity when there is none.
     */
    protected void sendResult(int requestCode, Bundle result) {
        Fragment target = getTargetFragment();
        if (target instanceof BaseFragment)
            ((BaseFragment) target).dispatchFragmentResult(requestCode, result);
        else if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).dispatchFragmentResult(requestCode, result);
    }

    /**
     * Tells the main screen that the dialog is gone, so that it goes on with its start-up.
     */
    protected void notifyClosed() {
        if (getActivity() instanceof MainCallbacks)
            ((MainCallbacks) getActivity()).showStartupFragment();
    }
}
