/*
 * A Gson model of the signed-in user that holds only its id.
 */
package com.lantara.android.sdk.model;

public class User {

    private String id;

    public String getId() {
        return id;
    }
}
