/*
 * The three localization events go either to the listener given at construction or, without one,
 * to Unity under the listener method's name. Events that carry more than one value, or an object,
 * are flattened into a JSON string first, because Unity accepts only a single string. A missing
 * Unity player class raises NoClassDefFoundError, which is caught and logged, so the event is
 * dropped.
 */
package io.pelradex.sdk.localization;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each localization event to the registered listener if there is one, otherwise to Unity
 * via UnitySendMessage on "PelradexSDK" with the listener method's name as method.
 */
public class LocalizationCallbacks {
    /**
     * Null means Unity receives every event; it is set only through the constructors.
     */
    private OnLocalizationListener localizationListener;

    public LocalizationCallbacks() {
        this.localizationListener = null;
    }

    public LocalizationCallbacks(OnLocalizationListener localizationListener) {
        this.localizationListener = localizationListener;
    }

    public void localizationAvailable(String locale, boolean isDefaultLocale) {
        if (localizationListener != null) {
            localizationListener.LocalizationAvailable(locale, isDefaultLocale);
        } else {
            try {
                // Both values travel in one JSON message, for example
                // {"locale":"en","isDefaultLocale":false}.
                JSONObject json = new JSONObject();
                json.put("locale", locale);
                json.put("isDefaultLocale", isDefaultLocale);
                UnityPlayer.UnitySendMessage("PelradexSDK", "LocalizationAvailable", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the LocalizationCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void localizationNotAvailable() {
        if (localizationListener != null) {
            localizationListener.LocalizationNotAvailable();
        } else {
            try {
                // The event carries no data, and UnitySendMessage still needs a string, so the
                // empty string is passed.
                UnityPlayer.UnitySendMessage("PelradexSDK", "LocalizationNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the LocalizationCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void localizationError(ErrorCodes error) {
        if (localizationListener != null) {
            localizationListener.LocalizationError(error);
        } else {
            try {
                // The ErrorCodes value cannot cross to Unity as an object, so it is reduced to its
                // id, name and message fields.
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("PelradexSDK", "LocalizationError", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the LocalizationCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
