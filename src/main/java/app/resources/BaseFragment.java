package app.resources;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens. Hosts build it by reflection, so it keeps a public no-argument
 * constructor.
 */
public class BaseFragment extends Fragment implements View.OnLayoutChangeListener, DialogHost {

    public BaseFragment() {
    }

    public String getFragmentTag() {
        return getClass().getName();
    }

    public void applyArguments(Bundle arguments) {
        setArguments(arguments);
    }

    /**
     * Receives the results that dialogs and the host activity pass to this screen.
     */
    public void dispatchFragmentResult(int requestCode, Bundle result) {
    }

    /**
     * Reloads after a failed or refreshed request; id tells which.
     */
    public void onRetryConnection(int id, Bundle args) {
    }

    /**
     * Returns true when the screen used the back press itself.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Toolbar getToolbar() {
        return getBaseActivity() == null ? null : getBaseActivity().getToolbar();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * Lets the screen set up the host's toolbar for itself.
     */
    public void updateToolbar() {
    }

    /**
     * Whether the host's toolbar shows expanded over this screen.
     */
    public boolean isToolbarExpanded() {
        return true;
    }
}
