/*
 * Formats amounts held in hundredths as currency text in the device locale.
 */
package com.lantara.android.shared.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

public class TextUtils {

    /**
     * @param amount in hundredths of the currency: 1234 is 12.34
     * @return the amount in the default locale's currency format, as TipDialog shows it
     */
    public static String formatPriceAsString(int amount, String currencyCode) {
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        // Currency.getInstance throws for a code it does not know, and for null.
        currencyFormat.setCurrency(Currency.getInstance(currencyCode));
        // BigDecimal.valueOf(amount, 2) moves the point two places, so 499 becomes 4.99, which a
        // US locale formats as $4.99 for USD.
        return currencyFormat.format(BigDecimal.valueOf(amount, 2));
    }
}
