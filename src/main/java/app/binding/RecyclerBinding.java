/*
 * Binds a layout made of a RelativeLayout root and a single FORecyclerView; inflate builds it from
 * LayoutIds.recycler and optionally adds it to the parent, and bind returns the pair or throws
 * when the list is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import tv.perception.android.widgets.FORecyclerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.views.ViewFinder;

public final class RecyclerBinding {
    private final RelativeLayout root;
    public final FORecyclerView recyclerView;

    private RecyclerBinding(RelativeLayout root, FORecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public static RecyclerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // The parent only lends layout params here; attaching is left to addView, so viewGroup
        // must be non-null when attachToRoot is true.
        View view = layoutInflater.inflate(LayoutIds.recycler, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static RecyclerBinding bind(View rootView) {
        int id = ResourceIds.recyclerView;
        FORecyclerView recyclerView = ViewFinder.findChildViewById(rootView, id);
        if (recyclerView != null) {
            // The root cast comes after the lookup, so a missing list is reported before a wrongly
            // typed root.
            return new RecyclerBinding((RelativeLayout) rootView, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
