/*
 * One way to pay for a package: default and user price values, a billing interval with its count,
 * and a currency, all filled by Jackson. The package reads its price, currency and period text
 * from the first of these options.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Currency;
import java.util.Locale;

public class PackagePricingOption implements Serializable {

    private Currency currency;

    @JsonProperty("defaultPriceValue")
    private double defaultPriceValue;

    @JsonProperty("id")
    private int id;

    @JsonProperty("interval")
    private Interval interval;

    @JsonProperty("intervalCount")
    private int intervalCount;

    @JsonProperty("userPriceValue")
    private double userPriceValue;

    public PackagePricingOption() {
    }

    public Currency getCurrency() {
        return currency;
    }

    public double getDefaultPriceValue() {
        return defaultPriceValue;
    }

    public int getId() {
        return id;
    }

    public Interval getInterval() {
        return interval;
    }

    public int getIntervalCount() {
        return intervalCount;
    }

    public double getUserPriceValue() {
        return userPriceValue;
    }

    @JsonSetter("priceCurrency")
    public void setPriceCurrency(String currencyCode) {
        // A null code falls back to the default locale's currency. An unknown code makes
        // Currency.getInstance throw IllegalArgumentException, and deserialization of the option
        // fails.
        currency = (currencyCode != null) ? Currency.getInstance(currencyCode) : Currency.getInstance(Locale.getDefault());
    }

    /**
     * The unit of the billing period, which intervalCount multiplies; for example MONTHLY with
     * count 3 means three months.
     */
    public enum Interval {
        DAILY, WEEKLY, MONTHLY, YEARLY
    }
}
