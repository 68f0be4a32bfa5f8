/*
 * Turns reward tokens into queued claim events and applies the server's answer to them. claimToken
 * queues a RewardEvent carrying the token. processReward later receives the decoded rewards,
 * credits currency and items through the SDK and the game data manager, and collects rewards of
 * type EXTERNAL so they are forwarded together as one JSON array to RewardCallbacks. A failed
 * claim skips all crediting and reports RewardServerError with the server's text instead.
 */
package io.pelradex.sdk.reward;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.internal.RewardEvent;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.reward.Reward;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.utils.error.ErrorCodes;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles claim reward token requests.
 *
 */
public class RewardManager {

    /**
     * Compared with the lower-cased, trimmed rewardType to pick the reason string sent along with
     * wallet and inventory updates.
     */
    private static final String PushNotification = "pushnotification";
    private static final String DeepLink = "deeplink";

    /**
     * Adds a claim reward token request to the event queue.
     *
     * @param context
     * @param token the reward token to claim
     * @param rewardType the source of the reward (deeplink, pushnotification)
     */
    public static void claimToken(Context context, String token, String rewardType) {

        // The token travels as custom data through the SDK's normal trackEvent queue with no
        // callback, so the outcome arrives later through processReward.
        RewardEvent rewardEvent = new RewardEvent(context);
        rewardEvent.setClaimTokenEvent();
        rewardEvent.setRewardType(rewardType);
        rewardEvent.addCustomData("token", token);

        PelradexSDK.getInstance(context).trackEvent(rewardEvent, null);
    }

    /**
     * Handles the claim reward requests from the Pelradex Dashboard.
     * 
     * @param context
     * @param rewards The rewards from the dashboard, sent back to the developer.
     * @param success
     * @param rewardType The source of the reward request (DeepLink / Notification)
     * @param serverResponse The response message received from the server.
     */
    public static void processReward(Context context, ArrayList<Reward> rewards, boolean success, String rewardType, String serverResponse) {
        // Failure returns before any wallet or inventory change and reports the code returned by
        // setMessage(serverResponse).
        if(!success) {
            PelradexSDK.getInstance(context).getRewardCallbacks().rewardTokenClaimFailed(rewardType, ErrorCodes.RewardServerError.setMessage(serverResponse));
            return;
        }

        // Stays empty for any source other than the two known ones. For example, " DeepLink "
        // normalizes to "deeplink" and gives "Deeplink From Client", while "email" leaves the
        // reason blank.
        String type = "";

        if(rewardType.toLowerCase().trim().equals(DeepLink)) {
            type = "Deeplink From Client";
        } else if (rewardType.toLowerCase().trim().equals(PushNotification)) {
            type = "Push Notification From Client";
        }

        if(rewards != null) {
            ArrayList<Reward> externalRewards = null;
            for(int i = 0; i < rewards.size(); i++) {
                // Types are matched case-sensitively. Any other value, such as "currency", matches
                // no case and that reward is ignored.
                switch(rewards.get(i).type) {
                    case "CURRENCY":
                        PelradexSDK.getInstance(context).addCurrencyToWallet(rewards.get(i).id, rewards.get(i).amount, type, null, "sdk", null, false, null);
                        break;
                    case "ITEM":
                        // Items must exist in the loaded game data. A missing id reports
                        // ItemNotFound and moves on to the next reward without stopping the loop.
                        Item item = PelradexGameDataManager.getInstance(context).getItem(rewards.get(i).id);

                        if(item == null) {
                            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
                            break;
                        }

                        // A unique item is built locally with a fresh random UUID and announced
                        // through the user data callbacks with zero values and the reward reason.
                        // The reward amount is not used, so one reward yields one unique item.
                        if (item.isUnique()) {
                            UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
                            uniquePlayerItem.setUniqueId(UUID.randomUUID().toString());
                            PelradexSDK.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniquePlayerItem, 0, 0, 0, 0, type);
                        } else {
                            PelradexSDK.getInstance(context).addItemToInventory(rewards.get(i).id, rewards.get(i).amount, type, null, "sdk", null, false, null);
                        }
                        break;
                    case "EXTERNAL":
                        // Created lazily, so the forwarding step after the loop runs only when at
                        // least one EXTERNAL reward exists.
                        if (externalRewards == null) {
                            externalRewards = new ArrayList<>();
                        }
                        externalRewards.add(rewards.get(i));
                        break;
                }

            }
            // External rewards are delivered in a single claimed callback after the loop, not one
            // callback per reward.
            if(externalRewards != null && !externalRewards.isEmpty()) {
                sendRewardsToExternal(context, externalRewards, rewardType);
            }
        }
    }

    /**
     * Serializes the rewards with the SDK's shared Gson using an explicit ArrayList<Reward> type,
     * then reparses the text into an org.json JSONArray because RewardCallbacks works with
     * org.json types. If reparsing fails, rewardTokenClaimed is still called with a null array.
     */
    public static void sendRewardsToExternal(Context context, ArrayList<Reward> rewards, String rewardType) {
        Gson gson = PelradexSDK.getInstance(context).getGson();
        Type type = new TypeToken<ArrayList<Reward>>() {}.getType();
        String rewardsJson = gson.toJson(rewards, type);

        JSONArray rewardsJsonArray = null;
        try {
            rewardsJsonArray = new JSONArray(rewardsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PelradexSDK.getInstance(context).getRewardCallbacks().rewardTokenClaimed(rewardsJsonArray, rewardType);
    }



}
