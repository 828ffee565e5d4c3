/*
 * Turns a failed Volley request into a one-button error dialog, choosing the text by how far the
 * request got.
 */
package com.lantara.android.shared.util;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.lantara.android.template.R;

import java.nio.charset.StandardCharsets;

public class ErrorHelper {

    /**
     * Shows the server's message, or the HTTP status when it sent none, or Volley's own message
     * when no answer came.
     */
    public static void handleError(Activity activity, VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // String.valueOf turns a null message into the text "null" instead of failing.
        String message = String.valueOf(error.getMessage());
        if (response != null) {
            // A reply with an empty body, such as a bare 404, shows "HTTP 404".
            message = response.data != null && response.data.length > 0
                    ? new String(response.data, StandardCharsets.UTF_8)
                    : "HTTP " + response.statusCode;
        }
        DialogUtils.ShowSimpleDialog(activity, activity.getString(R.string.error), message);
    }
}
