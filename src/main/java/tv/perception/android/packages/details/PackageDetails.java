/*
 * Shows one package's details, status and subscribe action in an activity. launchWithPromotion
 * puts the package id, an optional ready-made package model and a promotion into the intent and
 * starts the screen for a result. onCreate postpones the enter transition, inflates the binding
 * and creates the presenter, then loadPackage either binds the model it was given (or the one
 * saved on recreation) or asks the presenter to fetch it by id. The presenter answers through
 * onPackageUpdated, onLoading, onError and onSubscriptionSelected. currentPackage is shared by the
 * binding, the subscribe click handler, the scroll handler and saved state, and bindPackage runs
 * again whenever it changes.
 */
package tv.perception.android.packages.details;

import billing.PackageInfoBuilder;
import packages.PackageSubscriptionModel;

import presenter.PackagePresenter;
import presenter.PackagePresenterImpl;
import presenter.PackageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.resources.BaseActivity;
import app.resources.Dimens;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ThemeAttr;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import settings.AppSettings;
import data.ChannelRepository;

import databinding.PackageDetailsBinding;

import app.dialog.MessageDialogFragment;

import java.util.List;

import util.Analytics;
import util.DateUtils;
import util.HtmlHelper;
import util.BitmapUtils;
import util.PhoneFormatter;
import util.ToastHelper;
import util.Validators;

import types.Section;

import analytics.AnalyticsEvent;

import menu.MenuHelper;

import transform.BlurTransform;

import tv.perception.android.App;
import tv.perception.android.model.Campaign;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.SubscribeButton;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.packages.confirm.PackageConfirm;
import tv.perception.android.views.ScrollViewEvent;

/**
 * This Activity is for displaying information about selected package.
 */
public class PackageDetails extends BaseActivity implements PackageView, ScrollViewEvent.ScrollListener {
    /**
     * Created in onCreate and released in onDestroy; calls are guarded with null checks.
     */
    private PackagePresenter presenter;
    /**
     * Read from the intent extras; used for the first fetch when no model was passed, and again by
     * onRetry.
     */
    private String packageId;

    /**
     * The model on screen. It is null until it is supplied or fetched, is replaced by
     * onPackageUpdated, and is saved under "package_tag" so recreation can skip the fetch.
     */
    private tv.perception.android.model.Package currentPackage;
    /**
     * Only one colour animation runs at a time; calls that arrive while it is running are dropped.
     */
    private ValueAnimator colorAnimator;

    private PackageDetailsBinding binding;
    private Toolbar toolbar;
    /**
     * Passed on to the confirm screen and logged when the external subscribe link is opened; may
     * be null.
     */
    private Promotion promotion;

    /**
     * When requesting package details from other activity, you can call this method to launch PackageDetails Activity with
     * appropriate parameters.
     *
     * @param context   Context to be used for launching.
     * @param sharedElem View to use to start the transition from.
     * @param packageId Package id to display.
     * @param aPackage  Package object that matches the id provided, so it doesn't hit the backend for just obtaining details.
     */
    public static void launch(FragmentActivity context, View sharedElem, String packageId, tv.perception.android.model.Package aPackage, String logTag) {
        // Same as launchWithPromotion with no promotion.
        launchWithPromotion(context, sharedElem, packageId, aPackage, logTag, null);
    }

    /**
     * Starts activity with <code>promotion</code> param.
     *
     * @see #launch(FragmentActivity, View, String, tv.perception.android.model.Package, String)
     */
    public static void launchWithPromotion(FragmentActivity context, View sharedElem, String packageId, tv.perception.android.model.Package aPackage, String logTag, Promotion promotion) {
        // When no transition options come back, the activity starts with a null options bundle.
        ActivityOptionsCompat options = BaseActivity.makeTransitionOptions(sharedElem);

        Intent intent = new Intent(context, PackageDetails.class);
        // The log tag travels as the intent action; onSubscriptionSelected reads it back and
        // passes it to PackageConfirm.
        intent.setAction(logTag);
        intent.putExtra("packageId", packageId);
        intent.putExtra("package_tag", aPackage);
        intent.putExtra("extra_promotion", promotion);
        // Request code 110 is the same code onActivityResult checks before passing an OK result
        // on.
        ActivityCompat.startActivityForResult(context, intent, 110, options != null ? options.toBundle() : null);
    }

