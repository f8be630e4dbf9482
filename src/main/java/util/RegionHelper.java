package util;

import java.util.Currency;

public final class RegionHelper {
    private static String region;

    private RegionHelper() {
    }

    /**
     * Without decimals when wholeNumber is set: "€5" rather than "€5.00".
     */
    public static String formatPrice(Currency currency, double price, boolean wholeNumber) {
        return CurrencyFormatter.formatPrice(currency, price, wholeNumber ? 0 : currency.getDefaultFractionDigits());
    }

    public static void saveRegion(String link) {
        region = link;
    }
}
