/*
 * Locale and price formatting go through RegionHelper, and times go through Android's DateFormat
 * and DateUtils. Durations are cut to whole seconds before formatting, and lease times to whole
 * hours with a plural label.
 */
package util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateFormat;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;

import app.resources.ResourceIds2;
import tv.perception.android.App;

/**
 * Phone numbers, prices, dates and durations (in milliseconds) as shown to the user.
 */
public final class PhoneFormatter {

    private PhoneFormatter() {
    }

    public static String formatPhoneNumber(String number) {
        // The default locale's country picks the number layout, and a null result falls back to
        // the number as given.
        String formatted = PhoneNumberUtils.formatNumber(number, RegionHelper.getLocale().getCountry());
        return formatted != null ? formatted : number;
    }

    public static String formatPrice(Currency currency, double price) {
        // Passes false, so the currency's usual decimals are always kept.
        return RegionHelper.formatPrice(currency, price, false);
    }

    /**
     * The number alone, without the currency sign.
     */
    public static String formatPriceAmount(Currency currency, double price) {
        NumberFormat format = NumberFormat.getNumberInstance(RegionHelper.getLocale());
        // Decimals come from the currency, e.g. 2 for euros, so 5 prints as 5.00 or 5,00 depending
        // on the locale.
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        return format.format(price);
    }

    public static String formatDate(Context context, long time) {
        return DateFormat.getDateFormat(context).format(new Date(time));
    }

    public static String formatAvailableUntil(Context context, long time) {
        // Date then time, each in the device's own formats, joined by a space.
        return formatDate(context, time) + " " + DateFormat.getTimeFormat(context).format(new Date(time));
    }

    public static String formatDuration(long duration) {
        // formatElapsedTime takes seconds, so 90500 ms becomes 90 s and prints as 01:30.
        return android.text.format.DateUtils.formatElapsedTime(duration / 1000);
    }

    public static String formatTimeLeft(long duration) {
        return formatDuration(duration);
    }

    public static String formatBookmark(long position, Context context) {
        return formatDuration(position);
    }

    /**
     * Whole hours: "48 hours".
     */
    public static String formatLeaseTime(long leaseTime) {
        // Integer division drops partial hours: 172800000 ms gives 48, and 5400000 ms (1.5 h)
        // gives 1.
        int hours = (int) (leaseTime / (1000 * 60 * 60));
        // pluralize chooses the singular only for exactly 1 and leaves the count out, since the
        // localized number is put in front here.
        return RegionHelper.localizeDigits(String.valueOf(hours)) + " " + HtmlHelper.pluralize(App.getContext().getText(ResourceIds2.hours_plural), hours, false);
    }
}
