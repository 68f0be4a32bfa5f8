// Stand-in for Firebase Cloud Messaging's service: a plain Service whose message and token hooks
// the app overrides. Without Google Play services no message arrives by itself; as Firebase does,
// a received data message is handed over by starting the service with the MESSAGING_EVENT action
// and the message's data as the intent's string extras.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Never called in this stub; Firebase calls it when a new token is made.
     */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle data = intent.getExtras();
            onMessageReceived(new RemoteMessage(data != null ? data : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
