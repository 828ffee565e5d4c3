/*
 * Robolectric tests of how the app sets up push and reacts to delivered messages. A receiver
 * registered before each test records local broadcasts for the two actions that push handling
 * sends. deliver() builds a PushMessage bundle with a mode, an object id and an alert, delivers it
 * through UAirship's PushManager and returns whatever notification was posted. The tests check the
 * alias and tags after start, the chat notification and its broadcast, and which modes post
 * nothing.
 */
package com.lantara.android.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.lantara.android.template.utils.LegacyPushUtils;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver in arrival order, so an index maps to the order in which pushes were
     * delivered.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void listenForPushBroadcasts() {
        IntentFilter filter = new IntentFilter("com.lantara.android.action.NEWCHAT");
        filter.addAction("com.lantara.android.action.EVENT");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @Test
    public void appStartFliesPushWithStoredUser() {
        // land() tears down UAirship, so the channel id is null until onCreate sets push up again.
        UAirship.land();
        assertNull(LegacyPushUtils.getChannelId());
        // The stored user has to be in place before onCreate, which takes the alias from its id.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user", "{\"id\":\"u1\"}").commit();

        // Calls Application.onCreate again by hand to rerun push setup with this user.
        app.onCreate();

        PushManager pushManager = UAirship.shared().getPushManager();
        // All four push switches are expected to be on.
        assertTrue(pushManager.getUserNotificationsEnabled() && pushManager.isSoundEnabled()
                && pushManager.isVibrateEnabled() && pushManager.isPushEnabled());
        assertEquals("u1", pushManager.getAlias());
        // The only tag is the api_key string.
        assertEquals(Collections.singleton(app.getString(R.string.api_key)), pushManager.getTags());
        assertNotNull(LegacyPushUtils.getChannelId());
    }

    @Test
    public void signInSetsAlias() {
        // Sets the alias directly, without restarting the app.
        LegacyPushUtils.setupAliasAndTags(app, "u2");

        assertEquals("u2", UAirship.shared().getPushManager().getAlias());
    }

    @Test
    public void chatPushPostsNotificationOpeningMainActivityAndBroadcasts() {
        // Mode "5" is expected to give the chat notification: the new_chat_message title, the
        // alert as its text and a tap that opens MainActivity. It also sends a NEWCHAT broadcast
        // carrying the mode as the notification id and the object id.
        Notification notification = deliver("5", "o1", "Hi there");

        assertEquals(app.getString(R.string.new_chat_message), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi there", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        Intent broadcast = broadcasts.get(0);
        assertEquals("com.lantara.android.action.NEWCHAT", broadcast.getAction());
        assertEquals(5, broadcast.getIntExtra("com.lantara.android.extra.NOTIFICATION_ID", 0));
        assertEquals("o1", broadcast.getStringExtra("com.lantara.android.extra.PUSHOBJECT_ID"));
    }

    @Test
    public void otherModesBroadcastEventsAndModes12To14PostNothing() {
        // Modes 12 to 14 post nothing, but each still sends a broadcast.
        for (String mode : new String[]{"12", "13", "14"}) {
            assertNull(deliver(mode, "o2", "Hidden"));
        }
        Notification other = deliver("7", "o3", "Ride booked");
        // Posted under this push's mode, not the previous push's.
        assertEquals(other, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7));
        assertEquals(app.getString(R.string.app_name), other.extras.getString(Notification.EXTRA_TITLE));
        // A push with no mode still posts, titled with app_name.
        Notification noMode = deliver(null, "o4", "News");
        assertEquals(app.getString(R.string.app_name), noMode.extras.getString(Notification.EXTRA_TITLE));

        // The three silent modes, mode 7 and the modeless push make five broadcasts, all of them
        // EVENT.
        assertEquals(5, broadcasts.size());
        for (Intent broadcast : broadcasts) {
            assertEquals("com.lantara.android.action.EVENT", broadcast.getAction());
        }
        // broadcasts.get(1) is mode 13's broadcast, and its notification id is the mode.
        assertEquals(13, broadcasts.get(1).getIntExtra("com.lantara.android.extra.NOTIFICATION_ID", 0));
        // With no mode the notification id is -1.
        assertEquals(-1, broadcasts.get(4).getIntExtra("com.lantara.android.extra.NOTIFICATION_ID", 0));
    }

    /**
     * Delivers a push through the push service as the app set it up; the notification posted, if any.
     */
    private Notification deliver(String mode, String objectId, String alert) {
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so the list afterwards holds only this push's.
        notificationManager.cancelAll();
        Bundle bundle = new Bundle();
        bundle.putString("lantara_mode", mode);
        bundle.putString("lantara_objectId", objectId);
        bundle.putString("alert", alert);

        UAirship.shared().getPushManager().deliver(new PushMessage(bundle));
        // Idles so that any posting or broadcast queued on the main looper runs before the lists
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }
}
