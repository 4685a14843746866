package com.solnevo.thinknxnew;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

/** The app's log as tests read it: work on other threads reports through the main looper. */
final class AppLog {

    /** Runs the main looper until a log line holds the text, for at most the given time. */
    static boolean await(String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    static boolean contains(String text) {
        return count(text) > 0;
    }

    static long count(String text) {
        return ShadowLog.getLogs().stream().filter(entry -> entry.msg.contains(text)).count();
    }
}
