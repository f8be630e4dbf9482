/*
 * Groups the pager, add button and tab strip of the tabbed pager layout into one holder whose
 * fields never change. bind checks the three IDs in that order and throws a NullPointerException
 * naming the first one whose lookup returns null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.views.ViewFinder;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class TabbedPagerBinding {
  private final RelativeLayout root;

  public final ViewPager2 pager;

  public final FloatingActionButton addButton;

  public final TabLayout tabs;

  private TabbedPagerBinding(RelativeLayout root, ViewPager2 pager, FloatingActionButton addButton,
      TabLayout tabs) {
    this.root = root;
    this.pager = pager;
    this.addButton = addButton;
    this.tabs = tabs;
  }

  public RelativeLayout getRoot() {
    return root;
  }

  public static TabbedPagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the call returns the inflated root rather than the parent, which is
    // what bind must receive; attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(LayoutIds.tabbedPager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TabbedPagerBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.pager;
      ViewPager2 pager = ViewFinder.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = ResourceIds.addButton;
      FloatingActionButton addButton = ViewFinder.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = ResourceIds.tabs;
      TabLayout tabs = ViewFinder.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after the lookups, so a root of another class that has all
      // three IDs throws ClassCastException.
      return new TabbedPagerBinding((RelativeLayout) rootView, pager, addButton, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