    /**
     * Must run after the binding is inflated. toolbar has to be set before adjustContentPadding,
     * because adjustImageHeight reads the toolbar's layout height.
     */
    private void initViews(View v) {
        toolbar = v.findViewById(ResourceIds.toolbar);
        binding.scrollView.setOnScrollViewListener(this);
        adjustContentPadding();
        binding.subscribeLayout.subscribeButton.setOnClickListener(subscribeClickListener);
    }

    private void adjustImageHeight(int screenWidth) {
        int imageHeight = (int) getDimensionPx(Dimens.details_image_height);
        // ratio is the height dimension divided by the width dimension; the width below undoes it.
        // For example, 200 high by 300 wide gives a ratio of about 0.667, so the frame is 200 by
        // 300.
        float ratio = (float) imageHeight / (int) getDimensionPx(Dimens.details_image_width);
        int overlayHeight = (int) getDimensionPx(Dimens.details_overlay_height);

        // In landscape the image height is capped at 45% of the passed dp value, converted to
        // pixels. For example, 600 dp gives 270 dp, which is 540 px at density 2, so a taller
        // image is shortened to 540 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int maxHeight = (int)ToastHelper.dpToPx(this, screenWidth * 0.45f);
            if (imageHeight > maxHeight) {
                imageHeight = maxHeight;
            }
        }

