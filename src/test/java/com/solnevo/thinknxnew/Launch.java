/*
 * Drives a single run whose steps are each switched on by a system property and run in a fixed
 * order: entry launch, SIP account, push registration, leaving and coming back, one FCM message,
 * then a printout of the notifications. Before each step that waits, the log is cleared, so
 * AppLog.await only matches lines produced by that step.
 */
package com.solnevo.thinknxnew;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.solnevo.thinknxnew.sip.TkxSipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app under Robolectric and plays the hosts' part only, each from -D properties
 * (see README.md): Android launches the entry activity and the activity it forwards to, the Qt side
 * calls the app, FCM delivers a message. It prints the app's log and the notifications it posts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * Maximum time, in milliseconds, that each step waits for its log line.
     */
    private static final long BOUND = 15000;

    @Test
    public void run() throws Exception {
        // Sends the app's log lines to standard output while they are also captured for AppLog.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the property holds "true".
        if (Boolean.getBoolean("grant")) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }

        // Android: the launcher, or a solnevoup: link, starts the entry activity.
        String url = System.getProperty("url");
        Intent launch = url == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The entry activity must be created first: it starts SolnevoActivity, and that intent is
        // picked up on the next line through getNextStartedActivity.
        Robolectric.buildActivity(SolnevoEntryActivity.class, launch).create();
        ActivityController<SolnevoActivity> controller =
                Robolectric.buildActivity(SolnevoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        SolnevoActivity activity = controller.get();

        // The Qt side.
        if (System.getProperty("sip.enabled") != null) {
            activity.setSipRegistrationNeed(Boolean.getBoolean("sip.enabled"));
        }
        if (System.getProperty("sip.user") != null) {
            ShadowLog.clear();
            // Set before initializeManagerInternal, because that call reads the flag only at the
            // moment it is made.
            TkxSipManager.getInstance().needToRegister = true;
            TkxSipManager.getInstance().initializeManagerInternal(System.getProperty("sip.user"),
                    System.getProperty("sip.password", ""), System.getProperty("sip.server", "127.0.0.1"),
                    Integer.getInteger("sip.port", 5060), System.getProperty("sip.name", ""));
            // "Regist" matches both "Registered as" and "Registration failed", so the wait ends on
            // either outcome.
            AppLog.await("Regist", BOUND);
        }
        if (System.getProperty("push.client") != null) {
            ShadowLog.clear();
            activity.registerForPushNotifications(System.getProperty("push.client"));
            AppLog.await("push ID update", BOUND);
        }

        // The user leaves the app and comes back.
        if (Boolean.getBoolean("reopen")) {
            ShadowLog.clear();
            controller.pause().stop().restart().resume();
            // Waits only if SIP was enabled, because only then is a registration expected after
            // the return.
            awaitRegistration(app);
        }

        // FCM delivers one message.
        String data = System.getProperty("push.data");
        String body = System.getProperty("push.body");
        if (data != null || body != null) {
            ShadowLog.clear();
            Intent message = new Intent().putExtra("from", "Launch");
            if (data != null) {
                // Splits at the first '=' only. "call=door" gives the extra call=door, and "call"
                // alone gives call with an empty value.
                String[] pair = data.split("=", 2);
                message.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
            }
            if (body != null) {
                message.putExtra("gcm.notification.body", body);
            }
            Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
            // A notification-only message starts no registration, so there is nothing to wait for.
            if (data != null) {
                awaitRegistration(app);
            }
        }

        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("Notification on channel " + notification.getChannelId() + ": "
                    + notification.extras.getString(Notification.EXTRA_TITLE) + " - "
                    + notification.extras.getString(Notification.EXTRA_TEXT));
        }
    }

    private static void awaitRegistration(Application app) throws InterruptedException {
        // Reads the "enabled" flag that setSipRegistrationNeed stores. It is false when the flag
        // was never saved.
        if (app.getSharedPreferences("SipSettings", 0).getBoolean("enabled", false)) {
            AppLog.await("Regist", BOUND);
        }
    }
}
