/*
 * Checks on how many decimals a double value carries.
 */
package util;

import java.math.BigDecimal;

public final class NumberHelper {

    private NumberHelper() {
    }

    public static boolean isWholeNumber(double value) {
        // Math.rint rounds to the nearest whole number, so this holds only without a fractional
        // part: true for 5.0, false for 4.99.
        return value == Math.rint(value);
    }

    /**
     * Number of decimals the value needs: 2 for 4.99, 0 for 5.0.
     */
    public static int precisionOf(Double value) {
        // Math.max keeps values like 500 at zero, because their stripped form is 5E+2 with scale
        // -2.
        return value == null ? 0 : Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
    }
}
