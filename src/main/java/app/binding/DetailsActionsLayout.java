/*
 * Looks up the details overlay's play, delete, info, favourite and rating views once, when bind
 * wraps a root view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.perception.android.R;
import tv.perception.android.views.DrawableRatingBar;

/**
 * Typed references to the details overlay's action buttons.
 */
public final class DetailsActionsLayout {
  private final View root;

  public final View play;
  public final View delete;
  public final View info;
  public final View favorite;
  public final ImageView favoriteIcon;
  public final TextView favoriteLabel;
  public final View rate;
  public final ImageView ratingIcon;
  public final DrawableRatingBar ratingBar;
  public final TextView ratingLabel;

  /**
   * No lookup is checked. An ID absent under root leaves its field null, and a view whose type
   * differs from the field throws ClassCastException.
   */
  private DetailsActionsLayout(View root) {
    this.root = root;
    play = root.findViewById(R.id.play);
    delete = root.findViewById(R.id.delete);
    info = root.findViewById(R.id.info);
    favorite = root.findViewById(R.id.favorite);
    favoriteIcon = root.findViewById(R.id.favorite_icon);
    favoriteLabel = root.findViewById(R.id.favorite_label);
    rate = root.findViewById(R.id.rate);
    ratingIcon = root.findViewById(R.id.rating_icon);
    ratingBar = root.findViewById(R.id.rating_bar);
    ratingLabel = root.findViewById(R.id.rating_label);
  }

  public View getRoot() {
    return root;
  }

  /**
   * Does no inflation and no checks. DetailsContentLayout calls it only when an actions view
   * exists.
   */
  public static DetailsActionsLayout bind(View rootView) {
    return new DetailsActionsLayout(rootView);
  }
}
