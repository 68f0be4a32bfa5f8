/*
 * Delivers purchase outcomes either to one Java listener or, when none was given, to the Unity
 * side as a message. The choice is fixed at construction, because only the constructors set the
 * listener. On the Unity path every event except IAPValid is packed into a small JSON object. If
 * the Unity player classes cannot be loaded, the NoClassDefFoundError is caught, a warning is
 * logged and the event is lost.
 */
package io.pelradex.sdk.utils.IAP;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each in-app purchase event to the registered listener if there is one, otherwise to
 * Unity via UnitySendMessage on "PelradexSDK" with the listener method's name as method.
 */
public class IAPCallbacks {
    /**
     * Null selects the Unity path for every event; nothing outside the constructors changes it.
     */
    private OnIAPListener iapListener;

    public IAPCallbacks() {
        this.iapListener = null;
    }

    public IAPCallbacks(OnIAPListener iapListener) {
        this.iapListener = iapListener;
    }

    /**
     * The data string reaches Unity unchanged rather than wrapped in JSON, so the receiving side
     * parses it as it was produced.
     */
    public void iapValid(String data) {
        if (iapListener != null) {
            iapListener.IAPValid(data);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "IAPValid", data);
            } catch (NoClassDefFoundError e) {
                // Reached when the app runs without the Unity player classes and no listener was
                // registered, so the event goes nowhere.
                LoggingUtil.w("You need to register the IAPCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void iapInvalid(String skuId, String message) {
        if (iapListener != null) {
            iapListener.IAPInvalid(skuId, message);
        } else {
            try {
                // org.json drops a key whose value is null, so a null skuId or message is missing
                // from the payload instead of being sent as null.
                JSONObject json = new JSONObject();
                json.put("skuId", skuId);
                json.put("message", message);
                UnityPlayer.UnitySendMessage("PelradexSDK", "IAPInvalid", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the IAPCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The message sent is whatever the constant holds now, which setMessage may have replaced; for
     * example {"id":30,"name":"IAPServerError","message":"..."}.
     */
    public void iapServerError(ErrorCodes error) {
        if (iapListener != null) {
            iapListener.IAPServerError(error);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("PelradexSDK", "IAPServerError", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the IAPCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Unity receives, for example, {"skuId":"gem_pack","campaignName":"spring"}.
     */
    public void iapRequestPurchase(String skuId, String campaignName) {
        if (iapListener != null) {
            iapListener.IAPRequestPurchase(skuId, campaignName);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("skuId", skuId);
                json.put("campaignName", campaignName);
                UnityPlayer.UnitySendMessage("PelradexSDK", "IAPRequestPurchase", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the IAPCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
