/*
 * The listener is checked on every call, so once one is registered the game gets no Unity messages
 * for these events. On the Unity path, events without data send an empty string and the error
 * sends a JSON object. When the Unity player class is not in the app, the call fails with
 * NoClassDefFoundError, which is logged as a warning, so a game without Unity and without a
 * listener loses the event but keeps running.
 */
package io.pelradex.sdk.dailybonus;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each daily bonus event to the registered listener if there is one, otherwise to Unity via
 * UnitySendMessage on "PelradexSDK" with the listener method's name as method.
 */
public class DailyBonusCallbacks {
    /**
     * Set only by the constructors. While it is null, every event goes to Unity.
     */
    private OnDailyBonusListener dailyBonusListener;

    public DailyBonusCallbacks() {
        this.dailyBonusListener = null;
    }

    public DailyBonusCallbacks(OnDailyBonusListener dailyBonusListener) {
        this.dailyBonusListener = dailyBonusListener;
    }

    public void dailyBonusAvailable(String type) {
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusAvailable(type);
        } else {
            try {
                // The type string is passed unchanged. When the stored config was not valid JSON,
                // DailyBonusManager sends an empty string here.
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusAvailable", type);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void dailyBonusNotAvailable() {
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusNotAvailable();
        } else {
            try {
                // UnitySendMessage always takes a string argument, so events that carry no data
                // send an empty string.
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void dailyBonusOpen() {
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusOpen();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusOpen", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void dailyBonusClosed() {
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusClosed();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusClosed", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void dailyBonusError(ErrorCodes error) {
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusError(error);
        } else {
            try {
                // The error is sent as {"id", "name", "message"}, built from the ErrorCodes value,
                // because Unity only receives text.
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusError", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void dailyBonusReward(String data) {
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusReward(data);
        } else {
            try {
                // Coming from DailyBonusManager, this is the collected rewards array as JSON text,
                // [{"type", "id", "amount"}].
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusReward", data);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
