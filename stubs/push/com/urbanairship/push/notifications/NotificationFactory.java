/*
 * Stand-in for the Urban Airship push SDK's notification factory (not served by any registry
 * here): the app subclasses it to build each push's notification.
 */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public abstract class NotificationFactory {

    private final Context context;
    private int lastId;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return the notification to post, or null to post none.
     */
    public abstract Notification createNotification(PushMessage message, int id);

    public int getNextId(PushMessage message) {
        return ++lastId;
    }

    /**
     * The stand-in has no actions to add, so the extender leaves the builder as it is.
     */
    public NotificationCompat.Extender createNotificationActionsExtender(PushMessage message, int id) {
        return new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                return builder;
            }
        };
    }
}
