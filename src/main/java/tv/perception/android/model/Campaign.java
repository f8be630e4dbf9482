/*
 * A campaign read from JSON, whose getPrice formats the value field in the default locale, either
 * as a percentage or as an amount in a currency chosen by type.
 */
package tv.perception.android.model;

import android.content.Context;

import java.util.Currency;
import java.text.NumberFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Campaign implements Serializable {

    @JsonProperty("id")
    private int id;

    public int getId() {
        return id;
    }

    @JsonProperty("message")
    private String message;
    @JsonProperty("price")
    private double price;

    public String getMessage() {
        return message;
    }

    public enum Type { PRICE, PERCENT }

    @JsonProperty("type")
    private Type type;
    @JsonProperty("value")
    private double value;

    public Type getType() {
        return type;
    }

    /**
     * The campaign price in the currency, or the discount as a percentage.
     */
    public CharSequence getPrice(Context context, Currency currency) {
        if (type == Type.PERCENT) {
            // value is a whole percentage: 25 becomes 0.25, which a percent format shows as 25 %,
            // placed as the locale prefers.
            return NumberFormat.getPercentInstance().format(value / 100);
        }
        NumberFormat format = NumberFormat.getCurrencyInstance();
        // With no currency given, the default locale's currency is kept.
        if (currency != null) {
            format.setCurrency(currency);
        }
        return format.format(value);
    }
}
