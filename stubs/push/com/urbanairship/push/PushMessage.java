/*
 * Stand-in for the Urban Airship push SDK's message (not served by any registry here): the push's
 * extras, with the alert under "alert".
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString("alert");
    }
}
