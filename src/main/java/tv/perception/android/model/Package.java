/*
 * Holds one subscribable package read from JSON by Jackson, and works out its price, billing state
 * and display strings from those values. Price, currency and billing interval come from the first
 * entry of pricingOptions when that list is non-empty, and otherwise from the package-level
 * userPrice and currency fields. Questions about subscription state go to the attached
 * Subscription, so deserialization or setSubscription must supply one before isActive, isBilled,
 * isCanceled, canModifySubscription or isEnabled is called. Localized text is read through the
 * application context.
 */
package tv.perception.android.model;

import app.resources.ResourceIds2;

import android.text.TextUtils;

import common.PromotionItem;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import settings.AppSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import types.ContentType;
import types.Section;

import util.HtmlHelper;
import util.NumberHelper;
import util.RegionHelper;

import collections.CollectionHelper;

import tv.perception.android.App;

public class Package implements Serializable, PromotionItem {
    public static final String TAG = "Package";

    private static final long serialVersionUID = 123714660864705309L;

    @JsonProperty("campaign")
    private Campaign campaign;
    @JsonProperty("channelLockedMessage")
    private String channelLockedMessage;
    @JsonProperty("channelsPlayableWithoutSubscription")
    private boolean channelsPlayableWithoutSubscription;
    @JsonProperty("channelsVisibleToAll")
    private boolean channelsVisibleToAll;
    @Deprecated
    private Currency currency;
    @JsonProperty("description")
    private String description;
    @JsonProperty("endTime")
    private long endTime;
    @JsonProperty("packageId")
    private String id;
    @JsonProperty("images")
    private ArrayList<ApiImage> images;
    @JsonProperty("included")
    private PackageIncludedInfo included;
    @JsonProperty("mediumName")
    private String mediumName;
    @JsonProperty("name")
    private String name;
    @JsonProperty("previewDuration")
    private long previewDuration;
    @JsonProperty("freePreviewEnabled")
    private boolean previewEnabled;
    @JsonProperty("pricingOptions")
    private List<PackagePricingOption> pricingOptions;
    @JsonProperty("provider")
    private String provider;
    @JsonProperty("shortName")
    private String shortName;
    @JsonProperty("startTime")
    private long startTime;
    @JsonProperty("subscribeButton")
    private SubscribeButton subscribeButton;
    @JsonProperty("subscription")
    private Subscription subscription;
    @JsonProperty("svodLabel")
    private String svodLabel;
    @JsonProperty("svodLockedMessage")
    private String svodLockedMessage;
    @JsonProperty("termsId")
    private Integer termsId;
    @JsonProperty("types")
    private HashSet<ContentType> types;
    /**
     * Fallback price that getUserPrice returns when pricingOptions is null or empty.
     */
    @JsonProperty("userPriceValue")
    @Deprecated
    private double userPrice;
    @JsonProperty("vastAdBreakInterval")
    private long vastAdBreakInterval;
    /**
     * Filled through setVisible, which Jackson calls for the "visible" key.
     */
    private boolean visible;

    /**
     * Needs types to have come from the "types" key, because nothing here creates a default set.
     */
    public void addType(ContentType contentType) {
        types.add(contentType);
    }

    public boolean allowsSubscriptions() {
        // The settings check runs first, so the subscription is not consulted at all when the
        // subscriptions section is disabled.
        return AppSettings.isSectionEnabled(Section.SUBSCRIPTIONS) && canModifySubscription();
    }

    public boolean canModifySubscription() {
        return getSubscription().canModify();
    }

    public Campaign getCampaign() {
        return campaign;
    }

    /**
     * 0 stands for no campaign, and hasCampaign treats an id of 0 the same way as a missing
     * campaign.
     */
    public int getCampaignId() {
        if (campaign != null) {
            return campaign.getId();
        } else {
            return 0;
        }
    }

