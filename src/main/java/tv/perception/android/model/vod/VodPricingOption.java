/*
 * Holds one pricing option for a title as read from JSON, with price, currency, lease time,
 * package, purchase state and campaign. getPricingText turns the option into a button label by
 * checking the purchase state first, then a zero price, then formatting the price.
 */
package tv.perception.android.model.vod;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.material.button.MaterialButton;

import java.io.Serializable;
import java.util.Currency;

import tv.perception.android.R;
import tv.perception.android.model.Campaign;
import util.CurrencyFormatter;

/**
 * One way to rent or buy a title: price, lease time and the package it comes with.
 */
public class VodPricingOption implements Serializable {
    @JsonProperty("id")
    private int id;
    @JsonProperty("priceValue")
    private double priceValue;
    /**
     * Jackson reads this from the currency code string into a java.util.Currency.
     */
    @JsonProperty("currency")
    private Currency currency;
    @JsonProperty("leaseTime")
    private long leaseTime;
    @JsonProperty("packageId")
    private String packageId;
    @JsonProperty("bypassPurchase")
    private boolean bypassPurchase;
    @JsonProperty("availableUntil")
    private long availableUntil;
    @JsonProperty("purchased")
    private boolean purchased;
    @JsonProperty("campaign")
    private Campaign campaign;

    public int getId() {
        return id;
    }

    public double getPriceValue() {
        return priceValue;
    }

    public Currency getCurrency() {
        return currency;
    }

    /**
     * In milliseconds.
     */
    public long getLeaseTime() {
        return leaseTime;
    }

    public String getPackageId() {
        return packageId;
    }

    public boolean isBypassPurchase() {
        return bypassPurchase;
    }

    public long getAvailableUntil() {
        return availableUntil;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    /**
     * "Rent for 3.99 €", or "Free" when nothing is to pay.
     */
    public CharSequence getPricingText(Context context, MaterialButton button, boolean future) {
        // A purchased option shows the play label ahead of any price check, so an option that is
        // both purchased and free reads as play, not free.
        if (purchased) {
            return context.getString(R.string.play);
        }
        // Only a price of exactly 0 gives the free label.
        if (priceValue == 0) {
            return context.getString(R.string.free);
        }
        // Replaces the ${price} placeholder in the buy_for_price string with the price that
        // CurrencyFormatter formats for the currency, passing 2 as the digit count.
        return context.getString(R.string.buy_for_price).replace("${price}",
                CurrencyFormatter.formatPrice(currency, priceValue, 2));
    }
}
