/*
 * Reports tiered event availability, errors, progress updates and the progress open and closed
 * notices to one destination chosen at construction: the listener, or Unity when none was given.
 * Errors reach Unity as an {id, name, message} JSON object, and the remaining events other than
 * updates as an empty string. Each Unity call catches NoClassDefFoundError, which is thrown when
 * Unity's player class is absent at run time, and only logs a warning, so the event is lost.
 */
package io.pelradex.sdk.tier;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.models.tier.TieredEventProgress;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each tiered event to the registered listener if there is one, otherwise to Unity via
 * UnitySendMessage on "PelradexSDK" with the listener method's name as method. An updated
 * progress reaches Unity as its Gson JSON.
 */
public class TieredEventsCallbacks {
    /**
     * Only the constructors set this, so an instance never switches between the listener and
     * Unity.
     */
    private OnTieredEventListener tieredEventListener;

    public TieredEventsCallbacks() {
        this.tieredEventListener = null;
    }

    public TieredEventsCallbacks(OnTieredEventListener tieredEventListener) {
        this.tieredEventListener = tieredEventListener;
    }

    public void tieredEventsAvailable() {
        if (tieredEventListener != null) {
            tieredEventListener.TieredEventsAvailable();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "TieredEventsAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the TieredEventsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void tieredEventsNotAvailable() {
        if (tieredEventListener != null) {
            tieredEventListener.TieredEventsNotAvailable();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "TieredEventsNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the TieredEventsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The Java name is plural, but the listener and Unity name, TieredEventError, is singular. A
     * null error throws NullPointerException in the Unity branch, which catches only
     * NoClassDefFoundError and JSONException.
     */
    public void tieredEventsError(ErrorCodes error) {
        if (tieredEventListener != null) {
            tieredEventListener.TieredEventError(error);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("PelradexSDK", "TieredEventError", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the TieredEventsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * A new Gson serialises the whole progress object on each call, and a null progress becomes
     * the text "null". Only NoClassDefFoundError is caught, so a failure inside Gson reaches the
     * caller.
     */
    public void tieredEventUpdated(TieredEventProgress tieredEventProgress) {
        if (tieredEventListener != null) {
            tieredEventListener.TieredEventUpdated(tieredEventProgress);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "TieredEventUpdated", new Gson().toJson(tieredEventProgress));
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the TieredEventsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The open notice sends an empty string, because UnitySendMessage needs a message argument.
     */
    public void tieredEventProgressOpen() {
        if (tieredEventListener != null) {
            tieredEventListener.TieredEventProgressOpen();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "TieredEventProgressOpen", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the TieredEventsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Closing mirrors opening: same routing, empty message, and a warning only when Unity is
     * missing.
     */
    public void tieredEventProgressClosed() {
        if (tieredEventListener != null) {
            tieredEventListener.TieredEventProgressClosed();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "TieredEventProgressClosed", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the TieredEventsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
