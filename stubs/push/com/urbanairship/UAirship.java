/*
 * Stand-in for the Urban Airship push SDK (not served by any registry here): it keeps what the
 * app gives it and hands out a push manager; it talks to no push service.
 */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

import java.util.UUID;

public class UAirship {

    private static UAirship shared;

    private final PushManager pushManager;

    private UAirship(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    /**
     * Makes the push manager with a new channel id, then calls the ready callback.
     */
    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        shared = new UAirship(new PushManager(application, UUID.randomUUID().toString()));
        if (readyCallback != null) {
            readyCallback.onAirshipReady(shared);
        }
    }

    /**
     * Undoes takeOff.
     */
    public static void land() {
        shared = null;
    }

    public static boolean isFlying() {
        return shared != null;
    }

    public static UAirship shared() {
        // Gives null before takeOff or after land in this stub, where the real SDK throws
        // IllegalStateException if takeOff hasn't been called.
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }
}
