/*
 * Binds the player screen, a RelativeLayout root with 34 required children. Eight of those
 * children are wrapped in their own binding classes by calling that class's bind on the found
 * view. bind looks up each ID in a fixed order, going one nesting level deeper per success, and
 * throws at the first null with that ID's resource name, so nothing is returned unless all 34
 * resolve. The two inflate overloads inflate the player screen layout, optionally add it to a
 * parent by hand, and pass the new root to bind, whose result getRoot later exposes.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import app.views.ViewFinder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCardView;

public final class PlayerScreenBinding {
	/**
	 * The view passed to bind, cast to RelativeLayout only after every lookup succeeded.
	 */
	private final RelativeLayout rootView;
	/**
	 * Fields typed as a binding class hold a nested binding built from the found child view, not
	 * the view itself. The remaining fields hold the found views directly.
	 */
	public final InfoPanelBinding playerControls;
	public final LinearLayout topBar;
	public final MaterialButton closeButton;
	public final LinearLayout bottomBar;
	public final NavigationBarBinding navigationBar;
	public final LinearLayout progressContainer;
	public final ImageView coverImage;
	public final LinearLayout infoContainer;
	public final ControlsBinding controls;
	public final ProgressPanelBinding progressPanel;
	public final LinearLayout seekContainer;
	public final TextView titleText;
	public final View divider1;
	public final View divider2;
	public final View divider3;
	public final ImageView thumbnail;
	/**
	 * FOCardView, ScrollViewEvent and FormattedTextView fields use view classes from the
	 * tv.perception.android package. bind only finds and stores them and sets nothing on them.
	 */
	public final FOCardView card;
	public final LinearLayout cardContainer;
	public final RelativeLayout contentRoot;
	public final LinearLayout listContainer;
	public final SeekBarBinding seekBar;
	public final ProgressBar loadingSpinner;
	public final ImageTextBinding imageText;
	public final LinearLayout extraContainer;
	public final ScrollViewEvent scrollView;
	public final ToolbarBinding header;
	public final ActionButtonBinding actionBar;
	public final FormattedTextView description;
	public final TextView subtitleText;
	public final TextView durationText;
	public final FrameLayout frameContainer;
	public final FormattedTextView summaryText;
	public final FormattedTextView captionText;
	public final LinearLayout footerContainer;

	/**
	 * Private, so bind is the only way to build an instance. Several parameters share a type
	 * (LinearLayout, TextView, View, FormattedTextView, ImageView), so the compiler cannot catch
	 * two swapped arguments; the single call at the end of bind must keep this order.
	 */
	private PlayerScreenBinding(
		final RelativeLayout rootView,
		final InfoPanelBinding playerControls,
		final LinearLayout topBar,
		final MaterialButton closeButton,
		final LinearLayout bottomBar,
		final NavigationBarBinding navigationBar,
		final LinearLayout progressContainer,
		final ImageView coverImage,
		final LinearLayout infoContainer,
		final ControlsBinding controls,
		final ProgressPanelBinding progressPanel,
		final LinearLayout seekContainer,
		final TextView titleText,
		final View divider1,
		final View divider2,
		final View divider3,
		final ImageView thumbnail,
		final FOCardView card,
		final LinearLayout cardContainer,
		final RelativeLayout contentRoot,
		final LinearLayout listContainer,
		final SeekBarBinding seekBar,
		final ProgressBar loadingSpinner,
		final ImageTextBinding imageText,
		final LinearLayout extraContainer,
		final ScrollViewEvent scrollView,
		final ToolbarBinding header,
		final ActionButtonBinding actionBar,
		final FormattedTextView description,
		final TextView subtitleText,
		final TextView durationText,
		final FrameLayout frameContainer,
		final FormattedTextView summaryText,
		final FormattedTextView captionText,
		final LinearLayout footerContainer
	) {
		this.rootView = rootView;
		this.playerControls = playerControls;
		this.topBar = topBar;
		this.closeButton = closeButton;
		this.bottomBar = bottomBar;
		this.navigationBar = navigationBar;
		this.progressContainer = progressContainer;
		this.coverImage = coverImage;
		this.infoContainer = infoContainer;
		this.controls = controls;
		this.progressPanel = progressPanel;
		this.seekContainer = seekContainer;
		this.titleText = titleText;
		this.divider1 = divider1;
		this.divider2 = divider2;
		this.divider3 = divider3;
		this.thumbnail = thumbnail;
		this.card = card;
		this.cardContainer = cardContainer;
		this.contentRoot = contentRoot;
		this.listContainer = listContainer;
		this.seekBar = seekBar;
		this.loadingSpinner = loadingSpinner;
		this.imageText = imageText;
		this.extraContainer = extraContainer;
		this.scrollView = scrollView;
		this.header = header;
		this.actionBar = actionBar;
		this.description = description;
		this.subtitleText = subtitleText;
		this.durationText = durationText;
		this.frameContainer = frameContainer;
		this.summaryText = summaryText;
		this.captionText = captionText;
		this.footerContainer = footerContainer;
	}

	@NonNull
	public static PlayerScreenBinding bind(@NonNull final View view) {
		// id tracks the lookup in progress. When any lookup returns null, control falls through
		// every closing brace to the single throw, which resolves this id. For example, with
		// everything through divider2 found but divider3 absent, the message names divider3.
		int id = ResourceIds.player_controls;
		final View playerControls = ViewFinder.findChildViewById(view, id);

		if (playerControls != null) {
			// The nested binding is built immediately, so an exception from InfoPanelBinding.bind
			// propagates from here before top_bar or any later ID is checked.
			final InfoPanelBinding playerControlsBinding = InfoPanelBinding.bind(playerControls);

			id = ResourceIds.top_bar;
			LinearLayout topBar = ViewFinder.findChildViewById(view, id);
			if (topBar != null) {
				id = ResourceIds.close_button;
				// close_button is the same ID that SingleButtonBinding looks up. Here it is found
				// starting from the player screen root.
				MaterialButton closeButton = ViewFinder.findChildViewById(view, id);
				if (closeButton != null) {
					id = ResourceIds.bottom_bar;
					LinearLayout bottomBar = ViewFinder.findChildViewById(view, id);
					if (bottomBar != null) {
						id = ResourceIds.navigation_bar;
						View navigationBar = ViewFinder.findChildViewById(view, id);
						if (navigationBar != null) {
							// As with player_controls, a failure inside NavigationBarBinding.bind
							// ends the whole bind at this point, and the remaining lookups never
							// run.
							final NavigationBarBinding navigationBarBinding = NavigationBarBinding.bind(navigationBar);

							id = ResourceIds.progress_container;
							LinearLayout progressContainer = ViewFinder.findChildViewById(view, id);
							if (progressContainer != null) {
								id = ResourceIds.cover_image;
								ImageView coverImage = ViewFinder.findChildViewById(view, id);
								if (coverImage != null) {
									id = ResourceIds.info_container;
									LinearLayout infoContainer = ViewFinder.findChildViewById(view, id);
									if (infoContainer != null) {
										id = ResourceIds.controls;
										View controls = ViewFinder.findChildViewById(view, id);
										if (controls != null) {
											// Nested binds are interleaved with plain lookups, so
											// their order here fixes which failure a caller sees
											// when several views are missing at once.
											final ControlsBinding controlsBinding = ControlsBinding.bind(controls);

											id = ResourceIds.progress_panel;
											View progressPanel = ViewFinder.findChildViewById(view, id);
											if (progressPanel != null) {
												final ProgressPanelBinding progressPanelBinding = ProgressPanelBinding.bind(progressPanel);

												id = ResourceIds.seek_container;
												LinearLayout seekContainer = ViewFinder.findChildViewById(view, id);
												if (seekContainer != null) {
													id = ResourceIds.title_text;
													TextView titleText = ViewFinder.findChildViewById(view, id);
													if (titleText != null) {
														id = ResourceIds.divider1;
														View divider1 = ViewFinder.findChildViewById(view, id);
														if (divider1 != null) {
															id = ResourceIds.divider2;
															View divider2 = ViewFinder.findChildViewById(view, id);
															if (divider2 != null) {
																id = ResourceIds.divider3;
																View divider3 = ViewFinder.findChildViewById(view, id);
																if (divider3 != null) {
																	id = ResourceIds.thumbnail;
																	ImageView thumbnail = ViewFinder.findChildViewById(view, id);
																	if (thumbnail != null) {
																		id = ResourceIds.card;
																		FOCardView card = ViewFinder.findChildViewById(view, id);
																		if (card != null) {
																			id = ResourceIds.card_container;
																			LinearLayout cardContainer = ViewFinder.findChildViewById(view, id);
																			if (cardContainer != null) {
																				id = ResourceIds.content_root;
																				RelativeLayout contentRoot = ViewFinder.findChildViewById(view, id);
																				if (contentRoot != null) {
																					id = ResourceIds.list_container;
																					LinearLayout listContainer = ViewFinder.findChildViewById(view, id);
																					if (listContainer != null) {
																						id = ResourceIds.seek_bar;
																						View seekBar = ViewFinder.findChildViewById(view, id);
																						if (seekBar != null) {
																							// A failure inside SeekBarBinding.bind surfaces
																							// before loading_spinner is checked, even if
																							// loading_spinner is also missing.
																							final SeekBarBinding seekBarBinding = SeekBarBinding.bind(seekBar);

																							id = ResourceIds.loading_spinner;
																							ProgressBar loadingSpinner = ViewFinder.findChildViewById(view, id);
																							if (loadingSpinner != null) {
																								id = ResourceIds.image_text;
																								View imageText = ViewFinder.findChildViewById(view, id);
																								if (imageText != null) {
																									// ImageTextBinding.bind casts this view to
																									// LinearLayout and needs text_image and text_label
																									// views under it.
																									final ImageTextBinding imageTextBinding = ImageTextBinding.bind(imageText);

																									id = ResourceIds.extra_container;
																									LinearLayout extraContainer = ViewFinder.findChildViewById(view, id);
																									if (extraContainer != null) {
																										id = ResourceIds.scroll_view;
																										ScrollViewEvent scrollView = ViewFinder.findChildViewById(view, id);
																										if (scrollView != null) {
																											id = ResourceIds.header;
																											View header = ViewFinder.findChildViewById(view, id);
																											if (header != null) {
																												// The header view is wrapped by ToolbarBinding.bind,
																												// and only the resulting binding is kept; the raw
																												// header view is not stored.
																												final ToolbarBinding headerBinding = ToolbarBinding.bind(header);

																												id = ResourceIds.action_bar;
																												View actionBar = ViewFinder.findChildViewById(view, id);
																												if (actionBar != null) {
																													// ActionButtonBinding.bind needs this view to be a
																													// LinearLayout holding an action_button view, or it
																													// throws before description is looked up.
																													final ActionButtonBinding actionBarBinding = ActionButtonBinding.bind(actionBar);

																													id = ResourceIds.description;
																													FormattedTextView description = ViewFinder.findChildViewById(view, id);
																													if (description != null) {
																														id = ResourceIds.subtitle_text;
																														TextView subtitleText = ViewFinder.findChildViewById(view, id);
																														if (subtitleText != null) {
																															id = ResourceIds.duration_text;
																															TextView durationText = ViewFinder.findChildViewById(view, id);
																															if (durationText != null) {
																																id = ResourceIds.frame_container;
																																FrameLayout frameContainer = ViewFinder.findChildViewById(view, id);
																																if (frameContainer != null) {
																																	id = ResourceIds.summary_text;
																																	FormattedTextView summaryText = ViewFinder.findChildViewById(view, id);
																																	if (summaryText != null) {
																																		id = ResourceIds.caption_text;
																																		FormattedTextView captionText = ViewFinder.findChildViewById(view, id);
																																		if (captionText != null) {
																																			id = ResourceIds.footer_container;
																																			LinearLayout footerContainer = ViewFinder.findChildViewById(view, id);
																																			if (footerContainer != null) {
																																				// Reached only when all 34 lookups returned
																																				// non-null. The RelativeLayout cast here throws
																																				// ClassCastException if the bound view has another
																																				// type, and by then every lookup and nested bind has
																																				// already run.
																																				return new PlayerScreenBinding((RelativeLayout) view, playerControlsBinding, topBar, closeButton, bottomBar, navigationBarBinding, progressContainer, coverImage, infoContainer, controlsBinding, progressPanelBinding, seekContainer, titleText, divider1, divider2, divider3, thumbnail, card, cardContainer, contentRoot, listContainer, seekBarBinding, loadingSpinner, imageTextBinding, extraContainer, scrollView, headerBinding, actionBarBinding, description, subtitleText, durationText, frameContainer, summaryText, captionText, footerContainer);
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
									}
								}
							}
						}
					}
				}
			}
		}

		// Every null branch in the chain ends here, so no partly built binding is ever returned.
		throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(id)));
	}
	
	
	@NonNull
	public static PlayerScreenBinding inflate(@NonNull final LayoutInflater inflater) {
		// With a null parent, LayoutInflater has nothing to build layout params from, and the root
		// comes back unattached.
		return inflate(inflater, null, false);
	}

	
	@NonNull
	public static PlayerScreenBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// attachToRoot is false so the inflater returns the layout's own root rather than parent.
		// With a non-null parent, the root still gets layout params generated from it.
		final View root = inflater.inflate(LayoutIds.player_screen, parent, false);
		if (attachToParent) {
			// Adding the view by hand needs a non-null parent; attachToParent true with a null
			// parent throws NullPointerException here.
			parent.addView(root);
		}

		// bind receives the inflated root, so the RelativeLayout cast in bind applies to the
		// layout's root, not to parent.
		return bind(root);
	}

	
	@NonNull
	public RelativeLayout getRoot() {
		// The same object bind received, which inflate also added to parent when attachToParent
		// was true.
		return rootView;
	}
}
