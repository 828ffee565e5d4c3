/*
 * An immutable pair of an expiry month and a two-digit year, made by CreditCardInputView.getCard.
 */
package com.lantara.creditcardinput.data;

import java.util.Calendar;

/**
 * A card's expiry as typed: the month, and the year in two digits.
 */
public class CreditCard {

    private final int month;
    private final int year;

    public CreditCard(int month, int year) {
        this.month = month;
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * The year in four digits, in this century.
     */
    public int getNormalizedYear() {
        // Dividing by 100 and multiplying back keeps only the current year's century, and the
        // typed two digits are added to it. The result is always in the current century, even when
        // that year has already passed.
        return Calendar.getInstance().get(Calendar.YEAR) / 100 * 100 + year;
    }
}
