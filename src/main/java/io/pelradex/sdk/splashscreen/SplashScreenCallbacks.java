/*
 * Reports the splash screen's availability, opening, closing, shop request, data and errors to one
 * destination chosen at construction: the listener, or else Unity. The type and data strings
 * become the Unity message unchanged. Errors are wrapped in an {id, name, message} JSON object,
 * and the remaining events carry an empty string. If Unity's player class is missing at run time,
 * the call throws NoClassDefFoundError, which each method catches and logs as a warning, so that
 * event is dropped.
 */
package io.pelradex.sdk.splashscreen;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each splash screen event to the registered listener if there is one, otherwise to Unity
 * via UnitySendMessage on "PelradexSDK" with the listener method's name as method.
 */
public class SplashScreenCallbacks {
    /**
     * Only the constructors set this, so every event of one instance takes the same route.
     */
    private OnSplashScreenListener splashScreenListener;

    public SplashScreenCallbacks() {
        this.splashScreenListener = null;
    }

    public SplashScreenCallbacks(OnSplashScreenListener splashScreenListener) {
        this.splashScreenListener = splashScreenListener;
    }

    /**
     * The type is the whole Unity message, with no JSON around it, so Unity receives the bare
     * string.
     */
    public void splashScreenAvailable(String type) {
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenAvailable(type);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenAvailable", type);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void splashScreenNotAvailable() {
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenNotAvailable();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * This is the only method here that builds JSON, so it must also catch the checked
     * JSONException that org.json's put declares. A null error throws NullPointerException before
     * anything is sent.
     */
    public void splashScreenError(ErrorCodes error) {
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenError(error);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenError", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Like the other payload-free events, this sends an empty string, because UnitySendMessage
     * needs a message argument.
     */
    public void splashScreenOpen() {
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenOpen();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenOpen", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void splashScreenClosed() {
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenClosed();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenClosed", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The shop request carries no details; the receiver decides what to open.
     */
    public void splashScreenOpenShop() {
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenOpenShop();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenOpenShop", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The data is passed through untouched, whatever its format, under the same name
     * SplashScreenData on both the listener and Unity.
     */
    public void splashScreenData(String data) {
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenData(data);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenData", data);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
