/*
 * Each of the three methods sends its event to exactly one place. When a listener was given to the
 * constructor, it goes to that listener. When none was given, it goes to Unity's UnitySendMessage,
 * which takes a single string, so every payload has to become a string. The listener is fixed at
 * construction, and the no-argument constructor leaves Unity as the only target. If the Unity
 * player class is missing at run time, the send throws NoClassDefFoundError, which is caught and
 * only logged, so the event is dropped.
 */
package io.pelradex.sdk.gamedata.promotions;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each promotion event to the registered listener if there is one, otherwise to Unity via
 * UnitySendMessage on "PelradexSDK" with the listener method's name as method.
 */
public class PromotionsCallbacks {
    /**
     * Null means every event goes to Unity; only the constructors set it.
     */
    private OnPromotionListener promotionListener;

    public PromotionsCallbacks() {
        this.promotionListener = null;
    }

    public PromotionsCallbacks(OnPromotionListener promotionListener) {
        this.promotionListener = promotionListener;
    }

    public void promotionsAvailable(String promotions) {
        if (promotionListener != null) {
            promotionListener.PromotionsAvailable(promotions);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "PromotionsAvailable", promotions);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the PromotionsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void promotionsNotAvailable() {
        if (promotionListener != null) {
            promotionListener.PromotionsNotAvailable();
        } else {
            try {
                // UnitySendMessage always needs a message string, so an event that has no data
                // sends the empty string.
                UnityPlayer.UnitySendMessage("PelradexSDK", "PromotionsNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the PromotionsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void promotionAmountBought(int promotionId, int amountBought, boolean limitReached) {
        if (promotionListener != null) {
            promotionListener.PromotionAmountBought(promotionId, amountBought, limitReached);
        } else {
            try {
                // Unity takes only one string, so the three values are packed into JSON under
                // their own keys: amountBought becomes "amountPurchased" and limitReached becomes
                // "maxAmountReached". For example, promotion 3 bought once below its limit sends
                // {"promotionId":3,"amountPurchased":1,"maxAmountReached":false}.
                JSONObject json = new JSONObject();
                json.put("promotionId", promotionId);
                json.put("amountPurchased", amountBought);
                json.put("maxAmountReached", limitReached);
                UnityPlayer.UnitySendMessage("PelradexSDK", "PromotionAmountBought", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the PromotionsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
