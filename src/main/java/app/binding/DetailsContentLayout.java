/*
 * Holds the views of the details overlay's content, found once under a given root. The toolbar and
 * the action buttons get their own binding objects, built from child views.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tv.perception.android.R;

/**
 * Typed references to the details overlay's content: toolbar, header, category cards and rows.
 * actions is null in a layout without the action buttons.
 */
public final class DetailsContentLayout {
  private final View root;

  public final ImageView backdrop;
  public final View shade;
  public final ToolbarBinding toolbarLayout;
  public final ViewGroup header;
  public final TextView title;
  public final TextView description;
  public final DetailsActionsLayout actions;
  public final View categoriesHeader;
  public final ViewGroup categories;
  public final RecyclerView recyclerView;

  private DetailsContentLayout(View root) {
    this.root = root;
    backdrop = root.findViewById(R.id.backdrop);
    shade = root.findViewById(R.id.shade);
    // The toolbar child is bound through ToolbarBinding, which nests that binding inside this one.
    toolbarLayout = ToolbarBinding.bind(root.findViewById(R.id.toolbar_layout));
    header = root.findViewById(R.id.header);
    title = root.findViewById(R.id.title);
    description = root.findViewById(R.id.description);
    View actionsView = root.findViewById(R.id.actions);
    // This is the only checked lookup. Without an actions view the field is null, so callers must
    // test it before use. The other fields are simply null when their ID is absent.
    actions = actionsView != null ? DetailsActionsLayout.bind(actionsView) : null;
    categoriesHeader = root.findViewById(R.id.categories_header);
    categories = root.findViewById(R.id.categories);
    recyclerView = root.findViewById(R.id.recycler_view);
  }

  public View getRoot() {
    return root;
  }

  public static DetailsContentLayout bind(View rootView) {
    return new DetailsContentLayout(rootView);
  }
}
