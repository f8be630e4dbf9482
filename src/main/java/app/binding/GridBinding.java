/*
 * Holds the refresh layout and grid view of the grid layout. bind builds the holder only after
 * both IDs are found, and inflate creates the layout first and can add it to a parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.views.ViewFinder;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class GridBinding {
  private final FrameLayout root;

  public final SwipeRefreshLayout refreshLayout;

  public final GridView gridView;

  private GridBinding(FrameLayout root, SwipeRefreshLayout refreshLayout, GridView gridView) {
    this.root = root;
    this.refreshLayout = refreshLayout;
    this.gridView = gridView;
  }

  public FrameLayout getRoot() {
    return root;
  }

  public static GridBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned View as the layout root that bind
    // expects; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GridBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewFinder.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ResourceIds.gridView;
      GridView gridView = ViewFinder.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      // Only reached when both lookups succeeded; the root must be a FrameLayout or this cast
      // throws ClassCastException.
      return new GridBinding((FrameLayout) rootView, refreshLayout, gridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
