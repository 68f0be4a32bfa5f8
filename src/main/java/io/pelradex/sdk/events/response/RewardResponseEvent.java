package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.reward.Reward;
import io.pelradex.sdk.reward.RewardManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A Response Event for a claimed reward token sent to the Pelradex SDK: {"rewardType", "reward":
 * [{"type", "id", "amount"}]}. A claim the backend refused has no "reward" and says why in the
 * message.
 */
public class RewardResponseEvent extends ResponseEvent {

    RewardResponseEvent(ResponseEvent responseEvent) {
        this.setName(responseEvent.getName());
        this.setType(responseEvent.getType());
        this.setAction(responseEvent.getAction());
        this.setMessage(responseEvent.getMessage());
        this.responseData = responseEvent.responseData;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for RewardResponseEvent");
        JSONArray rewards = this.responseData != null ? this.responseData.optJSONArray("reward") : null;
        // A missing "rewardType", or no data at all, gives an empty string.
        String rewardType = this.responseData != null ? this.responseData.optString("rewardType") : "";
        ArrayList<Reward> rewardList = null;
        if (rewards != null) {
            rewardList = PelradexSDK.getInstance(ctx).getGson().fromJson(rewards.toString(), new TypeToken<ArrayList<Reward>>() {
            }.getType());
        }
        // Whether "reward" was present tells RewardManager if the claim succeeded. A refused claim
        // passes a null list together with the backend's message.
        RewardManager.processReward(ctx, rewardList, rewards != null, rewardType, this.getMessage());
    }
}
