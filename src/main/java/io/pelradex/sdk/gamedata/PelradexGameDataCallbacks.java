/*
 * Delivers game data events either to a Java listener or, when none was given, to Unity. Each
 * method checks the listener chosen at construction. With a listener it calls the matching method
 * directly; without one it calls UnityPlayer.UnitySendMessage. If the Unity player class is
 * missing at runtime, the NoClassDefFoundError is caught and only a warning is logged, so the
 * event is dropped.
 */
package io.pelradex.sdk.gamedata;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each game data event to the registered listener if there is one, otherwise to Unity via
 * UnitySendMessage on "PelradexSDK" with the listener method's name as method.
 */
public class PelradexGameDataCallbacks {
    /**
     * Null selects the Unity route. Only the constructors assign this field.
     */
    private OnGameDataListener gameDataListener;

    public PelradexGameDataCallbacks() {
        this.gameDataListener = null;
    }

    public PelradexGameDataCallbacks(OnGameDataListener gameDataListener) {
        this.gameDataListener = gameDataListener;
    }

    public void gameDataAvailable(String gameData) {
        if (gameDataListener != null) {
            gameDataListener.GameDataAvailable(gameData);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "GameDataAvailable", gameData);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the PelradexGameDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void gameDataError(ErrorCodes error) {
        if (gameDataListener != null) {
            gameDataListener.GameDataError(error);
        } else {
            try {
                // The error is flattened to JSON with id, name and message, since UnitySendMessage
                // carries a single string. A JSONException here is also caught and only logged.
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("PelradexSDK", "GameDataError", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the PelradexGameDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
