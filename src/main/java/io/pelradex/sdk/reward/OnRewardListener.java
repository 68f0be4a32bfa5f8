package io.pelradex.sdk.reward;

import io.pelradex.sdk.utils.error.ErrorCodes;

import org.json.JSONArray;

/**
 * Interface for various events about PelradexSDK Rewards.
 *
 */
public interface OnRewardListener {

    /**
     * An error occurred while trying to claim a reward.
     *
     * @param rewardType the type of reward (deeplink, pushnotification)
     * @param errorCode the error in question
     */
    void onRewardTokenClaimFailed(String rewardType, ErrorCodes errorCode);

    /**
     * The reward has been successfully claimed.
     *
     * @param rewards the processed reward
     * @param rewardType the source (deeplink, pushnotification)
     */
    void onRewardTokenClaimed(JSONArray rewards, String rewardType);

    /**
     * The player tries to claim a reward.
     *
     * @param token the reward token
     * @param rewards the rewards attached to the token
     * @param rewardType the source (deeplink, pushnotification)
     */
    void onRewardTokenReceived(String token, JSONArray rewards, String rewardType);

    /**
     * The player receives a dashboard reward by a push notification
     *
     * @param notificationJson json string containing the currency name, id and the reward value
     */
    void onNotificationReceived(String notificationJson);
}
