/*
 * Groups the views of the auto-fitting recycler layout into one holder whose fields never change
 * after construction. inflate creates the layout and passes it to bind. bind checks seven required
 * child IDs in a fixed order and builds the holder only if each lookup returns non-null. The first
 * ID whose lookup returns null is named in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.views.ViewFinder;

import tv.perception.android.views.recyclerview.AutofitRecyclerView;
import tv.perception.android.widgets.FOTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class AutofitRecyclerBinding {
  private final RelativeLayout root;

  public final SwipeRefreshLayout refreshLayout;

  public final ImageView emptyImage;

  public final LinearLayout loadingLayout;

  public final LinearLayout errorLayout;

  public final FrameLayout containerLayout;

  public final AutofitRecyclerView recyclerView;

  public final FOTextView emptyText;

  private AutofitRecyclerBinding(RelativeLayout root, SwipeRefreshLayout refreshLayout,
      ImageView emptyImage, LinearLayout loadingLayout, LinearLayout errorLayout,
      FrameLayout containerLayout, AutofitRecyclerView recyclerView, FOTextView emptyText) {
    this.root = root;
    this.refreshLayout = refreshLayout;
    this.emptyImage = emptyImage;
    this.loadingLayout = loadingLayout;
    this.errorLayout = errorLayout;
    this.containerLayout = containerLayout;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
  }

  public RelativeLayout getRoot() {
    return root;
  }

  public static AutofitRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attachToRoot false so LayoutInflater can use it for the root's
    // layout parameters while still returning the inflated root itself; attaching is done by
    // addView instead, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AutofitRecyclerBinding bind(View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the throw below, with id still
    // holding the ID that failed. For example, if refreshLayout and emptyImage exist but
    // loadingLayout does not, id is ResourceIds.loadingLayout, the message names that resource and
    // the last four IDs are never looked up.
    missingId: {
      id = ResourceIds.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewFinder.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ResourceIds.emptyImage;
      ImageView emptyImage = ViewFinder.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = ResourceIds.loadingLayout;
      LinearLayout loadingLayout = ViewFinder.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = ResourceIds.errorLayout;
      LinearLayout errorLayout = ViewFinder.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = ResourceIds.containerLayout;
      FrameLayout containerLayout = ViewFinder.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = ResourceIds.recyclerView;
      AutofitRecyclerView recyclerView = ViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.emptyText;
      FOTextView emptyText = ViewFinder.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; a root that is not a RelativeLayout fails
      // here with ClassCastException instead of the NullPointerException below.
      return new AutofitRecyclerBinding((RelativeLayout) rootView, refreshLayout, emptyImage,
          loadingLayout, errorLayout, containerLayout, recyclerView, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
