/*
 * Stand-in for the Urban Airship push SDK's push manager (not served by any registry here): it
 * keeps the settings, alias and tags it is given, and delivers a push the way the service would.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Set;

public class PushManager {

    private final Context context;
    private final String channelId;

    private boolean userNotificationsEnabled;
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    private boolean pushEnabled;
    private NotificationFactory notificationFactory;
    private String alias;
    private Set<String> tags = new HashSet<>();

    public PushManager(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setVibrateEnabled(boolean enabled) {
        vibrateEnabled = enabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    /**
     * A copy: changes reach the manager only through setAliasAndTags.
     */
    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public void setAliasAndTags(String alias, Set<String> tags) {
        // Only stores the values in this stub; the real SDK also schedules a registration update
        // with the service.
        this.alias = alias;
        this.tags = new HashSet<>(tags);
    }

    public String getAlias() {
        return alias;
    }

    public String getChannelId() {
        // Set from construction in this stub, while the real SDK returns null until the channel
        // has registered with the service.
        return channelId;
    }

    /**
     * What the service does when a push arrives: the factory gives the id and the notification,
     * which is posted unless it is null.
     */
    public void deliver(PushMessage message) {
        int id = notificationFactory.getNextId(message);
        Notification notification = notificationFactory.createNotification(message, id);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, notification);
        }
    }
}
