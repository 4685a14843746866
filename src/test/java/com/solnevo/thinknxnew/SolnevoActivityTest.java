/*
 * Checks SolnevoEntryActivity and SolnevoActivity: how the entry intent is forwarded, the
 * RECORD_AUDIO request and the single shared TkxSipManager, that a VIEW intent is handled once,
 * and the storage of the SIP "enabled" flag. The assertions read the started intents, the
 * permission requests and the log lines counted by AppLog.
 */
package com.solnevo.thinknxnew;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.solnevo.thinknxnew.sip.TkxSipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SolnevoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void entryForwardsItsIntentWithNewTaskAndFinishes() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("solnevoup://scene/1"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SolnevoEntryActivity entry = Robolectric.buildActivity(SolnevoEntryActivity.class, launch).create().get();

        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(SolnevoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("solnevoup://scene/1", started.getDataString());
        // Exactly NEW_TASK, so the CLEAR_TOP added above must be gone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void startAsksForRecordAudioOnlyWhenNotGrantedAndKeepsOneSipManager() {
        // Cleared so that the first activity has to create the manager.
        TkxSipManager.instance = null;
        SolnevoActivity first = Robolectric.buildActivity(SolnevoActivity.class).setup().get();
        assertArrayEquals(new String[] {RECORD_AUDIO},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);
        TkxSipManager manager = TkxSipManager.getInstance();
        assertNotNull(manager);

        shadowOf(app).grantPermissions(RECORD_AUDIO);
        SolnevoActivity second = Robolectric.buildActivity(SolnevoActivity.class).setup().get();
        // With the permission granted, a second start must not ask again.
        assertNull(shadowOf(second).getLastRequestedPermission());
        // The second activity must reuse the manager created by the first one.
        assertSame(manager, TkxSipManager.getInstance());
    }

    @Test
    public void viewIntentReachesQtSideOnceAtLaunchOrNewIntent() {
        ActivityController<SolnevoActivity> controller = Robolectric.buildActivity(SolnevoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("solnevoup://scene/2"))).setup();
        // After launch, the intent's data is cleared and its action is empty, so a restart does
        // not handle the same link again.
        assertNull(controller.get().getIntent().getData());
        assertEquals("", controller.get().getIntent().getAction());
        controller.pause().stop().restart();
        // Even after a restart, the link reached the log exactly once.
        assertEquals(1, AppLog.count("solnevoup://scene/2"));

        controller.pause();
        // Delivered while paused. The link from the new intent must also be logged once, and not
        // again after the next restart.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("solnevoup://scene/3")));
        controller.resume();
        assertEquals(1, AppLog.count("solnevoup://scene/3"));
        controller.pause().stop().restart();
        assertEquals(1, AppLog.count("solnevoup://scene/3"));

        controller.pause().stop().restart();
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        controller.pause().stop().restart();
        // After the restarts and the MAIN intent, exactly two "Launched with action?" lines are
        // expected.
        assertEquals(2, AppLog.count("Launched with action?"));
    }

    @Test
    public void setSipRegistrationNeedStoresEnabled() {
        SolnevoActivity activity = Robolectric.buildActivity(SolnevoActivity.class).setup().get();
        SharedPreferences settings = app.getSharedPreferences("SipSettings", 0);
        // Each call must overwrite the flag. The defaults opposite to the expected values show
        // that a value was really stored.
        activity.setSipRegistrationNeed(true);
        assertTrue(settings.getBoolean("enabled", false));
        activity.setSipRegistrationNeed(false);
        assertFalse(settings.getBoolean("enabled", true));
    }
}
