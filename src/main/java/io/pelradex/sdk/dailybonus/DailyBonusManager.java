package io.pelradex.sdk.dailybonus;

import android.content.Context;
import android.content.Intent;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;
import io.pelradex.sdk.web.WebViewActivity;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The daily bonus: the backend offers it as an overlay (OverlayResponseEvent hands it here), the
 * game shows it in a web view or its own screen, and collecting it grants the rewards the backend
 * answers with.
 */
public class DailyBonusManager {

    public static final String FEATURE_NAME = "dailyBonus";
    private static final String DAILY_BONUS_KEY = "dailyBonusConfig";
    /**
     * This reason is recorded with every currency and item this class grants.
     */
    private static final String REASON = "Daily Bonus From Client";

    private static final Object lock = new Object();
    private static volatile DailyBonusManager mInstance = null;

    private final Context context;
    private final StorageUtil storageUtil;

    private DailyBonusManager(Context context) {
        this.context = context;
        this.storageUtil = PelradexSDK.getInstance(context).getStorageUtil();
    }

    /**
     * Only the context passed on the first call is kept.
     */
    public static DailyBonusManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new DailyBonusManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The backend answers with a dailyBonus overlay: "show" with its config, or "notavailable".
     */
    public void requestDailyBonus() {
        // With the feature off, nothing is sent, and the game hears neither "available" nor "not
        // available".
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }
        Event event = new Event(context);
        event.setName("requestDailyBonus");
        // There is no listener here: the answer comes back as an overlay response, which calls
        // processDailyBonusResponse.
        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * Stores the offered daily bonus ({"type", "url", ...}) and tells the game of its type.
     */
    public void processDailyBonusResponse(String config) {
        // The config is stored before it is parsed, so even text that is not JSON is kept. In that
        // case, or when "type" is missing, the game is told an empty type.
        storageUtil.putString(DAILY_BONUS_KEY, config);
        String type = "";
        try {
            type = new JSONObject(config).optString("type");
        } catch (JSONException e) {
            LoggingUtil.e("Daily bonus config is not valid JSON: " + e.getMessage());
        }
        PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusAvailable(type);
    }

    public void resetDailyBonusConfig() {
        storageUtil.remove(DAILY_BONUS_KEY);
    }

    /**
     * The stored daily bonus config as JSON, null when none is offered.
     */
    public String getDailyBonusConfig() {
        return storageUtil.getString(DAILY_BONUS_KEY, null);
    }

    /**
     * Opens the offered daily bonus page; without a page (none offered, or one the game shows
     * itself) the game hears it is not available.
     */
    public void showDailyBonus() {
        String config = getDailyBonusConfig();
        String url = null;
        if (config != null) {
            try {
                // With a null fallback, a config without "url" gives null and ends in "not
                // available" below.
                url = new JSONObject(config).optString("url", null);
            } catch (JSONException e) {
                LoggingUtil.e("Daily bonus config is not valid JSON: " + e.getMessage());
            }
        }
        if (url == null) {
            PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusNotAvailable();
            return;
        }
        PelradexSDK.getInstance(context).isShowingChildActivity = true;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webViewUrl", url);
        intent.putExtra("eventName", "dailyBonus");
        // The page receives the whole stored config, not just the url.
        intent.putExtra("eventData", config);
        // NEW_TASK is needed because context is not necessarily an Activity. Starting an activity
        // from a non-Activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Collects today's bonus. The backend answers with {"rewards": [{"type", "id", "amount"}]}:
     * currencies and items go to the wallet and inventory, unique items are announced as new, and
     * the rewards reach the game and an open daily bonus page.
     */
    public void collectDailyBonus() {
        Event event = new Event(context);
        event.setName("collectDailyBonus");
        // Neither the feature switch nor a stored config is checked here; the backend's answer
        // alone decides what is granted.
        PelradexSDK.getInstance(context).trackEvent(event, new EventActionListener() {
            @Override
            public void onResponse(ResponseEvent response) {
                // skipProcessing stays false, so the response processes its own data before this
                // runs.
                processCollectResponse(response);
            }
        });
    }

    private void processCollectResponse(ResponseEvent response) {
        // Missing data or a missing "rewards" array counts as a server error. An empty array
        // counts as collected, with nothing granted.
        JSONArray rewards = response.responseData != null ? response.responseData.optJSONArray("rewards") : null;
        if (rewards == null) {
            PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusError(ErrorCodes.RewardServerError);
            return;
        }
        try {
            for (int i = 0; i < rewards.length(); i++) {
                JSONObject reward = rewards.getJSONObject(i);
                // A missing or non-numeric id or amount throws and stops the loop. Rewards granted
                // before it stay granted, and the stored config is kept.
                int id = reward.getInt("id");
                int amount = reward.getInt("amount");
                // A missing type throws; an unknown type is skipped without a message.
                switch (reward.getString("type")) {
                    case "CURRENCY":
                        PelradexSDK.getInstance(context).addCurrencyToWallet(id, amount, REASON, null, "sdk", null, false, null);
                        break;
                    case "ITEM":
                        Item item = PelradexGameDataManager.getInstance(context).getItem(id);
                        // An id missing from the game data takes the inventory path. A unique item
                        // is announced once per reward with a fresh random id, and its amount is
                        // not used.
                        if (item != null && item.isUnique()) {
                            UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
                            uniquePlayerItem.setUniqueId(UUID.randomUUID().toString());
                            PelradexSDK.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniquePlayerItem, 0, 0, 0, 0, REASON);
                        } else {
                            PelradexSDK.getInstance(context).addItemToInventory(id, amount, REASON, null, "sdk", null, false, null);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            LoggingUtil.e("Daily bonus rewards could not be read: " + e.getMessage());
            PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusError(ErrorCodes.RewardServerError);
            return;
        }
        // The reset happens only after every reward was read, so a failed read leaves the offer
        // stored.
        resetDailyBonusConfig();
        PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusReward(rewards.toString());
        // An open daily bonus page gets the full response data, not just the rewards.
        if (WebViewActivity.getActivity() != null) {
            WebViewActivity.getActivity().javascriptBridge.nativeMessage("collectDailyBonus", response.responseData.toString());
        }
    }
}
