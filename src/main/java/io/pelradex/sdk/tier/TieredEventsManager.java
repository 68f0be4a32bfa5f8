package io.pelradex.sdk.tier;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.internal.TierEvent;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.reward.Reward;
import io.pelradex.sdk.models.tier.TieredEvent;
import io.pelradex.sdk.models.tier.TieredEventProgress;
import io.pelradex.sdk.models.tier.TieredEventTier;
import io.pelradex.sdk.models.tier.TieredEventsOverview;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.web.WebViewActivity;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main controller for all tiered events related actions in the SDK
 */

public class TieredEventsManager {

    /**
     * The name of the feature controlled by this manager as used by the Pelradex Dashboard
     */
    public static final String FEATURE_NAME = "tieredEvents";

    //Internal
    public static final String TieredEvents = "tieredEvents";
    public static final String Tiers = "tiers";
    public static final String Rewards = "rewards";
    public static final String Progress = "progress";

    // Entity types and fields
    public static final String Currency = "CURRENCY";
    /**
     * This String constant shares its name with the imported Item class. Java resolves each by
     * context, so "Item item" below still refers to the class.
     */
    public static final String Item = "ITEM";
    public static final String EntityId = "entityId";
    public static final String EntityType = "entityType";
    public static final String EntityAmount = "entityAmount";
    public static final String Gacha = "GACHA";

    // External
    public static final String Id = "id";
    public static final String TieredEventId = "tieredEventId";
    public static final String TierName = "tierName";
    public static final String TierEventName = "tieredEventName";

    /**
     * The lock and the volatile field together make the lazy creation run once. resetTieredEvents
     * clears the instance so the next call builds a new one.
     */
    private static final Object lock = new Object();
    private static volatile TieredEventsManager mInstance = null;
    private Context context;
    private Gson gson;
    /**
     * Events are keyed by tiered event id. Progress is keyed by the tiered event id carried in
     * each progress entry.
     */
    private TieredEventsOverview tieredEventsOverview = new TieredEventsOverview();

    private TieredEventsManager(Context context) {
        this.context = context;
        gson = PelradexSDK.getInstance(context).getGson();
    }

