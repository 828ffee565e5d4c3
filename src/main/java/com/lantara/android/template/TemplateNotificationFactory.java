/*
 * Turns Urban Airship push messages into Android notifications and also relays each push inside
 * the app as a local broadcast. The "lantara_mode" value in the push bundle drives the result. It
 * decides whether anything is shown, with modes 12 to 14 only broadcast. It also picks the title,
 * the broadcast action, the notification id and the PendingIntent request code. getNextId and
 * createNotification both parse it into the shared mode field, which sendPushBroadcast and
 * createContentIntent then read, so a parse must come before those helpers run.
 */
package com.lantara.android.template;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;

public class TemplateNotificationFactory extends NotificationFactory {

    /**
     * Kept to resolve strings and colors, to build the content PendingIntent and to reach
     * LocalBroadcastManager.
     */
    private Context context;
    /**
     * Holds the last parsed "lantara_mode" value, which the helpers below share. A value of -1
     * means the push carried no mode.
     */
    private int mode = 0;

    public TemplateNotificationFactory(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Notification createNotification(@NonNull PushMessage message, int id) {
        Notification notification = null;

        Bundle pushBundle = message.getPushBundle();
        // Stored in the field rather than a local because sendPushBroadcast and
        // createContentIntent read the field, so this assignment must come before both calls.
        mode = parseMode(pushBundle);
        String pushObjectId = pushBundle.getString("lantara_objectId");

        // Silent modes build nothing; the push still reaches local receivers with its object id.
        if (mode == 12
                || mode == 13
                || mode == 14) {
            notification = null; // hide notification, only broadcast the event
            sendPushBroadcast(pushObjectId);
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // The alert fills both the collapsed content text and the expanded big text, so a long
            // alert can be read in full when expanded.
            bigTextStyle.bigText(message.getAlert());

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext())
                    .setAutoCancel(true)
                    .setSmallIcon(getSmallIconResource())
                    .setContentText(message.getAlert())
                    .setColor(ContextCompat.getColor(context, R.color.client_primary))
                    .setStyle(bigTextStyle);

            // Default notification sound
            Uri soundUri = getNotificationSound();

            // Opens the main activity when tapped
            PendingIntent pendingIntent = createContentIntent();

            String title;

            // Mode 5 gets the chat title here and the NEWCHAT action in sendPushBroadcast; every
            // other mode gets the app name and the EVENT action.
            if (mode == 5)
                title = context.getString(R.string.new_chat_message);
            else
                title = context.getString(R.string.app_name);

            notificationBuilder.setContentTitle(title)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent);

            // Visible notifications are broadcast too, so local receivers hear about every push,
            // shown or not.
            sendPushBroadcast(pushObjectId);

            // Set extensions for custom actions
            notificationBuilder.extend(createNotificationActionsExtender(message, id));

            // Build the notification
            notification = notificationBuilder.build();
        }


        return notification;
    }

    private int getSmallIconResource() {
        return R.drawable.ic_notification;
    }

    /**
     * Delivered only to receivers registered with LocalBroadcastManager in this process. The
     * NOTIFICATION_ID extra carries the mode, which getNextId also returns as the notification id.
     * pushObjectId is null when the push has no "lantara_objectId".
     */
    private void sendPushBroadcast(String pushObjectId)
    {
        Intent pushIntent;
        if (mode == 5)
            pushIntent = new Intent("com.lantara.android.action.NEWCHAT");
        else
            pushIntent = new Intent("com.lantara.android.action.EVENT");

        pushIntent.putExtra("com.lantara.android.extra.NOTIFICATION_ID",mode);
        pushIntent.putExtra("com.lantara.android.extra.PUSHOBJECT_ID",pushObjectId);

        LocalBroadcastManager.getInstance(context).sendBroadcast(pushIntent);
    }

    private PendingIntent createContentIntent()
    {
        Intent actionIntent = new Intent(context, MainActivity.class);

        // The mode as request code gives each mode its own PendingIntent. FLAG_UPDATE_CURRENT
        // reuses and updates an existing one for that mode, and FLAG_IMMUTABLE keeps holders of it
        // from altering the intent.
        return PendingIntent.getActivity(context, mode, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Uri getNotificationSound()
    {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    @Override
    public int getNextId(PushMessage message) {
        // Called before createNotification, so the mode is parsed from this push and not kept
        // from the last one.
        mode = parseMode(message.getPushBundle());

        // Using the mode as the id means a new push of one mode replaces the notification already
        // shown for that mode, and every push without a mode shares id -1.
        return mode;
    }

    /**
     * Reads "lantara_mode" as a decimal string, so "5" gives 5 and a missing key gives -1. A value
     * that is not an integer makes Integer.valueOf throw NumberFormatException. The local mode
     * shadows the field, so callers do the assignment.
     */
    private int parseMode(Bundle pushBundle)
    {
        String modeStr = pushBundle.getString("lantara_mode");
        int mode = -1;
        if (modeStr != null)
            mode = Integer.valueOf(modeStr);

        return mode;
    }

}
