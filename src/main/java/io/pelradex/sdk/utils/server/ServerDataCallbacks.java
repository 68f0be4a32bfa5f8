/*
 * Forwards the outcome of a server time request, either success with a time or failure with an
 * ErrorCodes value, to a listener given at construction or, lacking one, to Unity. On the Unity
 * route a success is sent as plain decimal text and a failure as a JSON object, so the receiving
 * side must parse the two messages differently.
 */
package io.pelradex.sdk.utils.server;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each server data event to the registered listener if there is one, otherwise to Unity
 * via UnitySendMessage on "PelradexSDK" with the listener method's name as method.
 */
public class ServerDataCallbacks {
    private OnServerDataListener serverDataListener;

    public ServerDataCallbacks() {
        this.serverDataListener = null;
    }

    public ServerDataCallbacks(OnServerDataListener serverDataListener) {
        this.serverDataListener = serverDataListener;
    }

    public void serverTimeRequestSuccess(long time) {
        if (serverDataListener != null) {
            serverDataListener.ServerTimeRequestSuccess(time);
        } else {
            try {
                // The long is sent as its decimal string, for example 12345 becomes "12345"; no
                // JSON is built here, so NoClassDefFoundError is the only failure caught.
                UnityPlayer.UnitySendMessage("PelradexSDK", "ServerTimeRequestSuccess", String.valueOf(time));
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the ServerDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void serverTimeRequestFailed(ErrorCodes error) {
        if (serverDataListener != null) {
            serverDataListener.ServerTimeRequestFailed(error);
        } else {
            try {
                // The error is flattened into its id, name and message, since Unity receives a
                // single string. error must be non-null, because its getters are called directly.
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("PelradexSDK", "ServerTimeRequestFailed", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the ServerDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
