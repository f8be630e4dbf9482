/*
 * Binds the views of the detail layout into one holder whose fields never change, including three
 * nested bindings for the sections found under the header, footer and extra IDs. inflate builds
 * the layout, optionally adds it to the parent, then calls bind. bind looks up each required ID in
 * a fixed order and stops at the first null result, throwing a NullPointerException that names
 * that ID's resource. Nested sections are found as plain Views first and then passed to their own
 * binding classes, so their inner views are checked there rather than here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.views.ViewFinder;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCardView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

/**
 * The constructor is private, so instances come only from bind; every field is final, so a holder
 * keeps the views it was given for its whole lifetime.
 */
public final class DetailBinding {
  private final RelativeLayout root;

  public final LinearLayout contentLayout;

  public final ImageView coverImage;

  public final TableRow infoRow;

  public final TextView titleText;

  public final LinearLayout detailsLayout;

  /**
   * Wraps the view found under ResourceIds.header rather than a view of its own ID; its title and
   * subtitle come from NavigationBarBinding.
   */
  public final NavigationBarBinding headerBinding;

  public final ImageView badgeImage;

  /**
   * Built by HeaderBinding.bind from the view under ResourceIds.footer.
   */
  public final HeaderBinding footerBinding;

  public final TextView statusText;

  public final View divider;

  public final View spacer;

  public final ImageView iconImage;

  public final FOCardView card;

  public final LinearLayout actionsLayout;

  public final TextView priceText;

  public final TextView dateText;

  public final LinearLayout mediaLayout;

  public final ScrollViewEvent scrollView;

  public final FormattedTextView bodyText;

  public final TableLayout table;

  public final FormattedTextView noteText;

  public final ImageView thumbnail;

  public final TableRow footerRow;

  public final TextView labelText;

  public final TextView valueText;

  public final FrameLayout overlayLayout;

  public final TextView countText;

  public final TextView rankText;

  public final TextView scoreText;

  public final FormattedTextView summaryText;

  public final FormattedTextView captionText;

  /**
   * Built by MaterialButtonBinding.bind from the view under ResourceIds.extra.
   */
  public final MaterialButtonBinding extraBinding;

