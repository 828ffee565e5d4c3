/*
 * Reads the user JSON that sign-in kept in the default preferences and parses it with Gson. Gives
 * null when nothing is stored.
 */
package com.lantara.android.shared.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.lantara.android.sdk.model.User;

/**
 * The signed-in user, which sign-in stores as JSON under "user" in the default preferences.
 */
public class UserUtils {

    public static User getUser(Context context) {
        String userJson = PreferenceManager.getDefaultSharedPreferences(context).getString("user", null);
        // Gson fills only the id field and ignores any other keys in the JSON.
        return userJson == null ? null : new Gson().fromJson(userJson, User.class);
    }
}
