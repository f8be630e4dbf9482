/*
 * Formats a price in the default locale's currency layout, using the given currency and a fixed
 * number of decimals.
 */
package util;

import java.text.NumberFormat;
import java.util.Currency;

public final class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    public static String formatPrice(Currency currency, Double price, int decimals) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(currency);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        // A null price prints as zero with the same decimals, so 2 decimals gives 0.00 in the
        // locale's layout.
        return format.format(price == null ? 0 : price);
    }
}