  /**
   * Only bind calls this constructor, after each direct view lookup has passed its null check; the
   * arguments are stored as given, with no further checks.
   */
  private DetailBinding(RelativeLayout root, LinearLayout contentLayout, ImageView coverImage,
      TableRow infoRow, TextView titleText, LinearLayout detailsLayout, NavigationBarBinding headerBinding,
      ImageView badgeImage, HeaderBinding footerBinding, TextView statusText, View divider,
      View spacer, ImageView iconImage, FOCardView card, LinearLayout actionsLayout,
      TextView priceText, TextView dateText, LinearLayout mediaLayout, ScrollViewEvent scrollView,
      FormattedTextView bodyText, TableLayout table, FormattedTextView noteText,
      ImageView thumbnail, TableRow footerRow, TextView labelText, TextView valueText,
      FrameLayout overlayLayout, TextView countText, TextView rankText, TextView scoreText,
      FormattedTextView summaryText, FormattedTextView captionText, MaterialButtonBinding extraBinding) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.coverImage = coverImage;
    this.infoRow = infoRow;
    this.titleText = titleText;
    this.detailsLayout = detailsLayout;
    this.headerBinding = headerBinding;
    this.badgeImage = badgeImage;
    this.footerBinding = footerBinding;
    this.statusText = statusText;
    this.divider = divider;
    this.spacer = spacer;
    this.iconImage = iconImage;
    this.card = card;
    this.actionsLayout = actionsLayout;
    this.priceText = priceText;
    this.dateText = dateText;
    this.mediaLayout = mediaLayout;
    this.scrollView = scrollView;
    this.bodyText = bodyText;
    this.table = table;
    this.noteText = noteText;
    this.thumbnail = thumbnail;
    this.footerRow = footerRow;
    this.labelText = labelText;
    this.valueText = valueText;
    this.overlayLayout = overlayLayout;
    this.countText = countText;
    this.rankText = rankText;
    this.scoreText = scoreText;
    this.summaryText = summaryText;
    this.captionText = captionText;
    this.extraBinding = extraBinding;
  }

  public RelativeLayout getRoot() {
    return root;
  }

  public static DetailBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters derived
    // from a parent, and the caller must place the returned view itself.
    return inflate(inflater, null, false);
  }

  public static DetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the call returns the inflated layout rather
    // than the parent, which is what bind needs as rootView; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DetailBinding bind(View rootView) {
    // id always holds the ID currently being looked up, so after a break it names the first
    // missing view.
    int id;
    // Each break leaves the block and skips the return, landing on the throw after it; the block's
    // only normal exit is that return.
    missingId: {
      id = ResourceIds.contentLayout;
      LinearLayout contentLayout = ViewFinder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.coverImage;
      ImageView coverImage = ViewFinder.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ResourceIds.infoRow;
      TableRow infoRow = ViewFinder.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = ResourceIds.titleText;
      TextView titleText = ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.detailsLayout;
      LinearLayout detailsLayout = ViewFinder.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = ResourceIds.header;
      // The header is fetched as a plain View because its children belong to NavigationBarBinding.
      View header = ViewFinder.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // NavigationBarBinding.bind never returns null. It either succeeds or throws its own
      // NullPointerException naming the inner ID. It also requires the header root to be a
      // LinearLayout.
      NavigationBarBinding headerBinding = NavigationBarBinding.bind(header);

      // NavigationBarBinding.bind runs before this lookup, so a failure inside the header surfaces
      // before badgeImage or any later view is checked.
      id = ResourceIds.badgeImage;
      ImageView badgeImage = ViewFinder.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIds.footer;
      View footer = ViewFinder.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // Only the footer view itself is null-checked here; its children are bound by
      // HeaderBinding.bind, and the result is stored as returned.
      HeaderBinding footerBinding = HeaderBinding.bind(footer);

      id = ResourceIds.statusText;
      TextView statusText = ViewFinder.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResourceIds.divider;
      // divider and spacer are typed as plain View, so any view class carrying these IDs satisfies
      // the check.
      View divider = ViewFinder.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds.spacer;
      View spacer = ViewFinder.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ResourceIds.iconImage;
      ImageView iconImage = ViewFinder.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.card;
      FOCardView card = ViewFinder.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ResourceIds.actionsLayout;
      LinearLayout actionsLayout = ViewFinder.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = ResourceIds.priceText;
      TextView priceText = ViewFinder.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = ResourceIds.dateText;
      TextView dateText = ViewFinder.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ResourceIds.mediaLayout;
      LinearLayout mediaLayout = ViewFinder.findChildViewById(rootView, id);
      if (mediaLayout == null) {
        break missingId;
      }

      id = ResourceIds.scrollView;
      ScrollViewEvent scrollView = ViewFinder.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ResourceIds.bodyText;
      FormattedTextView bodyText = ViewFinder.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = ResourceIds.table;
      TableLayout table = ViewFinder.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      id = ResourceIds.noteText;
      FormattedTextView noteText = ViewFinder.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = ResourceIds.thumbnail;
      ImageView thumbnail = ViewFinder.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = ResourceIds.footerRow;
      TableRow footerRow = ViewFinder.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = ResourceIds.labelText;
      TextView labelText = ViewFinder.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ResourceIds.valueText;
      TextView valueText = ViewFinder.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds.overlayLayout;
      FrameLayout overlayLayout = ViewFinder.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = ResourceIds.countText;
      TextView countText = ViewFinder.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ResourceIds.rankText;
      TextView rankText = ViewFinder.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = ResourceIds.scoreText;
      TextView scoreText = ViewFinder.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }

      id = ResourceIds.summaryText;
      FormattedTextView summaryText = ViewFinder.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = ResourceIds.captionText;
      FormattedTextView captionText = ViewFinder.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ResourceIds.extra;
      View extra = ViewFinder.findChildViewById(rootView, id);
      if (extra == null) {
        break missingId;
      }
      // As with the footer, only the extra view's presence is checked here before
      // MaterialButtonBinding.bind binds its contents.
      MaterialButtonBinding extraBinding = MaterialButtonBinding.bind(extra);

      // Reached only after all 32 direct lookups succeeded and the three nested bind calls
      // returned; a root that is not a RelativeLayout fails this cast with ClassCastException
      // rather than the missing-ID exception.
      return new DetailBinding((RelativeLayout) rootView, contentLayout, coverImage, infoRow,
          titleText, detailsLayout, headerBinding, badgeImage, footerBinding, statusText, divider,
          spacer, iconImage, card, actionsLayout, priceText, dateText, mediaLayout, scrollView,
          bodyText, table, noteText, thumbnail, footerRow, labelText, valueText, overlayLayout,
          countText, rankText, scoreText, summaryText, captionText, extraBinding);
    }
    // getResourceName turns the int ID into its package:type/entry name for the message; it throws
    // Resources.NotFoundException instead if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if every view up to dateText exists but statusText does not, the message is the
    // fixed prefix followed by statusText's resource name, and divider onward are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
