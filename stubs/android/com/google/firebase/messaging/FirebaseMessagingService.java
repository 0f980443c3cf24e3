// Stand-in for Firebase Cloud Messaging (not served here): the service that a push reaches. Started
// with the MESSAGING_EVENT action, it turns the intent's extras into a RemoteMessage's data map and
// hands it to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals("from")) data.put(key, String.valueOf(extras.get(key)));
            }
            onMessageReceived(new RemoteMessage(extras.getString("from"), data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
