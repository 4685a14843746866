/*
 * Builds the app's notifications from one shared Notification.Builder setup (small icon, title,
 * text and tap intent). CreateChannel has to run before posting on API 26 and later, because a
 * notification posted to a channel that does not exist is not shown there. A plain notification is
 * cleared when tapped. The in-call notification stays until it is cancelled, shows the contact as
 * its subtext and is marked as a call.
 */
package com.solnevo.thinknxnew.sip.compatibility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.solnevo.thinknxnew.R;

/**
 * Builds the app's notifications on every Android version: the notification channel exists from
 * API 26 on, and below it notifications are built without one.
 */
public class Compatibility {

    public static final String CHANNEL_ID = "solnevo_up";

    public static void CreateChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets the notifications appear as heads-up. Creating a channel whose
            // ID already exists does not add a second channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Solnevo UP",
                    NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static Notification createSimpleNotification(Context context, String title, String text,
            PendingIntent intent) {
        return builder(context, title, text, intent).setAutoCancel(true).build();
    }

    public static Notification createInCallNotificationSimple(Context context, String title, String msg,
            String contact, PendingIntent intent) {
        return builder(context, title, msg, intent)
                .setSubText(contact)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_CALL)
                .build();
    }

    private static Notification.Builder builder(Context context, String title, String text, PendingIntent intent) {
        // The two-argument constructor exists only from API 26, so older versions use the one
        // without a channel.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        return builder.setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent);
    }
}
