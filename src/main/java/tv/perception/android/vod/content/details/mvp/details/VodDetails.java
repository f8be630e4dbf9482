/*
 * Shows one video-on-demand item and lets the user buy, resume, rate, share and browse it. The
 * static launchers either show a password dialog or start this activity with the content, and
 * optionally a promotion and a player mode, in the intent. The presenter loads the item into
 * onContentLoaded, which stores it and calls bindContent. bindContent redraws images, titles,
 * metadata, pricing buttons, resume progress, share and expiry rows, season chips with episodes,
 * and the recommended category rows. Lifecycle methods reload content older than four hours, keep
 * an availability timer while the item is still to come, detach snap helpers on stop, and save the
 * season, scroll and category state for recreation.
 */
package tv.perception.android.vod.content.details.mvp.details;

import widgets.ItemWidthDecoration;
import widgets.SectionFactory;
import widgets.SpacingDecoration;

import presenter.EpisodeDelegate;
import presenter.SeasonTag;
import presenter.VodPresenter;
import presenter.VodPresenterImpl;
import presenter.VodPurchaseHost;

import app.resources.BaseActivity;
import tv.perception.android.R;

import favorites.FavoriteEvent;
import events.RatingChangedEvent;

import payment.PurchaseType;

import purchase.ContentAccess;

import telrato.TelraToFragment;

import adapters.PlaybackEndOverlay;
import adapters.PromotionAdapterBase;

import delegates.DelegatesManager;

import listeners.ItemClickListener;

import analytics.AnalyticsEvent;

import restriction.RestrictableActivity;
import restriction.RestrictableItem;

import callbacks.ErrorCallbacks;
import callbacks.LoadCallbacks;

import auth.AccountApi;
import settings.AppSettings;
import data.ProfileCache;
import playback.PlayPositionStore;

import app.binding.PlayerScreenBinding;

import app.dialog.MessageDialogFragment;
import dialogs.OptionDialog;

import types.ContentType;
import types.NotifyType;
import types.Section;

import app.relay.RelayInfo;

import util.Analytics;
import util.BitmapUtils;
import util.ContentNavigator;
import util.DetailsBinder;
import util.PhoneFormatter;
import util.RecyclerHelper;
import util.RecyclerUtils;
import util.RegionHelper;
import util.ToastHelper;
import util.Validators;

import transform.BlurTransform;

import search.ToolbarBinding;

import app.login.LoginFragment;

import tracking.ScreenTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Campaign;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.apiShow.ApiRating;
import tv.perception.android.model.apiShow.ApiSeason;
import tv.perception.android.model.apiShow.ApiShowMapper;
import tv.perception.android.model.vod.EpisodeBasic;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;
import tv.perception.android.player.Player;
import tv.perception.android.views.HorizontalScrollViewEvent;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.views.expandable.ContentShowDetailTextView;
import tv.perception.android.views.expandable.MoreTextView;
import tv.perception.android.vod.content.details.mvp.confirm.VodConfirm;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * The activity is its own listener for clicks, scrolling, load and error callbacks, the option
 * dialog and the my-content dialog, so those callbacks all act on the shared vodContent field.
 * VodPurchaseHost is the interface the presenter uses to push results back, such as
 * onContentLoaded, bindCategories and onSharedChanged.
 */
public class VodDetails extends RestrictableActivity implements VodPurchaseHost, View.OnClickListener, ContentShowDetailTextView.ExpandListener, LoadCallbacks.Listener, ErrorCallbacks.Listener, OptionDialog.Listener, ScrollViewEvent.ScrollListener, MyContentDialog.Listener {

    /**
     * onActivityResult handles both request codes the same way: on RESULT_OK it reloads the
     * content by id. The purchase code is also put into the login bundle as "action" by
     * openPurchaseFlow.
     */
    private static final int CONTINUE_WATCHING_REQUEST_CODE = 110;
    private static final int CONFIRM_PURCHASE_REQUEST_CODE = 202;

    /**
     * Inflated in onCreate. bindViews copies its children into the role-named fields below, so
     * those fields are valid only after bindViews has run.
     */
    private PlayerScreenBinding viewBinding;

    /**
     * Role-named views taken from viewBinding in bindViews. The binding's own property names
     * differ from how each view is used here, so code must go through these fields and not through
     * the binding.
     */
    private View loadingView;
    private View overlayView;
    private ImageView backdropView;
    private View headerContainer;
    private ScrollViewEvent scrollView;
    private LinearLayout actionBar;
    private TextView availabilityText;
    private View expiryContainer;
    private TextView expiryText;
    private View imageBackground;
    private View posterContainer;
    private ImageView posterView;
    private TextView showTitleView;
    private TextView titleView;
    private TextView subtitleView;
    private ViewGroup descriptionContainer;
    private MoreTextView descriptionView;
    private TableLayout detailsTable;
    private ViewGroup bottomContainer;
    private View dividerView;
    private MaterialButton playButton;
    private View episodesContainer;
    private View episodeListContainer;
    private ChipGroup seasonChipGroup;
    private HorizontalScrollViewEvent seasonScrollView;
    private RecyclerView episodesRecycler;
    private TextView seasonTitleView;
    private ImageView providerLogo;
    private View sharedContainer;
    private MaterialButton sharedButton;
    private View campaignContainer;
    private TextView campaignPriceView;
    private TextView campaignMessageView;
    private View purchaseContainer;
    private TextView favoriteButton;
    private View myContentContainer;
    private TextView ratingView;
    private TextView likeButton;
    private LinearLayout sectionsContainer;
    private TextView metaTextView;
    private View progressContainer;
    private ProgressBar playProgressBar;
    private TextView remainingTimeView;

    /**
     * The item on screen. It is set from the intent or saved state in restoreState, replaced by
     * onContentLoaded and by result code 1, and read directly by most helper methods, so those
     * helpers may run only after it has been set.
     */
    private VodContent vodContent;

    /**
     * Key into episodesBySeason for the season whose episodes are listed. It survives recreation.
     * While it is null, bindContent selects the chip of the show's active season and falls back to
     * the first key.
     */
    private String selectedSeasonKey;
    /**
     * LinkedHashMap from season number or title to an ArrayList of episodes. bindContent rebuilds
     * it on every bind, and insertion order gives the chip order: a season appears where its first
     * episode appears in the content's episode list.
     */
    private Map episodesBySeason;
    /**
     * Detail keys that the user expanded, each mapped to true by onTextExpanded. The map is passed
     * to detailsBinder on each bind so expanded rows stay expanded, and it is saved for
     * recreation.
     */
    private HashMap expandedStates;
    /**
     * The last category list given to bindCategories. null means none has arrived yet, and
     * onContentLoaded only asks the presenter for categories in that case. It is saved, so a
     * recreated screen shows the rows without asking again.
     */
    private List contentCategories;
    private RecyclerHelper episodeSnapHelper;
    private PromotionAdapterBase episodeAdapter;
    /**
     * Built once in bindViews and shared by the adapter of every recommended row. A tap on any row
     * item goes to onRecommendedClick.
     */
    private DelegatesManager recommendedDelegates;
    /**
     * RecyclerHelper tags taken from section views in bindCategories. onStop detaches each from
     * its recycler and clears the list, and the next bindCategories fills it again.
     */
    private ArrayList categoryHelpers;
    /**
     * Layout manager states keyed by each category recycler's String tag. onSaveInstanceState
     * fills it, restoreState reads it back, and bindCategories applies each entry to the recycler
     * with the same tag.
     */
    private HashMap recyclerStates;
    /**
     * The first RecyclerView child of each section built by bindCategories. It stays null when no
     * category had data, and onSaveInstanceState then saves no scroll states.
     */
    private List categoryRecyclers;
    /**
     * Exists only while the content becomes available in the future. scheduleAvailabilityRefresh
     * creates it, and onPause or a later schedule for already available content clears it.
     */
    private Handler availabilityHandler;
    /**
     * Set in onContentLoaded. It starts at 0, so the age check in onStart passes the first time
     * and starts the initial load.
     */
    private long lastLoadTime = 0;
    /**
     * Runs refreshRunnable when the content's availableUntil time is reached. bindContent also
     * uses empty message 0 on it to decide whether to schedule again. onDestroy removes the
     * runnable.
     */
    private final Handler mainHandler = new Handler();
    private VodPresenter vodPresenter;
    private DetailsBinder detailsBinder;
    /**
     * Set when a rating or notification event arrives while the screen is not active.
     * refreshOnStart then rebinds once and clears it.
     */
    private boolean needsRefresh;
    /**
     * Built by bindContent as "show: episode", or as the show title alone. onScrollChanged puts it
     * in the toolbar only when the title view has scrolled under the toolbar.
     */
    private String toolbarTitle;

    /**
     * The player mode is only checked for presence. onCreate sets openPlayerOnStart when
     * OPEN_PLAYER_MODE is there, and onContentLoaded then starts playback at POSITION with the
     * first pricing option. No view is passed, so the launch uses no shared-element view.
     */
    public static void startWithPlayerMode(FragmentActivity caller, VodContent content, Player.PlayerMode playerMode,
                                           long bookmarkStart, int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("OPEN_PLAYER_MODE", playerMode);
        arguments.putLong("POSITION", bookmarkStart);
        launchDetailsWithBundle(caller, null, content, arguments, requestCode);
    }

    /**
     * Same as launchDetails with no dialog callback and no promotion.
     */
    public static void startForResult(FragmentActivity caller, View view, Fragment fragment, VodContent content, Bundle extras,
                                      int requestCode) {
        VodDetails.launchDetails(caller, view, fragment, content, extras, requestCode, null, null);
    }

