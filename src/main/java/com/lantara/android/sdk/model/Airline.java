/*
 * Gson fills the two fields from the airlines reply, and toString gives the name so that list
 * widgets show it.
 */
package com.lantara.android.sdk.model;

public class Airline {

    private String iata;
    private String name;

    public String getIata() {
        return iata;
    }

    public String getName() {
        return name;
    }

    /**
     * What an adapter shows and filters on.
     */
    @Override
    public String toString() {
        return name;
    }
}
