/*
 * Checks the two kinds of FCM message: a notification payload must be posted on an existing
 * channel with a tap intent for SolnevoActivity, and a data message must start SolnevoActivity
 * only once SIP is enabled in "SipSettings". Before each test, the activity's static instance is
 * cleared by reflection, so an instance left by an earlier test in the same process cannot change
 * the outcome.
 */
package com.solnevo.thinknxnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A message as FCM hands it to the service: an intent whose extras are the message's fields. */
    static void deliver(Intent message) {
        // startCommand(0, 1) passes flags 0 and start ID 1, which hands the intent to the service
        // as if the system had started it.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Before
    public void noActivityYet() throws Exception {
        Field instance = SolnevoActivity.class.getDeclaredField("m_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void notificationPayloadIsShownOnTheAppChannel() {
        // The activity is created first, so the channel and the activity instance exist when the
        // message arrives.
        Robolectric.buildActivity(SolnevoActivity.class).create();
        deliver(new Intent().putExtra("from", "fcm").putExtra("gcm.notification.body", "Someone at the door"));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The service posts this notification with ID 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Solnevo UP", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Someone at the door", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(SolnevoActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataMessageStartsTheActivityOnlyWhenSipIsEnabled() {
        deliver(new Intent().putExtra("call", "door"));
        // No activity may start while "enabled" is unset.
        assertNull(shadowOf(app).getNextStartedActivity());

        // commit() writes synchronously, so the flag is in place before the second delivery.
        app.getSharedPreferences("SipSettings", 0).edit().putBoolean("enabled", true).commit();
        deliver(new Intent().putExtra("call", "door"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SolnevoActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TOP, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertEquals("true", started.getStringExtra("FromNotification"));
    }
}
