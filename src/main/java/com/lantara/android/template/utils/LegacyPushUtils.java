/*
 * Sets up Urban Airship push. `initialize` starts the SDK with a production flag and, once it is
 * ready, turns on notifications, sound, vibration and push, sets the notification factory, and
 * applies the alias and tags. Tags are replaced by a single tag taken from the `api_key` string.
 * The alias is the given user id, or the stored user's id when none is given. `setupAliasAndTags`
 * and `getChannelId` act only after take-off.
 */
package com.lantara.android.template.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lantara.android.shared.util.UserUtils;
import com.lantara.android.template.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.notifications.NotificationFactory;

import java.util.Set;

public class LegacyPushUtils {

    /**
     * Initialize
     * @param notificationFactory - NotificationFactory to handle push
     * @param isDevelopment - whether the development configuration is used
     */
    public static void initialize(final Application application, final NotificationFactory notificationFactory, final boolean isDevelopment) {

        AirshipConfigOptions options = new AirshipConfigOptions.Builder()
            .applyDefaultProperties(application.getApplicationContext())
            .setInProduction(!isDevelopment)
            .setDevelopmentLogLevel(Log.VERBOSE)
            .setProductionLogLevel(Log.WARN)
            .build();


        // callback will be invoked after take off
        UAirship.OnReadyCallback onReadyCallback = new UAirship.OnReadyCallback() {
                    @Override
                    public void onAirshipReady(UAirship airship) {
                        PushManager pushManager = airship.getPushManager();
                        pushManager.setUserNotificationsEnabled(true);
                        pushManager.setSoundEnabled(true);
                        pushManager.setVibrateEnabled(true);
                        pushManager.setPushEnabled(true);
                        pushManager.setNotificationFactory(notificationFactory);

                        // A null id makes the stored user's id the alias, if there is one.
                        applyAliasAndTags(application, pushManager, null);
                    }
                };

        UAirship.takeOff(application, options, onReadyCallback);

    }

    /**
     * Updates the alias and tags if Urban Airship is running
     * @param context
     * @param userId
     */
    public static void setupAliasAndTags(Context context, String userId) {
        // Before take-off this does nothing, so the ready callback's own call covers startup.
        if(UAirship.isFlying()) {
            applyAliasAndTags(context, UAirship.shared().getPushManager(), userId);
        }
    }

    private static void applyAliasAndTags(Context context, PushManager pushManager, String userId) {
        Set<String> tags = collectTags(context, pushManager);
        // Falls back to the stored user's id; with no user or id, the alias stays null.
        if(userId == null && UserUtils.getUser(context) != null && UserUtils.getUser(context).getId() != null ) {
            userId = UserUtils.getUser(context).getId();
        }
        pushManager.setAliasAndTags(userId, tags);
    }

    private static Set<String> collectTags(Context context, PushManager pushManager) {
        Set<String> tags = pushManager.getTags();
        // Clearing first means the `api_key` string becomes the only tag sent.
        tags.clear();
        tags.add(context.getString(R.string.api_key));
        return tags;
    }

    public static String getChannelId() {
        if (UAirship.isFlying()) {
            return UAirship.shared().getPushManager().getChannelId();
        }
        // Null until the SDK has taken off.
        return null;
    }
}
