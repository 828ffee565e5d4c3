/*
 * Small builders for the screens' dialogs: a one-button message box that is shown at once, and a
 * loading dialog that is returned unshown.
 */
package com.lantara.android.shared.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;

import com.lantara.android.template.R;

public class DialogUtils {

    public static void ShowSimpleDialog(Activity activity, String title, String message) {
        // A null listener on OK means the button only closes the box.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A "loading" dialog that the user cannot cancel; the caller shows and dismisses it.
     */
    public static ProgressDialog BuildProgressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
        // Back presses and outside taps leave it up until the caller dismisses it, as
        // SessionUtils.validateSession does when there is no session.
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
