/*
 * Connects a PelradexSDK instance to a host extension context in both directions. AttachBridge
 * reads the host activity, gets the SDK instance and registers one listener object for each SDK
 * feature group. Each listener callback packs its arguments into a JSONObject and passes a fixed
 * event name plus the JSON text to dispatchStatusEventAsync, sending the literal "{}" when there
 * is no data. In the other direction, trackEvent parses a JSON parameter string and hands it to
 * trackSpecialEvent, which copies typed values into an SDK Event and routes it by name.
 * AttachBridge must run before any tracking call, because the tracking path dereferences the SDK
 * instance that AttachBridge stores.
 */
package io.pelradex.sdk.extensions.sdk;

import android.app.Activity;
import android.util.Log;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.config.ConfigDataCallbacks;
import io.pelradex.sdk.config.OnConfigDataListener;
import io.pelradex.sdk.dailybonus.DailyBonusCallbacks;
import io.pelradex.sdk.dailybonus.OnDailyBonusListener;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.internal.IAPEvent;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.gamedata.PelradexGameDataCallbacks;
import io.pelradex.sdk.gamedata.OnGameDataListener;
import io.pelradex.sdk.gamedata.packages.OnPackageListener;
import io.pelradex.sdk.gamedata.packages.PackagesCallbacks;
import io.pelradex.sdk.gamedata.promotions.OnPromotionListener;
import io.pelradex.sdk.gamedata.promotions.PromotionsCallbacks;
import io.pelradex.sdk.google.dynamiclinks.DeepLinkCallbacks;
import io.pelradex.sdk.google.dynamiclinks.OnDeepLinkListener;
import io.pelradex.sdk.initialization.InitializationDataCallbacks;
import io.pelradex.sdk.initialization.OnIntializationData;
import io.pelradex.sdk.localization.LocalizationCallbacks;
import io.pelradex.sdk.localization.OnLocalizationListener;
import io.pelradex.sdk.models.gamedata.gacha.GachaContent;
import io.pelradex.sdk.models.gamedata.perk.PerkAddition;
import io.pelradex.sdk.models.gamedata.perk.PerkGachaWeight;
import io.pelradex.sdk.models.gamedata.perk.PerkItem;
import io.pelradex.sdk.models.gamedata.perk.PerkPriceReduction;
import io.pelradex.sdk.models.image.ImageContext;
import io.pelradex.sdk.models.tier.TieredEventProgress;
import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.mission.UpdatedMissionData;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.reward.OnRewardListener;
import io.pelradex.sdk.reward.RewardCallbacks;
import io.pelradex.sdk.social.OnSocialListener;
import io.pelradex.sdk.social.SocialCallbacks;
import io.pelradex.sdk.splashscreen.OnSplashScreenListener;
import io.pelradex.sdk.splashscreen.SplashScreenCallbacks;
import io.pelradex.sdk.tier.OnTieredEventListener;
import io.pelradex.sdk.tier.TieredEventsCallbacks;
import io.pelradex.sdk.userdata.OnUserDataListener;
import io.pelradex.sdk.userdata.UserDataCallbacks;
import io.pelradex.sdk.utils.IAP.IAPCallbacks;
import io.pelradex.sdk.utils.IAP.OnIAPListener;
import io.pelradex.sdk.utils.agegate.AgeGateCallbacks;
import io.pelradex.sdk.utils.agegate.OnAgeGateListener;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.images.ImageLoadCallbacks;
import io.pelradex.sdk.utils.images.OnImageLoadListener;
import io.pelradex.sdk.utils.permissions.OnPermissionListener;
import io.pelradex.sdk.utils.permissions.PermissionCallbacks;
import io.pelradex.sdk.utils.privacy.OnPrivacyPolicyListener;
import io.pelradex.sdk.utils.privacy.PrivacyPolicyCallbacks;
import io.pelradex.sdk.utils.server.OnServerDataListener;
import io.pelradex.sdk.utils.server.ServerDataCallbacks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Bridges PelradexSDK callbacks to the extension context: each SDK callback is turned into a named
 * status event whose payload is a JSON string, and game-side calls are turned into SDK events.
 */
public class PelradexSDKManager {

    /**
     * Host activity captured by AttachBridge. It is null until the first AttachBridge call and is
     * replaced on every later call.
     */
    private Activity context;
    /**
     * Destination of every status event and the source of the activity. Set once in the
     * constructor and never reassigned.
     */
    private PelradexExtensionContext extensionContext;

    /**
     * SDK instance stored by AttachBridge. trackEvent, trackSpecialEvent and GetPelradexSdk
     * callers all read it, so it must be set before any of them runs.
     */
    private PelradexSDK pelradexSdk;

    /**
     * Only stores the extension context. No SDK work happens and no callbacks are registered until
     * AttachBridge is called.
     */
    public PelradexSDKManager(PelradexExtensionContext extensionContext) {
        this.extensionContext = extensionContext;
    }

    /**
     * Returns the activity read by the most recent AttachBridge call, or null if AttachBridge has
     * not run yet.
     */
    public Activity getContext() { return context; }
    /**
     * Returns the SDK instance stored by AttachBridge, or null before the first AttachBridge call.
     */
    public PelradexSDK GetPelradexSdk() { return pelradexSdk; }

