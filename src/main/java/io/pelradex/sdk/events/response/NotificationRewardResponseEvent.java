package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * A reward the dashboard sends to the player in a push notification; its data is the reward,
 * {"currencyName", "currencyId", "reward"}, which the game receives through the reward callbacks.
 */
public class NotificationRewardResponseEvent extends ResponseEvent {

    /**
     * The fields come from the response Build has already read; responseData is shared, not
     * copied.
     */
    NotificationRewardResponseEvent(ResponseEvent responseEvent) {
        this.setName(responseEvent.getName());
        this.setType(responseEvent.getType());
        this.setAction(responseEvent.getAction());
        this.setMessage(responseEvent.getMessage());
        this.responseData = responseEvent.responseData;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for NotificationRewardResponseEvent");
        // Without data, the game gets no reward callback at all.
        if (responseData != null) {
            PelradexSDK.getInstance(ctx).getRewardCallbacks().sendNotificationRewards(responseData.toString());
        }
    }
}
