package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;

public class RewardEvent extends Event {
    public static final String ClaimToken = "claimToken";

    public RewardEvent(Context context) {
        super(context);
    }

    public void setClaimTokenEvent() {
        // The claim is answered with a "reward" response, which RewardResponseEvent processes.
        setName(ClaimToken);
    }

    /**
     * The source of the reward (deeplink, pushnotification), sent with the claim as "rewardType".
     */
    public void setRewardType(String rewardType) {
        // RewardResponseEvent reads the answer's "rewardType" and passes it on to RewardManager.
        addCustomData("rewardType", rewardType);
    }
}