    /**
     * Gets the current instance of the TieredEventsManager
     *
     * @param context The current application context
     * @return The current TieredEventsManager instance
     */
    public static TieredEventsManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new TieredEventsManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Sends a claim tier reward request to the backend
     *
     * @param tieredEventId tiered events id
     * @param tierId        the tier id
     */
    public void claimTierReward(int tieredEventId, int tierId) {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) return;
        // Unknown ids fire an error callback and send nothing.
        if (tieredEventsOverview.getTieredEvents().get(tieredEventId) == null) {
            PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventClaimTierError);
            return;
        }

        TierEvent tierEvent = new TierEvent(context);
        tierEvent.setClaimTierReward();

        tierEvent.addCustomData(TieredEventId, tieredEventId);
        tierEvent.addCustomData(TierEventName, tieredEventsOverview.getTieredEvents().get(tieredEventId).getName());

        // If tierId is not among the event's tiers, the name stays "" and the event is still sent.
        String tierName = "";
        for (TieredEventTier tier : tieredEventsOverview.getTieredEvents().get(tieredEventId).getTiers()) {
            if (tier.getId() == tierId) {
                tierName = tier.getName();
                break;
            }
        }

        tierEvent.addCustomData(TierName, tierName);
        PelradexSDK.getInstance(context).trackEvent(tierEvent, null);

    }

    /**
     * Returns all tiered events
     *
     * @return all tiered events as json
     */
    public String getAllTieredEvents() {
        // When the feature is disabled this returns "[]", not an empty string.
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) return gson.toJson(new ArrayList<TieredEvent>());
        ArrayList<TieredEvent> events = new ArrayList<>(tieredEventsOverview.getTieredEvents().values());
        return gson.toJson(events);
    }

    /**
     * Returns a tiered event by id
     *
     * @param tieredEventsId tieredEventsId
     * @return a tiered event
     */
    public String getTieredEvent(int tieredEventsId) {
        // An unknown id gives the Gson serialization of null, the string "null".
        return gson.toJson(tieredEventsOverview.getTieredEvents().get(tieredEventsId));
    }

    /**
     * Returns tiered events progress
     *
     * @param tieredEventId tiered event id
     * @return a tiered events progress
     */
    public String getTieredEventProgress(int tieredEventId) {
        return gson.toJson(tieredEventsOverview.getProgress().get(tieredEventId));
    }

    /**
     * Returns the current tiered events overview
     *
     * @return the current tiered events overview
     */
    public TieredEventsOverview getTieredEventsOverview() {
        return tieredEventsOverview;
    }

    /**
     * Processes an incoming claim tier reward message from the Pelradex backend.
     *
     * @param jsonResponse The json response from the backend
     */
    public void processClaimTierReward(JSONObject jsonResponse) {
        try {
            JSONArray tiersArray;
            JSONArray rewardsArray;
            // Every key read here is required. A missing one throws and ends in the error callback
            // below.
            int tieredEventsId = jsonResponse.getInt(TieredEventId);
            tiersArray = jsonResponse.getJSONArray(Tiers);
            for (int i = 0; i < tiersArray.length(); i++) {
                int tierId = tiersArray.getJSONObject(i).getInt(Id);
                String tierName = "";
                // The tiered event must already be in the overview. Otherwise this throws and the
                // error callback fires, after any earlier tiers' rewards were granted.
                for (TieredEventTier tier : tieredEventsOverview.getTieredEvents().get(tieredEventsId).getTiers()) {
                    if (tier.getId() == tierId) {
                        tierName = tier.getName();
                        break;
                    }
                }
                rewardsArray = tiersArray.getJSONObject(i).getJSONArray(Rewards);
                for (int j = 0; j < rewardsArray.length(); j++) {
                    Reward reward = gson.fromJson(rewardsArray.getJSONObject(j).toString(), Reward.class);
                    // CURRENCY goes to the wallet, ITEM and GACHA are handled alike, and any other
                    // type is ignored.
                    if (reward.type.equals(Currency)) {
                        PelradexSDK.getInstance(context).addCurrencyToWallet(reward.id, reward.amount, "Tiered Reward From Client", tierName, "sdk", null, false, null);
                    } else if (reward.type.equals(Item) || reward.type.equals(Gacha)) {
                        Item item = PelradexGameDataManager.getInstance(context).getItem(reward.id);
                        if (item == null) {
                            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
                            // Only this reward is skipped; the others are still granted.
                            continue;
                        }
                        if (item.isUnique()) {
                            // Each unique item gets a fresh random id and is handed to the
                            // user-data callback instead of the inventory. The reward amount is
                            // not used for it.
                            UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
                            uniquePlayerItem.setUniqueId(UUID.randomUUID().toString());
                            PelradexSDK.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniquePlayerItem, 0, 0, 0, tierId, "Tiered Reward From Client");
                        } else {
                            PelradexSDK.getInstance(context).addItemToInventory(reward.id, reward.amount, "Tiered Reward From Client", tierName, "sdk", null, false, null);
                        }
                    }
                }
            }
            // Forward the response to the web view if it is open
            if (WebViewActivity.getActivity() != null) {
                // The response is forwarded only after every reward has been processed.
                WebViewActivity.getActivity().javascriptBridge.nativeMessage("claimTierReward", jsonResponse.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure partway leaves rewards already granted in place.
            PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventClaimTierError);
        }
    }

    /**
     * Processes an incoming tiered events request message from the Pelradex backend.
     *
     * @param jsonResponse The json response from the backend
     */
    public void processRequestTieredEvent(JSONObject jsonResponse) {
        try {
            // New events are merged into the existing map. Same ids are replaced, and events
            // absent from this response are kept.
            JSONArray tieredEventsArray = jsonResponse.getJSONArray(TieredEvents);
            JsonParser parser = new JsonParser();
            for (int i = 0; i < tieredEventsArray.length(); i++) {
                TieredEvent tieredEvent = gson.fromJson(tieredEventsArray.getJSONObject(i).toString(), TieredEvent.class);
                if (tieredEventsArray.getJSONObject(i).has("properties")) {
                    JsonObject properties = (JsonObject) parser.parse(tieredEventsArray.getJSONObject(i).getJSONObject("properties").toString());
                    tieredEvent.setProperties(properties);
                }
                // Tier properties are matched by position j. This relies on the model's tiers list
                // following the JSON array order.
                for (int j = 0; j < tieredEventsArray.getJSONObject(i).getJSONArray("tiers").length(); j++) {
                    if (tieredEventsArray.getJSONObject(i).getJSONArray("tiers").getJSONObject(j).has("properties")) {
                        JsonObject tierEventProperty = (JsonObject) parser.parse(tieredEventsArray.getJSONObject(i).getJSONArray("tiers").getJSONObject(j).getJSONObject("properties").toString());
                        tieredEvent.getTiers().get(j).setProperties(tierEventProperty);
                    }
                }
                tieredEventsOverview.getTieredEvents().put(tieredEvent.getId(), tieredEvent);
            }
            //Getting progress array
            JSONArray progressArray = jsonResponse.getJSONArray(Progress);
            for (int p = 0; p < progressArray.length(); p++) {
                TieredEventProgress tieredEventsProgress = gson.fromJson(progressArray.getJSONObject(p).toString(), TieredEventProgress.class);
                tieredEventsOverview.getProgress().put(tieredEventsProgress.getTieredEventId(), tieredEventsProgress);
            }
            // This fires even when both arrays were empty.
            PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsAvailable();
        } catch (Exception e) {
            // Any failure is reported as "not available", never as an error.
            PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsNotAvailable();
            e.printStackTrace();
        }
    }

    /**
     * Processes an incoming update Tier Progress message from the Pelradex backend.
     *
     * @param jsonResponse The json response from the backend
     */
    public void processUpdateTierProgress(JSONObject jsonResponse) {
        try {
            TieredEventProgress tieredEventsProgress = gson.fromJson(jsonResponse.toString(), TieredEventProgress.class);
            // An update replaces the whole progress entry for that event id.
            tieredEventsOverview.getProgress().put(tieredEventsProgress.getTieredEventId(), tieredEventsProgress);
            PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventUpdated(tieredEventsProgress);
        } catch (Exception e) {
            e.printStackTrace();
            PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventUpdateProgressError);
        }
    }

    /**
     * Sends a tiered event Request to the backend.
     */
    public void requestTieredEvents() {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) return;
        TierEvent tierEvent = new TierEvent(context);
        tierEvent.setRequestTieredEvent();
        PelradexSDK.getInstance(context).trackEvent(tierEvent, null);
    }

    /**
     * Resets or flushes the tiered events
     */
    public void resetTieredEvents() {
        // Callers still holding this instance see the new empty overview. getInstance will return
        // a new manager instead.
        this.tieredEventsOverview = new TieredEventsOverview();
        mInstance = null;
    }

    /**
     * Sends a show tier progress request to the backend
     *
     * @param tieredEventsId tiered events id
     */
    public void showTierProgress(int tieredEventsId) {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) return;
        if (tieredEventsOverview.getTieredEvents().get(tieredEventsId) == null) {
            PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventShowProgressError);
            return;
        }
        TierEvent tierEvent = new TierEvent(context);
        tierEvent.setShowTierProgress();
        tierEvent.addCustomData(TieredEventId, tieredEventsId);
        tierEvent.addCustomData(TierEventName, tieredEventsOverview.getTieredEvents().get(tieredEventsId).getName());
        PelradexSDK.getInstance(context).trackEvent(tierEvent, null);
    }

    /**
     * Sends an update tier progress request to the backend
     *
     * @param tieredEventsId  tiered events id
     * @param tierId          the tier id
     * @param entityId        entity id, can be an item or currency id
     * @param entityType      entity type (ITEM/CURRENCY)
     * @param entityAmount    the amount of this entity (ex: 100 tokens)
     */
    public void updateTierProgress(int tieredEventsId, int tierId, int entityId, String entityType, int entityAmount) {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) return;
        if (tieredEventsOverview.getTieredEvents().get(tieredEventsId) == null) {
            PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventUpdateProgressError);
            return;
        }
        TierEvent tierEvent = new TierEvent(context);
        tierEvent.setUpdateTierProgress();

        tierEvent.addCustomData(TieredEventId, tieredEventsId);
        tierEvent.addCustomData(TierEventName, tieredEventsOverview.getTieredEvents().get(tieredEventsId).getName());

        tierEvent.addCustomData(EntityId, entityId);
        tierEvent.addCustomData(EntityType, entityType);
        tierEvent.addCustomData(EntityAmount, entityAmount);

        // If tierId is not found, the name stays "" and the event is still sent.
        String tierName = "";
        for (TieredEventTier tier : tieredEventsOverview.getTieredEvents().get(tieredEventsId).getTiers()) {
            if (tier.getId() == tierId) {
                tierName = tier.getName();
                break;
            }
        }

        tierEvent.addCustomData(TierName, tierName);
        PelradexSDK.getInstance(context).trackEvent(tierEvent, null);
    }

}
