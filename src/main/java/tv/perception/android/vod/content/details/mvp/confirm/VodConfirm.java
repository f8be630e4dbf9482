/*
 * Purchase confirmation screen for a video-on-demand item. start puts the content, password,
 * pricing option, purchase type and promotion into an intent and launches it for a result.
 * onCreate builds the binding and presenter and sets up the views. loadArguments then reads the
 * extras and calls bindContent, which fills in titles, images, price, lease time and terms.
 * Tapping purchase, or a forwarded fragment result, asks the presenter to buy; the presenter
 * answers through onLoading, setContent, onPurchased and onError. A successful purchase records
 * the lease locally, requests a sync, may start playback and finishes with RESULT_OK; back
 * navigation finishes with RESULT_CANCELED.
 */
package tv.perception.android.vod.content.details.mvp.confirm;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;

import purchase.ConfirmPresenter;
import purchase.ConfirmPresenterImpl;
import purchase.ConfirmView;

import app.resources.BaseActivity;
import app.resources.Dimens;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import analytics.AnalyticsEvent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import settings.AppSettings;
import data.ProfileCache;

import app.binding.DetailBinding;

import app.dialog.MessageDialogFragment;

import favorites.FavoriteEvent;

import types.Section;

import transform.BlurTransform;

import payment.PurchaseType;

import sync.ContentSync;

