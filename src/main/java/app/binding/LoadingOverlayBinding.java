/*
 * Binds a loading overlay, a RelativeLayout holding a logo image and a progress bar, from an
 * already inflated view; bind checks the logo first and the progress bar second and throws on the
 * first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.resources.ResourceIds;
import app.views.ViewFinder;

public final class LoadingOverlayBinding {
    private final RelativeLayout root;
    public final ProgressBar progressBar;
    public final ImageView logo;

    private LoadingOverlayBinding(RelativeLayout root, ProgressBar progressBar, ImageView logo) {
        this.root = root;
        this.progressBar = progressBar;
        this.logo = logo;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static LoadingOverlayBinding bind(View rootView) {
        int id = ResourceIds.loadingLogo;
        ImageView logo = ViewFinder.findChildViewById(rootView, id);
        if (logo != null) {
            id = ResourceIds.progressBar;
            ProgressBar progressBar = ViewFinder.findChildViewById(rootView, id);
            if (progressBar != null) {
                // Arguments follow the constructor order, progress bar then logo, not the lookup
                // order; swapping them is caught at compile time only because the two types
                // differ.
                return new LoadingOverlayBinding((RelativeLayout) rootView, progressBar, logo);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
