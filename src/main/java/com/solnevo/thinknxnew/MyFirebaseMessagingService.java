/*
 * Reacts to incoming Firebase Cloud Messaging messages. A message with a data payload checks the
 * SipSettings "enabled" flag; if it is set, the service either launches SolnevoActivity, whose
 * onStart restores SIP registration, or asks the live instance to make the SIP service ready. A
 * message with a notification payload is shown as a status-bar notification built by
 * Compatibility. The two checks are independent, so one message can trigger both.
 */
package com.solnevo.thinknxnew;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solnevo.thinknxnew.sip.compatibility.Compatibility;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private Runnable mPushReceivedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "[Push Notification] runnable started");
        }
    };
    private Notification mNotif;
    /**
     * Kept distinct from the id 0 used by sendNotification, so the in-call notification and the
     * plain one never replace each other.
     */
    private static final int INCALL_NOTIF_ID = 2;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Notification contains data: " + remoteMessage.getData());
            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("SipSettings", Context.MODE_PRIVATE);

            if (mPrefs != null) {
                // A missing key reads as false, so nothing is woken until
                // setSipRegistrationNeed(true) has stored the flag.
                Boolean bSipEnabled = mPrefs.getBoolean("enabled", false);

                if (bSipEnabled == true) {
                    // isReady tells whether an activity exists that is not yet destroyed.
                    // With none, the activity is launched, and its onStart restarts SIP
                    // registration.
                    if (!SolnevoActivity.isReady()) {
                        Log.i("FirebaseMessaging", "[Push Notification] Starting Service");

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClass(MyFirebaseMessagingService.this, SolnevoActivity.class);
                        // NEW_TASK is required to start an activity from a Service, which has no
                        // task of its own; CLEAR_TOP drops any activities above an existing
                        // SolnevoActivity in that task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("FromNotification", "true");
                        startActivity(intent);
                    } else {
                        Log.i("FirebaseMessaging", "[Push Notification] waking up Service");
                        SolnevoActivity.getInstance().restartFromNotification();
                    }
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, SolnevoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with an equal intent maps repeated calls onto one PendingIntent, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Notification notification = Compatibility.createSimpleNotification(this,"Solnevo UP", messageBody, pendingIntent);
        NotificationManager notificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // With the fixed id 0, each new message replaces the previous plain notification instead
        // of adding another.
        notificationManager.notify(0 /* ID of notification */, notification);
    }

    /**
     * Posts an in-call style notification under INCALL_NOTIF_ID; FLAG_UPDATE_CURRENT refreshes the
     * extras of an existing PendingIntent with the same request code instead of creating a second
     * one.
     */
    private void sendInCallNotification(String messageBody)
    {
        Intent notifIntent = new Intent(this, SolnevoActivity.class);
        notifIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Notification notif = Compatibility.createInCallNotificationSimple(this, "Solnevo UP", messageBody, "Who are?", PendingIntent.getActivity(this, 0, notifIntent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(INCALL_NOTIF_ID, notif);
    }
}
