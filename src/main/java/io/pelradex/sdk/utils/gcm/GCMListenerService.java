/*
 * Firebase messaging service that turns the "message" entry of each data message into a
 * ResponseEvent for the SDK to process. It also hands refreshed registration tokens to GCMUtils to
 * be stored.
 */
package io.pelradex.sdk.utils.gcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONObject;

public class GCMListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        LoggingUtil.d("Handling incoming notification");
        try {
            // Messages with no data payload, such as notification-only ones, are dropped here.
            if (remoteMessage.getData().isEmpty()) {
                LoggingUtil.e("no message found in message");
                return;
            }
            // The "message" entry must be a JSON object string. A malformed value throws, and the
            // catch below only prints the stack trace.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData().get("message"));
            io.pelradex.sdk.events.response.ResponseEvent responseEvent = ResponseEvent.Build(jsonObject.toString());
            PelradexSDK.getInstance(this).processResponseEvent(responseEvent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        LoggingUtil.i("Received GCM Registration Token: " + token);
        // The token is written only if it is new or differs from the stored one.
        GCMUtils.storeGCM(GCMListenerService.this, token);
    }

}
