/*
 * Reads the stored access token and gates work on it. validateSession runs the callback when a
 * token exists; otherwise it closes the caller's progress dialog and shows a no-session message.
 */
package com.lantara.android.shared.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.lantara.android.template.R;

/**
 * The session is the access token that sign-in keeps under "access_token" in the default
 * preferences.
 */
public class SessionUtils {

    public static String getAccessToken(Context context) {
        // Null when no token was stored, which is the only case that validateSession treats as
        // signed out.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("access_token", null);
    }

    /**
     * Goes on with the callback when there is a session; otherwise dismisses the progress dialog
     * and tells the user.
     */
    public static void validateSession(Activity activity, ProgressDialog progressDialog, Callback callback) {
        if (getAccessToken(activity) != null) {
            // Runs on the caller's thread before validateSession returns, and leaves the progress
            // dialog for the callback to handle.
            callback.onSessionValid();
        } else {
            progressDialog.dismiss();
            DialogUtils.ShowSimpleDialog(activity, activity.getString(R.string.no_session), activity.getString(R.string.no_session_text));
        }
    }

    public interface Callback {
        void onSessionValid();
    }
}
