/*
 * Three config events (data updated, config error, Firebase remote config updated) each take one
 * of two exclusive paths, chosen by whether a listener was supplied at construction. No setter is
 * shown, so that choice is fixed for the object's lifetime. Failures on the Unity path are logged
 * as warnings and never rethrown, so the event is then dropped.
 */
package io.pelradex.sdk.config;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each config event to the registered listener if there is one, otherwise to Unity via
 * UnitySendMessage on "PelradexSDK" with the listener method's name as method.
 */
public class ConfigDataCallbacks {
    /**
     * Stays null with the no-argument constructor, which sends every event down the Unity branch.
     */
    private OnConfigDataListener configDataListener;

    public ConfigDataCallbacks() {
        this.configDataListener = null;
    }

    public ConfigDataCallbacks(OnConfigDataListener configDataListener) {
        this.configDataListener = configDataListener;
    }

    public void configDataUpdated() {
        if (configDataListener != null) {
            configDataListener.ConfigDataUpdated();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "ConfigDataUpdated", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the ConfigDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void configError(ErrorCodes error) {
        if (configDataListener != null) {
            configDataListener.ConfigError(error);
        } else {
            try {
                // Unity gets the error as one JSON string, for example
                // {"id":…,"name":…,"message":…}, because the message takes a single string
                // argument.
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("PelradexSDK", "ConfigError", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the ConfigDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void firebaseRemoteConfigUpdated() {
        if (configDataListener != null) {
            configDataListener.FirebaseRemoteConfigUpdated();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "FirebaseRemoteConfigUpdated", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the ConfigDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
