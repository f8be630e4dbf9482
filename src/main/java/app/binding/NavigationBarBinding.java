/*
 * Binds two required children of an already inflated view; there is no inflate, and DetailBinding
 * uses it for its header view. bind throws a NullPointerException naming the first ID not found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.views.ViewFinder;

import tv.perception.android.views.FormattedTextView;

import app.resources.ResourceIds;

public final class NavigationBarBinding {
  private final LinearLayout root;

  public final FormattedTextView title;

  public final TextView subtitle;

  private NavigationBarBinding(LinearLayout root, FormattedTextView title, TextView subtitle) {
    this.root = root;
    this.title = title;
    this.subtitle = subtitle;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static NavigationBarBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.title;
      FormattedTextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.subtitle;
      TextView subtitle = ViewFinder.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Because title is checked first, a view lacking both children reports the title ID; the
      // LinearLayout cast runs only after both lookups pass.
      return new NavigationBarBinding((LinearLayout) rootView, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