    /**
     * The caller activity is preferred over the fragment in both branches, and with neither given
     * nothing is started. Content that needs a password only opens the message dialog, which gets
     * the callback and the content, and this screen is not started. Otherwise the intent carries
     * the content and the promotion, then the extra bundle. Keys in that bundle are added
     * afterwards, so a bundle key with the same name replaces the content or promotion extra. A
     * null transition options object falls back to a plain startActivityForResult.
     */
    public static void launchDetails(FragmentActivity caller, View view, Fragment fragment, VodContent content, Bundle bundle,
                                     int requestCode, MessageDialogFragment.DialogCallback callback, Promotion promotion) {
        if (content != null && content.needsPassword()) {
            if (caller != null) {
                MessageDialogFragment.showDialogWithCallbackOnly(caller.getSupportFragmentManager(), null, 501, null, null, content, callback);
            } else if (fragment != null) {
                MessageDialogFragment.showDialogWithCallbackAndRetry(fragment.getParentFragmentManager(), fragment, 501, null, null, content, requestCode, callback);
            }
        } else {
            ActivityOptionsCompat options = BaseActivity.makeTransitionOptions(view);
            if (caller != null) {
                Intent intent = new Intent(caller, VodDetails.class);
                intent.putExtra("VodContent", content);
                intent.putExtra("extra_promotion", promotion);
                if (bundle != null)
                    intent.putExtras(bundle);
                if (options != null) {
                    ActivityCompat.startActivityForResult(caller, intent, requestCode, options.toBundle());
                } else {
                    caller.startActivityForResult(intent, requestCode);
                }
            } else if (fragment != null) {
                Intent intent = new Intent(fragment.getContext(), VodDetails.class);
                intent.putExtra("VodContent", content);
                intent.putExtra("extra_promotion", promotion);
                if (bundle != null)
                    intent.putExtras(bundle);
                if (options != null) {
                    fragment.startActivityForResult(intent, requestCode, options.toBundle());
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        }
        // Runs on every path, including the password dialog and the case where nothing was
        // started. onDestroy calls ToolbarBinding.leave only when the activity is finishing.
        ToolbarBinding.enter(ToolbarBinding.Source.Kind.CONTENT);
    }

    public static void launchDetailsWithPromotion(FragmentActivity caller, View view, Fragment fragment, VodContent content,
                                                  Bundle bundle, int requestCode, Promotion promotion) {
        VodDetails.launchDetails(caller, view, fragment, content, bundle, requestCode, null, promotion);
    }

    public static void launchDetailsWithBundle(FragmentActivity caller, Fragment fragment, VodContent content, Bundle bundle,
                                               int requestCode) {
        VodDetails.launchDetails(caller, null, fragment, content, bundle, requestCode, null, null);
    }

    /**
     * Clears and hides the availability message as well as the given button. A later call such as
     * showNotAvailable or showAvailabilityState can show the message again during the same bind.
     */
    private void resetPriceButton(MaterialButton button) {
        availabilityText.setText("");
        availabilityText.setVisibility(View.GONE);
        if (button != null) {
            button.setText("");
            button.setIconResource(0);
        }
    }

    // Buttons share the row equally when horizontal, fill the width when vertical
    private void updateButtonWeights() {
        // Only Button children are changed, so the spacer from addStartSpacer keeps its fixed
        // size. For example, two buttons in a horizontal bar each get width 0 and weight 1 and
        // share the remaining width equally. In a vertical bar each fills the width.
        int childCount = actionBar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = actionBar.getChildAt(i);
            if (child instanceof Button) {
                LinearLayout.LayoutParams params;
                if (actionBar.getOrientation() == LinearLayout.HORIZONTAL) {
                    params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 0;
                }
                child.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns the current content with RESULT_OK, so the caller receives the item as updated here,
     * including shared flag, rating and progress.
     */
    @Override
    protected void finishWithContent() {
        Intent data = new Intent();
        data.putExtra("VodContent", vodContent);
        setResult(RESULT_OK, data);
        super.finishWithContent();
    }

    /**
     * The toolbar color is set directly from the scroll position because the scroll listener only
     * reacts to new scrolling. A rebind happens only when the content has pricing options or an
     * event was deferred. Before it, the expiry, owner and shared values are copied from the
     * cached purchased item with the same id. Passing true keeps bindContent from rebuilding the
     * category rows.
     */
    @Override
    protected void refreshOnStart() {
        super.refreshOnStart();
        toolbar.setBackgroundColor(scrollView.getScrollY() == 0 ? Color.TRANSPARENT : BitmapUtils.getAttrColor(R.attr.toolbarBackground, this));
        if ((vodContent != null && vodContent.getPricingOptions() != null) || needsRefresh) {
            if (ProfileCache.getPurchasedContents() != null) {
                for (VodContent item : (ArrayList<VodContent>) ProfileCache.getPurchasedContents()) {
                    if (item.getId() == vodContent.getId()) {
                        vodContent.setAvailableUntil(item.getAvailableUntil());
                        vodContent.setOwnerProfileGuid(item.getOwnerProfileGuid());
                        vodContent.setShared(item.isShared());
                    }
                }
            }
            needsRefresh = false;
            bindContent(vodContent, true);
        }
    }

    /**
     * Adds a square gap of button_spacing only when the bar is horizontal, because in a vertical
     * bar each button already fills its own line.
     */
    private void addStartSpacer() {
        if (actionBar.getOrientation() == LinearLayout.HORIZONTAL) {
            int w = (int) getDimen(R.dimen.button_spacing);
            View spacer = new Space(this);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(w, w));
            actionBar.addView(spacer);
        }
    }

    /**
     * Every option with a non-empty campaign message turns the campaign row on and hides the
     * purchase row, so when several options have campaigns the last one's price and message
     * remain. A price text longer than five characters is replaced by the fallback string. A price
     * that renders as "12.99 EUR" has nine characters, so the fallback is shown. The rotation of
     * 345 degrees tilts the price 15 degrees counter-clockwise.
     */
    private void showCampaigns(List options) {
        for (VodPricingOption option : (List<VodPricingOption>) options) {
            Campaign campaign = option.getCampaign();
            if (campaign != null && !TextUtils.isEmpty(campaign.getMessage())) {
                campaignContainer.setVisibility(View.VISIBLE);
                purchaseContainer.setVisibility(View.GONE);
                CharSequence price = campaign.getPrice(this, option.getCurrency());
                if (price.length() > 5)
                    price = Html.fromHtml(getString(R.string.campaign_price_fallback));
                campaignPriceView.setText(price);
                campaignPriceView.setRotation(345);
                campaignMessageView.setText(campaign.getMessage());
            }
        }
    }

    /**
     * On a tablet or in landscape the icon sits beside the text at the start side, which is the
     * right-hand drawable slot in right-to-left layouts. On a portrait phone the icon sits above
     * centered text. Either way the icon is tinted afterwards.
     */
    private void styleStatusView(TextView textView, int iconRes) {
        boolean wideLayout = ToastHelper.isTablet(this) || ToastHelper.isLandscape(this);
        if (wideLayout) {
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            if (BitmapUtils.isRtl())
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
            else
                textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        BitmapUtils.tintCompoundDrawables(textView, R.color.status_icon_tint);
    }

    /**
     * Rebuilds the bar from scratch on every bind. A logged-out user gets one login button that
     * calls openPurchaseFlow. Otherwise options that ContentAccess does not allow for this content
     * are removed from the passed list itself, iterating over a copy so removal does not break the
     * loop. No remaining option shows the not-available state. One option fills the default
     * button. Two give a second button tagged with the second option. With three or more, the
     * second button is tagged with the whole list and bound with the options after the first.
     */
    private void bindPricingButtons(VodContent vodContent, List pricingOptions) {
        actionBar.removeAllViews();

        MaterialButton defaultButton = (MaterialButton) getLayoutInflater().inflate(R.layout.pricing_button_primary, actionBar, false);
        defaultButton.setOnClickListener(pricingClickListener);
        actionBar.addView(defaultButton);

        if (!AccountApi.isLoggedIn()) {
            defaultButton.setText(R.string.login);
            defaultButton.setIconResource(R.drawable.ic_login);
            defaultButton.setOnClickListener(v -> openPurchaseFlow(vodContent, v));
        } else {
            if (pricingOptions != null && !pricingOptions.isEmpty()) {
                for (VodPricingOption option : new ArrayList<VodPricingOption>(pricingOptions)) {
                    if (!ContentAccess.isAvailable(vodContent, option))
                        pricingOptions.remove(option);
                }
                if (!pricingOptions.isEmpty()) {
                    VodPricingOption defaultOption = (VodPricingOption) pricingOptions.get(0);
                    resetPriceButton(defaultButton);
                    defaultButton.setTag(defaultOption);
                    defaultButton.setText(defaultOption.getPricingText(this, defaultButton, vodContent.isAvailableInFuture()));

                    // Example with options A, B and C: the default button shows A, and the second
                    // button carries the list [A, B, C] as its tag while
                    // ContentAccess.bindOptionsButton receives [B, C]. pricingClickListener passes
                    // that whole list to ContentAccess.purchase.
                    if (pricingOptions.size() > 1) {
                        VodPricingOption additionalOption = (VodPricingOption) pricingOptions.get(1);
                        MaterialButton additionalButton = (MaterialButton) getLayoutInflater().inflate(R.layout.pricing_button_secondary, actionBar, false);
                        additionalButton.setOnClickListener(pricingClickListener);
                        if (pricingOptions.size() == 2) {
                            resetPriceButton(additionalButton);
                            additionalButton.setText(additionalOption.getPricingText(this, null, vodContent.isAvailableInFuture()));
                            additionalButton.setTag(additionalOption);
                        } else {
                            additionalButton.setTag(pricingOptions);
                            ContentAccess.bindOptionsButton(this, pricingOptions.subList(1, pricingOptions.size()), additionalButton);
                        }
                        addStartSpacer();
                        actionBar.addView(additionalButton);
                        updateButtonWeights();
                    }
                } else {
                    showNotAvailable(defaultButton);
                }
            } else {
                showNotAvailable(defaultButton);
            }
            // Runs after the buttons are built, so for content with a start time it can hide the
            // default button and replace the availability text set above.
            if (vodContent.getAvailableFrom() > 0) {
                showAvailabilityState(defaultButton);
            }
        }

        // Also runs for the single-button and login cases, where no second button triggered the
        // earlier call.
        updateButtonWeights();
    }

    /**
     * Hides the default button and the resume controls, then picks the message. If renting is
     * available, the message depends on whether the content is playable. Otherwise it shows
     * not_available when the purchase section is disabled and not_for_rent when it is enabled.
     */
    private void showNotAvailable(MaterialButton defaultOfferButton) {
        defaultOfferButton.setVisibility(View.GONE);
        if (vodContent.isRentingAvailable()) {
            availabilityText.setText(vodContent.isPlayable() ? R.string.not_available : R.string.not_playable);
        } else {
            if (!AppSettings.isSectionEnabled(Section.VOD_PURCHASE))
                availabilityText.setText(R.string.not_available);
            else
                availabilityText.setText(R.string.not_for_rent);
        }
        availabilityText.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
    }

    /**
     * For content that starts later and was already bought, the buy button is hidden. The lease
     * message is used when the purchased option has no package id and either is not a bypass
     * purchase or has its own end time. The lease length is the content's availableUntil minus
     * availableFrom, so a window of 172,800,000 ms is formatted as two days. For unbought future
     * content, the button is shown only if renting is available, with a "coming soon" text and the
     * start date. Content that is already available only gets a message when purchase is disabled
     * or renting is not available. The resume controls are hidden in every case.
     */
    private void showAvailabilityState(MaterialButton defaultOfferButton) {
        long availableFrom = vodContent.getAvailableFrom();
        VodPricingOption purchased = vodContent.getPurchasedPricingOption();
        if (vodContent.isAvailableInFuture()) {
            availabilityText.setVisibility(View.VISIBLE);
            if (vodContent.isPurchased()) {
                defaultOfferButton.setVisibility(View.GONE);
                if (TextUtils.isEmpty(purchased.getPackageId()) && (!purchased.isBypassPurchase() || purchased.getAvailableUntil() != 0)) {
                    availabilityText.setText(getString(R.string.purchased_available_from_lease)
                            .replace("${leaseTime}", PhoneFormatter.formatLeaseTime(vodContent.getAvailableUntil() - vodContent.getAvailableFrom()))
                            .replace("${from}", PhoneFormatter.formatDate(this, vodContent.getAvailableFrom())));
                } else {
                    availabilityText.setText(getString(R.string.purchased_available_from)
                            .replace("${from}", PhoneFormatter.formatDate(this, vodContent.getAvailableFrom())));
                }
            } else {
                if (!AppSettings.isSectionEnabled(Section.VOD_PURCHASE)) {
                    defaultOfferButton.setVisibility(View.GONE);
                    availabilityText.setText(R.string.not_available);
                } else {
                    defaultOfferButton.setVisibility(vodContent.isRentingAvailable() ? View.VISIBLE : View.GONE);
                    availabilityText.setText(String.format("%s %s", getString(R.string.coming_soon),
                            getString(R.string.available_from_date).replace("${date}", PhoneFormatter.formatDate(this, availableFrom).toString())));
                }
            }
        } else {
            if (!AppSettings.isSectionEnabled(Section.VOD_PURCHASE)) {
                defaultOfferButton.setVisibility(View.GONE);
                availabilityText.setText(R.string.not_available);
            } else if (!vodContent.isRentingAvailable()) {
                defaultOfferButton.setVisibility(View.GONE);
                availabilityText.setText(R.string.not_for_rent);
            } else {
                availabilityText.setText(null);
                availabilityText.setVisibility(View.GONE);
            }
        }
        progressContainer.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
    }

    /**
     * Must run before restoreState, which builds DetailsBinder on detailsTable. The campaign row
     * starts hidden and the purchase row visible, and showCampaigns may switch them later.
     * applyHorizontalPadding runs before the episode decoration is created, so the decoration's
     * width uses the final recycler padding.
     */
    private void bindViews(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        loadingView = viewBinding.frameContainer;
        overlayView = viewBinding.extraContainer;
        backdropView = viewBinding.thumbnail;
        headerContainer = viewBinding.cardContainer;
        scrollView = viewBinding.scrollView;
        actionBar = viewBinding.topBar;
        availabilityText = viewBinding.titleText;
        expiryContainer = viewBinding.imageText.getRoot();
        expiryText = viewBinding.imageText.text;
        imageBackground = viewBinding.divider3;
        posterContainer = viewBinding.card;
        posterView = viewBinding.coverImage;
        showTitleView = viewBinding.captionText;
        titleView = viewBinding.summaryText;
        subtitleView = viewBinding.description;
        descriptionContainer = viewBinding.progressPanel.getRoot();
        // Hide show details data.
        viewBinding.progressPanel.detailsData.getRoot().setVisibility(View.GONE);
        descriptionView = viewBinding.progressPanel.moreText;
        detailsTable = viewBinding.controls.table;
        bottomContainer = viewBinding.seekContainer;
        dividerView = viewBinding.footerContainer;
        playButton = viewBinding.closeButton;
        episodesContainer = viewBinding.seekBar.getRoot();
        episodeListContainer = viewBinding.header.getRoot();
        seasonChipGroup = viewBinding.seekBar.chips;
        seasonScrollView = viewBinding.seekBar.chipsScroll;
        episodesRecycler = viewBinding.seekBar.recycler;
        seasonTitleView = viewBinding.seekBar.label;
        providerLogo = viewBinding.controls.logo;
        sharedContainer = viewBinding.actionBar.getRoot();
        sharedButton = viewBinding.actionBar.button;
        campaignContainer = viewBinding.navigationBar.getRoot();
        campaignPriceView = viewBinding.navigationBar.subtitle;
        campaignMessageView = viewBinding.navigationBar.title;
        purchaseContainer = viewBinding.progressContainer;
        favoriteButton = viewBinding.playerControls.detailText;
        myContentContainer = viewBinding.playerControls.dividerBottom;
        ratingView = viewBinding.playerControls.titleText;
        likeButton = viewBinding.playerControls.valueText;
        sectionsContainer = viewBinding.listContainer;
        metaTextView = viewBinding.subtitleText;
        progressContainer = viewBinding.contentRoot;
        playProgressBar = viewBinding.loadingSpinner;
        remainingTimeView = viewBinding.durationText;

        scrollView.setOnScrollViewListener(this);
        campaignContainer.setVisibility(View.GONE);
        purchaseContainer.setVisibility(View.VISIBLE);
        applyHorizontalPadding();

        DelegatesManager delegatesManager = new DelegatesManager();
        delegatesManager.addDelegate(new EpisodeDelegate(episodeClickListener));

        episodesRecycler.setHasFixedSize(true);
        episodesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Item width is based on the screen width minus the left padding on both sides. For a
        // screen 1080 wide with padding 48 this gives 984.
        episodesRecycler.addItemDecoration(new ItemWidthDecoration(this, (int) (ToastHelper.getScreenSize(this, false).first - episodesRecycler.getPaddingLeft() * 2), RecyclerUtils.Width.NARROW, 0, 0, R.dimen.episode_spacing, 4));
        episodesRecycler.addItemDecoration(new SpacingDecoration(
            getResources().getDimensionPixelSize(R.dimen.episode_spacing)));
        episodeSnapHelper = RecyclerUtils.createHelper(episodesRecycler);
        // The adapter starts empty, and bindContent or a season chip click supplies the episodes
        // of one season.
        episodeAdapter = new PromotionAdapterBase(new ArrayList(), delegatesManager);
        episodesRecycler.setAdapter(episodeAdapter);

        recommendedDelegates = PlaybackEndOverlay.createDelegates(PlaybackEndOverlay.Kind.VOD_RECOMMENDED, this::onRecommendedClick);

        descriptionView.setOnClickListener(this::expandDescription);
    }

    /**
     * While active, only the my-content buttons are refreshed and the rest of the screen is left
     * alone. While inactive, the work is deferred to refreshOnStart, which rebinds the whole
     * content.
     */
    private void refreshActionsOrDefer() {
        if (isActive()) {
            if (vodContent != null)
                updateMyContentButtons();
        } else {
            needsRefresh = true;
        }
    }

    /**
     * Requires the toolbar background to be a ColorDrawable, which refreshOnStart sets with
     * setBackgroundColor. It returns early when the toolbar already has the target color, so
     * scroll events at the top or far down do not animate. A new 200 ms animation starts only when
     * none is running, so an event that comes during an animation is dropped, and a later scroll
     * event starts from whatever color the toolbar has then.
     */
    private void animateToolbarBackground(boolean clearBackground) {
        int startColor = ((ColorDrawable) toolbar.getBackground()).getColor();
        int finalColor = BitmapUtils.getAttrColor(R.attr.toolbarBackground, this);

        if (startColor == Color.TRANSPARENT && clearBackground || startColor == finalColor && !clearBackground) {
            return;
        }

        startColor = ((ColorDrawable) toolbar.getBackground()).getColor();
        finalColor = clearBackground ? Color.TRANSPARENT : finalColor;

        if (toolbarColorAnimator == null || !toolbarColorAnimator.isStarted()) {
            toolbarColorAnimator = ValueAnimator.ofArgb(startColor, finalColor);
            toolbarColorAnimator.addUpdateListener(this::applyToolbarColor);
            toolbarColorAnimator.setDuration(200);
            toolbarColorAnimator.start();
        }
    }

    /**
     * Kept so animateToolbarBackground can see whether an animation is still running.
     */
    private ValueAnimator toolbarColorAnimator;

    private void applyToolbarColor(ValueAnimator animator) {
        toolbar.setBackgroundColor((Integer) animator.getAnimatedValue());
    }

    /**
     * The button's tag holds its current state, so the new state is its inverse and the button
     * updates at once. The presenter is called only when the new state differs from the content's
     * stored flag. The content's own flag is changed in onSharedChanged, not here.
     */
    private void toggleShared(VodContent content, View view) {
        boolean isShared = !(boolean) view.getTag();
        updateSharedButton(isShared);
        if (vodPresenter != null) {
            if (content.isShared() && !isShared) {
                vodPresenter.setShared(content.getId(), false);
            } else if (!content.isShared() && isShared) {
                vodPresenter.setShared(content.getId(), true);
            }
        }
    }

    /**
     * The Boolean tag set here is what toggleShared reads on the next tap.
     */
    private void updateSharedButton(boolean isShared) {
        sharedButton.setText(isShared ? R.string.shared : R.string.share);
        sharedButton.setIconResource(isShared ? R.drawable.ic_shared : R.drawable.ic_not_shared);
        sharedButton.setTag(isShared);
    }

    /**
     * Scrolls so the chip's left edge sits at the group's start padding. It is called through
     * post, after layout, so getLeft has its real value.
     */
    private void scrollChipIntoView(int index) {
        View chip = seasonChipGroup.getChildAt(index);
        seasonScrollView.scrollTo(chip.getLeft() - seasonChipGroup.getPaddingLeft(), 0);
    }

    /**
     * Set by the episode scroll listener added in bindContent, so later binds stop auto-scrolling
     * to the current episode. It is saved and restored with the instance state.
     */
    boolean episodesScrolled;
    private RecyclerView.OnScrollListener episodesScrollListener;
    /**
     * Set once the season chips have scrolled after the listener was attached. While it is true,
     * the checked chip's index is no longer used as the scroll target.
     */
    boolean seasonChipsScrolled;

    private void onSeasonScrolled(HorizontalScrollViewEvent scrollView, int l, int t, int oldl, int oldt) {
        seasonChipsScrolled = true;
    }

    /**
     * bindContent calls this 500 ms after the chips are built, so the scrollChipIntoView posted
     * during that bind does not mark the chips as scrolled by the user.
     */
    private void attachSeasonScrollListener() {
        seasonScrollView.setOnScrollViewListener(this::onSeasonScrolled);
    }

    /**
     * Recommended row items are opened by PlaybackEndOverlay, which gets the clicked view as well.
     */
    private void onRecommendedClick(int position, Object item, View v) {
        PlaybackEndOverlay.openItem(this, item, v);
    }

    private void expandDescription(View v) {
        descriptionView.toggle();
    }

    /**
     * One shared listener instance, set on every season chip created in bindContent.
     */
    private final View.OnClickListener seasonChipListener = this::onSeasonChipClick;

    /**
     * Nothing happens for a chip that is already selected. Otherwise the chosen key is stored, the
     * adapter gets a copy of that season's list so it does not hold the map's list, and the
     * episode list goes back to its start.
     */
    private void onSeasonChipClick(View v) {
        Object tag = v.getTag();
        if (!v.isSelected()) {
            selectedSeasonKey = ((SeasonTag) tag).getKey();
            ArrayList episodes = new ArrayList<>((Collection<? extends EpisodeBasic>) episodesBySeason.get(selectedSeasonKey));
            episodeAdapter.setItems(episodes);
            episodesRecycler.scrollTo(0, 0);
        }
    }

    /**
     * Negative values mean no rating and are ignored. Others are rounded to the nearest whole
     * number before the presenter gets them, so 3.5 becomes 4 and 2.4 becomes 2.
     */
    private void saveRating(float rating) {
        if (rating >= 0) {
            vodPresenter.rate(vodContent.getId(), Math.round(rating));
        }
    }

    @Override
    public void showToast(String toastText) {
        ToastHelper.show(this, toastText, false);
    }

    /**
     * Static so it can run in a posted lambda after layout. bindCategories posts it once for each
     * row helper.
     */
    private static void resetScrollPosition(RecyclerHelper helper) {
        helper.reset(false, true);
    }

    /**
     * Rebinds everything with false, so the category rows are rebuilt too. bindContent schedules
     * it for the content's availableUntil time, and on that run the expired end time is reset to 0
     * and the screen shows the content as no longer leased.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            bindContent(vodContent, false);
        }
    };

    /**
     * The availability timer reloads the content from the presenter instead of just rebinding, so
     * the new state comes from fresh data.
     */
    private void onAvailabilityReached() {
        onRefresh(0, null);
    }

    /**
     * Starts the login screen with a bundle holding the confirm-purchase request code as "action"
     * and the content. The bundle is all that is passed on, so any later purchase step depends on
     * the login screen using it.
     */
    private void openPurchaseFlow(VodContent content, View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", CONFIRM_PURCHASE_REQUEST_CODE);
        bundle.putSerializable("VodContent", content);
        LoginFragment.launchLogin(this, bundle);
    }

    /**
     * Dispatches on the button's tag: a single option buys that option, and a list is passed to
     * ContentAccess.purchase as a set of options with no option chosen. A button with neither tag
     * toggles the favorite flag instead.
     */
    private final View.OnClickListener pricingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof VodPricingOption) {
                ContentAccess.purchase(VodDetails.this, view, vodContent, (VodPricingOption) view.getTag(), null);
            } else if (view.getTag() instanceof List) {
                ContentAccess.purchase(VodDetails.this, view, vodContent, null, (List) view.getTag());
            } else if (vodContent != null) {
                vodContent.setFavoriteAndNotify(!vodContent.isFavorite());
            }
        }
    };

    /**
     * Logs the promotion play before starting the fullscreen player at the bookmark, then logs the
     * resume event.
     */
    private void playFromPosition(long position, View v) {
        App.logPromotion(AnalyticsEvent.PROMOTION_PLAY, promotion);
        Player.start(this, vodContent, position, false, Player.PlayerMode.FULLSCREEN, v);
        App.logCategoryLong(R.string.event_resume_play, 0);
    }

    @Override
    protected boolean usesCustomToolbar() {
        return true;
    }

    @Override
    public boolean usesEdgeToEdge() {
        return true;
    }

    /**
     * Tapping the episode that is already shown scrolls the page back to the top over 200 ms. Any
     * other episode opens a new details screen built from that episode, with request code 0,
     * carrying this screen's promotion.
     */
    private final ItemClickListener episodeClickListener = new ItemClickListener() {
        @Override
        public void onEpisodeClick(int position, Object item, View view) {
            if (item instanceof EpisodeBasic) {
                EpisodeBasic episode = (EpisodeBasic) item;
                if (episode.getContentId() == vodContent.getId()) {
                    ObjectAnimator animation = ObjectAnimator.ofInt(scrollView, "scrollY", 0);
                    animation.setDuration(200);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    animation.start();
                } else {
                    VodDetails.launchDetailsWithPromotion(VodDetails.this, view, null, new VodContent(episode), null, 0, promotion);
                }
            }
        }
    };

    /**
     * Codes 202 and 110 reload on success. Code 1 uses the content sent back if there is one and
     * rebinds it, including the category rows. Without returned data it reloads by id instead.
     * Every other code goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONFIRM_PURCHASE_REQUEST_CODE || requestCode == CONTINUE_WATCHING_REQUEST_CODE) {
            if (resultCode == RESULT_OK && vodPresenter != null && vodContent != null)
                vodPresenter.loadContent(vodContent.getId());
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    vodContent = (VodContent) data.getExtras().getSerializable("VodContent");
                    bindContent(vodContent, false);
                } else if (vodPresenter != null && vodContent != null) {
                    vodPresenter.loadContent(vodContent.getId());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Null-checked because the presenter can call this before bindViews has assigned the overlay.
     */
    @Override
    public void setOverlayVisible(boolean visible) {
        if (overlayView != null)
            overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * At the very top the toolbar fades to transparent with no elevation. Further down it fades to
     * its theme color and gets elevation. The title test compares screen positions: with the title
     * at y 100 and 60 tall, and the toolbar at y 0 and 168 tall, the title ends at 160, above 168,
     * so toolbarTitle is shown. The empty-title checks stop the title from being set again on
     * every scroll event.
     */
    @Override
    public void onScrollChanged(ScrollViewEvent scrollView, int l, int t, int oldl, int oldt) {
        animateToolbarBackground(t == 0);
        toolbar.setElevation(t > 0 ? getDimen(R.dimen.toolbar_elevation) : 0);
        int[] locationTitle = new int[2];
        titleView.getLocationOnScreen(locationTitle);
        int[] locationToolbar = new int[2];
        toolbar.getLocationOnScreen(locationToolbar);

        if (locationTitle[1] + titleView.getHeight() < locationToolbar[1] + toolbar.getHeight()) {
            if (TextUtils.isEmpty(toolbar.getTitle())) {
                setTitleAndUrl(toolbarTitle, null);
            }
        } else if (!TextUtils.isEmpty(toolbar.getTitle())) {
            toolbar.setTitle(null);
        }
    }

    /**
     * Ignores the code and extras. The availability timer calls this with 0 and null just to
     * reload the current content.
     */
    @Override
    public void onRefresh(int code, Bundle extras) {
        if (vodPresenter != null && vodContent != null)
            vodPresenter.loadContent(vodContent.getId());
    }

    /**
     * Needs categoryHelpers to exist, which restoreState ensures. A category without response data
     * adds no row. Each row's width is the screen width minus the bottom container's left padding
     * on both sides. The container becomes visible only when at least one row is added. If every
     * category is empty it keeps its earlier visibility, and a null or empty list hides it.
     */
    @Override
    public void bindCategories(List categories) {
        contentCategories = categories;
        // A reload binds the rows again in place of the old ones.
        sectionsContainer.removeAllViews();
        categoryRecyclers = null;
        categoryHelpers.clear();
        if (categories != null && !categories.isEmpty()) {
            for (Object category : categories) {
                if (((ApiContentCategory) category).getResponseData() != null && !((ApiContentCategory) category).getResponseData().isEmpty()) {
                    PromotionAdapterBase adapter = new PromotionAdapterBase(((ApiContentCategory) category).getResponseData(), recommendedDelegates);
                    int horizontalPadding = bottomContainer.getPaddingLeft();
                    int recyclerWidth = (int) (ToastHelper.getScreenSize(this, false).first - horizontalPadding * 2);
                    ViewGroup sectionView = SectionFactory.create(this, adapter, ((ApiContentCategory) category).getName(), recyclerWidth, horizontalPadding, true, String.valueOf(((ApiContentCategory) category).getCategoryId()));
                    sectionsContainer.addView(sectionView);

                    // The section's tag is kept only when it is a RecyclerHelper, so onStop can
                    // detach it and the reset below can run.
                    if (sectionView.getTag() instanceof RecyclerHelper)
                        categoryHelpers.add((RecyclerHelper) sectionView.getTag());
                    if (categoryRecyclers == null) {
                        categoryRecyclers = new ArrayList<>();
                    }
                    // Only the first RecyclerView in each section is recorded, and its String tag
                    // is the key for saving and restoring its scroll state.
                    for (int i = 0; i < sectionView.getChildCount(); i++) {
                        View childView = sectionView.getChildAt(i);
                        if (childView instanceof RecyclerView) {
                            categoryRecyclers.add((RecyclerView) childView);
                            break;
                        }
                    }
                    sectionsContainer.setVisibility(View.VISIBLE);
                }
            }
            // Saved scroll states are applied to rows whose recycler has a layout manager and a
            // String tag, matched by that tag.
            if (categoryRecyclers != null) {
                for (RecyclerView recycler : (List<RecyclerView>) categoryRecyclers) {
                    if (recyclerStates != null && !recyclerStates.isEmpty()) {
                        final RecyclerView.LayoutManager recyclerLayoutManager = recycler.getLayoutManager();
                        if (recyclerLayoutManager != null && recycler.getTag() instanceof String)
                            recyclerLayoutManager.onRestoreInstanceState(
                                    (Parcelable) recyclerStates.get(recycler.getTag()));
                    }
                }
            }
            // The reset is posted to each helper's view, so it runs after the new rows have been
            // laid out.
            for (RecyclerHelper helper : (ArrayList<RecyclerHelper>) categoryHelpers) {
                View helperView = helper.getView();
                if (helperView != null)
                    helperView.post(() -> resetScrollPosition(helper));
            }
        } else {
            sectionsContainer.setVisibility(View.GONE);
        }

        // Runs again because the new section views need the same title margins and padding as the
        // rest of the page.
        applyHorizontalPadding();
    }

    /**
     * Reports RESULT_CANCELED and finishes after the return transition. finishWithContent is the
     * path that reports the content with RESULT_OK.
     */
    @Override
    public void onNavigateBack() {
        super.onNavigateBack();
        setResult(RESULT_CANCELED);
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * The confirm screen gets the same promotion as this screen, along with the chosen option,
     * password and purchase type.
     */
    @Override
    public void openConfirm(VodContent vodContent, VodPricingOption option, String purchasePassword, PurchaseType purchaseType) {
        VodConfirm.start(this, null, vodContent, purchasePassword, option, purchaseType, promotion);
    }

    /**
     * Dispatches by view id. With the my-content section enabled, the status button opens a dialog
     * with the current favorite and watched flags. Otherwise it asks the presenter directly for
     * status 8 when the item is watched and 4 when it is not. The rating button opens a dialog
     * whose result goes to saveRating.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_button) {
            ContentNavigator.share(this, vodContent);
        } else if (view.getId() == R.id.my_content_button) {
            if (AppSettings.isSectionEnabled(Section.MY_CONTENT)) {
                MyContentDialog.show(getSupportFragmentManager(), vodContent.isFavorite(), vodContent.isWatched());
            } else if (vodPresenter != null) {
                vodPresenter.updateStatus(vodContent, vodContent.isWatched() ? 8 : 4);
            }
        } else if (view.getId() == R.id.rating_button) {
            RatingDialog.show(getSupportFragmentManager(), vodContent.getRating(), this::saveRating);
        }
    }

    /**
     * The load time feeds the four-hour check in onStart. Categories are requested only the first
     * time, while contentCategories is still null. The player is opened at most once, because the
     * flag is cleared first, and only when the content has pricing options, using the first one
     * and the POSITION extra from the intent.
     */
    @Override
    public void onContentLoaded(VodContent content) {
        lastLoadTime = System.currentTimeMillis();
        vodContent = content;
        bindContent(content, false);
        if (vodPresenter != null && contentCategories == null) {
            vodPresenter.loadCategories(content);
        }

        if (openPlayerOnStart) {
            openPlayerOnStart = false;
            final long bookmarkPosition = getIntent().getExtras().getLong("POSITION", 0);
            List<VodPricingOption> pricingOptions = vodContent.getPricingOptions();
            if (pricingOptions != null && !pricingOptions.isEmpty()) {
                App.logPromotion(AnalyticsEvent.PROMOTION_PLAY, promotion);
                ContentAccess.play(this, vodContent, pricingOptions.get(0), bookmarkPosition);
            }
        }
        // Runs after every load, so the availability timer follows the newest start time.
        scheduleAvailabilityRefresh();
    }

    /**
     * favoriteOrWatch true rebinds everything except the category rows. Images, texts, details
     * table, pricing, share, expiry, status and episode views are all set again on each call, so
     * calling it twice with the same content gives the same screen.
     */
    public void bindContent(VodContent vodContent, boolean favoriteOrWatch) {
        if (vodContent == null)
            return;

        // A past end time, including 0, is reset to 0, and the rest of this method then treats the
        // content as having no active lease. Otherwise refreshRunnable is scheduled for the end
        // time, with empty message 0 marking a pending schedule. For an end 90,000 ms away, the
        // rebind runs in 90 seconds.
        if (vodContent.getAvailableUntil() < System.currentTimeMillis())
            vodContent.setAvailableUntil(0);
        else if (!mainHandler.hasMessages(0)) {
            mainHandler.postDelayed(refreshRunnable, Math.abs(System.currentTimeMillis() - vodContent.getAvailableUntil()));
            mainHandler.sendEmptyMessage(0);
        }
        int backgroundColor = vodContent.getImageAverageColor();
        // -1 is treated as no average color, and the previous background color is kept.
        if (backgroundColor != -1) {
            imageBackground.setBackgroundColor(backgroundColor);
        }
        // Both success and failure call startTransition, which releases the transition postponed
        // in onCreate, so a failed poster does not hold the entry animation.
        Glide.with(this)
                .asBitmap()
                .load(vodContent.getImageUrl())
                .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        startTransition();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        startTransition();
                        return false;
                    }
                })
                .into(posterView);

        // The backdrop loads the same image URL again, blurred, independent of the poster request.
        Glide.with(this)
                .asBitmap()
                .load(vodContent.getImageUrl())
                .transform(new BlurTransform(100))
                .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                .into(backdropView);

        findViewById(R.id.background_gradient).setBackground(BitmapUtils.createBackgroundGradient(this));

        // When the content has a show, the show's title replaces the content's show title, and an
        // episode title goes in the main title. For show "Series" and episode "Pilot", the small
        // title shows "Series:", the main title "Pilot", and toolbarTitle becomes "Series: Pilot".
        // Without an episode, the main title and toolbarTitle are just "Series".
        String showTitle = vodContent.getShowTitle();
        String title = null;
        if (vodContent.getShow() != null) {
            showTitle = vodContent.getShow().getTitle();
            if (vodContent.getShow().getEpisode() != null) {
                title = vodContent.getShow().getEpisode().getTitle();
            }
        }
        if (title != null) {
            showTitleView.setVisibility(View.VISIBLE);
            showTitleView.setText(String.format("%s:", showTitle));
            titleView.setText(title);
        } else {
            showTitleView.setVisibility(View.GONE);
            titleView.setText(showTitle);
        }

        toolbarTitle = String.format("%s%s", showTitle, title != null ? ": " + title : "");

        // Sub-details
        if (!titleView.getText().equals(vodContent.getSubTitle())) {
            // The subtitle is shown only when it differs from what the main title view already
            // shows.
            subtitleView.setText(vodContent.getSubTitle());
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        String description = vodContent.getShowDescription();

        // A null or empty description hides the whole description block.
        boolean emptyDescription = description == null || description.isEmpty();
        descriptionContainer.setVisibility(emptyDescription ? View.GONE : View.VISIBLE);

        // The metadata line uses the description's text color, so both lines share one color.
        metaTextView.setTextColor(descriptionView.getCurrentTextColor());
        StringBuilder stringBuilder = new StringBuilder();
        String separator = " • ";
        // hasPreviousItem records that something is already shown, either the resolution icon or
        // earlier text, so the next item is preceded by " • ". A typical result is "2019 • Drama".
        boolean hasPreviousItem = false;
        if (vodContent.getBestStreamResolutionIcon() != 0) {
            BitmapUtils.setCompoundIcon(metaTextView, 0, vodContent.getBestStreamResolutionIcon(), false);
            hasPreviousItem = true;
        }
        if (vodContent.getYear(this) != null && !vodContent.getYear(this).isEmpty()) {
            if (hasPreviousItem) {
                RegionHelper.appendSeparator(stringBuilder, separator);
            }
            stringBuilder.append(vodContent.getYear(this));
            hasPreviousItem = true;
        }
        // Live content shows its start date in this slot. Other content shows its duration.
        CharSequence time = vodContent.isLive()
            ? PhoneFormatter.formatDate(this, vodContent.getAvailableFrom())
            : PhoneFormatter.formatDuration(
            vodContent.getDuration());
        if (!TextUtils.isEmpty(time)) {
            if (hasPreviousItem) {
                RegionHelper.appendSeparator(stringBuilder, separator);
            }
            stringBuilder.append(RegionHelper.capitalize(time.toString()));
            hasPreviousItem = true;
        }
        String genres = vodContent.getGenresString(2);
        if (!genres.isEmpty()) {
            if (hasPreviousItem) {
                RegionHelper.appendSeparator(stringBuilder, separator);
            }
            stringBuilder.append(genres);
            hasPreviousItem = true;
        }
        // Only the first rating is shown. Its "@@" text and the rating icon are given together to
        // BitmapUtils.insertIcon when the line is built below.
        List<ApiRating> ratings = ApiShowMapper.getAllRatings(vodContent.getShow());
        if (ratings != null && !ratings.isEmpty()) {
            String rating = String.format("@@ %s", ApiRating.getRatingShort(this, ratings.get(0)));
            if (hasPreviousItem) {
                RegionHelper.appendSeparator(stringBuilder, separator);
            }
            stringBuilder.append(rating);
        }
        CharSequence meta = BitmapUtils.insertIcon(
                this,
                null,
                stringBuilder.toString(),
                R.drawable.ic_rating,
                BitmapUtils.resolveColorAttr(R.attr.metaIconColor, this),
                1
        );
        metaTextView.setText(meta);
        // The collapsed text is replaced only when the description changed. For the same
        // description the view is restored, so a rebind keeps the user's expanded or collapsed
        // state.
        if (!TextUtils.equals(description, descriptionView.getExpandedText())) {
            descriptionView.setCollapsedText(description, 4);
        } else {
            descriptionView.restore();
        }

        // The logo is hidden when there is no graphics URL. The abbreviated provider name is used
        // as its content description only when it is not empty.
        String provider = vodContent.getProviderAbbreviatedName();
        if (providerLogo != null) {
            final String logoUrl = vodContent.getProviderGraphics();
            if (logoUrl == null || logoUrl.isEmpty()) {
                providerLogo.setVisibility(View.GONE);
            } else {
                if (provider != null && !provider.isEmpty())
                    providerLogo.setContentDescription(provider);
                providerLogo.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .asBitmap()
                        .load(logoUrl)
                        .into(providerLogo);
            }
        }

        // The table is rebuilt on every bind, and expandedStates keeps rows the user opened. When
        // the logo is positioned below the details anchor, a one-time pre-draw listener moves its
        // start margin to the first row's value column. With a row 600 wide and a value cell 420
        // wide, the margin is 180. The same listener hides the table and its container when no row
        // was added.
        detailsTable.removeAllViews();
        if (detailsBinder != null) {
            detailsBinder.bind(VodDetails.this, VodDetails.this, VodDetails.this, VodDetails.this, vodContent, null, expandedStates);
            if (((RelativeLayout.LayoutParams) providerLogo.getLayoutParams()).getRules()[RelativeLayout.BELOW] == R.id.details_anchor) {
                final ViewTreeObserver observer = detailsTable.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (observer.isAlive()) {
                            observer.removeOnPreDrawListener(this);
                        }
                        TableRow firstRow = (TableRow) detailsTable.getChildAt(0);
                        int detailsTableWidth = firstRow != null ? firstRow.getWidth() : 0;
                        int valueCellWidth = firstRow != null ? firstRow.getChildAt(1).getWidth() : 0;
                        int marginStart = detailsTableWidth - valueCellWidth;

                        ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) providerLogo.getLayoutParams();
                        imageLayoutParams.setMarginStart(marginStart);
                        providerLogo.setLayoutParams(imageLayoutParams);
                        providerLogo.requestLayout();
                        boolean isTableVisible = detailsTable.getChildCount() > 0;
                        bottomContainer.setVisibility(isTableVisible ? View.VISIBLE : View.GONE);
                        detailsTable.setVisibility(isTableVisible ? View.VISIBLE : View.GONE);
                        return true;
                    }
                });
            }
        }
        updatePlayButton();
        // Every condition must hold: purchase and profiles sections enabled, content already
        // available, an end time left after the expiry reset above, owned by the current profile,
        // and more than one cached profile.
        boolean showSharedButton = AppSettings.isSectionEnabled(Section.VOD_PURCHASE)
                && !vodContent.isAvailableInFuture()
                && vodContent.getAvailableUntil() != 0
                && vodContent.isFromCurrentProfile()
                && AppSettings.isSectionEnabled(Section.PROFILES)
                && ProfileCache.getProfileCount() > 1;
        if (showSharedButton) {
            sharedContainer.setVisibility(View.VISIBLE);
            sharedButton.setOnClickListener(v -> toggleShared(vodContent, v));
            updateSharedButton(vodContent.isShared());
        } else {
            sharedContainer.setVisibility(View.GONE);
        }

        long availableUntil = vodContent.getAvailableUntil();
        // The end-of-lease row needs playable content with a positive end time that is already
        // available. An expired end time was reset to 0 above, so it hides this row.
        if (!vodContent.isPlayable() || availableUntil <= 0 || vodContent.isAvailableInFuture()) {
            expiryContainer.setVisibility(View.GONE);
        } else {
            expiryContainer.setVisibility(View.VISIBLE);
            expiryText.setText(PhoneFormatter.formatAvailableUntil(this, availableUntil));
        }
        // The divider separates the share and expiry rows from what follows, so it is shown when
        // either row is visible.
        dividerView.setVisibility(sharedContainer.getVisibility() == View.VISIBLE || expiryContainer.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        List<VodPricingOption> pricingOptions = vodContent.getPricingOptions();
        // Pricing runs before campaigns because showCampaigns can hide the purchase row. Nothing
        // here turns the campaign row back off; bindViews sets its starting state.
        bindPricingButtons(vodContent, pricingOptions);
        if (pricingOptions != null) {
            showCampaigns(pricingOptions);
        }

        // All three status views call onClick, which tells them apart by view id.
        favoriteButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        ratingView.setOnClickListener(this);

        updateMyContentButtons();
        styleStatusView(likeButton, R.drawable.ic_share);
        // A rating of 0 means the user has not rated, and it selects the "rate" icon and text
        // instead of "rated".
        styleStatusView(ratingView, vodContent.getRating() == 0 ? R.drawable.ic_rate : R.drawable.ic_rated);
        ratingView.setText(vodContent.getRating() == 0 ? R.string.rate : R.string.rated);

        // Content without an episode list hides both episode sections. Otherwise episodes are
        // grouped by season key in order of appearance, and each gets the show title resolved
        // above. Keys "1", "1", "2" give {"1": [e1, e2], "2": [e3]} and two chips.
        if (vodContent.getShowEpisodes() != null) {
            // episodes
            episodesContainer.setVisibility(View.VISIBLE);
            episodeListContainer.setVisibility(View.VISIBLE);
            episodesBySeason = new LinkedHashMap<>();
            // grouping Map of episodes by seasons
            for (EpisodeBasic episode : vodContent.getShowEpisodes()) {
                String seasonTitleOrNumber = episode.getSeasonNumberOrTitle();
                episode.setShowTitle(showTitle);
                if (!episodesBySeason.containsKey(seasonTitleOrNumber)) {
                    final ArrayList seasonEpisodes = new ArrayList<>();
                    seasonEpisodes.add(episode);
                    episodesBySeason.put(seasonTitleOrNumber, seasonEpisodes);
                } else {
                    ((ArrayList<EpisodeBasic>) episodesBySeason.get(seasonTitleOrNumber)).add(episode);
                }
            }
            // if only one season
            if (episodesBySeason.keySet().size() == 1) {
                // hide Chip Group
                seasonChipGroup.setVisibility(View.GONE);
                // With a single season the chips are hidden and the header names the season. The
                // empty-season key shows a plain "episodes" label. Otherwise the first episode's
                // season title is used, or the season_number text with the key, so key "3" without
                // a title gives that text with "3" in place of ${season}.
                String seasonKey = (String) episodesBySeason.keySet().toArray()[0];
                if (String.valueOf(ApiSeason.SEASON_EMPTY).equals(seasonKey)) {
                    seasonTitleView.setText(R.string.episodes);
                } else {
                    String seasonTitle = null;
                    ArrayList<EpisodeBasic> episodes = (ArrayList<EpisodeBasic>) episodesBySeason.get(seasonKey);
                    if (episodes != null && !episodes.isEmpty()) {
                        seasonTitle = episodes.get(0).getSeasonTitle();
                    }
                    if (TextUtils.isEmpty(seasonTitle)) {
                        seasonTitle = getString(R.string.season_number).replace("${season}", seasonKey);
                    }
                    seasonTitleView.setText(seasonTitle);
                }
            } else if (episodesBySeason.keySet().size() > 1) {
                seasonChipGroup.setVisibility(View.VISIBLE);
                seasonTitleView.setText(R.string.seasons);
            }
            // Chips follow map order. A chip is checked when no season was chosen yet and its key
            // equals the show's active season key (or the empty-season key when the show has no
            // season), or when it equals the chosen key. Checking a chip also records its key as
            // selectedSeasonKey. getShow() is read for every chip, so content with episodes must
            // carry a show.
            int selectedTagPosition = 0;

            seasonChipGroup.removeAllViews();
            int tagIndex = 0;
            for (String seasonTitleOrNumber : (Set<String>) episodesBySeason.keySet()) {
                SeasonTag seasonTag = new SeasonTag(seasonTitleOrNumber);
                Chip chip = (Chip) getLayoutInflater().inflate(R.layout.season_chip, seasonChipGroup, false);
                chip.setText(seasonTitleOrNumber);
                chip.setOnClickListener(seasonChipListener);
                chip.setTag(seasonTag);
                seasonChipGroup.addView(chip);
                ApiSeason activeSeason = vodContent.getShow().getSeason();
                if (selectedSeasonKey == null && seasonTitleOrNumber.equals(activeSeason == null ? Integer.toString(ApiSeason.SEASON_EMPTY) : activeSeason.getNumberOrTitle())
                        || seasonTitleOrNumber.equals(selectedSeasonKey)) {
                    chip.setChecked(true);
                    if (!seasonChipsScrolled) {
                        selectedTagPosition = tagIndex;
                    }
                    selectedSeasonKey = seasonTitleOrNumber;

                }
                ++tagIndex;
            }
            // With one chip there is nothing to scroll to. The scroll is posted so it runs after
            // the chips are laid out.
            if (seasonChipGroup.getChildCount() > 1) {
                final int initialIndex = selectedTagPosition;
                seasonScrollView.post(() -> scrollChipIntoView(initialIndex));
            }
            new Handler().postDelayed(this::attachSeasonScrollListener, 500);
            // Falls back to the first season in map order when no chip matched the active or saved
            // season.
            if (selectedSeasonKey == null) {
                selectedSeasonKey = (String) ((Map.Entry) episodesBySeason.entrySet().iterator().next()).getKey();
            }

            // The selected key must be one of the map's keys here, because the list is used
            // directly.
            final List<EpisodeBasic> episodes = (List<EpisodeBasic>) episodesBySeason.get(selectedSeasonKey);

            episodeAdapter.setItems(episodes);

            // Until the user has scrolled the episode list, each bind scrolls to the episode that
            // is this content, leaving the position unchanged when none matches.
            if (!episodesScrolled) {
                for (int i = 0; i < episodes.size(); i++) {
                    if (episodes.get(i).getContentId() == vodContent.getId()) {
                        episodesRecycler.scrollToPosition(i);
                        break;
                    }
                }
            }

            // The snap helper reset waits 200 ms for the list to settle after the new items and
            // the programmatic scroll.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    episodeSnapHelper.reset(false, true);
                    // The scroll listener is added only after the 200 ms delay, so only later
                    // scrolling sets episodesScrolled. It replaces the one an earlier bind added.
                    episodesRecycler.removeOnScrollListener(episodesScrollListener);
                    episodesRecycler.addOnScrollListener(episodesScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            episodesScrolled = true;
                        }
                    });
                }
            }, 200);
        } else {
            episodesContainer.setVisibility(View.GONE);
            episodeListContainer.setVisibility(View.GONE);
        }
        // Skipped for favorite or watch rebinds, so rows and their scroll positions are kept.
        if (!favoriteOrWatch)
            bindCategories(contentCategories);
    }

    /**
     * The portal takes over playback of the selected list, so this details screen finishes.
     */
    @Override
    public void onPlaylistSelected(List content, int start) {
        TelraToFragment.Companion.showPortal(this, content, start, promotion);
        finish();
    }

    /**
     * The loading view is hidden even when the screen is not active. A session error while logged
     * in gives a long message. Any other error opens the API error dialog. Both appear only while
     * the screen is active.
     */
    @Override
    public void onApiError(ApiException e) {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        if (isActive()) {
            if (Validators.isSessionError(e.getErrorCode())
                    && AccountApi.isLoggedIn()) {
                Analytics.getInstance().show(R.string.session_error, Toast.LENGTH_LONG);
            } else {
                MessageDialogFragment.showApiExceptionDialog(e, getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onLoading(boolean loading) {
        if (loadingView != null)
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Used by RestrictableActivity, and it is the same object restoreState registers with
     * setRestrictableItem.
     */
    @Override
    public RestrictableItem getContent() {
        return vodContent;
    }

    /**
     * Set in onCreate when the intent carries a player mode, and cleared the first time
     * onContentLoaded acts on it.
     */
    private boolean openPlayerOnStart = false;

    /**
     * The transition is postponed before anything loads, and the poster callbacks in bindContent
     * release it. bindViews must precede restoreState, which builds DetailsBinder on detailsTable.
     * No load starts here: onStart starts it, because lastLoadTime is still 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postponeTransition();
        viewBinding = PlayerScreenBinding.inflate(getLayoutInflater());
        RelativeLayout rootView = viewBinding.getRoot();

        vodPresenter = new VodPresenterImpl(this);
        bindViews(rootView);
        restoreState(savedInstanceState);
        setContentView(rootView);
        setupToolbar(true);
        setBackEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        Bundle argument = getIntent().getExtras();
        if (argument != null && argument.getSerializable("OPEN_PLAYER_MODE") != null) {
            openPlayerOnStart = true;
        }
    }

    /**
     * DetailsBinder gets the table bound by bindViews. With saved state, the content, expanded
     * keys, season, categories, row scroll states and episode-scroll flag come back. Without it,
     * the content comes from the intent extras, which must exist. Either way the content is
     * registered as the restrictable item.
     */
    private void restoreState(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(this);
        detailsBinder = new DetailsBinder(detailsTable, inflater);
        categoryHelpers = new ArrayList<>();
        if (savedInstanceState != null) {
            vodContent = (VodContent) savedInstanceState.getSerializable("VodContent");
            expandedStates = (HashMap) savedInstanceState.getSerializable("show_details_data_state_tag");
            selectedSeasonKey = savedInstanceState.getString("selected_season_key", null);
            contentCategories = (List) savedInstanceState.getSerializable("content_categories");
            recyclerStates = (HashMap) savedInstanceState.getSerializable("recommended_recyclers_state");
            episodesScrolled = savedInstanceState.getBoolean("scrolled_episodes");
        } else {
            vodContent = (VodContent) getIntent().getExtras().getSerializable("VodContent");
            expandedStates = new HashMap();
        }
        setRestrictableItem(vodContent);
    }

    /**
     * Reschedules the availability timer that onPause cancelled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.logScreenName(getString(R.string.screen_vod_details));
        scheduleAvailabilityRefresh();
    }

    /**
     * Runs on every start, including returns from other screens, so the same check refreshes data
     * that has gone stale in the background.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 14,400,000 ms is four hours. Content is reloaded on start only if the last load is older
        // than that. lastLoadTime starts at 0, so the first onStart before any load always
        // passes this check.
        if (lastLoadTime < (System.currentTimeMillis() - 14400000L)) {
            if (vodPresenter != null && vodContent != null)
                vodPresenter.loadContent(vodContent.getId());
        }
    }

    /**
     * Each stored RecyclerHelper is cast to SnapHelper and detached from its recycler, and the
     * list is cleared. bindCategories collects new helpers on the next bind. The episode helper is
     * detached as well.
     */
    @Override
    protected void onStop() {
        super.onStop();

        for (Object helper : (ArrayList) categoryHelpers) {
            ((androidx.recyclerview.widget.SnapHelper) helper).attachToRecyclerView(null);
        }
        categoryHelpers.clear();
        episodeSnapHelper.attachToRecyclerView(null);
    }


    /**
     * Keys match those read in restoreState. Row scroll states are collected only when rows exist,
     * keyed by each recycler's tag cast to String, and are kept in the field as well. The category
     * list is cast to Serializable, so its runtime type must support that.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("VodContent", vodContent);
        outState.putSerializable("show_details_data_state_tag", expandedStates);
        outState.putString("selected_season_key", selectedSeasonKey);
        outState.putSerializable("content_categories", (Serializable) contentCategories);
        outState.putBoolean("scrolled_episodes", episodesScrolled);
        if (categoryRecyclers != null && !categoryRecyclers.isEmpty()) {
            recyclerStates = new HashMap();
            for (RecyclerView categoryRecycler : (List<RecyclerView>) categoryRecyclers) {
                RecyclerView.LayoutManager lm = categoryRecycler.getLayoutManager();
                recyclerStates.put((String) categoryRecycler.getTag(), lm
                        .onSaveInstanceState());
            }
            outState.putSerializable("recommended_recyclers_state", recyclerStates);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * For content that starts later, a reload is posted one second after the start time, so a
     * start 30,000 ms away gives a delay of 31,000 ms. For available content any pending callbacks
     * are cancelled and the handler is dropped.
     */
    private void scheduleAvailabilityRefresh() {
        if (vodContent.isAvailableInFuture()) {
            if (availabilityHandler == null)
                availabilityHandler = new Handler();
            availabilityHandler.postDelayed(this::onAvailabilityReached, (vodContent.getAvailableFrom() - System.currentTimeMillis()) + 1000);
        } else if (availabilityHandler != null) {
            availabilityHandler.removeCallbacksAndMessages(null);
            availabilityHandler = null;
        }
    }

    /**
     * Stops the availability timer while the screen is in the background, and onResume schedules
     * it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (availabilityHandler != null) {
            availabilityHandler.removeCallbacksAndMessages(null);
            availabilityHandler = null;
        }
    }

    /**
     * Removes the pending expiry rebind so it cannot run after destruction. ToolbarBinding.leave
     * pairs with the enter in launchDetails and runs only when finishing, not when the activity is
     * recreated.
     */
    @Override
    public void onDestroy() {
        if (mainHandler != null && refreshRunnable != null)
            mainHandler.removeCallbacks(refreshRunnable);
        if (vodPresenter != null)
            vodPresenter.onDestroy();
        if (isFinishing()) {
            ToolbarBinding.leave();
        }
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
    }

    /**
     * Only content-category notifications refresh the status buttons, and they are deferred while
     * the screen is inactive.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onNotifyEvent(RelayInfo relayInfo) {
        if (relayInfo != null && NotifyType.CONTENT_CATEGORY.toString().equals(relayInfo.getType())) {
            refreshActionsOrDefer();
        }
    }

    /**
     * While active the new rating is applied at once. Otherwise needsRefresh makes refreshOnStart
     * rebind the screen.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onRatedEvent(RatingChangedEvent event) {
        if (event != null) {
            if (isActive()) {
                onRatingChanged(event.getRating());
            } else {
                needsRefresh = true;
            }
        }
    }

    /**
     * A choice from the option dialog buys that option, with the action bar passed as the view.
     */
    @Override
    public void onItemClick(Object item, int position) {
        if (item instanceof VodPricingOption)
            ContentAccess.purchase(this, actionBar, vodContent, (VodPricingOption) item, null);
    }

    @Override
    public void requestPurchase(VodContent content, VodPricingOption selectedOffer, String balancePassword) {
        if (vodPresenter != null)
            vodPresenter.purchase(content, selectedOffer, balancePassword, false);
    }

    /**
     * Stores the confirmed shared flag on the content and shows a short message for the new state.
     * toggleShared has already updated the button.
     */
    @Override
    public void onSharedChanged(boolean isChecked) {
        if (isChecked) {
            vodContent.setShared(true);
            Analytics.getInstance().show(R.string.content_shared, Toast.LENGTH_SHORT);
        } else {
            vodContent.setShared(false);
            Analytics.getInstance().show(R.string.content_unshared, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Updates only the rating view, with 0 meaning not rated.
     */
    @Override
    public void onRatingChanged(int rating) {
        vodContent.setRating(rating);
        ratingView.setText(vodContent.getRating() == 0 ? R.string.rate : R.string.rated);
        styleStatusView(ratingView, vodContent.getRating() == 0 ? R.drawable.ic_rate : R.drawable.ic_rated);
    }

    @Override
    public void setWatchStatus(int watchStatus) {
        if (vodPresenter != null)
            vodPresenter.updateStatus(vodContent, watchStatus);
    }

    /**
     * Copies the content's play progress to the matching episode and redraws the list. A progress
     * of exactly 1 clears the stored position before updatePlayButton reads it, so a fully watched
     * item shows no resume button.
     */
    @Override
    public void refreshAfterPlayback() {
        updateMyContentButtons();
        if (episodeAdapter.getItems() != null) {
            for (EpisodeBasic episode : (List<EpisodeBasic>) episodeAdapter.getItems()) {
                if (episode.getContentId() == vodContent.getId()) {
                    episode.setPlayProgress(vodContent.getPlayProgress());
                    break;
                }
            }
            episodeAdapter.notifyDataSetChanged();
        }
        ScreenTracker.invalidate(VodDetails.class.getName());
        if (vodContent.getPlayProgress() == 1d) {
            PlayPositionStore.clear(ContentType.VOD, vodContent.getId());
        }
        updatePlayButton();
    }

    /**
     * The resume controls are hidden when ContentAccess says there is nothing to resume or when
     * the content cannot be played. The bar's maximum is the duration and its progress the
     * bookmark, in the same units. For a duration of 3,600,000 and a bookmark of 1,200,000, the
     * bar is one-third full and the remaining 2,400,000 is formatted as time left. The click
     * starts from the bookmark read when the button was bound.
     */
    private void updatePlayButton() {
        long bookmark = PlayPositionStore.getBookmark(vodContent);
        if (!ContentAccess.canResume(vodContent, bookmark)) {
            playButton.setOnClickListener(null);
            playButton.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
            return;
        }
        if (!vodContent.isPlayable()) {
            playButton.setOnClickListener(null);
            playButton.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
            return;
        }
        playButton.setVisibility(View.VISIBLE);
        String text = String.format("%s (%s)", getString(R.string.continue_watching), PhoneFormatter.formatBookmark(bookmark, this));
        playButton.setText(text);
        playButton.setOnClickListener(v -> playFromPosition(bookmark, v));
        progressContainer.setVisibility(View.VISIBLE);
        playProgressBar.setMax((int) vodContent.getDuration());
        playProgressBar.setProgress((int) bookmark);
        remainingTimeView.setText(getString(R.string.time_left).replace("${time}", PhoneFormatter.formatTimeLeft(vodContent.getDuration() - bookmark)));
    }

    /**
     * The aspect ratio is poster height over width. In landscape the height is capped at 45
     * percent of maxDimension, converted from dp to pixels. Width is height divided by the ratio,
     * so a 300 by 200 poster capped to 250 high becomes 166 wide. The backdrop covers the header
     * plus the toolbar's current height.
     */
    private void layoutPoster(int maxDimension) {
        int posterHeight = (int) getDimen(R.dimen.poster_height);
        float aspectRatio = (float) posterHeight / (int) getDimen(R.dimen.poster_width);
        int headerHeight = (int) getDimen(R.dimen.header_height);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int max = (int) ToastHelper.dpToPx(this, (float) maxDimension * 0.45f);
            if (posterHeight > max)
                posterHeight = max;
        }
        posterContainer.getLayoutParams().height = posterHeight;
        posterContainer.getLayoutParams().width = (int) (posterHeight / aspectRatio);
        backdropView.getLayoutParams().height = headerHeight + toolbar.getHeight();
    }

    /**
     * A logged-out user gets the container but not the status button. With the my-content section
     * on, watched takes priority over favorite, and favorite over the "add" label. With it off,
     * the button only switches between watched and mark-as-watched, and the container's visibility
     * is left as it is.
     */
    private void updateMyContentButtons() {
        if (!AccountApi.isLoggedIn()) {
            favoriteButton.setVisibility(View.GONE);
            myContentContainer.setVisibility(View.VISIBLE);
        } else {
            if (AppSettings.isSectionEnabled(Section.MY_CONTENT)) {
                favoriteButton.setVisibility(View.VISIBLE);
                myContentContainer.setVisibility(View.VISIBLE);
                int iconRes;
                if (vodContent.isWatched()) {
                    favoriteButton.setText(R.string.watched);
                    iconRes = R.drawable.ic_watched;
                } else if (vodContent.isFavorite()) {
                    favoriteButton.setText(R.string.in_my_content);
                    iconRes = R.drawable.ic_favorite;
                } else {
                    favoriteButton.setText(R.string.add_to_my_content);
                    iconRes = R.drawable.ic_add;
                }
                styleStatusView(favoriteButton, iconRes);
            } else {
                favoriteButton.setVisibility(View.VISIBLE);
                int iconRes;
                if (vodContent.isWatched()) {
                    favoriteButton.setText(R.string.watched);
                    iconRes = R.drawable.ic_watched;
                } else {
                    favoriteButton.setText(R.string.mark_as_watched);
                    iconRes = R.drawable.ic_mark_watched;
                }
                styleStatusView(favoriteButton, iconRes);
            }
        }
    }

    /**
     * The screen size fetched with true is compared with the maximum content width converted to
     * dp. When the screen is wider, the width is fetched again with false and used with pixel
     * values. With a 1000 maximum and padding 40, the content is 920; a screen 1400 wide gives
     * (1400 - 920) / 2 = 240, so the padding becomes 240 and the content is centered. The same
     * padding goes to the header, episode list, season views, bottom container and every section.
     */
    private void applyHorizontalPadding() {
        Pair screenSize = ToastHelper.getScreenSize(this, true);
        layoutPoster(((Float) screenSize.second).intValue());
        float availableWidth = (Float) screenSize.first;
        int padding = getResources().getDimensionPixelSize(R.dimen.content_horizontal_padding);

        int viewMaxWidth = (int) getResources().getDimension(R.dimen.content_max_width) - padding * 2;
        int screenMax = (int) ToastHelper.pxToDp(this, viewMaxWidth);

        if (availableWidth > screenMax) {
            availableWidth = ToastHelper.getScreenSize(this, false).first;
            int adjustedPadding = (int) ((availableWidth - viewMaxWidth) / 2);
            padding = Math.max(padding, adjustedPadding);
        }
        headerContainer.setPadding(padding, headerContainer.getPaddingTop(), padding, headerContainer.getPaddingBottom());
        episodesRecycler.setPadding(padding, episodesRecycler.getPaddingTop(), padding, episodesRecycler.getPaddingBottom());
        seasonTitleView.setPadding(padding, seasonTitleView.getPaddingTop(), padding, seasonTitleView.getPaddingBottom());
        seasonChipGroup.setPadding(padding, seasonChipGroup.getPaddingTop(), padding, seasonChipGroup.getPaddingBottom());
        bottomContainer.setPadding(padding, bottomContainer.getPaddingTop(), padding, bottomContainer.getPaddingBottom());

        // In each section, the title child gets the padding as left and right margins and every
        // other child gets it as padding.
        for (int i = 0; i < sectionsContainer.getChildCount(); i++) {
            View child = sectionsContainer.getChildAt(i);
            if (child instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    View grandChild = ((ViewGroup) child).getChildAt(j);
                    if (grandChild.getId() == R.id.section_title) {
                        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) grandChild.getLayoutParams();
                        titleParams.leftMargin = padding;
                        titleParams.rightMargin = padding;
                        grandChild.setLayoutParams(titleParams);
                    } else {
                        grandChild.setPadding(padding, grandChild.getPaddingTop(), padding, grandChild.getPaddingBottom());
                    }
                }
            }
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) episodeListContainer.getLayoutParams();
        params.leftMargin = padding;
        params.rightMargin = padding;
    }

    /**
     * Only expansions are recorded. Nothing here removes a key when text is collapsed again.
     */
    @Override
    public void onTextExpanded(ContentShowDetailTextView.DetailKey key) {
        expandedStates.put(key, true);
    }

}