import util.BitmapUtils;
import util.HtmlHelper;
import util.PhoneFormatter;
import util.RegionHelper;
import util.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.Terms;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;
import tv.perception.android.player.Player;
import tv.perception.android.views.ScrollViewEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VodConfirm extends BaseActivity implements ConfirmView, ScrollViewEvent.ScrollListener {

    private DetailBinding binding;
    private ConfirmPresenter presenter;

    private VodContent vodContent;
    private VodPricingOption pricingOption;
    private String password;
    private PurchaseType purchaseType;
    private boolean pendingRefresh;

    /**
     * The extra keys must match those read in loadArguments. The request code is 1. Shared-element
     * options are used when makeTransitionOptions returns some; otherwise it falls back to a plain
     * start.
     */
    public static void start(Activity activity, View transitionView, VodContent content,
                             String password, VodPricingOption pricingOption, PurchaseType purchaseType, Promotion promotion) {
        ActivityOptionsCompat options = BaseActivity.makeTransitionOptions(transitionView);
        Intent intent = new Intent(activity, VodConfirm.class)
                .putExtra("VodContent", content)
                .putExtra("password", password)
                .putExtra("pricint_option_tag", pricingOption)
                .putExtra("purchase_type_tag", purchaseType)
                .putExtra("extra_promotion", promotion);
        if (options != null) {
            ActivityCompat.startActivityForResult(activity, intent, 1, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Sizes the poster card from its dimension resources and keeps their aspect ratio. In
     * landscape the height is capped at dpToPx of 45% of the given width: width 600 caps it at
     * dpToPx(270). The card width is height / aspectRatio, so a 300 high card with ratio 1.5 is
     * 200 wide. The backdrop spans the header plus the toolbar, so toolbar must already be
     * assigned.
     */
    private void adjustPosterSize(int width) {
        int height = (int) getDimensionPx(Dimens.poster_height);
        // The ratio is taken from the uncapped height, so a capped card keeps the same shape.
        float aspectRatio = (float) height / (int) getDimensionPx(Dimens.poster_width);
        int headerHeight = (int) getDimensionPx(Dimens.header_height);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int max = (int) ToastHelper.dpToPx(this, width * 0.45f);
            if (height > max) {
                height = max;
            }

        }

        binding.card.getLayoutParams().height = height;
        binding.card.getLayoutParams().width = (int) (height / aspectRatio);

        binding.iconImage.getLayoutParams().height = headerHeight + toolbar.getHeight();
    }

    private void adjustPadding() {
        Pair<Float, Float> dimensions = ToastHelper.getScreenSize(this, true);

        adjustPosterSize(dimensions.second.intValue());

        float screenWidth = dimensions.first;

        int padding = getResources().getDimensionPixelSize(Dimens.content_padding);
        int tableWidth = (int) getResources().getDimension(Dimens.content_max_width) - padding * 2;
        // Both sides of this test are in dp: the screen width from getScreenSize(true) and the
        // table width converted from px. When the screen is wider, it rereads the size with false
        // and gives half the spare width to each side, never less than the default padding. A
        // screen of 1600 and a table of 1000 give 300.
        if (screenWidth > (int) ToastHelper.pxToDp(this, tableWidth)) {
            dimensions = ToastHelper.getScreenSize(this, false);
            int totalPadding = (int) ((dimensions.first - tableWidth) / 2);
            padding = Math.max(padding, totalPadding);
        }

        // The same side padding goes on all four blocks, so they line up in one centred column;
        // the top and bottom padding are kept.
        binding.actionsLayout.setPadding(padding, binding.actionsLayout.getPaddingTop(), padding, binding.actionsLayout.getPaddingBottom());
        binding.table.setPadding(padding, binding.table.getPaddingTop(), padding, binding.table.getPaddingBottom());
        binding.valueText.setPadding(padding, binding.valueText.getPaddingTop(), padding, binding.valueText.getPaddingBottom());
        binding.noteText.setPadding(padding, binding.noteText.getPaddingTop(), padding, binding.noteText.getPaddingBottom());
    }

    @Override
    protected boolean usesCustomToolbar() {
        return true;
    }

    /**
     * The content comes from saved state after recreation and otherwise from the intent. The
     * password, purchase type and pricing option are always read from the intent.
     */
    private void loadArguments(Bundle savedInstance) {
        if (savedInstance != null) {
            vodContent = (VodContent) savedInstance.getSerializable("VodContent");
        } else {
            vodContent = (VodContent) getIntent().getExtras().getSerializable("VodContent");
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            password = getIntent().getExtras().getString("password");
            purchaseType = (PurchaseType) getIntent().getExtras().getSerializable("purchase_type_tag");
            pricingOption = (VodPricingOption) getIntent().getExtras().getSerializable("pricint_option_tag");
            // onPurchaseClick reads the pricing option back from this tag.
            binding.extraBinding.purchaseButton.setTag(pricingOption);
        }

        if (vodContent != null) {
            bindContent(vodContent);
        }
    }

    /**
     * Fills the whole screen from one content item and the current pricingOption, which must be
     * non-null here. If the terms are not cached, the presenter is asked to load them, and the
     * terms note stays empty until then.
     */
    private void bindContent(VodContent content) {
        Terms terms = AppSettings.getCachedTerms(content.getTermsId());
        if (terms == null) {
            presenter.loadTerms(content);
        }
        int backgroundColor = content.getImageAverageColor();
        // -1 is treated as no average colour, and the spacer keeps its layout background.
        if (backgroundColor != -1) {
            binding.spacer.setBackgroundColor(backgroundColor);
        }

        // Poster load. Success and failure both resume the enter transition postponed in onCreate,
        // so a failed image does not leave the screen waiting. Returning false lets Glide go on
        // with its normal handling.
        Glide.with(this)
                .asBitmap()
                .load(content.getImageUrl())
                .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        supportStartPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                        supportStartPostponedEnterTransition();
                        return false;
                    }
                })
                .into(binding.badgeImage);

        // The same image, heavily blurred, fills the header backdrop.
        Glide.with(this)
                .asBitmap()
                .load(content.getImageUrl())
                .transform(new BlurTransform(100))
                .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                .into(binding.iconImage);

        binding.badgeImage.setBackgroundColor(content.getImageAverageColor());

        Glide.with(this)
                .load(content.getImageUrl())
                .into(binding.thumbnail);

        binding.divider.setBackground(BitmapUtils.getDividerBackground(this));

        // The show object's title overrides the content's show title when present. An episode
        // title exists only when the show has an episode.
        String showTitle = content.getShowTitle();
        String episodeTitle = null;

        if (content.getShow() != null) {
            showTitle = content.getShow().getTitle();
            if (content.getShow().getEpisode() != null) {
                episodeTitle = content.getShow().getEpisode().getTitle();
            }
        }

        // On phones the parts are split: captionText shows "showTitle:" above summaryText with the
        // episode title, or captionText is hidden and summaryText holds the show title alone.
        if (ToastHelper.isTablet(this)) {
            // Tablets show one line, "showTitle: episodeTitle". The line is hidden when empty.
            String title = String.format("%s%s", showTitle, episodeTitle != null ? ": " + episodeTitle : "");
            binding.summaryText.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
            binding.summaryText.setText(title);
        } else {
            if (episodeTitle != null) {
                binding.captionText.setVisibility(View.VISIBLE);

                binding.captionText.setText(String.format("%s:", showTitle));
                binding.summaryText.setText(episodeTitle);
            } else {
                binding.captionText.setVisibility(View.GONE);

                binding.summaryText.setText(showTitle);
            }

        }

        // The subtitle is shown only when it differs from the summary line, so the same text is
        // not printed twice.
        if (!binding.summaryText.getText().equals(content.getSubTitle())) {
            binding.bodyText.setText(content.getSubTitle());
            binding.bodyText.setVisibility(View.VISIBLE);
        } else {
            binding.bodyText.setVisibility(View.GONE);
        }

        // A campaign swaps the footer for the header banner with a tilted price badge and the
        // campaign message.
        if (pricingOption.getCampaign() != null) {
            binding.footerBinding.getRoot().setVisibility(View.GONE);
            binding.headerBinding.getRoot().setVisibility(View.VISIBLE);

            CharSequence priceBadge = pricingOption.getCampaign().getPrice(this, pricingOption.getCurrency());
            // A price badge longer than five characters is replaced by a fixed string resource.
            // Rotation 345 tilts the badge 15 degrees counter-clockwise.
            if (priceBadge.length() > 5) {
                priceBadge = Html.fromHtml(getString(ResourceIds2.campaign_price_badge));
            }

            binding.headerBinding.subtitle.setText(priceBadge);
            binding.headerBinding.subtitle.setRotation(345);

            binding.headerBinding.title.setText(pricingOption.getCampaign().getMessage());
        } else {
            binding.footerBinding.getRoot().setVisibility(View.VISIBLE);
            binding.headerBinding.getRoot().setVisibility(View.GONE);
        }

        String priceText;
        // Wallet wording wins even at price zero. Otherwise a zero price reads as free, and any
        // other price fills the ${price} placeholder of the buy label.
        if (purchaseType == PurchaseType.WALLET) {
            priceText = getString(ResourceIds2.pay_with_wallet_price).replace("${price}", PhoneFormatter.formatPrice(pricingOption.getCurrency(), pricingOption.getPriceValue()));
        } else if (pricingOption.getPriceValue() == 0) {
            priceText = getString(ResourceIds2.free);
        } else {
            priceText = getString(ResourceIds2.buy_for_price).replace("${price}", PhoneFormatter.formatPrice(pricingOption.getCurrency(), pricingOption.getPriceValue()));
        }
        binding.priceText.setText(priceText);
        binding.dateText.setText(PhoneFormatter.formatPriceAmount(pricingOption.getCurrency(), pricingOption.getPriceValue()));

        // Converts the lease time from milliseconds to whole hours, truncating: 172800000 gives 48
        // and 90 minutes gives 1.
        int hours = (int) (pricingOption.getLeaseTime() / (1000 * 60 * 60));

        String timeText = getString(ResourceIds2.lease_time).replace("${time}", RegionHelper.localizeDigits(String.valueOf(hours)) + " " + HtmlHelper.pluralize(ToastHelper.getPluralForms(this, ResourceIds2.hours_plural), hours, false));
        binding.countText.setText(timeText);

        String hoursDigits = RegionHelper.localizeDigits(String.valueOf(hours));
        String shortHours = getString(ResourceIds2.hours_short).replace("${h}", hoursDigits);

        // A short form exactly two characters longer than the digits, such as "48 h" from "48", is
        // shown compacted as "48h". Any other form puts the digits in rankText and the plural word
        // in scoreText.
        if (hoursDigits.length() + 2 == shortHours.length()) {
            binding.rankText.setText(shortHours.replace(" ", ""));
        } else {
            binding.rankText.setText(hoursDigits);

            binding.scoreText.setText(HtmlHelper.pluralize(ToastHelper.getPluralForms(this, ResourceIds2.hours_plural), hours, false));
            binding.scoreText.setVisibility(View.VISIBLE);
        }

        // The shared or private row appears only when the profiles section is enabled.
        if (AppSettings.isSectionEnabled(Section.PROFILES)) {
            binding.infoRow.setVisibility(View.VISIBLE);

            binding.titleText.setText(content.isShared() ? ResourceIds2.shared_with_profiles : ResourceIds2.private_to_profile);
            binding.coverImage.setImageResource(content.isShared() ? DrawableRes.ic_shared : DrawableRes.ic_private);
        } else {
            binding.infoRow.setVisibility(View.GONE);
        }

        updatePurchaseButton();

        // Content that is not yet playable gets a note with the lease length and the start date.
        if (content.isAvailableInFuture()) {
            binding.statusText.setVisibility(View.VISIBLE);
            binding.statusText.setText(getString(ResourceIds2.available_from_lease)
                    .replace("${leaseTime}", PhoneFormatter.formatLeaseTime(pricingOption.getLeaseTime()))
                    .replace("${from}", PhoneFormatter.formatDate(this, content.getAvailableFrom())));
        } else {
            binding.statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Assigns toolbar before adjustPadding, because adjustPosterSize reads its height.
     */
    private void initViews(View parent) {
        toolbar = parent.findViewById(ResourceIds.toolbar);

        binding.scrollView.setOnScrollViewListener(this);

        adjustPadding();

        binding.extraBinding.purchaseButton.setIconResource(DrawableRes.ic_purchase);
        binding.extraBinding.purchaseButton.setOnClickListener(this::onPurchaseClick);
    }

    /**
     * Buys only when the button tag holds a pricing option, which loadArguments sets.
     */
    private void onPurchaseClick(View v) {
        if (presenter != null && vodContent != null && v.getTag() instanceof VodPricingOption) {
            presenter.purchase(vodContent, (VodPricingOption) v.getTag(), password, true);
        }
    }

    /**
     * Content that is not yet available shows its pricing text with no icon, and the note repeats
     * that text through ${button}. Otherwise the button shows the purchase label and icon. Terms
     * are hidden when the content has no terms id; otherwise the cached description is shown, or
     * an empty note if none is cached.
     */
    private void updatePurchaseButton() {
        if (vodContent.isAvailableInFuture()) {
            binding.extraBinding.purchaseButton.setText(pricingOption.getPricingText(this, binding.extraBinding.purchaseButton, true));
            binding.extraBinding.purchaseButton.setIcon(null);

            binding.labelText.setText(getString(ResourceIds2.future_purchase_note).replace("${button}", binding.extraBinding.purchaseButton.getText()));
        } else {
            binding.extraBinding.purchaseButton.setIconResource(DrawableRes.ic_purchase);
            binding.extraBinding.purchaseButton.setText(ResourceIds2.purchase);

            binding.labelText.setText(ResourceIds2.purchase_note);
        }

        binding.valueText.setText(ResourceIds2.terms);

        if (vodContent.getTermsId() == null) {
            binding.valueText.setVisibility(View.GONE);
            binding.noteText.setVisibility(View.GONE);
        } else {
            Terms terms = AppSettings.getCachedTerms(vodContent.getTermsId());
            binding.noteText.setText(terms != null ? terms.getDescription() : "");
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The transition stays postponed until the poster load in bindContent succeeds or fails.
        supportPostponeEnterTransition();

        binding = DetailBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();

        presenter = new ConfirmPresenterImpl(this);

        // This order matters. initViews sets the toolbar and listeners, and loadArguments then
        // binds data into the inflated views before setContentView shows them.
        initViews(root);
        loadArguments(savedInstanceState);

        setContentView(root);

        setBackEnabled(true);
        setLayoutFullscreen(true);

        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (presenter != null) {
            presenter.onDestroy();
        }

        super.onDestroy();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
    }

    @Override
    public void onLoading(boolean loading) {
        // Guards against calls that arrive before the binding exists.
        if (binding != null && binding.overlayLayout != null) {
            binding.overlayLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        App.logScreenName(getString(ResourceIds2.screen_vod_confirm));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the content is saved; the other values are read again from the intent on
        // recreation.
        savedInstanceState.putSerializable("VodContent", vodContent);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        setToolbarTitle(ResourceIds2.confirm_title, 0);
    }

    /**
     * Redraws only the purchase button and the terms, not the whole screen.
     */
    @Override
    public void onRefresh() {
        updatePurchaseButton();
    }

    /**
     * Replaces the content and rebinds every view, for example after the reload triggered in
     * onError.
     */
    @Override
    public void setContent(VodContent content) {
        vodContent = content;
        bindContent(content);
    }

    @Override
    public void onPurchased(VodContent content, VodPricingOption pricingOption, String password, PurchaseType type) {
        if (content != null) {
            App.logPromotion(AnalyticsEvent.PROMOTION_PURCHASE, promotion);

            content.setAvailableUntil(System.currentTimeMillis() + pricingOption.getLeaseTime());
            content.setOwnerProfileGuid(ProfileCache.getActiveProfileGuid());
            content.setShared(!content.isProtected());

            ProfileCache.addLeasedContent(content);

            ContentSync.requestRefresh(getClass().getSimpleName());

            if (!content.isAvailableInFuture()) {
                Player.play(this, content, 0, false, Player.PlayerMode.FULLSCREEN);
            }

            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError(ApiException e) {
        if (isActive()) {
            // Error code 20 reloads the content by id instead of showing a dialog; the fresh copy
            // arrives through setContent. Nothing is shown while the screen is not active.
            if (e.getErrorCode() == 20) {
                if (presenter != null && vodContent != null) {
                    presenter.loadContent(vodContent.getId());
                }
            } else {
                MessageDialogFragment.showApiExceptionDialog(e, getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onProgressChanged(boolean show) {
    }

    @Override
    public void onNavigateBack() {
        super.onNavigateBack();

        // finishAfterTransition plays the shared-element return rather than closing at once.
        setResult(Activity.RESULT_CANCELED);
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onScrollChanged(ScrollViewEvent scrollViewEvent, int x, int y, int oldX, int oldY) {
        // The toolbar gets elevation only once the content is scrolled away from the top.
        toolbar.setElevation(y > 0 ? getDimensionPx(Dimens.toolbar_elevation) : 0f);
    }

    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {
        onRefresh(requestCode, result);
    }

    @Override
    public void onRefresh(int tag, Bundle arguments) {
        // Retries the purchase with the pricingOption field. The tag and arguments are not used,
        // and nothing happens without a non-empty password.
        if (presenter != null && vodContent != null
                && pricingOption != null && !TextUtils.isEmpty(password)) {
            presenter.purchase(vodContent, pricingOption, password, true);
        }
    }

    @Override
    protected void refreshOnStart() {
        super.refreshOnStart();

        // The flag is cleared before the reload, so one pending request causes one reload.
        if (pendingRefresh) {
            pendingRefresh = false;
            if (presenter != null && vodContent != null) {
                presenter.loadContent(vodContent.getId());
            }
        }
    }
}