    public String getChannelLockedMessage() {
        return channelLockedMessage;
    }
    /**
     * Uses the first pricing option, so options in EUR then USD give EUR. The fallback field stays
     * null if "priceCurrency" never appeared.
     */
    public Currency getCurrency() {
        if (!CollectionHelper.isEmpty(pricingOptions)) {
            return pricingOptions.get(0).getCurrency();
        }
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public int getImageAverageColor() {
        // Only the first image is used, and 0 is returned when there are none.
        if (images != null && images.size() > 0) {
            return images.get(0).getResolvedAverageColor();
        } else {
            return 0;
        }
    }

    public String getImageUrl() {
        return (images == null || images.isEmpty()) ? null : images.get(0).getUrl();
    }

    public PackageIncludedInfo getIncluded() {
        return included;
    }

    /**
     * Describes the billing period of the first pricing option. Daily, weekly and monthly pass
     * intervalCount to HtmlHelper; for example MONTHLY with count 3 passes
     * "monthlyPricingOptionDesc" and 3. Yearly uses a fixed resource string and ignores the count.
     * Returns null when there are no options or no interval.
     */
    public String getIntervalStringDescription() {
        if (!CollectionHelper.isEmpty(pricingOptions)) {
            PackagePricingOption pricingOption = pricingOptions.get(0);
            PackagePricingOption.Interval interval = pricingOption.getInterval();
            if (interval != null) {

                switch (interval) {
                    case DAILY:
                        return HtmlHelper.getPeriodDescription("dailyPricingOptionDesc", pricingOption.getIntervalCount(), false);
                    case WEEKLY:
                        return HtmlHelper.getPeriodDescription("weeklyPricingOptionDesc", pricingOption.getIntervalCount(), false);
                    case MONTHLY:
                        return HtmlHelper.getPeriodDescription("monthlyPricingOptionDesc", pricingOption.getIntervalCount(), false);
                    case YEARLY:
                        return App.getContext().getString(ResourceIds2.PLAN_YEARLY_DESCRIPTION);
                    default:
                        return null;
                }
            }
        }
        return null;
    }

    public String getMediumName() {
        return mediumName;
    }

    public String getName() {
        return name;
    }

    public long getPreviewDuration() {
        return previewDuration;
    }

    /**
     * Takes the localized template for the first option's interval and replaces its "${price}"
     * placeholder with getPriceString(false), so the region currency flag is off. Returns null in
     * the same cases as getIntervalStringDescription.
     */
    public String getPricePerIntervalString() {
        if (!CollectionHelper.isEmpty(pricingOptions)) {
            PackagePricingOption.Interval interval = pricingOptions.get(0).getInterval();
            if (interval != null) {
                switch (interval) {
                    case DAILY:
                        return App.getContext().getString(ResourceIds2.PLAN_DAILY_PRICE_DETAIL_PRICE).replace("${price}", getPriceString(false));
                    case WEEKLY:
                        return App.getContext().getString(ResourceIds2.PLAN_WEEKLY_PRICE_DETAIL_PRICE).replace("${price}", getPriceString(false));
                    case MONTHLY:
                        return App.getContext().getString(ResourceIds2.PLAN_MONTHLY_PRICE_DETAIL_PRICE).replace("${price}", getPriceString(false));
                    case YEARLY:
                        return App.getContext().getString(ResourceIds2.PLAN_YEARLY_PRICE_DETAIL_PRICE).replace("${price}", getPriceString(false));
                    default:
                        return null;
                }
            }
        }
        return null;
    }

    /**
     * Formats getUserPrice in getCurrency, so both come from the first pricing option when one
     * exists. The region-currency flag reaches the formatter only for whole prices: with true, 5.0
     * passes true and 4.99 passes false. Returns an empty string when no currency is known.
     */
    public String getPriceString(boolean showRegionCurrency) {
        Currency currency = getCurrency();
        double price = getUserPrice();
        if (currency != null) {
            return RegionHelper.formatPrice(currency, price, showRegionCurrency && NumberHelper.isWholeNumber(price));
        }
        return "";
    }

    /**
     * Returns null rather than 0 when there are no options, so callers can tell that no option
     * exists.
     */
    public Integer getPricingOptionId() {
        if (pricingOptions != null && !pricingOptions.isEmpty()) {
            return pricingOptions.get(0).getId();
        }
        return null;
    }

    public String getProvider() {
        return provider;
    }

    public String getShortName() {
        return shortName;
    }

    public long getStartTime() {
        return startTime;
    }

    public SubscribeButton getSubscribeButton() {
        return subscribeButton;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public String getSvodLabel() {
        return svodLabel;
    }

    public String getSvodLockedMessage() {
        return svodLockedMessage;
    }

    public Integer getTermsId() {
        return termsId;
    }

    public HashSet<ContentType> getTypes() {
        return types;
    }

    public double getUserPrice() {
        // For example, with options present the first option's userPriceValue is returned, and
        // without them the package-level "userPriceValue".
        if (!CollectionHelper.isEmpty(pricingOptions)) {
            return pricingOptions.get(0).getUserPriceValue();
        }
        return userPrice;
    }

    public long getVastAdBreakInterval() {
        return vastAdBreakInterval;
    }

    public boolean hasCampaign() {
        // Needs the subscriptions section to be enabled, a campaign object, and a non-zero
        // campaign id.
        return AppSettings.isSectionEnabled(Section.SUBSCRIPTIONS) && campaign != null && campaign.getId() != 0;
    }

    public boolean hasValidBilling() {
        // A missing billedUntil counts as valid. Otherwise it must be later than the current time
        // in milliseconds, so a billedUntil equal to now gives false.
        Long billedUntil = getSubscription().getBilledUntil();
        return billedUntil == null || billedUntil > System.currentTimeMillis();
    }

    public boolean isActive() {
        return getSubscription().isActive();
    }

    public boolean isBilled() {
        // Both conditions must hold: the subscription's billed flag is set and the billing date
        // has not passed.
        return getSubscription().isBilled() && hasValidBilling();
    }

    public boolean isCanceled() {
        // True for an active subscription whose billed flag is off while its billedUntil has not
        // yet passed.
        return isActive() && !getSubscription().isBilled() && hasValidBilling();
    }

    public boolean isChannelsPlayableWithoutSubscription() {
        return channelsPlayableWithoutSubscription;
    }

    public boolean isChannelsVisibleToAll() {
        return channelsVisibleToAll;
    }

    public boolean isEnabled() {
        // False only when all three are missing: no description, subscriptions not allowed, and no
        // subscribe button URL. Any one of them makes the package enabled.
        return !(TextUtils.isEmpty(description) && !allowsSubscriptions() && (subscribeButton == null || TextUtils.isEmpty(subscribeButton.getUrl())));
    }

    public boolean isFreePreviewEnabled() {
        return previewEnabled;
    }

    public boolean isType(ContentType contentType) {
        return types.contains(contentType);
    }

    public boolean isValid() {
        // Both ends are inclusive, with the current time in milliseconds compared to startTime and
        // endTime.
        return ((System.currentTimeMillis() >= startTime) && (System.currentTimeMillis() <= endTime));
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonSetter("priceCurrency")
    public void setPriceCurrency(String currencyCode) {
        // A null code falls back to the currency of the default locale. An unknown code makes
        // Currency.getInstance throw IllegalArgumentException.
        currency = (currencyCode != null) ? Currency.getInstance(currencyCode) : Currency.getInstance(Locale.getDefault());
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    @JsonSetter("visible")
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
