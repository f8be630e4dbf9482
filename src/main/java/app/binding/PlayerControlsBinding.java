/*
 * Binds the player controls screen: a RelativeLayout root with play, rewind, forward and cast
 * buttons, three guidelines, a button row, a divider, four included sub-layouts, a seek bar and
 * two images. inflate creates the tree from LayoutIds.playerControls and passes it to bind. bind
 * looks up views by resource ID in a fixed order and hands each included view to
 * ThumbnailItemBinding, LoadingOverlayBinding, ToolbarBinding or TitleTextBinding as soon as it is
 * found. Every view except the three guidelines is required, and a failure inside a nested bind
 * propagates before the outer lookups continue.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.Guideline;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.views.ViewFinder;

public final class PlayerControlsBinding {
    private final RelativeLayout root;
    public final MaterialButton playButton;
    public final MaterialButton rewindButton;
    public final MaterialButton forwardButton;
    public final MediaRouteButton castButton;
    /**
     * The three guidelines are not null-checked in bind, so any of them may be null on a returned
     * binding and should be tested before use.
     */
    public final Guideline guidelineStart;
    public final Guideline guidelineCenter;
    public final Guideline guidelineEnd;
    public final LinearLayout controlsLayout;
    public final View divider;
    /**
     * The nested bindings below were each built from their included view, so their own lookups
     * start from that view, not from this root.
     */
    public final ThumbnailItemBinding nowPlaying;
    public final LoadingOverlayBinding loading;
    public final ToolbarBinding header;
    public final TitleTextBinding footer;
    public final SeekBar seekBar;
    public final ImageView coverImage;
    public final ImageView logoImage;

    private PlayerControlsBinding(RelativeLayout root, MaterialButton playButton,
            MaterialButton rewindButton, MaterialButton forwardButton, MediaRouteButton castButton,
            Guideline guidelineStart, Guideline guidelineCenter, Guideline guidelineEnd,
            LinearLayout controlsLayout, View divider, ThumbnailItemBinding nowPlaying,
            LoadingOverlayBinding loading, ToolbarBinding header, TitleTextBinding footer,
            SeekBar seekBar, ImageView coverImage, ImageView logoImage) {
        this.root = root;
        this.playButton = playButton;
        this.rewindButton = rewindButton;
        this.forwardButton = forwardButton;
        this.castButton = castButton;
        this.guidelineStart = guidelineStart;
        this.guidelineCenter = guidelineCenter;
        this.guidelineEnd = guidelineEnd;
        this.controlsLayout = controlsLayout;
        this.divider = divider;
        this.nowPlaying = nowPlaying;
        this.loading = loading;
        this.header = header;
        this.footer = footer;
        this.seekBar = seekBar;
        this.coverImage = coverImage;
        this.logoImage = logoImage;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Convenience overload: inflates with no parent and without attaching, so the inflated root
     * gets no layout params from a parent.
     */
    public static PlayerControlsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static PlayerControlsBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean attachToRoot) {
        // The inflater always receives false here; attachment is done with addView, which requires
        // viewGroup to be non-null when attachToRoot is true.
        View view = layoutInflater.inflate(LayoutIds.playerControls, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static PlayerControlsBinding bind(View rootView) {
        int id;
        id = ResourceIds.playButton;
        MaterialButton playButton = ViewFinder.findChildViewById(rootView, id);
        if (playButton != null) {
            // Rewind and forward are bound from actionButtonStart and actionButtonEnd, the same
            // IDs HeaderActionsBinding uses for its positive and negative buttons.
            id = ResourceIds.actionButtonStart;
            MaterialButton rewindButton = ViewFinder.findChildViewById(rootView, id);
            if (rewindButton != null) {
                id = ResourceIds.actionButtonEnd;
                MaterialButton forwardButton = ViewFinder.findChildViewById(rootView, id);
                if (forwardButton != null) {
                    id = ResourceIds.castButton;
                    MediaRouteButton castButton = ViewFinder.findChildViewById(rootView, id);
                    if (castButton != null) {
                        id = ResourceIds.guidelineStart;
                        Guideline guidelineStart = ViewFinder.findChildViewById(rootView, id);
                        // id is overwritten for each guideline even though none of them can fail;
                        // the next check that can fail resets id first, so the error message stays
                        // accurate.
                        id = ResourceIds.guidelineCenter;
                        Guideline guidelineCenter = ViewFinder.findChildViewById(rootView, id);
                        id = ResourceIds.guidelineEnd;
                        Guideline guidelineEnd = ViewFinder.findChildViewById(rootView, id);
                        id = ResourceIds.buttonsLayout;
                        LinearLayout controlsLayout = ViewFinder.findChildViewById(rootView, id);
                        if (controlsLayout != null) {
                            id = ResourceIds.divider;
                            View divider = ViewFinder.findChildViewById(rootView, id);
                            if (divider != null) {
                                id = ResourceIds.nowPlaying;
                                View nowPlayingView = ViewFinder.findChildViewById(rootView, id);
                                if (nowPlayingView != null) {
                                    // Binding happens right away, so a missing thumbnail, badge or
                                    // label inside this include throws from
                                    // ThumbnailItemBinding.bind with that inner ID before loading
                                    // is looked up; once thumbnail and badge are found, a root
                                    // that is not a RelativeLayout throws ClassCastException
                                    // there.
                                    ThumbnailItemBinding nowPlaying = ThumbnailItemBinding.bind(nowPlayingView);
                                    id = ResourceIds.loading;
                                    View loadingView = ViewFinder.findChildViewById(rootView, id);
                                    if (loadingView != null) {
                                        LoadingOverlayBinding loading = LoadingOverlayBinding.bind(loadingView);
                                        id = ResourceIds.header;
                                        View headerView = ViewFinder.findChildViewById(rootView, id);
                                        if (headerView != null) {
                                            // ToolbarBinding.bind casts the header root to
                                            // AppBarLayout before any lookup, so a header of
                                            // another type fails with ClassCastException even if
                                            // its children exist.
                                            ToolbarBinding header = ToolbarBinding.bind(headerView);
                                            id = ResourceIds.footer;
                                            View footerView = ViewFinder.findChildViewById(rootView, id);
                                            if (footerView != null) {
                                                // The footer include must itself be a TextView,
                                                // because TitleTextBinding.bind does no lookup and
                                                // only casts.
                                                TitleTextBinding footer = TitleTextBinding.bind(footerView);
                                                id = ResourceIds.seekBar;
                                                SeekBar seekBar = ViewFinder.findChildViewById(rootView, id);
                                                if (seekBar != null) {
                                                    id = ResourceIds.coverImage;
                                                    ImageView coverImage = ViewFinder.findChildViewById(rootView, id);
                                                    if (coverImage != null) {
                                                        id = ResourceIds.logoImage;
                                                        ImageView logoImage = ViewFinder.findChildViewById(rootView, id);
                                                        if (logoImage != null) {
                                                            // Reached only when all thirteen checked lookups
                                                            // succeed; casting rootView to RelativeLayout is the
                                                            // last step that can fail.
                                                            return new PlayerControlsBinding((RelativeLayout) rootView, playButton, rewindButton, forwardButton, castButton, guidelineStart, guidelineCenter, guidelineEnd, controlsLayout, divider, nowPlaying, loading, header, footer, seekBar, coverImage, logoImage);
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
                }
            }
        }
        // Example: if everything through the divider resolves but the nowPlaying include is
        // absent, id is ResourceIds.nowPlaying and the message names it; guideline IDs never
        // appear here.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
