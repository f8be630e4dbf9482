/*
 * Inflates the package details layout and resolves each view once into a final field: the scroll
 * view, the image header, title and price, the campaign and subscription status, the subscribe,
 * description and info parts, the channel container and the progress bar. Three included parts get
 * small holder classes that look up their children inside the part's root. inflate takes no
 * parent, so the caller attaches getRoot itself.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import tv.perception.android.R;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.views.expandable.MoreTextView;

/**
 * Typed references to the package details screen and its three included parts.
 */
public final class PackageDetailsBinding {
  private final RelativeLayout root;

  public final ScrollViewEvent scrollView;
  public final View imageFrame;
  public final ImageView blurredBackground;
  public final ImageView packageImage;
  public final View gradientOverlay;
  public final View headerBackground;
  public final View headerContent;
  public final TextView titleText;
  public final TextView metaInfoText;
  public final TextView priceText;
  public final View bodyContent;
  public final View campaignLayout;
  public final ImageView campaignIcon;
  public final TextView campaignPriceText;
  public final TextView campaignMessageText;
  public final View activeSubscriptionLayout;
  public final ImageView subscriptionStatusIcon;
  public final TextView subscriptionStatusText;
  public final TextView noSubscriptionInfo;
  public final SubscribeLayout subscribeLayout;
  public final View descriptionContainer;
  public final Description description;
  public final PackageInfo packageInfo;
  public final ViewGroup channelsLayout;
  public final ProgressBar progressBar;

  /**
   * Each lookup runs once, in this constructor; a field whose id is absent stays null.
   */
  private PackageDetailsBinding(RelativeLayout root) {
    this.root = root;
    scrollView = root.findViewById(R.id.scroll_view);
    imageFrame = root.findViewById(R.id.image_frame);
    blurredBackground = root.findViewById(R.id.blurred_background);
    packageImage = root.findViewById(R.id.package_image);
    gradientOverlay = root.findViewById(R.id.gradient_overlay);
    headerBackground = root.findViewById(R.id.header_background);
    headerContent = root.findViewById(R.id.header_content);
    titleText = root.findViewById(R.id.title_text);
    metaInfoText = root.findViewById(R.id.meta_info_text);
    priceText = root.findViewById(R.id.price_text);
    bodyContent = root.findViewById(R.id.body_content);
    campaignLayout = root.findViewById(R.id.campaign_layout);
    campaignIcon = root.findViewById(R.id.campaign_icon);
    campaignPriceText = root.findViewById(R.id.campaign_price_text);
    campaignMessageText = root.findViewById(R.id.campaign_message_text);
    activeSubscriptionLayout = root.findViewById(R.id.active_subscription_layout);
    subscriptionStatusIcon = root.findViewById(R.id.subscription_status_icon);
    subscriptionStatusText = root.findViewById(R.id.subscription_status_text);
    noSubscriptionInfo = root.findViewById(R.id.no_subscription_info);
    // The included part is found first and then searched, so its ids are matched within that part.
    subscribeLayout = new SubscribeLayout(root.findViewById(R.id.subscribe_layout));
    descriptionContainer = root.findViewById(R.id.description_container);
    description = new Description(root.findViewById(R.id.description));
    packageInfo = new PackageInfo(root.findViewById(R.id.package_info));
    channelsLayout = root.findViewById(R.id.channels_layout);
    progressBar = root.findViewById(R.id.progress_bar);
  }

  /**
   * The same RelativeLayout that inflate created.
   */
  public RelativeLayout getRoot() {
    return root;
  }

  public static PackageDetailsBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's own layout_ parameters are dropped and the caller's container
    // decides its size; the cast needs a RelativeLayout root.
    return new PackageDetailsBinding((RelativeLayout) inflater.inflate(R.layout.package_details, null, false));
  }

  /**
   * Holds only its part's subscribe button.
   */
  public static final class SubscribeLayout {
    public final MaterialButton subscribeButton;

    SubscribeLayout(View root) {
      subscribeButton = root.findViewById(R.id.subscribe_button);
    }
  }

  /**
   * Holds its part's expandable description text.
   */
  public static final class Description {
    public final MoreTextView descriptionText;

    Description(View root) {
      descriptionText = root.findViewById(R.id.description_text);
    }
  }

  /**
   * The provider text and the info text of its part.
   */
  public static final class PackageInfo {
    public final TextView providerText;
    public final TextView infoText;

    PackageInfo(View root) {
      providerText = root.findViewById(R.id.provider_text);
      infoText = root.findViewById(R.id.info_text);
    }
  }
}
