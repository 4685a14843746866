/*
 * Runs registration against a sipp registrar started for each test on a free loopback port, for
 * the account alice / secret. TkxSipManager.instance is cleared before each test, so each activity
 * creates a fresh manager. saveAccount writes the account as the app would have saved it and marks
 * SIP enabled.
 */
package com.solnevo.thinknxnew;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.solnevo.thinknxnew.sip.TkxSipManager;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registration against the PBX stand-in, sipp with stubs/pbx-registrar.xml, for alice / secret. */
@RunWith(RobolectricTestRunner.class)
public class SipRegistrationTest {

    private Process pbx;
    private int pbxPort;

    @Before
    public void startPbx() throws Exception {
        // Binding to port 0 finds a free port. Closing the socket releases it for sipp.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            pbxPort = free.getLocalPort();
        }
        // The -key options pass the expected user and password to the sipp scenario, -nostdin runs
        // it without a console and -timeout bounds its life to 30 seconds.
        pbx = new ProcessBuilder("sipp", "-sf", "stubs/pbx-registrar.xml", "-i", "127.0.0.1",
                "-p", String.valueOf(pbxPort), "-nostdin", "-timeout", "30s",
                "-key", "user", "alice", "-key", "password", "secret")
                .redirectOutput(new File("/dev/null")).redirectErrorStream(true).start();
        TkxSipManager.instance = null;
    }

    @After
    public void stopPbx() {
        pbx.destroy();
    }

    private SharedPreferences saveAccount(String password) {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("SipSettings", 0);
        // commit() writes synchronously, so the next activity reads the account.
        settings.edit().putBoolean("enabled", true).putString("username", "alice").putString("password", password)
                .putString("pbxIp", "127.0.0.1").putInt("pbxPort", pbxPort).putString("displayName", "Alice").commit();
        return settings;
    }

    @Test
    public void rightPasswordRegistersAndWrongOneIsRefused() throws Exception {
        Robolectric.buildActivity(SolnevoActivity.class).setup();
        TkxSipManager manager = TkxSipManager.getInstance();
        manager.needToRegister = true;
        // With the wrong password, the registrar answers the credentialed retry with 403, which
        // processResponse reports as a failure.
        manager.initializeManagerInternal("alice", "wrong", "127.0.0.1", pbxPort, "Alice");
        assertTrue(AppLog.await("Registration failed: 403", 10000));
        assertFalse(AppLog.contains("Registered"));

        // The same manager is started again. startAgent stops the old stack first, so the retry
        // runs on a new stack with the right password.
        manager.initializeManagerInternal("alice", "secret", "127.0.0.1", pbxPort, "Alice");
        assertTrue(AppLog.await("Registered as \"Alice\" <sip:alice@127.0.0.1>", 10000));
    }

    @Test
    public void startRegistersFromSavedAccountOnlyWhenEnabled() throws Exception {
        // The account is saved but disabled. No "Regist" line may appear within 1.5 seconds.
        saveAccount("secret").edit().putBoolean("enabled", false).commit();
        Robolectric.buildActivity(SolnevoActivity.class).setup();
        assertFalse(AppLog.await("Regist", 1500));

        saveAccount("secret");
        Robolectric.buildActivity(SolnevoActivity.class).setup();
        assertTrue(AppLog.await("Registered", 10000));
    }

    @Test
    public void dataPushWithActivityRunningRegistersAgain() throws Exception {
        Robolectric.buildActivity(SolnevoActivity.class).setup();
        saveAccount("secret");
        // The data message arrives while the activity exists, and it must lead to a new
        // registration from the saved account.
        MyFirebaseMessagingServiceTest.deliver(new Intent().putExtra("call", "door"));
        assertTrue(AppLog.await("Registered", 10000));
    }
}
