package tv.perception.android.model;

import android.content.Context;

import util.CurrencyFormatter;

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

    public CharSequence getPrice(Context context, String currency) {
        return CurrencyFormatter.formatPrice(java.util.Currency.getInstance(currency), price, 2);
    }
}