    /**
     * Registers every SDK callback group against the extension context. The activity is read
     * first, then the SDK is reset and fetched, and only then are the setters called, since each
     * setter needs the instance. Every listener below follows one pattern: build a JSONObject, put
     * the callback's arguments under fixed keys, and dispatch them under a fixed event name. On
     * JSONException it only logs, so that callback sends no event at all.
     */
    public void AttachBridge() {

        Log.d(PelradexExtensionContext.TAG, "AttachBridge");

        // The activity has to be read before the SDK is fetched, because getInstance below is
        // called with it.
        context = extensionContext.getActivity();

        Log.d(PelradexExtensionContext.TAG, "Activity reference: " + context);

        // The reset comes before getInstance, so the instance is requested only after it, using
        // the activity just read.
        PelradexSDK.resetContext();
        this.pelradexSdk = PelradexSDK.getInstance(context);

        // The payload argument is put as a JSONObject, so it arrives nested, for example
        // {"url":"...","payload":{...}}, not as escaped text. A null deep link or a null payload
        // leaves out its key, because org.json's put with a null value removes the key.
        DeepLinkCallbacks deepLinkCallbacks = new DeepLinkCallbacks(new OnDeepLinkListener() {
            @Override
            public void onDeepLinkReceived(String deepLink, JSONObject payload) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("url", deepLink);
                    jsonObject.put("payload", payload);

                    extensionContext.dispatchStatusEventAsync("DEEP_LINK_RECEIVED", jsonObject.toString());

                } catch (JSONException e) {
                    // The failure is only logged. The game gets no DEEP_LINK_RECEIVED for this
                    // link.
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event DEEP_LINK_RECEIVED. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setDeepLinkCallbacks(deepLinkCallbacks);

        // Initialization callbacks. Completion and confirmation of a user id change carry no data
        // and send "{}". The id change request and the game version status each send one string
        // field.
        InitializationDataCallbacks initializationCallbacks = new InitializationDataCallbacks(new OnIntializationData() {
            @Override
            public void InitializationCompleted() {
                extensionContext.dispatchStatusEventAsync("INITIALIZATION_COMPLETED", "{}");
            }

            @Override
            public void UserIdChangeRequest(String newUid) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // A null newUid drops the key, which leaves "{}" as the payload of
                    // REQUEST_USER_ID_CHANGE.
                    jsonObject.put("newUid", newUid);
                    extensionContext.dispatchStatusEventAsync("REQUEST_USER_ID_CHANGE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event REQUEST_USER_ID_CHANGE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void UserIdChangeCompleted() {
                extensionContext.dispatchStatusEventAsync("CONFIRM_USER_ID_CHANGE", "{}");
            }

            @Override
            public void GameVersionStatus(String status) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // The status string is passed through unchanged under the key status. A null
                    // status yields "{}".
                    jsonObject.put("status", status);
                    extensionContext.dispatchStatusEventAsync("GAME_VERSION_STATUS", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event GAME_VERSION_STATUS. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setInitializationDataCallbacks(initializationCallbacks);

        // Tiered event callbacks. Each one logs its own name at debug level before it dispatches,
        // so log lines and dispatched events can be matched one to one.
        TieredEventsCallbacks tieredEventCallbacks = new TieredEventsCallbacks(new OnTieredEventListener() {
            @Override
            public void TieredEventsAvailable() {
                Log.d(PelradexExtensionContext.TAG, "TieredEventsAvailable");
                extensionContext.dispatchStatusEventAsync("TIERED_EVENTS_AVAILABLE", "{}");
            }

            @Override
            public void TieredEventsNotAvailable() {
                Log.d(PelradexExtensionContext.TAG, "TieredEventsNotAvailable");
                extensionContext.dispatchStatusEventAsync("TIERED_EVENTS_NOT_AVAILABLE", "{}");
            }

            @Override
            public void TieredEventUpdated(TieredEventProgress tieredEventProgress) {
                Log.d(PelradexExtensionContext.TAG, "TieredEventUpdated");
                // tieredEventProgress is dereferenced without a null check, so the SDK must pass a
                // non-null progress object for TIERED_EVENT_UPDATED.
                JSONObject eventProgressObject = new JSONObject();
                try {
                    // The id, current tier, previous and current amounts and the completed flag
                    // are copied at the top level, so the receiver reads them without any nesting.
                    eventProgressObject.put("tieredEventId", tieredEventProgress.getTieredEventId());
                    eventProgressObject.put("currentTierId", tieredEventProgress.getCurrentTierId());
                    eventProgressObject.put("previousAmount", tieredEventProgress.getPreviousAmount());
                    eventProgressObject.put("completed", tieredEventProgress.isCompleted());
                    eventProgressObject.put("currentAmount", tieredEventProgress.getCurrentAmount());
                    // The completed and claimable tier collections are wrapped in JSONArray so
                    // they arrive as JSON arrays rather than as a single string value.
                    eventProgressObject.put("completedTiers", new JSONArray(tieredEventProgress.getCompletedTiers()));
                    eventProgressObject.put("claimableTiers", new JSONArray(tieredEventProgress.getClaimableTiers()));
                    eventProgressObject.put("completed", tieredEventProgress.isCompleted());
                    extensionContext.dispatchStatusEventAsync("TIERED_EVENT_UPDATED", eventProgressObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event TIERED_EVENT_UPDATED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void TieredEventProgressOpen() {
                Log.d(PelradexExtensionContext.TAG, "TieredEventProgressOpen");
                extensionContext.dispatchStatusEventAsync("TIERED_EVENT_PROGRESS_OPEN", "{}");
            }

            @Override
            public void TieredEventProgressClosed() {
                Log.d(PelradexExtensionContext.TAG, "TieredEventProgressClosed");
                extensionContext.dispatchStatusEventAsync("TIERED_EVENT_PROGRESS_CLOSED", "{}");
            }

            @Override
            public void TieredEventError(ErrorCodes error) {
                Log.d(PelradexExtensionContext.TAG, "TieredEventError");
                // Shared error payload shape: id, name and message at the top level of the object.
                // With a null error the object stays empty and "{}" is still dispatched, so the
                // receiver always gets the event.
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    // The error event is dispatched even when no error details were written, so
                    // listeners must handle an empty object.
                    extensionContext.dispatchStatusEventAsync("TIERED_EVENTS_ERROR", jsonObject.toString());

                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event TIERED_EVENTS_ERROR. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setTieredEventCallbacks(tieredEventCallbacks);

        // Reward callbacks. The received event carries the token array under rewards, while the
        // claimed event uses the singular key reward for the same kind of array.
        RewardCallbacks rewardCallbacks = new RewardCallbacks(new OnRewardListener() {
            @Override
            public void onRewardTokenReceived(String rewardData, JSONArray rewardTokens, String rewardType) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // rewardData is sent under the key token. rewardTokens is put as a JSONArray,
                    // so it stays a nested array in the output text.
                    jsonObject.put("token", rewardData);
                    jsonObject.put("rewards", rewardTokens);
                    jsonObject.put("rewardType", rewardType);
                    extensionContext.dispatchStatusEventAsync("REWARD_TOKEN_RECEIVED", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event REWARD_TOKEN_RECEIVED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void onRewardTokenClaimed(JSONArray rewardTokens, String rewardType) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // The claimed tokens go under reward, not rewards, together with the reward
                    // type string.
                    jsonObject.put("reward", rewardTokens);
                    jsonObject.put("rewardType", rewardType);
                    extensionContext.dispatchStatusEventAsync("REWARD_TOKEN_CLAIMED", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event REWARD_TOKEN_CLAIMED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void onRewardTokenClaimFailed(String rewardType, ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("rewardType", rewardType);

                    // Unlike the top-level error events, this one nests the error fields in an
                    // error object next to rewardType, for example
                    // {"rewardType":"ad","error":{"id":...,"name":...,"message":...}}. A null
                    // error leaves only rewardType.
                    if(error != null) {
                        JSONObject errorDetails = new JSONObject();
                        errorDetails.put("id", error.getId());
                        errorDetails.put("name", error.getName());
                        errorDetails.put("message", error.getMessage());
                        jsonObject.put("error", errorDetails);
                    }
                    extensionContext.dispatchStatusEventAsync("REWARD_TOKEN_CLAIM_FAILED", jsonObject.toString());

                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event REWARD_TOKEN_CLAIM_FAILED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void onNotificationReceived(String notificationData) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The notification text is passed through as a string under notificationData.
                    // A null value yields "{}".
                    jsonObject.put("notificationData", notificationData);
                    extensionContext.dispatchStatusEventAsync("NOTIFICATION_RECEIVED", jsonObject.toString());

                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event NOTIFICATION_RECEIVED. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setRewardCallbacks(rewardCallbacks);

        // Config callbacks log at info level rather than debug. The two update notifications carry
        // no data and send "{}".
        ConfigDataCallbacks configDataCallbacks = new ConfigDataCallbacks(new OnConfigDataListener() {
            @Override
            public void ConfigDataUpdated() {
                Log.i(PelradexExtensionContext.TAG, "configDataCallbacks ConfigDataUpdated");
                extensionContext.dispatchStatusEventAsync("CONFIG_UPDATED", "{}");
            }

            @Override
            public void ConfigError(ErrorCodes error) {
                Log.i(PelradexExtensionContext.TAG, "configDataCallbacks ConfigError");
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    // Uses the same top-level error shape as TIERED_EVENTS_ERROR, with "{}" when
                    // the error is null.
                    extensionContext.dispatchStatusEventAsync("CONFIG_ERROR", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event CONFIG_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void FirebaseRemoteConfigUpdated() {
                Log.i(PelradexExtensionContext.TAG, "configDataCallbacks FirebaseRemoteConfigUpdated");
                extensionContext.dispatchStatusEventAsync("FIREBASE_REMOTE_CONFIG_UPDATED", "{}");
            }
        });
        this.pelradexSdk.setConfigDataCallbacks(configDataCallbacks);

        // User data callbacks. Most of them pass SDK strings or JSON objects straight through.
        // PlayerDataUpdated and PlayerDataNewUniqueItem expand SDK model objects field by field
        // into nested JSON.
        UserDataCallbacks userDataCallbacks = new UserDataCallbacks(new OnUserDataListener() {
            @Override
            public void UserDataAvailable(String wallet, String inventory, String containers, String missions) {
                // The four values are put as strings. If wallet holds JSON text such as
                // {"coins":5}, it arrives escaped as {"wallet":"{\"coins\":5}"}, so the receiver
                // must parse it a second time.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("wallet", wallet);
                    jsonObject.put("inventory", inventory);
                    jsonObject.put("containers", containers);
                    jsonObject.put("missions", missions);
                    extensionContext.dispatchStatusEventAsync("USER_DATA_AVAILABLE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event USER_DATA_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            // Builds an object with reason, updatedData, wallet and inventory. updatedData is
            // present only when updatedUserData is non-null. In that case it always holds four
            // arrays, currencies, items, uniqueItems and perkItems, and any of them may be empty.
            @Override
            public void PlayerDataUpdated(String updateReason, UpdatedUserData updatedUserData, String wallet, String inventory) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("reason", updateReason);
                    JSONObject jsonUserData = new JSONObject();
                    if(updatedUserData != null) {
                        // currencies, items and uniqueItems are iterated without null checks.
                        // Whenever updatedUserData is non-null, the SDK must supply all three
                        // lists, even if they are empty.
                        JSONArray arrayCurrencies = new JSONArray();
                        JSONObject currency;
                        // One object per currency, carrying its identity, balance, delta, overflow
                        // and limit, plus its display fields.
                        for (PlayerCurrency curr : updatedUserData.currencies) {
                            currency = new JSONObject();
                            currency.put("id", curr.getId());
                            currency.put("name", curr.getName());
                            currency.put("initialValue", curr.getInitialValue());
                            currency.put("type", curr.getType());
                            currency.put("currentBalance", curr.getCurrentBalance());
                            currency.put("delta", curr.getDelta());
                            currency.put("displayName", curr.getDisplayName());
                            currency.put("displayDescription", curr.getDisplayDescription());
                            currency.put("imageUrl", curr.getImageUrl());
                            currency.put("overflow", curr.getOverflow());
                            currency.put("limit", curr.getLimit());
                            arrayCurrencies.put(currency);
                        }
                        jsonUserData.put("currencies", arrayCurrencies);

                        // One object per regular item. These carry value and overflow, which the
                        // unique item objects below do not.
                        JSONArray arrayItems = new JSONArray();
                        JSONObject item;
                         /* Save data for items */
                        for (PlayerItem i : updatedUserData.items) {
                            item = new JSONObject();
                            item.put("id", i.getId());
                            item.put("name", i.getName());
                            item.put("initialValue", i.getInitialValue());
                            item.put("type", i.getType());
                            item.put("amount", i.getAmount());
                            item.put("delta", i.getDelta());
                            item.put("value", i.getValue());
                            item.put("reportingName", i.getReportingName());
                            item.put("displayName", i.getDisplayName());
                            item.put("displayDescription", i.getDisplayDescription());
                            item.put("imageUrl", i.getImageUrl());
                            item.put("overflow", i.getOverflow());
                            item.put("isGacha", i.isGacha());
                            // Every item gets a content key. It is filled from getContent() when
                            // that is non-null and left as an empty array otherwise, so the
                            // receiver never finds the key missing.
                            JSONArray contentArray = new JSONArray();
                            if(i.getContent() != null) {
                                for (GachaContent gachaContent : i.getContent()) {
                                    JSONObject content = new JSONObject();
                                    content.put("id", gachaContent.getId());
                                    content.put("type", gachaContent.getType());
                                    content.put("amount", gachaContent.getAmount());
                                    content.put("weight", gachaContent.getWeight());
                                    contentArray.put(content);
                                }
                            }
                            item.put("content", contentArray);
                            // properties is put exactly as the getter returns it. A null return
                            // drops the key through put's null rule.
                            item.put("properties", i.getProperties());
                            item.put("limit", i.getLimit());
                            item.put("isUnique", i.isUnique());
                            arrayItems.put(item);
                        }
                        jsonUserData.put("items", arrayItems);


                        // Unique items first carry their instance fields (uniqueId, amount, delta,
                        // status, uniqueProperties) and then the same definition keys as regular
                        // items, except value and overflow.
                        JSONArray arrayUniqueItems = new JSONArray();
                        JSONObject uniqueItem;
                        /* Save data for unique items */
                        for (UniquePlayerItem i : updatedUserData.uniqueItems) {
                            uniqueItem = new JSONObject();
                            uniqueItem.put("uniqueId", i.getUniqueId());
                            uniqueItem.put("amount", i.getAmount());
                            uniqueItem.put("delta", i.getDelta());
                            uniqueItem.put("status", i.getStatus());
                            uniqueItem.put("uniqueProperties", i.getUniqueProperties());

                            uniqueItem.put("id", i.getId());
                            uniqueItem.put("name", i.getName());
                            uniqueItem.put("initialValue", i.getInitialValue());
                            uniqueItem.put("type", i.getType());
                            uniqueItem.put("reportingName", i.getReportingName());
                            uniqueItem.put("displayName", i.getDisplayName());
                            uniqueItem.put("displayDescription", i.getDisplayDescription());
                            uniqueItem.put("imageUrl", i.getImageUrl());
                            uniqueItem.put("isGacha", i.isGacha());
                            uniqueItem.put("limit", i.getLimit());
                            uniqueItem.put("properties", i.getProperties());
                            uniqueItem.put("isUnique", i.isUnique());

                            // Same gacha rule as for regular items: null content becomes an empty
                            // content array.
                            JSONArray uniqueItemContentArray = new JSONArray();
                            if(i.getContent() != null) {
                                for (GachaContent gachaContent : i.getContent()) {
                                    JSONObject content = new JSONObject();
                                    content.put("id", gachaContent.getId());
                                    content.put("type", gachaContent.getType());
                                    content.put("amount", gachaContent.getAmount());
                                    content.put("weight", gachaContent.getWeight());
                                    uniqueItemContentArray.put(content);
                                }
                            }
                            uniqueItem.put("content", uniqueItemContentArray);
                            arrayUniqueItems.put(uniqueItem);
                        }
                        jsonUserData.put("uniqueItems", arrayUniqueItems);

                        // perkItems is the only list here checked for null, and a null list yields
                        // an empty array. Inside each perk, priceReductions, additions and
                        // gachaWeights are iterated directly, so each must be non-null.
                        JSONArray arrayPerkItems = new JSONArray();
                        if(updatedUserData.perkItems != null) {
                            for (PerkItem perkItem : updatedUserData.perkItems) {

                                JSONObject jsonPerkItem = new JSONObject();
                                // Perk data is read from public fields, not from getters as in the
                                // other models.
                                jsonPerkItem.put("name", perkItem.name);

                                JSONArray priceReductionsJsonArray = new JSONArray();
                                // Each price reduction becomes
                                // {"currencyId":...,"discountValue":...}, in the SDK's list order.
                                for(PerkPriceReduction perkPriceReduction : perkItem.priceReductions) {
                                    JSONObject jsonReduction = new JSONObject();
                                    jsonReduction.put("currencyId", perkPriceReduction.currencyId);
                                    jsonReduction.put("discountValue", perkPriceReduction.discountValue);
                                    priceReductionsJsonArray.put(jsonReduction);
                                }
                                jsonPerkItem.put("priceReductions", priceReductionsJsonArray);

                                JSONArray additionsJsonArray = new JSONArray();
                                // Each addition keeps its id, type and additionValue.
                                for(PerkAddition perkAddition : perkItem.additions) {
                                    JSONObject jsonAddition = new JSONObject();
                                    jsonAddition.put("id", perkAddition.id);
                                    jsonAddition.put("type", perkAddition.type);
                                    jsonAddition.put("additionValue", perkAddition.additionValue);
                                    additionsJsonArray.put(jsonAddition);
                                }
                                jsonPerkItem.put("additions", additionsJsonArray);

                                JSONArray gachaWeightsJsonArray = new JSONArray();
                                // Each gacha weight keeps its id, type and weight.
                                for(PerkGachaWeight perkGachaWeight : perkItem.gachaWeights) {
                                    JSONObject jsonGachaWeight = new JSONObject();
                                    jsonGachaWeight.put("id", perkGachaWeight.id);
                                    jsonGachaWeight.put("type", perkGachaWeight.type);
                                    jsonGachaWeight.put("weight", perkGachaWeight.weight);
                                    gachaWeightsJsonArray.put(jsonGachaWeight);
                                }
                                jsonPerkItem.put("gachaWeights", gachaWeightsJsonArray);

                                arrayPerkItems.put(jsonPerkItem);
                            }
                        }
                        // perkItems is put even when empty, so updatedData carries all four arrays
                        // whenever it exists.
                        jsonUserData.put("perkItems", arrayPerkItems);
                        // updatedData is attached only inside this branch, so a null
                        // updatedUserData sends only reason, wallet and inventory.
                        jsonObject.put("updatedData", jsonUserData);
                    }
                    // wallet and inventory are added whether or not updatedData was built. Null
                    // strings leave their keys out.
                    jsonObject.put("wallet", wallet);
                    jsonObject.put("inventory", inventory);
                    extensionContext.dispatchStatusEventAsync("PLAYER_DATA_UPDATED", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event PLAYER_DATA_UPDATED. Arguments could not be parsed as JSON");
                }
            }

            // The empty-gacha case carries no details and sends "{}".
            @Override
            public void PlayerDataEmptyGacha() {
                extensionContext.dispatchStatusEventAsync("PLAYER_DATA_EMPTY_GACHA", "{}");
            }

           @Override
            public void MissionDataUpdated(String updateReason, UpdatedMissionData updatedUserData, String wallet, String inventory) {
           }

            @Override
            public void UserDataError(ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Top-level error shape, with "{}" for a null error.
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    extensionContext.dispatchStatusEventAsync("USER_DATA_ERROR", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event USER_DATA_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void GameStateUpdated(String access) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The access string is forwarded unchanged under the key access.
                    jsonObject.put("access", access);
                    extensionContext.dispatchStatusEventAsync("GAME_STATE_UPDATED", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event GAME_STATE_UPDATED. Arguments could not be parsed as JSON");
                }
            }

            // data is nested as an object, so another user's game state reaches the receiver as
            // structured JSON under data, next to the provider name.
            @Override
            public void OtherUsersGameStateLoaded(String provider, JSONObject data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("provider", provider);
                    jsonObject.put("data", data);
                    extensionContext.dispatchStatusEventAsync("OTHER_USERS_GAME_STATE_DATA_LOADED", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event OTHER_USERS_GAME_STATE_DATA_LOADED. Arguments could not be parsed as JSON");
                }
            }

            // Both sides of the conflict are nested as objects,
            // {"localData":{...},"remoteData":{...}}, so the receiver can compare them field by
            // field.
            @Override
            public void UserDataMergeConflict(JSONObject localData, JSONObject remoteData) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("localData", localData);
                    jsonObject.put("remoteData", remoteData);
                    extensionContext.dispatchStatusEventAsync("USER_DATA_MERGE_CONFLICT", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event USER_DATA_MERGE_CONFLICT. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void UserDataMergeSuccessful(String wallet, String inventory, String containers, String packs) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("wallet", wallet);
                    jsonObject.put("inventory", inventory);
                    extensionContext.dispatchStatusEventAsync("USER_DATA_MERGE_SUCCESSFUL", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event USER_DATA_MERGE_SUCCESSFUL. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void UserDataMergeFailed(JSONObject mergeData, String mergeType) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // mergeData is nested as an object and mergeType is kept as a plain string.
                    jsonObject.put("mergeData", mergeData);
                    jsonObject.put("mergeType", mergeType);
                    extensionContext.dispatchStatusEventAsync("USER_DATA_MERGE_FAILED", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event USER_DATA_MERGE_FAILED. Arguments could not be parsed as JSON");
                }
            }

            // Lock and sync errors carry no details and send "{}".
            @Override
            public void UserDataLockError() {
                extensionContext.dispatchStatusEventAsync("USER_DATA_LOCK_ERROR", "{}");
            }

            @Override
            public void UserDataSyncError() {
                extensionContext.dispatchStatusEventAsync("USER_DATA_SYNC_ERROR", "{}");
            }

            @Override
            public void UserDataHandleMerge(String mergeType) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Only the merge type string is forwarded, under mergeType.
                    jsonObject.put("mergeType", mergeType);
                    extensionContext.dispatchStatusEventAsync("USER_DATA_HANDLE_MERGE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event USER_DATA_HANDLE_MERGE. Arguments could not be parsed as JSON");
                }
            }

            // A null uniqueItem sends "{}". Otherwise the payload has the same keys as an entry of
            // uniqueItems in PLAYER_DATA_UPDATED, including a content array that is always
            // present.
            @Override
            public void PlayerDataNewUniqueItem(UniquePlayerItem uniqueItem) {
                try {
                    JSONObject jsonUniqueItem = new JSONObject();
                    if(uniqueItem != null) {
                        jsonUniqueItem.put("uniqueId", uniqueItem.getUniqueId());
                        jsonUniqueItem.put("amount", uniqueItem.getAmount());
                        jsonUniqueItem.put("delta", uniqueItem.getDelta());
                        jsonUniqueItem.put("status", uniqueItem.getStatus());
                        jsonUniqueItem.put("uniqueProperties", uniqueItem.getUniqueProperties());

                        jsonUniqueItem.put("id", uniqueItem.getId());
                        jsonUniqueItem.put("name", uniqueItem.getName());
                        jsonUniqueItem.put("initialValue", uniqueItem.getInitialValue());
                        jsonUniqueItem.put("type", uniqueItem.getType());
                        jsonUniqueItem.put("reportingName", uniqueItem.getReportingName());
                        jsonUniqueItem.put("displayName", uniqueItem.getDisplayName());
                        jsonUniqueItem.put("displayDescription", uniqueItem.getDisplayDescription());
                        jsonUniqueItem.put("imageUrl", uniqueItem.getImageUrl());
                        jsonUniqueItem.put("isGacha", uniqueItem.isGacha());
                        jsonUniqueItem.put("limit", uniqueItem.getLimit());
                        jsonUniqueItem.put("properties", uniqueItem.getProperties());
                        jsonUniqueItem.put("isUnique", uniqueItem.isUnique());

                        JSONArray uniqueItemContentArray = new JSONArray();
                        if(uniqueItem.getContent() != null) {
                            for (GachaContent gachaContent : uniqueItem.getContent()) {
                                JSONObject content = new JSONObject();
                                content.put("id", gachaContent.getId());
                                content.put("type", gachaContent.getType());
                                content.put("amount", gachaContent.getAmount());
                                content.put("weight", gachaContent.getWeight());
                                uniqueItemContentArray.put(content);
                            }
                        }
                        jsonUniqueItem.put("content", uniqueItemContentArray);
                    }
                    // Dispatch happens outside the null branch, so USER_DATA_NEW_UNIQUE_ITEM is
                    // sent even for a null item.
                    extensionContext.dispatchStatusEventAsync("USER_DATA_NEW_UNIQUE_ITEM", jsonUniqueItem.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event USER_DATA_NEW_UNIQUE_ITEM. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setUserDataCallbacks(userDataCallbacks);

        // Game data callbacks. rawJSON is put as a string, so {"a":1} arrives as
        // {"gameData":"{\"a\":1}"} and the receiver must parse it a second time.
        PelradexGameDataCallbacks gameDataCallbacks = new PelradexGameDataCallbacks(new OnGameDataListener() {
            @Override
            public void GameDataAvailable(String rawJSON) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("gameData", rawJSON);
                    extensionContext.dispatchStatusEventAsync("GAME_DATA_AVAILABLE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event GAME_DATA_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void GameDataError(ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    // Top-level error shape, with "{}" for a null error.
                    extensionContext.dispatchStatusEventAsync("GAME_DATA_ERROR", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event GAME_DATA_ERROR. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setGameDataCallbacks(gameDataCallbacks);

        // Splash screen callbacks. Open, open-shop, closed and not-available carry no data.
        // Availability sends its type under type, and SplashScreenData sends its string under
        // payload.
        SplashScreenCallbacks splashScreenCallbacks = new SplashScreenCallbacks(new OnSplashScreenListener() {
            @Override
            public void SplashScreenOpen() {
                extensionContext.dispatchStatusEventAsync("SPLASH_SCREEN_OPEN", "{}");
            }

            @Override
            public void SplashScreenOpenShop() {
                extensionContext.dispatchStatusEventAsync("SPLASH_SCREEN_OPEN_SHOP", "{}");
            }

            @Override
            public void SplashScreenClosed() {
                extensionContext.dispatchStatusEventAsync("SPLASH_SCREEN_CLOSED", "{}");
            }

            @Override
            public void SplashScreenAvailable(String splashScreenType) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", splashScreenType);
                    extensionContext.dispatchStatusEventAsync("SPLASH_SCREEN_AVAILABLE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event SPLASH_SCREEN_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void SplashScreenNotAvailable() {
                extensionContext.dispatchStatusEventAsync("SPLASH_SCREEN_NOT_AVAILABLE", "{}");
            }

            @Override
            public void SplashScreenData(String data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("payload", data);
                    extensionContext.dispatchStatusEventAsync("SPLASH_SCREEN_DATA", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event SPLASH_SCREEN_DATA. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void SplashScreenError(ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    // Top-level error shape, with "{}" for a null error.
                    extensionContext.dispatchStatusEventAsync("SPLASH_SCREEN_ERROR", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event SPLASH_SCREEN_ERROR. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setSplashScreenCallbacks(splashScreenCallbacks);

        // Daily bonus callbacks. DailyBonusAvailable puts its payload string under the key type,
        // while DailyBonusReward puts its payload string under data.
        DailyBonusCallbacks dailyBonusCallbacks = new DailyBonusCallbacks(new OnDailyBonusListener() {
            @Override
            public void DailyBonusAvailable(String payload) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", payload);
                    extensionContext.dispatchStatusEventAsync("DAILY_BONUS_AVAILABLE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event DAILY_BONUS_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void DailyBonusOpen() {
                // Open, closed and not-available carry no data and send "{}".
                extensionContext.dispatchStatusEventAsync("DAILY_BONUS_OPEN", "{}");
            }

            @Override
            public void DailyBonusClosed() {
                extensionContext.dispatchStatusEventAsync("DAILY_BONUS_CLOSED", "{}");
            }

            @Override
            public void DailyBonusNotAvailable() {
                extensionContext.dispatchStatusEventAsync("DAILY_BONUS_NOT_AVAILABLE", "{}");
            }

            @Override
            public void DailyBonusError(ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    extensionContext.dispatchStatusEventAsync("DAILY_BONUS_ERROR", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event DAILY_BONUS_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void DailyBonusReward(String payload) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("data", payload);
                    extensionContext.dispatchStatusEventAsync("DAILY_BONUS_REWARD", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event DAILY_BONUS_REWARD. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setDailyBonusCallbacks(dailyBonusCallbacks);

        // Image load callbacks. Each logs at debug level, and the per-image events describe the
        // image through an optional imageContext object holding id, imageType and imageUrl.
        ImageLoadCallbacks imageLoadCallbacks = new ImageLoadCallbacks(new OnImageLoadListener() {
            @Override
            public void ImageLoadSuccess(String localPath, ImageContext imageContext) {
                Log.d(PelradexExtensionContext.TAG, "Downloaded Image with localPath: " + localPath);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("localPath", localPath);
                    // imageContext is optional. With a null context only localPath is sent, for
                    // example {"localPath":"/cache/a.png"}.
                    if(imageContext != null) {
                        JSONObject jsonImageContext = new JSONObject();
                        jsonImageContext.put("id", imageContext.id);
                        jsonImageContext.put("imageType", imageContext.imageType);
                        jsonImageContext.put("imageUrl", imageContext.imageUrl);
                        jsonObject.put("imageContext", jsonImageContext);
                    }
                    extensionContext.dispatchStatusEventAsync("IMAGE_LOAD_SUCCESS", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event IMAGE_LOAD_SUCCESS. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void ImageLoadFailed(ImageContext imageContext, ErrorCodes error) {

                Log.d(PelradexExtensionContext.TAG, "Image request failed");

                // Both parts are optional. A null context and a null error together produce "{}",
                // and either one can appear alone.
                JSONObject jsonObject = new JSONObject();
                try {
                    if(imageContext != null) {
                        JSONObject jsonImageContext = new JSONObject();
                        jsonImageContext.put("id", imageContext.id);
                        jsonImageContext.put("imageType", imageContext.imageType);
                        jsonImageContext.put("imageUrl", imageContext.imageUrl);
                        jsonObject.put("imageContext", jsonImageContext);
                    }

                    if(error != null) {
                        JSONObject jsonError = new JSONObject();
                        jsonError.put("id", error.getId());
                        jsonError.put("name", error.getName());
                        jsonError.put("message", error.getMessage());
                        // The error is nested under error here, not spread at the top level as in
                        // most other error events.
                        jsonObject.put("error", jsonError);
                    }
                    extensionContext.dispatchStatusEventAsync("IMAGE_LOAD_FAILED", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event IMAGE_LOAD_FAILED. Arguments could not be parsed as JSON");
                }
            }

            // Fires once the SDK reports preloading done. It carries no data and sends "{}".
            @Override
            public void ImagePreLoadingCompleted() {
                Log.d(PelradexExtensionContext.TAG, "All images have been downloaded");
                extensionContext.dispatchStatusEventAsync("IMAGE_PRELOADING_COMPLETED", "{}");
            }
        });
        this.pelradexSdk.setImageLoadCallbacks(imageLoadCallbacks);

        ServerDataCallbacks serverDataCallbacks = new ServerDataCallbacks(new OnServerDataListener() {
            @Override
            public void ServerTimeRequestSuccess(long timeMillis) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The millisecond value is sent as decimal text. For example, 1234567890123
                    // becomes {"serverTime":"1234567890123"}, so the receiver gets the exact
                    // digits as a string rather than a JSON number.
                    jsonObject.put("serverTime", String.valueOf(timeMillis));
                    extensionContext.dispatchStatusEventAsync("SERVER_TIME_REQUEST_SUCCESS", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event SERVER_TIME_REQUEST_SUCCESS. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void ServerTimeRequestFailed(ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    // Top-level error shape, with "{}" for a null error.
                    extensionContext.dispatchStatusEventAsync("SERVER_TIME_REQUEST_FAILED", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event SERVER_TIME_REQUEST_FAILED. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setServerDataCallbacks(serverDataCallbacks);

        // Social callbacks. Login success sends two booleans and two strings. Login failure,
        // logout failure and auth errors use the top-level error shape. Logout success and login
        // requests send "{}".
        SocialCallbacks socialCallbacks = new SocialCallbacks(new OnSocialListener() {
            @Override
            public void OnLoginSuccessful(boolean resetData, String socialProvider, String socialId, boolean isGuest) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // resetData and isGuest stay JSON booleans. Null provider or id strings drop
                    // their keys.
                    jsonObject.put("resetData", resetData);
                    jsonObject.put("socialProvider", socialProvider);
                    jsonObject.put("socialId", socialId);
                    jsonObject.put("isGuest", isGuest);
                    extensionContext.dispatchStatusEventAsync("LOGIN_SUCCESSFUL", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event LOGIN_SUCCESSFUL. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void OnLoginFailed(ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    extensionContext.dispatchStatusEventAsync("LOGIN_FAILED", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event LOGIN_FAILED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void OnLogoutSuccessful() {
                extensionContext.dispatchStatusEventAsync("LOGOUT_SUCCESSFUL", "{}");
            }

            @Override
            public void OnLogoutFailed(ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    extensionContext.dispatchStatusEventAsync("LOGOUT_FAILED", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event LOGOUT_FAILED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void OnAuthError(ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    extensionContext.dispatchStatusEventAsync("AUTH_ERROR", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event AUTH_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void OnRequestLogin() {
                extensionContext.dispatchStatusEventAsync("REQUEST_LOGIN", "{}");
            }
        });
        this.pelradexSdk.setSocialCallbacks(socialCallbacks);

        // Age gate callback with renamed keys: isRegistered goes out as passed, ageRating as age,
        // and privacyPolicyPending as checkPrivacyPolicy.
        AgeGateCallbacks ageGateCallbacks = new AgeGateCallbacks(new OnAgeGateListener() {
            @Override
            public void AgeGateStatus(boolean isRegistered, String ageRating, boolean privacyPolicyPending) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("passed", isRegistered);
                    jsonObject.put("age", ageRating);
                    jsonObject.put("checkPrivacyPolicy", privacyPolicyPending);
                    extensionContext.dispatchStatusEventAsync("AGE_GATE_STATUS", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event AGE_GATE_STATUS. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setAgeGateCallbacks(ageGateCallbacks);

        // The privacy policy result is a single boolean under accepted.
        PrivacyPolicyCallbacks privacyPolicyCallbacks = new PrivacyPolicyCallbacks(new OnPrivacyPolicyListener() {
            @Override
            public void PrivacyPolicyStatus(boolean accepted) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("accepted", accepted);
                    extensionContext.dispatchStatusEventAsync("PRIVACY_POLICY_STATUS", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event PRIVACY_POLICY_STATUS. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setPrivacyPolicyCallbacks(privacyPolicyCallbacks);

        // IAP callbacks. IAPValid wraps the SDK's JSON text as a string under data, so the
        // receiver parses it again.
        IAPCallbacks iapCallbacks = new IAPCallbacks(new OnIAPListener() {
            @Override
            public void IAPValid(String jsonData) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("data", jsonData);
                    extensionContext.dispatchStatusEventAsync("IAP_VALID", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event IAP_VALID. Arguments could not be parsed as JSON");
                }
            }

            // skuID is sent as skuId and details as message.
            @Override
            public void IAPInvalid(String skuID, String details) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("skuId", skuID);
                    jsonObject.put("message", details);
                    extensionContext.dispatchStatusEventAsync("IAP_INVALID", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event IAP_INVALID. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void IAPServerError(ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    // Top-level error shape, with "{}" for a null error.
                    extensionContext.dispatchStatusEventAsync("IAP_SERVER_ERROR", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event IAP_SERVER_ERROR. Arguments could not be parsed as JSON");
                }
            }

            // Purchase request: skuID goes under skuId, and the impression string goes under
            // campaignName.
            @Override
            public void IAPRequestPurchase(String skuID, String impression) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("skuId", skuID);
                    jsonObject.put("campaignName", impression);
                    extensionContext.dispatchStatusEventAsync("IAP_REQUEST_PURCHASE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event IAP_REQUEST_PURCHASE. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setIapCallbacks(iapCallbacks);

        // Permission callback with renamed keys: requestType goes out as permission,
        // permissionGranted as granted, and permissionPermanentlyDenied as permanentlyDenied.
        PermissionCallbacks permissionCallbacks = new PermissionCallbacks(new OnPermissionListener() {
            @Override
            public void PermissionResponse(String requestType, boolean permissionGranted, boolean permissionPermanentlyDenied) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("permission", requestType);
                    jsonObject.put("granted", permissionGranted);
                    jsonObject.put("permanentlyDenied", permissionPermanentlyDenied);
                    extensionContext.dispatchStatusEventAsync("PERMISSION_RESPONSE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event PERMISSION_RESPONSE. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setPermissionCallbacks(permissionCallbacks);

        // Promotions callbacks. The promotions arrive already serialised and are forwarded as a
        // string under promotions.
        PromotionsCallbacks promotionsCallbacks = new PromotionsCallbacks(new OnPromotionListener() {
            @Override
            public void PromotionsAvailable(String parsedPromotions) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("promotions", parsedPromotions);
                    extensionContext.dispatchStatusEventAsync("PROMOTIONS_AVAILABLE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event PROMOTIONS_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void PromotionsNotAvailable() {
                extensionContext.dispatchStatusEventAsync("PROMOTIONS_NOT_AVAILABLE", "{}");
            }

            // promotionId and amountBought are ints and limitReached is a boolean. They are
            // renamed, for example to
            // {"promotionId":12,"amountPurchased":2,"maxAmountReached":false}.
            @Override
            public void PromotionAmountBought(int promotionId, int amountBought, boolean limitReached) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("promotionId", promotionId);
                    jsonObject.put("amountPurchased", amountBought);
                    jsonObject.put("maxAmountReached", limitReached);
                    extensionContext.dispatchStatusEventAsync("PROMOTION_AMOUNT_BOUGHT", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event PERMISSION_RESPONSE. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setPromotionsCallbacks(promotionsCallbacks);

        // Package callbacks mirror the promotions ones: the serialised packages go as a string
        // under packages, and the not-available case sends "{}".
        PackagesCallbacks packagesCallbacks = new PackagesCallbacks(new OnPackageListener() {
            @Override
            public void PackagesAvailable(String parsedPackages) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("packages", parsedPackages);
                    extensionContext.dispatchStatusEventAsync("PACKAGES_AVAILABLE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event PACKAGES_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void PackagesNotAvailable() {
                extensionContext.dispatchStatusEventAsync("PACKAGES_NOT_AVAILABLE", "{}");
            }
        });
        this.pelradexSdk.setPackagesCallbacks(packagesCallbacks);

        // Localization callbacks. language goes out as locale and isDefaultLanguage as
        // isDefaultLocale. Errors use the top-level error shape.
        LocalizationCallbacks localizationCallbacks = new LocalizationCallbacks(new OnLocalizationListener() {
            @Override
            public void LocalizationAvailable(String language, boolean isDefaultLanguage) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("locale", language);
                    jsonObject.put("isDefaultLocale", isDefaultLanguage);
                    extensionContext.dispatchStatusEventAsync("LOCALIZATION_AVAILABLE", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event LOCALIZATION_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void LocalizationNotAvailable() {
                extensionContext.dispatchStatusEventAsync("LOCALIZATION_NOT_AVAILABLE", "{}");
            }

            @Override
            public void LocalizationError(ErrorCodes error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if(error != null) {
                        jsonObject.put("id", error.getId());
                        jsonObject.put("name", error.getName());
                        jsonObject.put("message", error.getMessage());
                    }
                    extensionContext.dispatchStatusEventAsync("LOCALIZATION_ERROR", jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(PelradexExtensionContext.TAG, "ERROR. Could not fire event LOCALIZATION_ERROR. Arguments could not be parsed as JSON");
                }
            }
        });
        this.pelradexSdk.setLocalizationCallbacks(localizationCallbacks);
    }

    /**
     * Entry point for game-side events that arrive as a name plus JSON text. It turns the text
     * into a JSONObject and delegates all routing to trackSpecialEvent.
     */
    public void trackEvent(String eventName, String eventParamsJSONString) {

        Log.d(PelradexExtensionContext.TAG, "trackEvent");

        // A null name is rejected before any parsing, so nothing reaches the SDK.
        if (eventName == null) {
            Log.d(PelradexExtensionContext.TAG, "Error: Tried to send event but eventName was null. Aborting event sending.");
            return;
        }

        JSONObject jParams;

        try {
            // A null reference and the text "null" both mean no parameters. The text "null" would
            // otherwise fail in the JSONObject constructor, which only accepts an object.
            if(eventParamsJSONString == null || eventParamsJSONString.equals("null")) {
                jParams = new JSONObject();
            } else {
                // Text that is not a JSON object, such as "[1,2]", throws here. The catch below
                // only prints the stack trace, so nothing is tracked.
                jParams = new JSONObject(eventParamsJSONString);
            }

            // Runs only when parsing succeeded. trackSpecialEvent then receives a non-null object,
            // which it requires.
            trackSpecialEvent(eventName, jParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each top-level parameter into an Event, keeping its type, then routes by the
     * lowercased, trimmed name: iappurchased, updateplayerdata, or anything else. eventParameters
     * must be non-null because it is logged and iterated. Every route answers through
     * APP_EVENT_RESPONSE except the IAP case with both skuId and transactionId, which is handed to
     * processIAPPurchaseEvent with no listener here.
     */
    public void trackSpecialEvent(String eventName, final JSONObject eventParameters){

        Log.d(PelradexExtensionContext.TAG, "Called PelradexSdkBase.trackSpecialEvent(String eventName, HashMap<String, String> parameters)");
        Log.d(PelradexExtensionContext.TAG, "TrackSpecialEvent: " + eventName + " Data: " + eventParameters.toString());

        // The event is built with the SDK's own context, so AttachBridge must have run first or
        // pelradexSdk is null.
        Event event = new Event(this.pelradexSdk.context);

        event.setName(eventName);

        try {

            // The loop runs length() times and calls names() on each pass. For an empty object
            // length() is 0, so names(), which returns null for an empty object, is never called.
            for (int i = 0; i < eventParameters.length(); i++) {
                String key = eventParameters.names().getString(i);

                // Parsed org.json values keep their Java types. For example,
                // {"lvl":3,"big":5000000000,"r":0.5,"ok":true} gives Integer 3, Long 5000000000,
                // Double 0.5 and Boolean true, and each reaches addCustomData through its matching
                // branch.
                if(eventParameters.get(key) instanceof String) {
                    event.addCustomData(key, eventParameters.getString(key));
                } else if(eventParameters.get(key) instanceof Integer) {
                    event.addCustomData(key, eventParameters.getInt(key));
                } else if(eventParameters.get(key) instanceof Boolean) {
                    event.addCustomData(key, eventParameters.getBoolean(key));
                } else if(eventParameters.get(key) instanceof Double) {
                    event.addCustomData(key, eventParameters.getDouble(key));
                } else if(eventParameters.get(key) instanceof Long) {
                    event.addCustomData(key, eventParameters.getLong(key));
                } else if(eventParameters.get(key) instanceof JSONObject) {
                    // Nested objects and arrays are passed through as JSON values, not flattened
                    // into strings.
                    event.addCustomData(key, eventParameters.getJSONObject(key));
                } else if(eventParameters.get(key) instanceof JSONArray) {
                    event.addCustomData(key, eventParameters.getJSONArray(key));
                } else {
                    // Any other type, such as JSON null (JSONObject.NULL), is stored as the text
                    // INVALID PARAMETER TYPE rather than dropped, so the key still reaches the
                    // SDK.
                    event.addCustomData(key, "INVALID PARAMETER TYPE");
                }
            }

            // The name is lowercased with Locale.ROOT and trimmed, so " IAPPurchased " matches.
            if(eventName.toLowerCase(Locale.ROOT).trim().equals("iappurchased")) {
                IAPEvent iapEvent = new IAPEvent(this.pelradexSdk.context);
                iapEvent.setIAPPurchasedEvent();

                // Assigns the same customData object rather than a copy, so the IAP event carries
                // exactly the parameters gathered above.
                iapEvent.customData = event.customData;
                String skuIdentifier = iapEvent.getCustomDataAsString("skuId");
                String transactionId = iapEvent.getCustomDataAsString("transactionId");

                // If either skuId or transactionId is missing, the event takes the path the log
                // calls test mode: it is tracked directly and its response is dispatched. With
                // both present, the SKU goes to processIAPPurchaseEvent, which the log describes
                // as retrieving price and currency.
                if(skuIdentifier == null || transactionId == null) {
                    Log.d(PelradexExtensionContext.TAG, "iappurchased detected in test mode");

                    this.pelradexSdk.trackEvent(iapEvent, new EventActionListener() {
                        @Override
                        public void onResponse(ResponseEvent response) {
                            extensionContext.dispatchStatusEventAsync("APP_EVENT_RESPONSE", response.toJSONString(false));
                        }
                    });
                } else {
                    Log.d(PelradexExtensionContext.TAG, "iappurchased detected, retrieving price and currency for SKU \"" + skuIdentifier + "\"");

                    this.pelradexSdk.processIAPPurchaseEvent(iapEvent, skuIdentifier);
                }
            } else if(eventName.toLowerCase().trim().equals("updateplayerdata")) {

                // A wallet that arrives as JSON text is parsed and swapped in, removed first and
                // then added, so the SDK gets a nested object. For example, "{\"coins\":10}"
                // becomes {"coins":10}. If parsing fails, the stack trace is printed and the
                // original value stays.
                if(event.customData.has("wallet")) {
                    try {
                        JSONObject wallet = new JSONObject(event.getCustomDataAsString("wallet"));
                        event.customData.remove("wallet");
                        event.addCustomData("wallet", wallet);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Same treatment for inventory: JSON text becomes a nested object, and on a parse
                // failure the original value is kept.
                if(event.customData.has("inventory")) {
                    try {
                        JSONObject inventory = new JSONObject(event.getCustomDataAsString("inventory"));
                        event.customData.remove("inventory");
                        event.addCustomData("inventory", inventory);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // trackingOnly is read back through getCustomDataAsBoolean and written again, so
                // the SDK receives that method's boolean reading of whatever value was sent.
                event.addCustomData("trackingOnly", event.getCustomDataAsBoolean("trackingOnly"));

                this.pelradexSdk.trackEvent(event, new EventActionListener() {

                    @Override
                    public void onResponse(ResponseEvent response) {
                        extensionContext.dispatchStatusEventAsync("APP_EVENT_RESPONSE", response.toJSONString(false));
                    }
                });
            } else {
                // The lowercased name is copied into a final local so the anonymous listener can
                // use it in its log message.
                final String eventNameF = eventName.toLowerCase().trim();
                this.pelradexSdk.trackEvent(event, new EventActionListener() {

                    @Override
                    public void onResponse(ResponseEvent response) {
                        // Only this generic route guards the dispatch. An IllegalArgumentException
                        // is logged with the event name instead of escaping from the SDK's
                        // response callback.
                        try {
                            extensionContext.dispatchStatusEventAsync("APP_EVENT_RESPONSE", response.toJSONString(false));
                        } catch (IllegalArgumentException exc) {
                            Log.e(PelradexExtensionContext.TAG, "Error, unrecognised event: " + eventNameF);
                        }
                    }
                });
            }

        } catch (JSONException e) {
            // Reached when reading a parameter fails. In that case the event is not tracked on any
            // route.
            e.printStackTrace();
        }
    }

}
