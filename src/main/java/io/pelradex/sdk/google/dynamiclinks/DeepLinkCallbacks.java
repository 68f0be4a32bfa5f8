/*
 * A deep link and its payload go either to the listener set at construction or, when there is
 * none, to Unity as one JSON string. If the Unity player class is missing at run time, the
 * NoClassDefFoundError is caught and the link is only logged.
 */
package io.pelradex.sdk.google.dynamiclinks;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each received deep link to the registered listener if there is one, otherwise to Unity
 * via UnitySendMessage on "PelradexSDK" as "DeepLinkReceived".
 */
public class DeepLinkCallbacks {
    private OnDeepLinkListener deepLinkListener;

    public DeepLinkCallbacks() {
        this.deepLinkListener = null;
    }

    public DeepLinkCallbacks(OnDeepLinkListener deepLinkListener) {
        this.deepLinkListener = deepLinkListener;
    }

    public void onDeepLinkReceived(String deepLink, JSONObject payload) {
        if (deepLinkListener != null) {
            deepLinkListener.onDeepLinkReceived(deepLink, payload);
        } else {
            try {
                // The link goes under "url" with the payload object nested under "payload".
                // Because org.json's put removes the key for a null value, a null payload leaves
                // "payload" out of the message.
                JSONObject json = new JSONObject();
                json.put("url", deepLink);
                json.put("payload", payload);
                UnityPlayer.UnitySendMessage("PelradexSDK", "DeepLinkReceived", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the DeepLinkCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