        binding.imageFrame.getLayoutParams().height = imageHeight;
        binding.imageFrame.getLayoutParams().width = (int) (imageHeight / ratio);
        // The blurred backdrop spans the overlay plus the toolbar height, so the blur also shows
        // behind the transparent toolbar.
        binding.blurredBackground.getLayoutParams().height = overlayHeight + toolbar.getLayoutParams().height;
    }

    /**
     * Sets equal left and right padding on the header and body, widening it so content is centred
     * when the screen is wider than the max content width. Math.max keeps the default padding as a
     * floor. For example, a 1000 screen with 600 content gives 200 on each side.
     */
    private void adjustContentPadding() {
        Pair<Float, Float> size = ToastHelper.getScreenSizeDp(this, true);
        adjustImageHeight(size.second.intValue());

        float screenWidth = size.first;
        int currentPadding = getResources().getDimensionPixelSize(Dimens.content_padding);
        float contentWidth = (int) getResources().getDimension(Dimens.max_content_width) - 2 * currentPadding;
        int maxContentWidth = (int) ToastHelper.pxToDp(this, contentWidth);
        if (screenWidth > maxContentWidth) {
            int padding = (int) ((ToastHelper.getScreenSizeDp(this, false).first - contentWidth) / 2);
            currentPadding = Math.max(currentPadding, padding);
        }
        // Only the horizontal padding changes; the top and bottom padding are kept.
        binding.headerContent.setPadding(currentPadding, binding.headerContent.getPaddingTop(), currentPadding, binding.headerContent.getPaddingBottom());
        binding.bodyContent.setPadding(currentPadding, binding.bodyContent.getPaddingTop(), currentPadding, binding.bodyContent.getPaddingBottom());
    }

    /**
     * Assumes the toolbar background is a ColorDrawable. It returns early when the toolbar already
     * shows the requested colour, so repeated scroll events start no animation.
     */
    private void animateToolbarBackground(boolean toTransparent) {
        int currentColor = ((ColorDrawable) toolbar.getBackground()).getColor();
        int targetColor = BitmapUtils.getThemeColor(ThemeAttr.toolbarColor, this);
        if ((currentColor == Color.TRANSPARENT && toTransparent) || (currentColor == targetColor && !toTransparent)) {
            return;
        }
        int toColor = toTransparent ? Color.TRANSPARENT : targetColor;

        // If an animation is still running the request is skipped; a later scroll event after it
        // finishes tries again.
        if (colorAnimator == null || !colorAnimator.isStarted()) {
            colorAnimator = ValueAnimator.ofArgb(currentColor, toColor);
            colorAnimator.addUpdateListener(this::updateToolbarColor);
            colorAnimator.setDuration(200);
            colorAnimator.start();
        }
    }

    private void updateToolbarColor(ValueAnimator animator) {
        toolbar.setBackgroundColor((int) animator.getAnimatedValue());
    }

    /**
     * packageId and promotion always come from the intent, but the model prefers saved state. If a
     * save held no model, currentPackage is null and the presenter fetches it again.
     */
    private void loadPackage(Bundle savedInstanceState) {
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            packageId = getIntent().getExtras().getString("packageId");
            promotion = (Promotion) getIntent().getExtras().getSerializable("extra_promotion");
            if (savedInstanceState == null) {
                currentPackage = (tv.perception.android.model.Package) getIntent().getExtras().getSerializable("package_tag");
            } else {
                currentPackage = (tv.perception.android.model.Package) savedInstanceState.getSerializable("package_tag");
            }
            if (currentPackage != null) { // package was provided already, so no need to load anything - we have the model
                bindPackage(currentPackage);
            } else { // package was not provided, we need to load it first
                // The fetched model comes back through onPackageUpdated, which binds it.
                presenter.loadPackage(packageId);
            }
        }
    }

    /**
     * Fills the screen from a model and runs again on every update. The sections that toggle
     * visibility set it in both directions, and the channel list is cleared before it is refilled,
     * so a second bind does not duplicate rows.
     */
    private void bindPackage(tv.perception.android.model.Package pack) {
        int color = pack.getImageAverageColor();
        // -1 means no average colour is known, and the header keeps its default background.
        if (color != -1) {
            binding.headerBackground.setBackgroundColor(color);
        }

        // Started first: the request below, into the same view, replaces it, and its listener resumes
        // the postponed transition.
        Glide.with(this).load(pack.getImageUrl()).into(binding.packageImage);

        // Both listener methods return false, so Glide still sets or handles the image itself.
        // Success and failure each resume the transition postponed in onCreate, so the screen
        // opens either way.
        Glide.with(this).asBitmap()
                .load(pack.getImageUrl())
                .transition(BitmapTransitionOptions.withCrossFade())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        supportStartPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        supportStartPostponedEnterTransition();
                        return false;
                    }

                })
                .into(binding.packageImage);

        // A blurred copy of the same image, blur value 100, fills the backdrop behind the header.
        Glide.with(this).asBitmap()
                .load(pack.getImageUrl())
                .transform(new BlurTransform(100))
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(binding.blurredBackground);

        binding.packageImage.setBackgroundColor(pack.getImageAverageColor());
        binding.gradientOverlay.setBackground(BitmapUtils.getOverlayDrawable(this));

        // The same meta list is shown two ways: on one line with separators in the header, and one
        // item per line in the info section.
        List<String> packageMetaInfo = PackageInfoBuilder.build(this, pack);

        binding.titleText.setText(pack.getName());
        binding.metaInfoText.setText(HtmlHelper.join(packageMetaInfo, getString(ResourceIds2.info_separator) + " "));
        binding.packageInfo.providerText.setText(pack.getProvider());
        binding.packageInfo.infoText.setText(HtmlHelper.join(packageMetaInfo, "\n"));

        SubscribeButton subscribeButton = pack.getSubscribeButton();
        String packageDescription = pack.getDescription();
        // The subscribe button's description wins only when the subscriptions section is enabled
        // and that description is non-empty; otherwise the package description is used.
        String description = AppSettings.isSectionEnabled(Section.SUBSCRIPTIONS) && subscribeButton != null && !TextUtils.isEmpty(subscribeButton.getDescription()) ? subscribeButton.getDescription() : packageDescription;
        // Collapsed to 4 lines; tapping calls expandDescription.
        binding.description.descriptionText.setCollapsedText(description, 4);
        binding.description.descriptionText.setOnClickListener(this::expandDescription);
        // Checks the text actually set, so an empty description hides the whole block.
        binding.descriptionContainer.setVisibility(TextUtils.isEmpty(binding.description.descriptionText.getText()) ? View.GONE : View.VISIBLE);

        // There are three cases. A modifiable package shows its price, a subscribe or unsubscribe
        // button chosen by isBilled, and perhaps a campaign. Otherwise a button with both text and
        // a URL shows the link button. Otherwise there is no button, and the notice appears only
        // when the subscriptions section is disabled.
        if (pack.canModifySubscription()) {
            binding.priceText.setVisibility(View.VISIBLE);
            binding.priceText.setText(pack.getPricePerIntervalString());

            binding.subscribeLayout.subscribeButton.setVisibility(View.VISIBLE);
            binding.subscribeLayout.subscribeButton.setText(pack.isBilled() ? ResourceIds2.unsubscribe : ResourceIds2.subscribe);
            binding.subscribeLayout.subscribeButton.setIconResource(pack.isBilled() ? DrawableRes.ic_unsubscribe : DrawableRes.ic_subscribe);
            binding.noSubscriptionInfo.setVisibility(View.GONE);

            // Campaigns are shown only for packages that are not already active.
            if (pack.hasCampaign() && !pack.isActive()) {
                binding.campaignLayout.setVisibility(View.VISIBLE);
                Campaign campaign = pack.getCampaign();

                if (pack.getCampaign().getType() == Campaign.Type.PRICE || pack.getCampaign().getType() == Campaign.Type.PERCENT) {
                    CharSequence price = campaign.getPrice(this, pack.getCurrency());
                    // Prices longer than 5 characters are replaced by a short string. For example,
                    // "12.99 €" (7 characters) is replaced, while "-20%" (4) is kept. The badge is
                    // tilted to 345 degrees.
                    if (price.length() > 5) {
                        price = Html.fromHtml(getString(ResourceIds2.campaign_price_short));
                    }
                    binding.campaignPriceText.setText(price);
                    binding.campaignPriceText.setRotation(345f);
                    binding.campaignIcon.setVisibility(View.GONE);
                    binding.campaignPriceText.setVisibility(View.VISIBLE);
                } else {
                    binding.campaignPriceText.setVisibility(View.GONE);
                    binding.campaignIcon.setVisibility(View.VISIBLE);
                }

                binding.campaignMessageText.setText(campaign.getMessage());
            } else {
                binding.campaignLayout.setVisibility(View.GONE);
            }
        } else if (subscribeButton != null && !TextUtils.isEmpty(subscribeButton.getButtonText()) && !TextUtils.isEmpty(subscribeButton.getUrl())) {
            binding.subscribeLayout.subscribeButton.setVisibility(View.VISIBLE);
            binding.subscribeLayout.subscribeButton.setText(subscribeButton.getButtonText());

            binding.priceText.setVisibility(View.GONE);
            binding.noSubscriptionInfo.setVisibility(View.GONE);
        } else {
            binding.subscribeLayout.subscribeButton.setVisibility(View.GONE);
            binding.priceText.setVisibility(View.GONE);
            if (!AppSettings.isSectionEnabled(Section.SUBSCRIPTIONS)) {
                binding.noSubscriptionInfo.setVisibility(View.VISIBLE);
            }
        }

        // A canceled package gets the canceled text and a theme-specific icon. An active billed
        // package gets the billed icon whatever the theme.
        if (pack.isActive()) {
            binding.activeSubscriptionLayout.setVisibility(View.VISIBLE);
            StringBuilder buffer = new StringBuilder();
            if (pack.isCanceled()) {
                buffer.append(getString(ResourceIds2.subscription_canceled));
                binding.subscriptionStatusIcon.setImageResource(BitmapUtils.isDarkTheme(this) ? DrawableRes.ic_canceled_dark : DrawableRes.ic_canceled_light);
            } else {
                buffer.append(getString(ResourceIds2.subscription_active));
                binding.subscriptionStatusIcon.setImageResource(pack.isBilled() ? DrawableRes.ic_active_billed :
                        BitmapUtils.isDarkTheme(this) ? DrawableRes.ic_active_dark : DrawableRes.ic_active_light);
            }

            // The validity phrase is added only when the billed-until time is still ahead. It
            // reads "today" if that time falls on the current day, "tomorrow" if on the next day,
            // and otherwise a formatted date.
            long stamp = ToastHelper.parseDate(pack.getSubscription().getBilledUntil());
            if (stamp > System.currentTimeMillis()) {
                buffer.append(" ");

                if (DateUtils.isSameDay(stamp, System.currentTimeMillis())) {
                    buffer.append(getString(ResourceIds2.valid_until_today));
                } else if (DateUtils.isSameDay(stamp, DateUtils.daysFromNow(1))) {
                    buffer.append(getString(ResourceIds2.valid_until_tomorrow));
                } else {
                    // The ${date} placeholder in the resource string is replaced with the
                    // formatted date.
                    buffer.append(getString(ResourceIds2.valid_until_date).replace("${date}", PhoneFormatter.formatDate(this, stamp)));
                }
            }

            binding.subscriptionStatusText.setText(buffer.toString());
        } else {
            binding.activeSubscriptionLayout.setVisibility(View.GONE);
        }

        // The list is built only when the package includes more than one TV channel and the
        // repository holds more than one. The rows are channels whose package list contains this
        // package's id.
        if (pack.getIncluded() != null && pack.getIncluded().getTvChannels() > 1) {
            binding.channelsLayout.setVisibility(View.VISIBLE);
            binding.channelsLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            List<Channel> channelList = ChannelRepository.getChannels();
            if (channelList.size() > 1) {
                for (Channel channel : channelList) {
                    if (channel.getPackages() != null && channel.getPackages().contains(pack.getId())) {
                        TextView channelText = (TextView) inflater.inflate(LayoutIds.item_package_channel, binding.channelsLayout, false);
                        channelText.setText(channel.getName(true));
                        binding.channelsLayout.addView(channelText);
                    }
                }
            }
        }
    }

    private void expandDescription(View view) {
        binding.description.descriptionText.expand();
    }

    /**
     * Does nothing until currentPackage is set. !isBilled makes the action a subscribe for
     * unbilled packages and an unsubscribe for billed ones. With OTP confirmation the presenter is
     * called directly; otherwise dialog 502 opens with the package as payload. Non-modifiable
     * packages with a URL log the promotion and open the link.
     */
    private final View.OnClickListener subscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentPackage != null) {
                if (currentPackage.canModifySubscription()) {
                    if (AppSettings.getPurchaseConfirmationType() == PurchaseConfirmationType.OTP) {
                        if (presenter != null) {
                            presenter.subscribe(currentPackage, null, !currentPackage.isBilled(), false, true);
                        }
                    } else {
                        MessageDialogFragment.showDialogWithPayloadNoCallback(getSupportFragmentManager(), null, 502, null, null, currentPackage);
                    }
                } else if (currentPackage.getSubscribeButton() != null && !TextUtils.isEmpty(currentPackage.getSubscribeButton().getUrl())) {
                    App.logPromotion(AnalyticsEvent.PROMOTION_LINK_OPEN, promotion);
                    ToastHelper.openUrl(PackageDetails.this, currentPackage.getSubscribeButton().getUrl(), false);
                }
            }
        }
    };

    /**
     * Uses the same subscribe/unsubscribe toggle as the click handler, with a chosen payment
     * method; only the last argument differs from that call.
     */
    public void requestSubscription(tv.perception.android.model.Package packageToRequest, String paymentMethod) {
        if (presenter != null) {
            presenter.subscribe(packageToRequest, paymentMethod, !packageToRequest.isBilled(), false, false);
        }
    }

    @Override
    public void onSubscriptionSelected(PackageSubscriptionModel.Subscription subscription) {
        // Forwards the package, payment method, original log tag and promotion to the confirm
        // screen.
        PackageConfirm.launch(this, currentPackage, subscription.getPaymentMethod(), getIntent().getAction(), promotion);
    }

    @Override
    public void onPackageUpdated(tv.perception.android.model.Package result) {
        // Replaces the shared model, so it is also what onSaveInstanceState stores, then rebinds
        // every section.
        currentPackage = result;
        bindPackage(currentPackage);
    }

    @Override
    public void onError(ApiException exception) {
        // Errors are shown only while the activity is active. Network error codes give a long
        // toast; anything else opens the API error dialog.
        if (isActive()) {
            if (Validators.isNetworkError(exception.getErrorCode())) {
                Analytics.getInstance().show(ResourceIds2.network_error, Toast.LENGTH_LONG);
            } else {
                MessageDialogFragment.showApiExceptionDialog(exception, getSupportFragmentManager());
            }
        }
    }

    @Override
    protected boolean hasTransparentToolbar() {
        // Keeps the toolbar transparent so the header image shows beneath it; onScrollChanged
        // colours it once content scrolls.
        return true;
    }

    @Override
    public boolean usesCurrentTheme() {
        return true;
    }

    @Override
    public void onNavigateBack() {
        super.onNavigateBack();
        // Reports a cancel, then finishes through the reverse shared-element transition.
        setResult(RESULT_CANCELED);
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Hook method to add additional items to the current menu.
     *
     * @param menu The menu in which you place your items.
     */
    @Override
    public void onCreateMenu(Menu menu) {
        super.onCreateMenu(menu);
        MenuHelper.setupMenu(menu);
    }

    @Override
    public void onScrollChanged(ScrollViewEvent scrollViewEvent, int x, int y, int oldX, int oldY) {
        // At the very top (y == 0) the toolbar fades to transparent with no elevation; any scroll
        // offset gives the theme colour and elevation.
        animateToolbarBackground(y == 0);
        toolbar.setElevation(y > 0 ? getDimensionPx(Dimens.toolbar_elevation) : 0);

        int[] titleLoc = new int[2];
        binding.titleText.getLocationOnScreen(titleLoc);
        int[] toolbarLoc = new int[2];
        toolbar.getLocationOnScreen(toolbarLoc);
        // Shows the title in the toolbar once the title text's top passes above the toolbar's
        // bottom edge, and clears it when the text moves back below. For example, a toolbar at 50
        // with height 56 gives a threshold of 106, so a title at 100 sets it. The emptiness checks
        // avoid resetting the title on every event.
        if (titleLoc[1] < toolbarLoc[1] + toolbar.getHeight()) {
            if (TextUtils.isEmpty(toolbar.getTitle())) {
                setTitleAndUrl(currentPackage.getName(), null);
            }
        } else if (!TextUtils.isEmpty(toolbar.getTitle())) {
            toolbar.setTitle(null);
        }
    }

    @Override
    public void onRetry(int code, Bundle arguments) {
        if (presenter != null) {
            presenter.loadPackage(packageId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request 110 is passed back with this screen's own intent, and
        // the screen closes.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition waits until the Glide listener in bindPackage reports the image
        // loaded or failed.
        supportPostponeEnterTransition();

        binding = PackageDetailsBinding.inflate(getLayoutInflater());
        RelativeLayout v = binding.getRoot();

        // The presenter must exist before loadPackage, which may call it.
        presenter = new PackagePresenterImpl(this);

        initViews(v);
        loadPackage(savedInstanceState);

        // Called after loadPackage, so the view already holds any bound model when it is attached.
        setRootView(v);

        setToolbarEnabled(true);
        setHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(DrawableRes.ic_back);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Released before super.onDestroy.
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoading(boolean flag) {
        // Guards loading callbacks that might arrive before the binding exists.
        if (binding != null) {
            binding.progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (currentPackage != null) {
            // Only a loaded model is saved; with nothing stored, recreation fetches again by id.
            savedInstanceState.putSerializable("package_tag", currentPackage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, including when returning from another screen.
        App.logScreenName(getString(ResourceIds2.screen_package_details));
    }


    @Override
    protected void applyTheme() {
        super.applyTheme();

        // After a theme change, reapplies the toolbar colour that matches the scroll position:
        // transparent at the top, the theme colour otherwise.
        toolbar.setBackgroundColor(binding.scrollView.getScrollY() == 0 ? Color.TRANSPARENT : BitmapUtils.getThemeColor(ThemeAttr.toolbarColor, this));
    }

    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {
    }
}
