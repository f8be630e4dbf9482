/*
 * Locale-aware helpers built on the default locale: price formatting through CurrencyFormatter,
 * digit localization, capitalization, and a stored region string.
 */
package util;

import java.util.Currency;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class RegionHelper {
    /**
     * Holds the last value passed to saveRegion; it is static, so it is shared across the process.
     */
    private static String region;

    private RegionHelper() {
    }

    /**
     * Without decimals when wholeNumber is set: "€5" rather than "€5.00".
     */
    public static String formatPrice(Currency currency, double price, boolean wholeNumber) {
        // Otherwise the currency's default fraction digits, e.g. 2 for USD and 0 for JPY.
        return CurrencyFormatter.formatPrice(currency, price, wholeNumber ? 0 : currency.getDefaultFractionDigits());
    }

    public static void saveRegion(String link) {
        region = link;
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Writes the digits the way the locale writes them.
     */
    public static String localizeDigits(String text) {
        // Each ASCII digit is shifted from '0' to the locale's zero, so with zero U+0660 the '4'
        // becomes U+0664; other characters pass through.
        char zero = DecimalFormatSymbols.getInstance(getLocale()).getZeroDigit();
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            result.append(c >= '0' && c <= '9' ? (char) (zero + c - '0') : c);
        return result.toString();
    }

    public static String capitalize(String text) {
        // Upper-cases only the first character, using the locale's rules; empty input is returned
        // unchanged.
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase(getLocale()) + text.substring(1);
    }

    public static void appendSeparator(StringBuilder builder, String separator) {
        builder.append(separator);
    }
}
