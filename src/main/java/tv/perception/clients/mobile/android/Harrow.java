package tv.perception.clients.mobile.android;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resources.MainActivity;

import tv.perception.android.R;

/**
 * The launcher: the main screen with the bottom bar.
 */
public class Harrow extends MainActivity {

    /**
     * A dialog's retry reruns the load with its code and arguments; the load hands them on to the
     * screens once it succeeds.
     */
    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {
        onRetryConnection(requestCode, result);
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
