/*
 * Inflates details_root_layout and binds it: the FrameLayout root, its content through
 * DetailsContentLayout, and the touch overlay.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.perception.android.R;

/**
 * Typed references to the details overlay's root: the content and the touch overlay above it.
 */
public final class DetailsRootLayout {
  private final FrameLayout root;

  public final DetailsContentLayout content;
  public final View touchOverlay;

  private DetailsRootLayout(FrameLayout root) {
    this.root = root;
    content = DetailsContentLayout.bind(root.findViewById(R.id.content));
    touchOverlay = root.findViewById(R.id.touch_overlay);
  }

  public FrameLayout getRoot() {
    return root;
  }

  public static DetailsRootLayout inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout's own FrameLayout for the cast. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.details_root_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DetailsRootLayout((FrameLayout) root);
  }
}
