/*
 * Passes the launch intent it receives, action and URL included, on to SolnevoActivity and
 * finishes at once, so onNewIntentInternal there handles any ACTION_VIEW URL.
 */
package com.solnevo.thinknxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Forwards its own launch intent, data included, to SolnevoActivity and then finishes.
 */
public class SolnevoEntryActivity extends Activity {
     @Override
    protected void onCreate(Bundle savedInstanceState) {

         Log.d("SolnevoUp EntryClass","onCreate() - isReady?"+ SolnevoActivity.isReady());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        intent.setClass(this, SolnevoActivity.class);
        // setFlags replaces every flag the incoming intent carried, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d("SolnevoUp EntryClass","going to start activity");
        startActivity(intent);
        finish();
     }
}
