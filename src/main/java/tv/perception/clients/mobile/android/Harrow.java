package tv.perception.clients.mobile.android;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resources.BaseFragment;
import app.resources.MainActivity;

import tv.perception.android.R;

/**
 * The launcher: the main screen with the bottom bar.
 */
public class Harrow extends MainActivity {

    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {
        for (Fragment fragment : fragmentManager().getFragments())
            if (fragment instanceof BaseFragment)
                ((BaseFragment) fragment).dispatchFragmentResult(requestCode, result);
    }

    public FloatingActionButton getFloatingActionButton() {
        return getFab();
    }

    /**
     * The area under the toolbar where a screen may place its own bar (the search field).
     */
    public ViewGroup getContentContainer() {
        return findViewById(R.id.content_container);
    }
}
