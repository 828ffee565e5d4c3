/*
 * A Gson model of a saved card, filled from the API reply and sent back whole in update requests.
 * Only the id, expiry month, expiry year and label have setters, so those are the values the app
 * can change; the digits and the brand come only from the server.
 */
package com.lantara.android.sdk.model;

/**
 * A saved card as the API sends and takes it; the number is known only by its last four digits.
 */
public class Card {

    private String id;
    /**
     * Held as a string, so leading zeros such as 0042 are kept.
     */
    private String lastFour;
    private String brand;
    private int expirationMonth;
    private int expirationYear;
    private String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getBrand() {
        return brand;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
