// Stand-in for Firebase Cloud Messaging's RemoteMessage (Google's push service), read from a message
// intent's extras: "from", the notification fields under "gcm.notification.", the data keys besides.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle mExtras;

    public RemoteMessage(Bundle extras) {
        mExtras = extras;
    }

    public String getFrom() {
        return mExtras.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mExtras.keySet()) {
            if (!key.equals("from") && !key.startsWith(NOTIFICATION_PREFIX)) {
                data.put(key, String.valueOf(mExtras.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return mExtras.containsKey(NOTIFICATION_PREFIX + "body") ? new Notification() : null;
    }

    public class Notification {
        public String getBody() {
            return mExtras.getString(NOTIFICATION_PREFIX + "body");
        }
    }
}
