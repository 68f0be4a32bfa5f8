/*
 * Routes reward outcomes either to a registered OnRewardListener or, when none is set, to the
 * Unity object "PelradexSDK" as a JSON string message. Each method first builds a JSONObject
 * payload from its arguments and then picks the destination. The listener receives the raw
 * arguments, while Unity receives the serialized payload. When the Unity player class is absent at
 * runtime, the send raises NoClassDefFoundError, which is caught and logged as a warning so hosts
 * without Unity keep running.
 */
package io.pelradex.sdk.reward;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the SDK internal responses to various reward events, and manages the responders for such responses.
 *
 */
public class RewardCallbacks {
    /**
     * Set only by the constructor. When null, every event falls back to Unity messaging.
     */
    private OnRewardListener rewardListener = null;

    /**
     * Leaves the listener null, so every event from this instance goes to Unity.
     */
    public RewardCallbacks() {
    }

    public RewardCallbacks(OnRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Builds {"rewardType": ..., "error": {id, name, message}}. When errorCode is null the inner
     * error object stays empty but is still attached, so Unity always sees an "error" key.
     */
    public void rewardTokenClaimFailed(String rewardType, ErrorCodes errorCode) {
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("rewardType", rewardType);
            JSONObject error = new JSONObject();
            if (errorCode != null) {
                error.put("id", errorCode.getId());
                error.put("name", errorCode.getName());
                error.put("message", errorCode.getMessage());
            }

            errorObject.put("error", error);
        } catch (JSONException e) {
            // A JSON failure is only printed; the partly filled object is still sent below.
            e.printStackTrace();
        }

        // The payload is built even when a listener is set, although only the Unity branch uses
        // it.
        if (this.rewardListener != null) {
            this.rewardListener.onRewardTokenClaimFailed(rewardType, errorCode);
        } else {
            try {
                // The object name "PelradexSDK" and the method names must match the receiving
                // Unity side, or the message is not delivered.
                UnityPlayer.UnitySendMessage("PelradexSDK", "RewardTokenClaimFailed", errorObject.toString());
            } catch (NoClassDefFoundError e){
                LoggingUtil.w("Tried to send information to Unity but UnityPlayer could not be found (NoClassDefFoundError). This can happen by design and is not necessarily a problem.");
            }

        }
    }

    /**
     * The Unity payload holds the array under "reward" and the source under "rewardType". With
     * org.json, putting a null value removes the key, so a null rewards array yields a payload
     * without "reward".
     */
    public void rewardTokenClaimed(JSONArray rewards, String rewardType) {
        JSONObject rewardObject = new JSONObject();

        try {
            rewardObject.put("reward", rewards);
            rewardObject.put("rewardType", rewardType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this.rewardListener != null) {
            this.rewardListener.onRewardTokenClaimed(rewards, rewardType);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "RewardTokenClaimed", rewardObject.toString());
            } catch (NoClassDefFoundError e){
                LoggingUtil.w("Tried to send information to Unity but UnityPlayer could not be found (NoClassDefFoundError). This can happen by design and is not necessarily a problem.");
            }

        }
    }

    /**
     * Same pattern with an extra "token" key, so the receiver sees the token together with its
     * rewards before a claim.
     */
    public void rewardTokenReceived(String token, JSONArray rewards, String rewardType) {
        JSONObject rewardObject = new JSONObject();

        try {
            rewardObject.put("token", token);
            rewardObject.put("reward", rewards);
            rewardObject.put("rewardType", rewardType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this.rewardListener != null) {
            this.rewardListener.onRewardTokenReceived(token, rewards, rewardType);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "RewardTokenReceived", rewardObject.toString());
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("Tried to send information to Unity but UnityPlayer could not be found (NoClassDefFoundError). This can happen by design and is not necessarily a problem.");
            }

        }
    }

    /**
     * Parses the notification string and copies currencyName, currencyId and the integer reward
     * into eventData, wrapped in a ResponseEvent named "reward" with type "notificationReward" and
     * action "receive". For example, {"currencyName":"Gold","currencyId":"3","reward":50} gives
     * eventData {currencyName: Gold, currencyId: 3, reward: 50}. On invalid JSON or a missing key,
     * copying stops there and the event is still sent with the fields gathered so far.
     */
    public void sendNotificationRewards(String reward) {
        ResponseEvent responseEvent = new ResponseEvent();

        responseEvent.setName("reward");
        responseEvent.setType("notificationReward");
        responseEvent.setAction("receive");

        JSONObject eventData = new JSONObject();
        try {
            JSONObject rewardJson = new JSONObject(reward);
            eventData.put("currencyName", rewardJson.getString("currencyName"));
            eventData.put("currencyId", rewardJson.getString("currencyId"));
            eventData.put("reward", rewardJson.getInt("reward"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseEvent.addData("eventData", eventData);

        if (this.rewardListener != null) {
            // Both branches get the same toStringNotification() text. Unity receives it through
            // the general OnResponseReceived method rather than a reward-specific one.
            this.rewardListener.onNotificationReceived(responseEvent.toStringNotification());
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "OnResponseReceived", responseEvent.toStringNotification());
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("Tried to send information to Unity but UnityPlayer could not be found (NoClassDefFoundError). This can happen by design and is not necessarily a problem.");
            }

        }
    }
}
