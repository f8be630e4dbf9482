/*
 * Wraps a browse screen whose root is a RelativeLayout and holds typed references to its seven
 * required children, so callers skip repeated lookups. inflate builds the view tree and hands it
 * to bind. bind resolves each child by resource ID in a fixed order and passes the two section
 * views to their own bindings. It either returns a complete instance or throws, so a returned
 * binding never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.views.ViewFinder;

public final class BrowseBinding {
    private final RelativeLayout root;
    public final SectionTopBinding sectionTop;
    public final SectionBottomBinding sectionBottom;
    public final FrameLayout frameTop;
    public final RecyclerView recyclerTop;
    public final FrameLayout frameBottom;
    public final RecyclerView recyclerBottom;
    public final ProgressBar progressBar;

    private BrowseBinding(RelativeLayout root, SectionTopBinding sectionTop,
            SectionBottomBinding sectionBottom, FrameLayout frameTop, RecyclerView recyclerTop,
            FrameLayout frameBottom, RecyclerView recyclerBottom, ProgressBar progressBar) {
        this.root = root;
        this.sectionTop = sectionTop;
        this.sectionBottom = sectionBottom;
        this.frameTop = frameTop;
        this.recyclerTop = recyclerTop;
        this.frameBottom = frameBottom;
        this.recyclerBottom = recyclerBottom;
        this.progressBar = progressBar;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * The view is inflated with attachToRoot false, so the parent only supplies layout params, and
     * is then added by hand when requested; viewGroup must be non-null whenever attachToRoot is
     * true, because addView is called on it.
     */
    public static BrowseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        View view = layoutInflater.inflate(LayoutIds.browse, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static BrowseBinding bind(View rootView) {
        // id holds the ID of the lookup being tried, so when the chain stops it names the first
        // missing view.
        int id;
        id = ResourceIds.sectionTop;
        View sectionTopView = ViewFinder.findChildViewById(rootView, id);
        if (sectionTopView != null) {
            // The section binding is built as soon as its view is found, so a failure inside
            // SectionTopBinding.bind surfaces before sectionBottom is even looked up.
            SectionTopBinding sectionTop = SectionTopBinding.bind(sectionTopView);
            id = ResourceIds.sectionBottom;
            View sectionBottomView = ViewFinder.findChildViewById(rootView, id);
            if (sectionBottomView != null) {
                SectionBottomBinding sectionBottom = SectionBottomBinding.bind(sectionBottomView);
                id = ResourceIds.frameTop;
                FrameLayout frameTop = ViewFinder.findChildViewById(rootView, id);
                if (frameTop != null) {
                    id = ResourceIds.recyclerTop;
                    RecyclerView recyclerTop = ViewFinder.findChildViewById(rootView, id);
                    if (recyclerTop != null) {
                        id = ResourceIds.frameBottom;
                        FrameLayout frameBottom = ViewFinder.findChildViewById(rootView, id);
                        if (frameBottom != null) {
                            id = ResourceIds.recyclerBottom;
                            RecyclerView recyclerBottom = ViewFinder.findChildViewById(rootView, id);
                            if (recyclerBottom != null) {
                                id = ResourceIds.progressBar;
                                ProgressBar progressBar = ViewFinder.findChildViewById(rootView, id);
                                if (progressBar != null) {
                                    // Reached only when all seven lookups succeed; the cast throws
                                    // ClassCastException if the root passed to bind is not a
                                    // RelativeLayout.
                                    return new BrowseBinding((RelativeLayout) rootView, sectionTop,
                                    sectionBottom, frameTop, recyclerTop, frameBottom, recyclerBottom, progressBar);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if sectionTop and sectionBottom resolve but frameTop does not, id is
        // ResourceIds.frameTop here and the message carries that resource's full name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
