package utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.resources.BaseActivity;
import app.resources.DialogHost;

public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Closes the dialogs the host shows (only the one with the tag, when given). The request code
     * is the one the caller would have waited for; closed dialogs send no result.
     */
    public static void dismissDialogs(DialogHost host, String tag, int requestCode, boolean allowStateLoss) {
        FragmentManager manager = host instanceof FragmentActivity ? ((FragmentActivity) host).getSupportFragmentManager() : ((Fragment) host).getParentFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && (tag == null || tag.equals(fragment.getTag()))) {
                if (allowStateLoss)
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                else
                    ((DialogFragment) fragment).dismiss();
            }
        }
    }

    public static void dismiss(DialogHost host, String tag, int requestCode, boolean allowStateLoss) {
        dismissDialogs(host, tag, requestCode, allowStateLoss);
    }

    /**
     * Starts the app again from its launcher with the extras; the option (5: clear the session) is
     * already stored by the caller.
     */
    public static void handleRestart(BaseActivity activity, Bundle extras, int option, boolean finish) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null)
            intent.putExtras(extras);
        activity.startActivity(intent);
        if (finish)
            activity.finish();
    }
}
