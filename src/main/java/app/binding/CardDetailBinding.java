/*
 * Binds a card detail layout whose root is a FrameLayout, resolving ten required children: header
 * and content containers, spacer, info layout, poster, four formatted text views and a footer.
 * inflate creates the tree from LayoutIds.cardDetail and optionally attaches it, then bind looks
 * up each child by resource ID in order, with one null check per view. The constructor runs only
 * when every lookup returns a view, so each public field of a returned binding is non-null.
 * Callers reach the top-level view through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import tv.perception.android.views.FormattedTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.views.ViewFinder;

public final class CardDetailBinding {
    private final FrameLayout root;
    public final RelativeLayout headerLayout;
    public final RelativeLayout contentLayout;
    public final Space spacer;
    public final LinearLayout infoLayout;
    public final ImageView posterImage;
    public final FormattedTextView titleText;
    public final FormattedTextView subtitleText;
    public final FormattedTextView ratingText;
    public final FormattedTextView descriptionText;
    public final TextView footerText;

    private CardDetailBinding(FrameLayout root, RelativeLayout headerLayout,
            RelativeLayout contentLayout, Space spacer, LinearLayout infoLayout,
            ImageView posterImage, FormattedTextView titleText, FormattedTextView subtitleText,
            FormattedTextView ratingText, FormattedTextView descriptionText, TextView footerText) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.spacer = spacer;
        this.infoLayout = infoLayout;
        this.posterImage = posterImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.ratingText = ratingText;
        this.descriptionText = descriptionText;
        this.footerText = footerText;
    }

    public static CardDetailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // Passing false stops the inflater from attaching while still using viewGroup for layout
        // params; attachment happens through addView, which needs a non-null viewGroup.
        View view = layoutInflater.inflate(LayoutIds.cardDetail, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static CardDetailBinding bind(View rootView) {
        // Reassigned before every lookup so the throw at the end can report whichever ID failed
        // first.
        int id;
        id = ResourceIds.headerLayout;
        // Each result goes into a typed local; if a view with that ID exists but is of another
        // class, the implicit generic cast throws ClassCastException instead of falling through to
        // the missing-view error.
        RelativeLayout headerLayout = ViewFinder.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = ResourceIds.contentLayout;
            RelativeLayout contentLayout = ViewFinder.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ResourceIds.spacer;
                Space spacer = ViewFinder.findChildViewById(rootView, id);
                if (spacer != null) {
                    id = ResourceIds.infoLayout;
                    LinearLayout infoLayout = ViewFinder.findChildViewById(rootView, id);
                    if (infoLayout != null) {
                        id = ResourceIds.posterImage;
                        ImageView posterImage = ViewFinder.findChildViewById(rootView, id);
                        if (posterImage != null) {
                            // From here the lookups use the cardTitle, cardSubtitle, cardRating
                            // and cardDescription IDs, and the layout must define all four as
                            // FormattedTextView instances.
                            id = ResourceIds.cardTitle;
                            FormattedTextView titleText = ViewFinder.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = ResourceIds.cardSubtitle;
                                FormattedTextView subtitleText = ViewFinder.findChildViewById(rootView, id);
                                if (subtitleText != null) {
                                    id = ResourceIds.cardRating;
                                    FormattedTextView ratingText = ViewFinder.findChildViewById(rootView, id);
                                    if (ratingText != null) {
                                        id = ResourceIds.cardDescription;
                                        FormattedTextView descriptionText = ViewFinder.findChildViewById(rootView, id);
                                        if (descriptionText != null) {
                                            id = ResourceIds.footerText;
                                            TextView footerText = ViewFinder.findChildViewById(rootView, id);
                                            if (footerText != null) {
                                                // The root cast to FrameLayout is the last step, so
                                                // a wrongly typed root is noticed only after all ten
                                                // children are found.
                                                return new CardDetailBinding((FrameLayout) rootView, headerLayout,
                                                contentLayout, spacer, infoLayout, posterImage, titleText, subtitleText,
                                                ratingText, descriptionText, footerText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with headerLayout, contentLayout and spacer present but infoLayout absent, id
        // equals ResourceIds.infoLayout, and getResourceName turns it into the full resource name
        // shown in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public FrameLayout getRoot() {
        return root;
    }
}
