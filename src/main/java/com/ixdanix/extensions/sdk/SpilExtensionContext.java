/*
 * Connects an AIR native extension to the SDK object held in spilSdk, in both directions.
 * ActionScript calls arrive through the named handlers built in getFunctions. Each handler unpacks
 * its FREObject arguments and calls a method here, which forwards to the SDK. In the other
 * direction, the SDK listeners installed by AttachBridge turn each callback into a JSON string and
 * send it to ActionScript through dispatchStatusEventAsync under an upper-case code. AttachBridge
 * must be the first bridged call, because it is the only place spilSdk is assigned; until it runs,
 * forwarding methods throw NullPointerException, which SPFREFunction logs and turns into a null
 * result. The constructor and dispose add and remove this context as a listener on the AIR
 * activity wrapper, so activity destruction reaches onActivityStateChanged and then the SDK.
 */
package com.ixdanix.extensions.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.google.gson.reflect.TypeToken;
import com.ixdanix.spilsdk.SpilEnvironment;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.activities.interfaces.SpilActivityInterface;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.ads.OnAdsListener;
import com.ixdanix.spilsdk.config.ConfigDataCallbacks;
import com.ixdanix.spilsdk.config.OnConfigDataListener;
import com.ixdanix.spilsdk.dailybonus.DailyBonusCallbacks;
import com.ixdanix.spilsdk.dailybonus.OnDailyBonusListener;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.internal.AdvertisementEvent;
import com.ixdanix.spilsdk.events.internal.IAPEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.gamedata.OnGameDataListener;
import com.ixdanix.spilsdk.gamedata.SpilGameDataCallbacks;
import com.ixdanix.spilsdk.gamedata.packages.OnPackageListener;
import com.ixdanix.spilsdk.gamedata.packages.PackagesCallbacks;
import com.ixdanix.spilsdk.gamedata.promotions.OnPromotionListener;
import com.ixdanix.spilsdk.gamedata.promotions.PromotionsCallbacks;
import com.ixdanix.spilsdk.google.dynamiclinks.DeepLinkCallbacks;
import com.ixdanix.spilsdk.google.dynamiclinks.OnDeepLinkListener;
import com.ixdanix.spilsdk.initialization.InitializationDataCallbacks;
import com.ixdanix.spilsdk.initialization.OnIntializationData;
import com.ixdanix.spilsdk.live.LiveEventCallbacks;
import com.ixdanix.spilsdk.live.OnLiveEventListener;
import com.ixdanix.spilsdk.models.gamedata.gacha.GachaContent;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkAddition;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkGachaWeight;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkItem;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkPriceReduction;
import com.ixdanix.spilsdk.models.image.ImageContext;
import com.ixdanix.spilsdk.models.tier.TieredEventProgress;
import com.ixdanix.spilsdk.models.userdata.UpdatedUserData;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.reward.OnRewardListener;
import com.ixdanix.spilsdk.reward.RewardCallbacks;
import com.ixdanix.spilsdk.social.OnSocialListener;
import com.ixdanix.spilsdk.social.SocialCallbacks;
import com.ixdanix.spilsdk.splashscreen.OnSplashScreenListener;
import com.ixdanix.spilsdk.splashscreen.SplashScreenCallbacks;
import com.ixdanix.spilsdk.tier.OnTieredEventListener;
import com.ixdanix.spilsdk.tier.TieredEventsCallbacks;
import com.ixdanix.spilsdk.userdata.OnUserDataListener;
import com.ixdanix.spilsdk.userdata.UserDataCallbacks;
import com.ixdanix.spilsdk.utils.IAP.IAPCallbacks;
import com.ixdanix.spilsdk.utils.IAP.OnIAPListener;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.images.ImageLoadCallbacks;
import com.ixdanix.spilsdk.utils.images.OnImageLoadListener;
import com.ixdanix.spilsdk.utils.permissions.OnPermissionListener;
import com.ixdanix.spilsdk.utils.permissions.PermissionCallbacks;
import com.ixdanix.spilsdk.utils.privacy.OnPrivacyPolicyListener;
import com.ixdanix.spilsdk.utils.privacy.PrivacyPolicyCallbacks;
import com.ixdanix.spilsdk.utils.server.OnServerDataListener;
import com.ixdanix.spilsdk.utils.server.ServerDataCallbacks;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpilExtensionContext extends FREContext implements SpilActivityInterface, ActivityResultCallback, StateChangeCallback {

    /**
     * Log tag for every Log call in this class and in SPFREFunction. It is public, static and not
     * final, so any code can reassign it, and later log lines then use the new value.
     */
    public static String TAG = "[SpilEx]";

    /**
     * Null until AttachBridge runs, and replaced by each later AttachBridge call. Forwarding
     * methods read it without a null check. ffiInit, the lifecycle handlers and every data call
     * therefore depend on ffiAttachBridge having run first.
     */
    SpilSdk spilSdk;

    /**
     * The wrapper this context is registered with. It is non-null from construction until dispose,
     * and dispose uses that state to unregister exactly once.
     */
    AndroidActivityWrapper aaw = null;

    /**
     * Registration happens at construction, before getFunctions is used. Activity state changes
     * are therefore already delivered when ActionScript makes its first call.
     */
    public SpilExtensionContext() {
        // The wrapper is fetched through a static accessor, and the same reference is kept so that
        // dispose removes the listeners from the same object they were added to.
        aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        // Two separate registrations: one for activity results (onActivityResult) and one for
        // lifecycle states (onActivityStateChanged). Both are undone in dispose.
        aaw.addActivityResultListener(this);
        aaw.addActivityStateChangeListner(this);
    }

    /**
     * Binds a fresh SDK instance to the current AIR activity and installs one listener object per
     * SDK feature area. Every listener builds a JSONObject, turns it into text and passes it as
     * the status level of dispatchStatusEventAsync. ActionScript therefore reads the event name
     * from StatusEvent.code and the JSON payload from StatusEvent.level. Calling AttachBridge
     * again resets the SDK context, fetches an instance and installs every listener again on it.
     */
    void AttachBridge() {
        Log.d(TAG, "AttachBridge");

        // getActivity comes from FREContext and is the activity hosting the AIR runtime. It is
        // logged so a null activity shows up in the log before the SDK is created with it.
        Activity activity = getActivity();
        Log.d(TAG, "Activity reference: " + activity);

        // The static SDK reset is made before getInstance, so the instance is requested after the
        // reset on every AttachBridge call, including repeated ones.
        SpilSdk.resetContext();
        // Every later forwarding method, and onActivityStateChanged, uses the reference stored
        // here.
        spilSdk = SpilSdk.getInstance(activity);

        // Deep-link payload: {"url": link, "payload": object}. Android's org.json removes a key
        // when it is put with a null value, so a null payload gives an object with only url, and
        // both null gives "{}".
        spilSdk.setDeepLinkCallbacks(new DeepLinkCallbacks(new OnDeepLinkListener() {

            @Override
            public void onDeepLinkReceived(String dynamicLink, JSONObject payloadData) {
                JSONObject data = new JSONObject();
                try {
                    data.put("url", dynamicLink);
                    data.put("payload", payloadData);

                    // dispatchStatusEventAsync queues the event for the AIR runtime and returns at
                    // once. This is why the SDK may invoke these listeners from its own threads
                    // without waiting on ActionScript.
                    dispatchStatusEventAsync("DEEP_LINK_RECEIVED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event DEEP_LINK_RECEIVED. Arguments could not be parsed as JSON");
                }
            }
        }));

        // User-id change handshake with ActionScript. REQUEST_USER_ID_CHANGE carries the proposed
        // id under newUid, and CONFIRM_USER_ID_CHANGE is sent with an empty object.
        // confirmUserIdChange is the bridged call that lets ActionScript answer through the SDK.
        spilSdk.setInitializationDataCallbacks(new InitializationDataCallbacks(new OnIntializationData() {
            @Override
            public void UserIdChangeCompleted() {
                // new JSONObject().toString() is the text "{}". Events with no data still carry a
                // valid JSON payload that ActionScript can parse in the same way as the others.
                dispatchStatusEventAsync("CONFIRM_USER_ID_CHANGE", new JSONObject().toString());
            }

            @Override
            public void UserIdChangeRequest(String newUid) {
                JSONObject data = new JSONObject();
                try {
                    // A null newUid removes the key, so the payload becomes "{}" and the listener
                    // must allow newUid to be missing.
                    data.put("newUid", newUid);

                    dispatchStatusEventAsync("REQUEST_USER_ID_CHANGE", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event REQUEST_USER_ID_CHANGE. Arguments could not be parsed as JSON");
                }
            }
        }));

        // Tiered-event notifications. Open, close, availability and not-available events are sent
        // with "{}". Errors send the flat error object, and updates send a progress snapshot.
        spilSdk.setTieredEventCallbacks(new TieredEventsCallbacks(new OnTieredEventListener() {
            @Override
            public void TieredEventError(ErrorCodes error) {
                Log.d(TAG, "TieredEventError");

                JSONObject data = new JSONObject();
                try {
                    // A null error still fires the event, with "{}" as payload. Error listeners on
                    // the ActionScript side must therefore allow id, name and message to be
                    // absent. The same rule holds for every ErrorCodes listener below except the
                    // reward, image-load and nested cases, which are noted where they differ.
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("TIERED_EVENTS_ERROR", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event TIERED_EVENTS_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void TieredEventProgressClosed() {
                Log.d(TAG, "TieredEventProgressClosed");
                dispatchStatusEventAsync("TIERED_EVENT_PROGRESS_CLOSED", new JSONObject().toString());
            }

            @Override
            public void TieredEventProgressOpen() {
                Log.d(TAG, "TieredEventProgressOpen");
                dispatchStatusEventAsync("TIERED_EVENT_PROGRESS_OPEN", new JSONObject().toString());
            }

            // Copies the progress object field by field into a flat JSON object keyed by the same
            // names as its getters. The two tier lists become JSON arrays.
            @Override
            public void TieredEventUpdated(TieredEventProgress updatedTieredEvent) {
                Log.d(TAG, "TieredEventUpdated");

                JSONObject data = new JSONObject();
                try {
                    data.put("tieredEventId", updatedTieredEvent.getTieredEventId());
                    data.put("currentTierId", updatedTieredEvent.getCurrentTierId());
                    data.put("previousAmount", updatedTieredEvent.getPreviousAmount());
                    data.put("completed", updatedTieredEvent.isCompleted());
                    data.put("currentAmount", updatedTieredEvent.getCurrentAmount());
                    // The completed and claimable tier lists are wrapped in JSONArray objects.
                    // Each element is then written as a JSON value, not as the list's Java
                    // toString text.
                    data.put("completedTiers", new JSONArray(updatedTieredEvent.getCompletedTiers()));
                    data.put("claimableTiers", new JSONArray(updatedTieredEvent.getClaimableTiers()));
                    data.put("completed", updatedTieredEvent.isCompleted());

                    dispatchStatusEventAsync("TIERED_EVENT_UPDATED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event TIERED_EVENT_UPDATED. Arguments could not be parsed as JSON");
                }
            }

            // Availability is signalled by two distinct codes, not by one event with a boolean
            // flag.
            @Override
            public void TieredEventsAvailable() {
                Log.d(TAG, "TieredEventsAvailable");
                dispatchStatusEventAsync("TIERED_EVENTS_AVAILABLE", new JSONObject().toString());
            }

            @Override
            public void TieredEventsNotAvailable() {
                Log.d(TAG, "TieredEventsNotAvailable");
                dispatchStatusEventAsync("TIERED_EVENTS_NOT_AVAILABLE", new JSONObject().toString());
            }
        }));

        // Reward and notification listeners. Strings from the SDK are sent as string values and
        // are not parsed, while the reward JSONArray objects are nested as real JSON arrays.
        spilSdk.setRewardCallbacks(new RewardCallbacks(new OnRewardListener() {
            @Override
            public void onNotificationReceived(String data) {
                // The notification string is put as a string under notificationData. If it holds
                // JSON text, ActionScript must parse it a second time.
                JSONObject eventData = new JSONObject();
                try {
                    eventData.put("notificationData", data);

                    dispatchStatusEventAsync("NOTIFICATION_RECEIVED", eventData.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event NOTIFICATION_RECEIVED. Arguments could not be parsed as JSON");
                }
            }

            // Unlike the flat error events, this one nests the error under "error" beside
            // rewardType. A null error leaves only rewardType, and a null rewardType as well
            // leaves "{}".
            @Override
            public void onRewardTokenClaimFailed(String rewardType, ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    data.put("rewardType", rewardType);

                    // The error block is built only when error is non-null, so its absence, rather
                    // than empty fields, signals a missing error object.
                    if (error != null) {
                        JSONObject errorData = new JSONObject();
                        errorData.put("id", error.getId());
                        errorData.put("name", error.getName());
                        errorData.put("message", error.getMessage());

                        data.put("error", errorData);
                    }

                    dispatchStatusEventAsync("REWARD_TOKEN_CLAIM_FAILED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event REWARD_TOKEN_CLAIM_FAILED. Arguments could not be parsed as JSON");
                }
            }

            // Claim success: the SDK's JSONArray is nested as an array under "reward" (singular).
            // REWARD_TOKEN_RECEIVED uses "rewards" for the same kind of array, so ActionScript
            // code must use the right key for each code.
            @Override
            public void onRewardTokenClaimed(JSONArray content, String rewardType) {
                JSONObject data = new JSONObject();
                try {
                    // Putting the JSONArray itself, not its text, makes the reward list appear in
                    // the payload as a nested array, not a quoted string.
                    data.put("reward", content);
                    data.put("rewardType", rewardType);

                    dispatchStatusEventAsync("REWARD_TOKEN_CLAIMED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event REWARD_TOKEN_CLAIMED. Arguments could not be parsed as JSON");
                }
            }

            // Token receipt carries three keys: token, rewards (nested array) and rewardType. A
            // null argument drops its key.
            @Override
            public void onRewardTokenReceived(String token, JSONArray rewards, String rewardType) {
                JSONObject data = new JSONObject();
                try {
                    data.put("token", token);
                    // Nested as a JSON array, in the same way as the claimed reward content.
                    data.put("rewards", rewards);
                    data.put("rewardType", rewardType);

                    dispatchStatusEventAsync("REWARD_TOKEN_RECEIVED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event REWARD_TOKEN_RECEIVED. Arguments could not be parsed as JSON");
                }
            }
        }));

        // Ad lifecycle listeners. Availability events carry the placement id, AD_FINISHED passes
        // the SDK's own text through, and AD_STARTED sends "{}".
        spilSdk.setAdCallbacks(new AdCallbacks(new OnAdsListener() {
            @Override
            public void AdAvailable(String placementId) {
                JSONObject data = new JSONObject();
                try {
                    // The placement id is sent under the key "type", not "placementId".
                    // AD_NOT_AVAILABLE uses the same key, so listeners for both codes read the
                    // same field.
                    data.put("type", placementId);

                    dispatchStatusEventAsync("AD_AVAILABLE", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event AD_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            // This is the only listener here that does no JSON wrapping.
            @Override
            public void AdFinished(String data) {
                // The SDK string becomes the status level unchanged. Its format is therefore
                // whatever the SDK produced, and it is not guaranteed to be an object.
                dispatchStatusEventAsync("AD_FINISHED", data);
            }

            @Override
            public void AdNotAvailable(String placementId) {
                JSONObject data = new JSONObject();
                try {
                    data.put("type", placementId);

                    dispatchStatusEventAsync("AD_NOT_AVAILABLE", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event AD_NOT_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            // AD_STARTED takes no arguments and always sends "{}".
            @Override
            public void AdStart() {
                dispatchStatusEventAsync("AD_STARTED", new JSONObject().toString());
            }
        }));

        // Game-config listeners: CONFIG_UPDATED and FIREBASE_REMOTE_CONFIG_UPDATED carry no data,
        // and the config itself is read afterwards through the getConfigAll and getConfigValue
        // bridges.
        spilSdk.setConfigDataCallbacks(new ConfigDataCallbacks(new OnConfigDataListener() {
            @Override
            public void ConfigDataUpdated() {
                dispatchStatusEventAsync("CONFIG_UPDATED", new JSONObject().toString());
            }

            @Override
            public void ConfigError(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    // Same flat error shape as the other error events: id, name and message at the
                    // top level, or "{}" for a null error.
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("CONFIG_ERROR", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event CONFIG_ERROR. Arguments could not be parsed as JSON");
                }
            }

            // Remote-config refresh notification with an empty payload. Values are fetched
            // afterwards through the typed getter bridges.
            @Override
            public void FirebaseRemoteConfigUpdated() {
                dispatchStatusEventAsync("FIREBASE_REMOTE_CONFIG_UPDATED", new JSONObject().toString());
            }
        }));

        // User-data listeners cover game-state changes, player wallet and inventory updates, new
        // unique items, and the merge and sync dialogs' outcomes. Each maps its SDK arguments to
        // fixed JSON keys.
        spilSdk.setUserDataCallbacks(new UserDataCallbacks(new OnUserDataListener() {
            @Override
            public void GameStateUpdated(String gameState) {
                JSONObject data = new JSONObject();
                try {
                    // The game-state string is sent under the key "access".
                    data.put("access", gameState);
                    dispatchStatusEventAsync("GAME_STATE_UPDATED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event GAME_STATE_UPDATED. Arguments could not be parsed as JSON");
                }
            }

            // Loaded state of another user. The id argument is renamed to provider.
            @Override
            public void OtherUsersGameStateLoaded(String otherUserID, JSONObject otherUsersGameState) {
                JSONObject data = new JSONObject();
                try {
                    // otherUserID goes under "provider" and the JSONObject state is nested under
                    // "data". A null state drops the data key.
                    data.put("provider", otherUserID);
                    data.put("data", otherUsersGameState);
                    dispatchStatusEventAsync("OTHER_USERS_GAME_STATE_DATA_LOADED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event OTHER_USERS_GAME_STATE_DATA_LOADED. Arguments could not be parsed as JSON");
                }
            }

            // Signals an empty gacha with "{}" and no further details.
            @Override
            public void PlayerDataEmptyGacha() {
                dispatchStatusEventAsync("PLAYER_DATA_EMPTY_GACHA", new JSONObject().toString());
            }

            // Serialises a newly created unique item. A null item gives "{}".
            @Override
            public void PlayerDataNewUniqueItem(UniquePlayerItem item) {
                try {
                    JSONObject data = new JSONObject();
                    // Fields are copied one by one. uniqueProperties and properties are put as the
                    // objects the getters return, not re-parsed; createUniqueItem handles these
                    // two differently.
                    if (item != null) {
                        data.put("uniqueId", item.getUniqueId());
                        data.put("amount", item.getAmount());
                        data.put("delta", item.getDelta());
                        data.put("status", item.getStatus());
                        // A null uniqueProperties removes the key, unlike createUniqueItem, which
                        // substitutes an empty object.
                        data.put("uniqueProperties", item.getUniqueProperties());
                        data.put("id", item.getId());
                        data.put("name", item.getName());
                        data.put("initialValue", item.getInitialValue());
                        data.put("type", item.getType());
                        data.put("reportingName", item.getReportingName());
                        data.put("displayName", item.getDisplayName());
                        data.put("displayDescription", item.getDisplayDescription());
                        data.put("imageUrl", item.getImageUrl());
                        data.put("isGacha", item.isGacha());
                        data.put("limit", item.getLimit());
                        data.put("properties", item.getProperties());
                        data.put("isUnique", item.isUnique());

                        // content is written even when the item has no gacha content, as an empty
                        // array. Listeners can iterate it without a presence check. Each entry
                        // keeps id, type, amount and weight.
                        JSONArray content = new JSONArray();
                        if (item.getContent() != null) {
                            for (GachaContent entry : item.getContent()) {
                                JSONObject entryData = new JSONObject();
                                entryData.put("id", entry.getId());
                                entryData.put("type", entry.getType());
                                entryData.put("amount", entry.getAmount());
                                entryData.put("weight", entry.getWeight());
                                content.put(entryData);
                            }
                        }
                        data.put("content", content);
                    }

                    dispatchStatusEventAsync("USER_DATA_NEW_UNIQUE_ITEM", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event USER_DATA_NEW_UNIQUE_ITEM. Arguments could not be parsed as JSON");
                }
            }

            // Builds {"reason", "bundleId", "gachaId", "updatedData": {"currencies", "items",
            // "uniqueItems", "perkItems"}}. bundleId and gachaId sit at the top level beside
            // reason, not inside updatedData. For example, a currency grant with one currency and
            // nothing else gives a currencies array of length 1 and empty items, uniqueItems and
            // perkItems arrays.
            @Override
            public void PlayerDataUpdated(String reason, UpdatedUserData updatedData) {
                JSONObject data = new JSONObject();
                try {
                    data.put("reason", reason);

                    // When updatedData is null, only reason is sent; the bundle, gacha and nested
                    // blocks are all left out.
                    if (updatedData != null) {
                        // bundleId and gachaId are read from public fields, not getters.
                        data.put("bundleId", updatedData.bundleId);
                        data.put("gachaId", updatedData.gachaId);

                        JSONObject userData = new JSONObject();

                        JSONArray currencies = new JSONArray();
                        // Each currency becomes one object with its balance, delta, overflow and
                        // limit, plus the display fields. The array keeps the list's order.
                        for (PlayerCurrency currency : updatedData.currencies) {
                            JSONObject currencyData = new JSONObject();
                            currencyData.put("id", currency.getId());
                            currencyData.put("name", currency.getName());
                            currencyData.put("initialValue", currency.getInitialValue());
                            currencyData.put("type", currency.getType());
                            currencyData.put("currentBalance", currency.getCurrentBalance());
                            currencyData.put("delta", currency.getDelta());
                            currencyData.put("displayName", currency.getDisplayName());
                            currencyData.put("displayDescription", currency.getDisplayDescription());
                            currencyData.put("imageUrl", currency.getImageUrl());
                            currencyData.put("overflow", currency.getOverflow());
                            currencyData.put("limit", currency.getLimit());
                            currencies.put(currencyData);
                        }
                        userData.put("currencies", currencies);

                        JSONArray items = new JSONArray();
                        // Items carry amount, delta, value, overflow and limit. Their gacha
                        // content is nested under content in the same four-field shape used for
                        // unique items.
                        for (PlayerItem item : updatedData.items) {
                            JSONObject itemData = new JSONObject();
                            itemData.put("id", item.getId());
                            itemData.put("name", item.getName());
                            itemData.put("initialValue", item.getInitialValue());
                            itemData.put("type", item.getType());
                            itemData.put("amount", item.getAmount());
                            itemData.put("delta", item.getDelta());
                            itemData.put("value", item.getValue());
                            itemData.put("reportingName", item.getReportingName());
                            itemData.put("displayName", item.getDisplayName());
                            itemData.put("displayDescription", item.getDisplayDescription());
                            itemData.put("imageUrl", item.getImageUrl());
                            itemData.put("overflow", item.getOverflow());
                            itemData.put("isGacha", item.isGacha());

                            // An item without gacha content still gets "content": [], so listeners
                            // see the same keys for gacha and non-gacha items.
                            JSONArray content = new JSONArray();
                            if (item.getContent() != null) {
                                for (GachaContent entry : item.getContent()) {
                                    JSONObject entryData = new JSONObject();
                                    entryData.put("id", entry.getId());
                                    entryData.put("type", entry.getType());
                                    entryData.put("amount", entry.getAmount());
                                    entryData.put("weight", entry.getWeight());
                                    content.put(entryData);
                                }
                            }
                            itemData.put("content", content);

                            itemData.put("properties", item.getProperties());
                            itemData.put("limit", item.getLimit());
                            itemData.put("isUnique", item.isUnique());
                            items.put(itemData);
                        }
                        userData.put("items", items);

                        JSONArray uniqueItems = new JSONArray();
                        // Unique items repeat the shape of USER_DATA_NEW_UNIQUE_ITEM (uniqueId,
                        // status, uniqueProperties and the shared item fields). One parser on the
                        // ActionScript side can read both.
                        for (UniquePlayerItem uniqueItem : updatedData.uniqueItems) {
                            JSONObject itemData = new JSONObject();
                            itemData.put("uniqueId", uniqueItem.getUniqueId());
                            itemData.put("amount", uniqueItem.getAmount());
                            itemData.put("delta", uniqueItem.getDelta());
                            itemData.put("status", uniqueItem.getStatus());
                            itemData.put("uniqueProperties", uniqueItem.getUniqueProperties());
                            itemData.put("id", uniqueItem.getId());
                            itemData.put("name", uniqueItem.getName());
                            itemData.put("initialValue", uniqueItem.getInitialValue());
                            itemData.put("type", uniqueItem.getType());
                            itemData.put("reportingName", uniqueItem.getReportingName());
                            itemData.put("displayName", uniqueItem.getDisplayName());
                            itemData.put("displayDescription", uniqueItem.getDisplayDescription());
                            itemData.put("imageUrl", uniqueItem.getImageUrl());
                            itemData.put("isGacha", uniqueItem.isGacha());
                            itemData.put("limit", uniqueItem.getLimit());
                            itemData.put("properties", uniqueItem.getProperties());
                            itemData.put("isUnique", uniqueItem.isUnique());

                            JSONArray content = new JSONArray();
                            if (uniqueItem.getContent() != null) {
                                for (GachaContent entry : uniqueItem.getContent()) {
                                    JSONObject entryData = new JSONObject();
                                    entryData.put("id", entry.getId());
                                    entryData.put("type", entry.getType());
                                    entryData.put("amount", entry.getAmount());
                                    entryData.put("weight", entry.getWeight());
                                    content.put(entryData);
                                }
                            }
                            itemData.put("content", content);
                            uniqueItems.put(itemData);
                        }
                        userData.put("uniqueItems", uniqueItems);

                        // The perk array is created before the null check, so perkItems is present
                        // in every updatedData block.
                        JSONArray perkItemsArray = new JSONArray();
                        // perkItems is the only list here with a null check. Null gives an empty
                        // array rather than an absent key.
                        if (updatedData.perkItems != null) {
                            for (PerkItem perkItem : updatedData.perkItems) {
                                JSONObject perkItemData = new JSONObject();
                                perkItemData.put("name", perkItem.name);

                                JSONArray priceReductionsArray = new JSONArray();
                                // Each perk's three sub-lists become arrays of small objects read
                                // from public fields. priceReductions holds currencyId and
                                // discountValue.
                                for (PerkPriceReduction priceReduction : perkItem.priceReductions) {
                                    JSONObject priceReductionData = new JSONObject();
                                    priceReductionData.put("currencyId", priceReduction.currencyId);
                                    priceReductionData.put("discountValue", priceReduction.discountValue);
                                    priceReductionsArray.put(priceReductionData);
                                }
                                perkItemData.put("priceReductions", priceReductionsArray);

                                JSONArray additionsArray = new JSONArray();
                                // additions hold id, type and additionValue, in list order.
                                for (PerkAddition addition : perkItem.additions) {
                                    JSONObject additionData = new JSONObject();
                                    additionData.put("id", addition.id);
                                    additionData.put("type", addition.type);
                                    additionData.put("additionValue", addition.additionValue);
                                    additionsArray.put(additionData);
                                }
                                perkItemData.put("additions", additionsArray);

                                JSONArray gachaWeightsArray = new JSONArray();
                                // gachaWeights hold id, type and weight, in the same order as the
                                // perk's list.
                                for (PerkGachaWeight gachaWeight : perkItem.gachaWeights) {
                                    JSONObject gachaWeightData = new JSONObject();
                                    gachaWeightData.put("id", gachaWeight.id);
                                    gachaWeightData.put("type", gachaWeight.type);
                                    gachaWeightData.put("weight", gachaWeight.weight);
                                    gachaWeightsArray.put(gachaWeightData);
                                }
                                perkItemData.put("gachaWeights", gachaWeightsArray);

                                perkItemsArray.put(perkItemData);
                            }
                        }
                        // Added after the perk loop, so an empty or null perk list still yields
                        // "perkItems": [].
                        userData.put("perkItems", perkItemsArray);

                        // All four arrays are nested together under updatedData, only in the
                        // non-null branch.
                        data.put("updatedData", userData);
                    }

                    dispatchStatusEventAsync("PLAYER_DATA_UPDATED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event PLAYER_DATA_UPDATED. Arguments could not be parsed as JSON");
                }
            }

            // Availability of user data is a bare signal; the data itself is read through the
            // getWallet, getInventory and game-state bridges.
            @Override
            public void UserDataAvailable() {
                dispatchStatusEventAsync("USER_DATA_AVAILABLE", new JSONObject().toString());
            }

            @Override
            public void UserDataError(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("USER_DATA_ERROR", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event USER_DATA_ERROR. Arguments could not be parsed as JSON");
                }
            }

            // The merge type string goes under mergeType, and is left out if null.
            @Override
            public void UserDataHandleMerge(String mergeType) {
                JSONObject data = new JSONObject();
                try {
                    data.put("mergeType", mergeType);
                    dispatchStatusEventAsync("USER_DATA_HANDLE_MERGE", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event USER_DATA_HANDLE_MERGE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void UserDataLockError() {
                dispatchStatusEventAsync("USER_DATA_LOCK_ERROR", new JSONObject().toString());
            }

            // Both sides of a merge conflict are nested as JSON objects under localData and
            // remoteData. ActionScript can compare them and answer through mergeUserData or
            // showMergeConflictDialog.
            @Override
            public void UserDataMergeConflict(JSONObject localData, JSONObject remoteData) {
                JSONObject data = new JSONObject();
                try {
                    data.put("localData", localData);
                    data.put("remoteData", remoteData);

                    dispatchStatusEventAsync("USER_DATA_MERGE_CONFLICT", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event USER_DATA_MERGE_CONFLICT. Arguments could not be parsed as JSON");
                }
            }

            // Merge failure: the local data is renamed to mergeData and the type string to
            // mergeType.
            @Override
            public void UserDataMergeFailed(JSONObject localData, String type) {
                JSONObject data = new JSONObject();
                try {
                    // Nested as an object. A null localData drops mergeData and leaves only
                    // mergeType.
                    data.put("mergeData", localData);
                    data.put("mergeType", type);

                    dispatchStatusEventAsync("USER_DATA_MERGE_FAILED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event USER_DATA_MERGE_FAILED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void UserDataMergeSuccessful() {
                dispatchStatusEventAsync("USER_DATA_MERGE_SUCCESSFUL", new JSONObject().toString());
            }

            @Override
            public void UserDataSyncError() {
                dispatchStatusEventAsync("USER_DATA_SYNC_ERROR", new JSONObject().toString());
            }
        }));

        // Game-data availability and errors, using the same flat error shape as the config
        // listener.
        spilSdk.setGameDataCallbacks(new SpilGameDataCallbacks(new OnGameDataListener() {
            @Override
            public void GameDataAvailable() {
                dispatchStatusEventAsync("GAME_DATA_AVAILABLE", new JSONObject().toString());
            }

            @Override
            public void GameDataError(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("GAME_DATA_ERROR", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event GAME_DATA_ERROR. Arguments could not be parsed as JSON");
                }
            }
        }));

        // Splash-screen listeners. Open, close, shop and not-available events are sent with "{}",
        // and the data event wraps the SDK string.
        spilSdk.setSplashScreenCallbacks(new SplashScreenCallbacks(new OnSplashScreenListener() {
            @Override
            public void SplashScreenClosed() {
                dispatchStatusEventAsync("SPLASH_SCREEN_CLOSED", new JSONObject().toString());
            }

            // The SDK delivers its splash-screen data as a single string.
            @Override
            public void SplashScreenData(String data) {
                JSONObject jsData = new JSONObject();
                try {
                    // The string is kept as a string value under payload and not parsed. If it is
                    // JSON, ActionScript parses it again after parsing the outer object.
                    jsData.put("payload", data);

                    dispatchStatusEventAsync("SPLASH_SCREEN_DATA", jsData.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event SPLASH_SCREEN_DATA. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void SplashScreenError(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("SPLASH_SCREEN_ERROR", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event SPLASH_SCREEN_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void SplashScreenNotAvailable() {
                dispatchStatusEventAsync("SPLASH_SCREEN_NOT_AVAILABLE", new JSONObject().toString());
            }

            @Override
            public void SplashScreenOpen() {
                dispatchStatusEventAsync("SPLASH_SCREEN_OPEN", new JSONObject().toString());
            }

            @Override
            public void SplashScreenOpenShop() {
                dispatchStatusEventAsync("SPLASH_SCREEN_OPEN_SHOP", new JSONObject().toString());
            }
        }));

        // Daily-bonus listeners. The availability and reward events each wrap a single SDK string,
        // under different keys.
        spilSdk.setDailyBonusCallbacks(new DailyBonusCallbacks(new OnDailyBonusListener() {

            @Override
            public void DailyBonusAvailable(String data) {
                JSONObject jsData = new JSONObject();
                try {
                    // Availability puts its string under "type", while DailyBonusReward below puts
                    // its string under "data".
                    jsData.put("type", data);

                    dispatchStatusEventAsync("DAILY_BONUS_AVAILABLE", jsData.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event DAILY_BONUS_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void DailyBonusClosed() {
                dispatchStatusEventAsync("DAILY_BONUS_CLOSED", new JSONObject().toString());
            }

            @Override
            public void DailyBonusError(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("DAILY_BONUS_ERROR", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event DAILY_BONUS_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void DailyBonusNotAvailable() {
                dispatchStatusEventAsync("DAILY_BONUS_NOT_AVAILABLE", new JSONObject().toString());
            }

            @Override
            public void DailyBonusOpen() {
                dispatchStatusEventAsync("DAILY_BONUS_OPEN", new JSONObject().toString());
            }

            // Reward data string forwarded as the value of a single key.
            @Override
            public void DailyBonusReward(String data) {
                JSONObject jsData = new JSONObject();
                try {
                    // Kept as a string under "data", not nested as JSON.
                    jsData.put("data", data);

                    dispatchStatusEventAsync("DAILY_BONUS_REWARD", jsData.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event DAILY_BONUS_REWARD. Arguments could not be parsed as JSON");
                }
            }
        }));

        // Image-download listeners. Success and failure both describe the request by its id,
        // imageType and imageUrl, nested under imageContext.
        spilSdk.setImageLoadCallbacks(new ImageLoadCallbacks(new OnImageLoadListener() {
            @Override
            public void ImageLoadFailed(ImageContext imageContext, ErrorCodes error) {
                Log.d(TAG, "Image request failed");

                JSONObject data = new JSONObject();
                try {
                    // imageContext and error each become a nested object and are left out when
                    // null. A failure with neither gives "{}".
                    if (imageContext != null) {
                        JSONObject jsImageContext = new JSONObject();
                        jsImageContext.put("id", imageContext.id);
                        jsImageContext.put("imageType", imageContext.imageType);
                        jsImageContext.put("imageUrl", imageContext.imageUrl);

                        data.put("imageContext", jsImageContext);
                    }

                    // Here the error is nested under "error", as in the reward-claim failure, not
                    // flattened as in the other error events.
                    if (error != null) {
                        JSONObject jsError = new JSONObject();
                        jsError.put("id", error.getId());
                        jsError.put("name", error.getName());
                        jsError.put("message", error.getMessage());

                        data.put("error", jsError);
                    }

                    dispatchStatusEventAsync("IMAGE_LOAD_FAILED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IMAGE_LOAD_FAILED. Arguments could not be parsed as JSON");
                }
            }

            // Success reports the local file path of the downloaded image and the context of the
            // request it answers.
            @Override
            public void ImageLoadSuccess(String localPath, ImageContext imageContext) {
                Log.d(TAG, "Downloaded Image with localPath: " + localPath);

                JSONObject data = new JSONObject();
                try {
                    // A null localPath drops the key, so the payload may carry only imageContext.
                    data.put("localPath", localPath);

                    if (imageContext != null) {
                        JSONObject jsImageContext = new JSONObject();
                        jsImageContext.put("id", imageContext.id);
                        jsImageContext.put("imageType", imageContext.imageType);
                        jsImageContext.put("imageUrl", imageContext.imageUrl);

                        data.put("imageContext", jsImageContext);
                    }

                    dispatchStatusEventAsync("IMAGE_LOAD_SUCCESS", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IMAGE_LOAD_SUCCESS. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void ImagePreLoadingCompleted() {
                // Fired once preloading reports completion, with "{}" as payload.
                Log.d(TAG, "All images have been downloaded");

                dispatchStatusEventAsync("IMAGE_PRELOADING_COMPLETED", new JSONObject().toString());
            }
        }));

        // Server-time listeners: a flat error object on failure, and the time as a string on
        // success.
        spilSdk.setServerDataCallbacks(new ServerDataCallbacks(new OnServerDataListener() {
            @Override
            public void ServerTimeRequestFailed(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("SERVER_TIME_REQUEST_FAILED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event SERVER_TIME_REQUEST_FAILED. Arguments could not be parsed as JSON");
                }
            }

            // The SDK delivers the server time as a primitive long, which is never null.
            @Override
            public void ServerTimeRequestSuccess(long serverTime) {
                JSONObject data = new JSONObject();
                try {
                    // The long is turned into its decimal text before being put; 1700000000123
                    // becomes "1700000000123". As a string, the value keeps every digit on a side
                    // that reads JSON numbers as doubles, which are exact only up to 2^53.
                    String serverTimeString = String.valueOf(serverTime);
                    data.put("serverTime", serverTimeString);

                    dispatchStatusEventAsync("SERVER_TIME_REQUEST_SUCCESS", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event SERVER_TIME_REQUEST_SUCCESS. Arguments could not be parsed as JSON");
                }
            }
        }));

        // Login, logout and auth listeners. Failures use the flat error shape, and success renames
        // its four arguments.
        spilSdk.setSocialCallbacks(new SocialCallbacks(new OnSocialListener() {
            @Override
            public void OnAuthError(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("AUTH_ERROR", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event AUTH_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void OnLoginFailed(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("LOGIN_FAILED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LOGIN_FAILED. Arguments could not be parsed as JSON");
                }
            }

            // Only the success event carries data beyond an error: four values, each under a
            // renamed key.
            @Override
            public void OnLoginSuccessful(boolean gameStateOverwritten, String previousProvider, String previousProviderId, boolean overwriteGuestGameState) {
                JSONObject data = new JSONObject();
                try {
                    // Key names differ from parameter names: gameStateOverwritten → resetData,
                    // previousProvider → socialProvider, previousProviderId → socialId,
                    // overwriteGuestGameState → isGuest.
                    data.put("resetData", gameStateOverwritten);
                    data.put("socialProvider", previousProvider);
                    data.put("socialId", previousProviderId);
                    data.put("isGuest", overwriteGuestGameState);

                    dispatchStatusEventAsync("LOGIN_SUCCESSFUL", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LOGIN_SUCCESSFUL. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void OnLogoutFailed(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("LOGOUT_FAILED", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LOGOUT_FAILED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void OnLogoutSuccessful() {
                dispatchStatusEventAsync("LOGOUT_SUCCESSFUL", new JSONObject().toString());
            }

            @Override
            public void OnRequestLogin() {
                dispatchStatusEventAsync("REQUEST_LOGIN", new JSONObject().toString());
            }
        }));

        // The privacy-policy result is sent as a JSON boolean under accepted.
        spilSdk.setPrivacyPolicyCallbacks(new PrivacyPolicyCallbacks(new OnPrivacyPolicyListener() {
            @Override
            public void PrivacyPolicyStatus(boolean accepted) {
                JSONObject data = new JSONObject();
                try {
                    data.put("accepted", accepted);

                    dispatchStatusEventAsync("PRIVACY_POLICY_STATUS", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event PRIVACY_POLICY_STATUS. Arguments could not be parsed as JSON");
                }
            }
        }));

        // Purchase listeners. Validation results wrap the SDK's response string, a request names
        // the SKU and campaign, and server errors use the flat error shape.
        spilSdk.setIapCallbacks(new IAPCallbacks(new OnIAPListener() {
            @Override
            public void IAPInvalid(String invalidResponse) {
                JSONObject data = new JSONObject();
                try {
                    data.put("message", invalidResponse);

                    dispatchStatusEventAsync("IAP_INVALID", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IAP_INVALID. Arguments could not be parsed as JSON");
                }
            }

            // Asks ActionScript to start a purchase for skuId. A null campaignName drops that key.
            @Override
            public void IAPRequestPurchase(String skuId, String campaignName) {
                JSONObject data = new JSONObject();
                try {
                    data.put("skuId", skuId);
                    data.put("campaignName", campaignName);

                    dispatchStatusEventAsync("IAP_REQUEST_PURCHASE", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IAP_REQUEST_PURCHASE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void IAPServerError(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("IAP_SERVER_ERROR", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IAP_SERVER_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void IAPValid(String validResponse) {
                JSONObject data = new JSONObject();
                try {
                    data.put("data", validResponse);

                    dispatchStatusEventAsync("IAP_VALID", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IAP_VALID. Arguments could not be parsed as JSON");
                }
            }
        }));

        // Live-event listeners. Stage, availability and completion events send "{}", and the
        // others wrap one value each.
        spilSdk.setLiveEventCallbacks(new LiveEventCallbacks(new OnLiveEventListener() {
            @Override
            public void LiveEventAvailable() {
                dispatchStatusEventAsync("LIVE_EVENT_AVAILABLE", new JSONObject().toString());
            }

            @Override
            public void LiveEventCompleted() {
                dispatchStatusEventAsync("LIVE_EVENT_COMPLETED", new JSONObject().toString());
            }

            @Override
            public void LiveEventError(ErrorCodes error) {
                JSONObject data = new JSONObject();
                try {
                    if (error != null) {
                        data.put("id", error.getId());
                        data.put("name", error.getName());
                        data.put("message", error.getMessage());
                    }

                    dispatchStatusEventAsync("LIVE_EVENT_ERROR", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LIVE_EVENT_ERROR. Arguments could not be parsed as JSON");
                }
            }

            // The boolean goes under metRequirements, so false is sent explicitly, not as a
            // missing key.
            @Override
            public void LiveEventMetRequirements(boolean metRequirements) {
                JSONObject data = new JSONObject();
                try {
                    data.put("metRequirements", metRequirements);

                    dispatchStatusEventAsync("LIVE_EVENT_MET_REQUIREMENTS", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LIVE_EVENT_MET_REQUIREMENTS. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void LiveEventNotAvailable() {
                dispatchStatusEventAsync("LIVE_EVENT_NOT_AVAILABLE", new JSONObject().toString());
            }

            // The reward string is kept as a string under "data", not parsed.
            @Override
            public void LiveEventReward(String reward) {
                JSONObject data = new JSONObject();
                try {
                    data.put("data", reward);

                    dispatchStatusEventAsync("LIVE_EVENT_REWARD", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LIVE_EVENT_REWARD. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void LiveEventStageClosed() {
                dispatchStatusEventAsync("LIVE_EVENT_STAGE_CLOSED", new JSONObject().toString());
            }

            @Override
            public void LiveEventStageOpen() {
                dispatchStatusEventAsync("LIVE_EVENT_STAGE_OPEN", new JSONObject().toString());
            }

            // The items string is passed through as a string under "items".
            @Override
            public void LiveEventUsedExternalItems(String items) {
                JSONObject data = new JSONObject();
                try {
                    data.put("items", items);

                    dispatchStatusEventAsync("LIVE_EVENT_USED_EXTERNAL_ITEMS", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LIVE_EVENT_USED_EXTERNAL_ITEMS. Arguments could not be parsed as JSON");
                }
            }
        }));

        // The permission result keeps both flags, so ActionScript can tell a plain refusal
        // (granted false, permanentlyDenied false) from a permanent one.
        spilSdk.setPermissionCallbacks(new PermissionCallbacks(new OnPermissionListener() {
            @Override
            public void PermissionResponse(String permission, boolean granted, boolean permanentlyDenied) {
                JSONObject data = new JSONObject();
                try {
                    data.put("permission", permission);
                    data.put("granted", granted);
                    data.put("permanentlyDenied", permanentlyDenied);

                    dispatchStatusEventAsync("PERMISSION_RESPONSE", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event PERMISSION_RESPONSE. Arguments could not be parsed as JSON");
                }
            }
        }));

        // Promotion listeners: availability signals with "{}", and a purchase count with renamed
        // keys.
        spilSdk.setPromotionsCallbacks(new PromotionsCallbacks(new OnPromotionListener() {
            @Override
            public void PromotionAmountBought(int promotionId, int amount, boolean maxLimitReached) {
                JSONObject data = new JSONObject();
                try {
                    // amount is sent as amountPurchased and maxLimitReached as maxAmountReached;
                    // promotionId keeps its name.
                    data.put("promotionId", promotionId);
                    data.put("amountPurchased", amount);
                    data.put("maxAmountReached", maxLimitReached);

                    dispatchStatusEventAsync("PROMOTION_AMOUNT_BOUGHT", data.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event PERMISSION_RESPONSE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void PromotionsAvailable() {
                dispatchStatusEventAsync("PROMOTIONS_AVAILABLE", new JSONObject().toString());
            }

            @Override
            public void PromotionsNotAvailable() {
                dispatchStatusEventAsync("PROMOTIONS_NOT_AVAILABLE", new JSONObject().toString());
            }
        }));

        // Package availability is reported by two empty events. The package data is read later
        // through getAllPackages or getPackage.
        spilSdk.setPackagesCallbacks(new PackagesCallbacks(new OnPackageListener() {
            @Override
            public void PackagesAvailable() {
                dispatchStatusEventAsync("PACKAGES_AVAILABLE", new JSONObject().toString());
            }

            @Override
            public void PackagesNotAvailable() {
                dispatchStatusEventAsync("PACKAGES_NOT_AVAILABLE", new JSONObject().toString());
            }
        }));
    }

    /**
     * Activation handler for ffiOnActivate: it resumes the SDK, then runs the privacy check with
     * false.
     */
    void OnActivate() {
        Log.d(TAG, "OnActivate");

        // OnResume runs first, so the SDK is resumed before the privacy check that follows.
        OnResume();

        Log.d(TAG, "CheckPrivacyPolicy onActivate");

        // Lifecycle paths (this one and onDestroy) pass false, while the public checkPrivacyPolicy
        // bridge passes true. The flag is the only difference between the two.
        spilSdk.checkPrivacyPolicy(false);
    }

    /**
     * Back-button handler for ffiOnBack; the SDK decides what a back press does.
     */
    void OnBack() {
        Log.d(TAG, "OnBack");

        spilSdk.onBackPressed();
    }

    /**
     * Picks the SDK environment from stored settings, then runs the SDK's own create step. It is
     * called from init, after spilSdk.init.
     */
    void OnCreate() {
        Log.d(TAG, "OnCreate");

        // Storage key looked up for a previously chosen environment name.
        String previousSetEnvironment = "unitySdkEnvironment";
        // The default is the production name, so when nothing is stored the next check selects
        // PRODUCTION.
        String environment = spilSdk.getStorageUtil().getString(previousSetEnvironment, SpilEnvironment.PRODUCTION.getName());
        // Only an exact, case-sensitive match with the production name selects PRODUCTION. Any
        // other stored text, including a differently capitalised production name, selects STAGING.
        if (environment.equals(SpilEnvironment.PRODUCTION.getName())) {
            spilSdk.setEnvironment(SpilEnvironment.PRODUCTION);
        } else {
            spilSdk.setEnvironment(SpilEnvironment.STAGING);
        }

        // onCreate runs after setEnvironment, so the environment is already fixed when the SDK
        // creates itself.
        spilSdk.onCreate();

        // Forces AsyncTask to load and run its static initialisation on the calling thread. Any
        // Throwable, including a missing class, is swallowed so the create step never fails
        // because of this.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
    }

    /**
     * Deactivation handler for ffiOnDeactivate. It clears the privacy-policy showing flag, then
     * pauses the SDK.
     */
    void OnDeactivate() {
        Log.d(TAG, "OnDeactivate");

        // The flag is reset before the pause, so whatever reads it afterwards, including the
        // verbose log in onActivityStateChanged, sees false.
        spilSdk.isShowingPrivacyPolicy = false;

        OnPause();
    }

    void OnNewIntent(Intent intent) {
        Log.d(TAG, "OnNewIntent");
    }

    void OnPause() {
        Log.d(TAG, "OnPause");

        spilSdk.onPause();
    }

    void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "Called SpilExtensionContext.onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)");
    }

    void OnResume() {
        Log.d(TAG, "OnResume");

        spilSdk.onResume();
    }

    void OnStart() {
        Log.d(TAG, "OnStart");

        spilSdk.onStart();
    }

    void OnStop() {
        Log.d(TAG, "OnStop");
    }

    /**
     * Wallet credit. The SDK receives eventName before campaignName, the reverse of this method's
     * parameter order.
     */
    @Override
    public void addCurrencyToWallet(int id, int amount, String reason, String campaignName, String eventName, String tag) {
        Log.d(TAG, "addCurrencyToWallet");

        // Arguments are passed by position. ffiAddCurrencyToWallet also passes its eventName and
        // campaignName in the reverse of this method's names, so, traced through, the SDK's fourth
        // argument is the ActionScript call's fifth value (arg1[4]) and its fifth is arg1[3].
        // Changing the order at either hop changes which string the SDK receives.
        spilSdk.addCurrencyToWallet(id, amount, reason, eventName, campaignName, tag);
    }

    @Override
    public void addItemToInventory(int id, int amount, String reason, String campaignName, String eventName, String tag) {
        Log.d(TAG, "addItemToInventory");

        // Same positional path as addCurrencyToWallet: the SDK's fourth argument comes from
        // arg1[4] of ffiAddItemToInventory and its fifth from arg1[3].
        spilSdk.addItemToInventory(id, amount, reason, eventName, campaignName, tag);
    }

    /**
     * Turns the ActionScript JSON for a unique item into a UniquePlayerItem and hands it to the
     * SDK with the tracking strings.
     */
    @Override
    public void addUniqueItemToInventory(String uniqueItemJson, String reason, String campaignName, String eventName, String tag) {
        Log.d(TAG, "addUniqueItemToInventory");

        // Gson returns null for a null or empty string, and malformed JSON throws
        // JsonSyntaxException. The exception propagates to SPFREFunction.call, which logs it and
        // returns null.
        UniquePlayerItem uniqueItem = spilSdk.getGson().fromJson(uniqueItemJson, UniquePlayerItem.class);

        // Unlike the wallet and inventory calls, campaignName and eventName reach the SDK in the
        // order they arrive from ffiAddUniqueItemToInventory (arg1[2], then arg1[3]).
        spilSdk.addUniqueItemToInventory(uniqueItem, reason, campaignName, eventName, tag);
    }

    /**
     * Purchase of a bundle with optional perk items given as a JSON array string.
     */
    @Override
    public void buyBundle(int id, String reason, String campaignName, String eventName, String tag, String perkItemsString) {
        Log.d(TAG, "buyBundle");

        // Deserialize perkItems
        ArrayList<PerkItem> perkItems = null;
        // A null perk string leaves perkItems null, and null is passed to the SDK. Otherwise the
        // string must be a JSON array of PerkItem objects; "[]" gives an empty list.
        if (perkItemsString != null) {
            // The anonymous TypeToken subclass keeps the generic element type at run time, so Gson
            // builds PerkItem elements instead of generic maps.
            Type listType = new TypeToken<ArrayList<PerkItem>>() {}.getType();
            perkItems = spilSdk.getGson().fromJson(perkItemsString, listType);
        }

        // The SDK receives eventName before campaignName. Combined with the order used by
        // ffiBuyBundle, the SDK's third argument is arg1[3] and its fourth is arg1[2].
        spilSdk.buyBundle(id, reason, eventName, campaignName, tag, perkItems);
    }

    /**
     * ActionScript-triggered privacy check with true, unlike the lifecycle checks that pass false.
     */
    @Override
    public void checkPrivacyPolicy() {
        Log.d(TAG, "checkPrivacyPolicy");

        spilSdk.checkPrivacyPolicy(true);
    }

    @Override
    public void claimToken(String token, String rewardType) {
        Log.d(TAG, "claimToken");

        spilSdk.claimToken(token, rewardType);
    }

    @Override
    public void clearDiskCache() {
        Log.d(TAG, "clearDiskCache");

        spilSdk.clearDiskCache();
    }

    @Override
    public void clearLog() {
        Log.d(TAG, "clearLog");

        spilSdk.clearLog();
    }

    @Override
    public void collectDailyBonus() {
        Log.d(TAG, "collectDailyBonus");

        spilSdk.collectDailyBonus();
    }

    @Override
    public void confirmUserIdChange() {
        Log.d(TAG, "confirmUserIdChange");

        spilSdk.confirmUserIdChange();
    }

    /**
     * Creates a unique item in the SDK and returns it to ActionScript as JSON text. Returns "{}"
     * when the SDK gives null, and null when serialisation fails.
     */
    @Override
    public String createUniqueItem(int itemId, String uniqueProperties) {
        Log.d(TAG, "createUniqueItem");

        // The item comes straight from the SDK; uniqueProperties is passed on as the raw string
        // from ActionScript.
        UniquePlayerItem uniqueItem = spilSdk.createUniqueItem(itemId, uniqueProperties);

        // Stays null only when a JSONException is thrown below; ffiCreateUniqueItem then returns
        // null to ActionScript.
        String result = null;
        try {
            JSONObject data = new JSONObject();
            // A null item skips every field, and the method returns the text "{}".
            if (uniqueItem != null) {
                data.put("uniqueId", uniqueItem.getUniqueId());
                data.put("amount", uniqueItem.getAmount());
                data.put("delta", uniqueItem.getDelta());
                data.put("status", uniqueItem.getStatus());
                // Here uniqueProperties is re-parsed from its toString text into a fresh
                // JSONObject, and null becomes an empty object. If the text is not a JSON object,
                // the constructor throws JSONException and the whole method returns null.
                data.put("uniqueProperties", uniqueItem.getUniqueProperties() != null ? new JSONObject(uniqueItem.getUniqueProperties().toString()) : new JSONObject());
                data.put("id", uniqueItem.getId());
                data.put("name", uniqueItem.getName());
                data.put("initialValue", uniqueItem.getInitialValue());
                data.put("type", uniqueItem.getType());
                data.put("reportingName", uniqueItem.getReportingName());
                data.put("displayName", uniqueItem.getDisplayName());
                data.put("displayDescription", uniqueItem.getDisplayDescription());
                data.put("imageUrl", uniqueItem.getImageUrl());
                data.put("isGacha", uniqueItem.isGacha());
                data.put("limit", uniqueItem.getLimit());
                // properties follows the same rule as uniqueProperties: re-parsed from text, and
                // null becomes {}.
                data.put("properties", uniqueItem.getProperties() != null ? new JSONObject(uniqueItem.getProperties().toString()) : new JSONObject());
                data.put("isUnique", uniqueItem.isUnique());

                // content is always present, empty when the item has no gacha entries, matching
                // the callback serialisation.
                JSONArray content = new JSONArray();
                if (uniqueItem.getContent() != null) {
                    for (GachaContent entry : uniqueItem.getContent()) {
                        JSONObject entryData = new JSONObject();
                        entryData.put("id", entry.getId());
                        entryData.put("type", entry.getType());
                        entryData.put("amount", entry.getAmount());
                        entryData.put("weight", entry.getWeight());
                        content.put(entryData);
                    }
                }
                data.put("content", content);
            }

            // Only reached if every put and every re-parse succeeded.
            result = data.toString();
        } catch (JSONException e) {
            Log.d(TAG, "ERROR. Could not call method CeateUniqueItem. Return value could not be parsed.");
        }

        return result;
    }

    @Override
    public void disableNotification() {
        Log.d(TAG, "disableNotification");

        spilSdk.disableNotifications();
    }

    /**
     * Unregisters both wrapper listeners and drops the wrapper reference. A second call finds aaw
     * null and does nothing. spilSdk is not touched.
     */
    @Override
    public void dispose() {
        // The null check makes dispose idempotent: once aaw is cleared, nothing is removed twice.
        if (aaw != null) {
            aaw.removeActivityResultListener(this);
            aaw.removeActivityStateChangeListner(this);
            aaw = null;
        }
    }

    @Override
    public void enableNotifications() {
        Log.d(TAG, "enableNotifications");

        spilSdk.enableNotifications();
    }

    @Override
    public String getAllPackages() {
        Log.d(TAG, "getAllPackages");

        return spilSdk.getAllPackages();
    }

    @Override
    public String getAllPromotions() {
        Log.d(TAG, "getAllPromotions");

        return spilSdk.getAllPromotions();
    }

    @Override
    public String getAllTieredEvents() {
        Log.d(TAG, "getAllTieredEvents");

        return spilSdk.getAllTieredEvents();
    }

    @Override
    public String getAssetBundles() {
        Log.d(TAG, "getAssetBundles");

        throw new RuntimeException("Not implemented.");
    }

    /**
     * Returns the remote-config boolean as the text "true" or "false", since the bridge returns
     * strings to ActionScript.
     */
    @Override
    public String getBooleanFirebaseRemoteConfig(String key, String namespace) {
        Log.d(TAG, "getBooleanFirebaseRemoteConfig");

        boolean value = spilSdk.getBooleanFirebaseRemoteConfig(key, namespace);
        // String.valueOf on a primitive boolean never yields null, so
        // ffiGetBooleanFirebaseRemoteConfig always returns an FREObject.
        return String.valueOf(value);
    }

    @Override
    public String getBundlePromotion(int bundleId) {
        Log.d(TAG, "getBundlePromotion");

        return spilSdk.getBundlePromotion(bundleId);
    }

    @Override
    public String getConfigAll() {
        Log.d(TAG, "getConfigAll");

        return spilSdk.getConfigAll();
    }

    @Override
    public String getConfigValue(String key) {
        Log.d(TAG, "getConfigValue");
        return spilSdk.getConfigValue(key);
    }

    @Override
    public String getDailyBonusConfig() {
        Log.d(TAG, "getDailyBonusConfig");

        return spilSdk.getDailyBonusConfig();
    }

    /**
     * Forwards to the SDK's device id getter; the _2 suffix is part of the interface method name.
     */
    @Override
    public String getDeviceId_2() {
        Log.d(TAG, "getDeviceId");

        return spilSdk.getDeviceId();
    }

    /**
     * Returns the remote-config double as Java's decimal text.
     */
    @Override
    public String getDoubleFirebaseRemoteConfig(String key, String namespace) {
        Log.d(TAG, "getDoubleFirebaseRemoteConfig");

        double value = spilSdk.getDoubleFirebaseRemoteConfig(key, namespace);
        // String.valueOf follows Double.toString: 2 becomes "2.0" and 1e21 becomes "1.0E21", so
        // ActionScript must parse the text as a Number.
        return String.valueOf(value);
    }

    /**
     * Builds a new map from function name to handler on every call; AIR looks up the name given by
     * ActionScript in this map. Every handler is an SPFREFunction, so any exception becomes a
     * logged null result. Each handler reaches this object through its context field and ignores
     * the FREContext argument. Arguments are read by index, so the ActionScript side must pass
     * them in the order read here.
     */
    @Override
    public Map<String, FREFunction> getFunctions() {

        // initialize the Hash Map and add all entries
        final Map<String, FREFunction> FREFs = new HashMap<String, FREFunction>();

        // Lifecycle bridge: ActionScript reports activation, and the SDK is resumed and the
        // privacy check runs (see OnActivate).
        FREFs.put("ffiOnActivate", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.OnActivate();
                return null;
            }
        });

        FREFs.put("ffiOnDeactivate", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.OnDeactivate();
                return null;
            }
        });

        FREFs.put("ffiOnBack", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.OnBack();
                return null;
            }
        });

        // No arguments are read; the SDK is asked to request all dangerous permissions with its
        // flag set to true.
        FREFs.put("ffiRequestAllDangerousPermissions", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.requestAllDangerousPermissions();
                return null;
            }
        });

        // Three string arguments: permission, dialog title and dialog message. The result arrives
        // later as PERMISSION_RESPONSE.
        FREFs.put("ffiRequestDangerousPermission", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Each optional string is read with a null guard, so an ActionScript null reaches
                // Java as null. A missing index throws ArrayIndexOutOfBoundsException, and a
                // non-string value makes getAsString throw FRETypeMismatchException; call()
                // catches both.
                context.requestDangerousPermission(
                        arg1[0] != null ? arg1[0].getAsString() : null, // permission
                        arg1[1] != null ? arg1[1].getAsString() : null, // title
                        arg1[2] != null ? arg1[2].getAsString() : null // message
                );
                return null;
            }
        });

        // Two string ids, banner first and interstitial second, passed to startAdMob.
        FREFs.put("ffiStartAdMob", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.startAdMob(
                        arg1[0] != null ? arg1[0].getAsString() : null, // bannerId
                        arg1[1] != null ? arg1[1].getAsString() : null // interstitialId
                );
                return null;
            }
        });

        FREFs.put("ffiStartChartboost", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.startChartboost(
                        arg1[0] != null ? arg1[0].getAsString() : null, // appId
                        arg1[1] != null ? arg1[1].getAsString() : null // appSignature
                );
                return null;
            }
        });

        // Registration id first, sender id second, forwarded unchanged to the SDK.
        FREFs.put("ffiRegisterDevice", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.registerDevice(
                        arg1[0] != null ? arg1[0].getAsString() : null, // registrationId
                        arg1[1] != null ? arg1[1].getAsString() : null // senderId
                );
                return null;
            }
        });

        FREFs.put("ffiRequestGameConfig", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.requestGameConfig();
                return null;
            }
        });

        FREFs.put("ffiConfirmUserIdChange", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.confirmUserIdChange();
                return null;
            }
        });

        // Entry point for custom event tracking. eventName and a JSON data string go to
        // trackEvent.
        FREFs.put("ffiTrackEvent", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG, "internal trackspilevent.");
                // This handler catches the four FRE exceptions itself and only prints them. Type
                // mismatches therefore never reach SPFREFunction's log, while other runtime
                // exceptions still do.
                try {
                    context.trackEvent(
                            arg1[0] != null ? arg1[0].getAsString() : null, // eventName
                            arg1[1] != null ? arg1[1].getAsString() : null // data
                    );
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (FRETypeMismatchException e) {
                    e.printStackTrace();
                } catch (FREInvalidObjectException e) {
                    e.printStackTrace();
                } catch (FREWrongThreadException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        // Ad request with placement id, description and a cache flag.
        FREFs.put("ffiRequestAd", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // The third argument is read with getAsBool and no null guard. A null there throws
                // NullPointerException, which call() catches, and no request is made.
                context.requestAd(
                        arg1[0] != null ? arg1[0].getAsString() : null, // placementId
                        arg1[1] != null ? arg1[1].getAsString() : null, // description
                        arg1[2].getAsBool() // shouldCache
                );
                return null;
            }
        });

        FREFs.put("ffiRequestMoreApps", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.requestMoreApps();
                return null;
            }
        });

        FREFs.put("ffiPlayMoreApps", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.playMoreApps();
                return null;
            }
        });

        FREFs.put("ffiPlayVideo", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.playVideo(
                        arg1[0] != null ? arg1[0].getAsString() : null, // placementId
                        arg1[1] != null ? arg1[1].getAsString() : null // description
                );
                return null;
            }
        });

        // Lets ActionScript write a line to the Android log under TAG. A null argument is logged
        // as "LogNative: null".
        FREFs.put("ffiLogNative", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG, "LogNative: "
                        + (arg1[0] != null ? arg1[0].getAsString() : null)
                );
                return null;
            }
        });

        // Plugin version and platform version strings, passed in that order.
        FREFs.put("ffiSetPluginInformation", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                context.setPluginInformation(
                        arg1[0] != null ? arg1[0].getAsString() : null, // version
                        arg1[1] != null ? arg1[1].getAsString() : null // platformVersion
                );
                return null;
            }
        });

        // Returns all game config as a string.
        FREFs.put("ffiGetConfigAll", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getConfigAll(); // reliesOn context
                // A null config is returned as null without building an FREObject. The other
                // string getters below follow the same rule.
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // Looks up one config value by key. A null key is passed through to the SDK as null.
        FREFs.put("ffiGetConfigValue", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // key
                String key = arg1[0] != null ? arg1[0].getAsString() : null;

                // ReturnValue
                String returnValue = context.getConfigValue(key); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        FREFs.put("ffiRequestPackages", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.requestPackages(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiGetAllPackages", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getAllPackages(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // Looks up a package by its string id.
        FREFs.put("ffiGetPackage", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // id
                String id = arg1[0] != null ? arg1[0].getAsString() : null;

                // ReturnValue
                String returnValue = context.getPackage(id); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        FREFs.put("ffiRequestPromotions", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.requestPromotions(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiGetAllPromotions", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getAllPromotions(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // Promotion lookup for a bundle by numeric id.
        FREFs.put("ffiGetBundlePromotion", new SPFREFunction() {
            // skuId is read into a boxed Integer, but getBundlePromotion takes an int. A null
            // argument is unboxed and throws NullPointerException, which call() turns into a null
            // result.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // skuId
                Integer skuId = arg1[0] != null ? arg1[0].getAsInt() : null;

                // ReturnValue
                String returnValue = context.getBundlePromotion(skuId); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // Promotion lookup for a package, keyed by a string id rather than the int used for
        // bundles.
        FREFs.put("ffiGetPackagePromotion", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // packageId
                String packageId = arg1[0] != null ? arg1[0].getAsString() : null;

                // ReturnValue
                String returnValue = context.getPackagePromotion(packageId); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // promotionId is read with getAsInt and no null guard; a null value throws and call()
        // returns null.
        FREFs.put("ffiShowPromotionScreen", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // promotionId
                int promotionId = arg1[0].getAsInt();

                // ReturnValue
                context.showPromotionScreen(promotionId); // reliesOn context
                return null;
            }
        });

        // Returns the SDK's own user id through getSpilUserId, which forwards to getSpilUID.
        FREFs.put("ffiGetSpilUserId", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getSpilUserId(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // The second argument, read as provide, becomes the type parameter of setUserId.
        FREFs.put("ffiSetUserId", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // userId
                String userId = arg1[0] != null ? arg1[0].getAsString() : null;
                // provide
                String provide = arg1[1] != null ? arg1[1].getAsString() : null;

                // ReturnValue
                context.setUserId(userId, provide); // reliesOn context
                return null;
            }
        });

        // Reads the externally set user id; getUserId_2 forwards to the SDK's getUserId.
        FREFs.put("ffiGetUserId", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getUserId_2(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        FREFs.put("ffiGetUserProvider", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getUserProvider(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // The game-state text is stored through setPrivateGameState, which passes null as the
        // SDK's second argument.
        FREFs.put("ffiSetPrivateGameState", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // gameState
                String gameState = arg1[0] != null ? arg1[0].getAsString() : null;

                // ReturnValue
                context.setPrivateGameState(gameState); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiGetPrivateGameState", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getPrivateGameState(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // Same as the private variant, but for the public game state.
        FREFs.put("ffiSetPublicGameState", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // gameState
                String gameState = arg1[0] != null ? arg1[0].getAsString() : null;

                // ReturnValue
                context.setPublicGameState(gameState); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiGetPublicGameState", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getPublicGameState(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // Triggers a load of another user's state and returns null. The context method is void, so
        // any loaded data can reach ActionScript only through a dispatched event such as
        // OTHER_USERS_GAME_STATE_DATA_LOADED.
        FREFs.put("ffiGetOtherUsersGameState", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // provider
                String provider = arg1[0] != null ? arg1[0].getAsString() : null;
                // providerId
                String providerId = arg1[1] != null ? arg1[1].getAsString() : null;

                // ReturnValue
                context.getOtherUsersGameState(provider, providerId); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiGetSpilGameData", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getSpilGameData(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // Returns the wallet as the SDK's string, or null.
        FREFs.put("ffiGetWallet", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getWallet(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        FREFs.put("ffiGetInventory", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getInventory(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // id and amount are read with getAsInt and no null guard. The four strings follow at
        // indices 2 to 5.
        FREFs.put("ffiAddCurrencyToWallet", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // id
                int id = arg1[0].getAsInt();
                // amount
                int amount = arg1[1].getAsInt();
                // reason
                String reason = arg1[2] != null ? arg1[2].getAsString() : null;
                // eventName
                String eventName = arg1[3] != null ? arg1[3].getAsString() : null;
                // campaignName
                String campaignName = arg1[4] != null ? arg1[4].getAsString() : null;
                // tag
                String tag = arg1[5] != null ? arg1[5].getAsString() : null;

                // ReturnValue
                context.addCurrencyToWallet(id, amount, reason, eventName, campaignName, tag); // reliesOn context
                // Arguments are read as eventName (index 3) and campaignName (index 4) and passed
                // in that order into addCurrencyToWallet, whose fourth parameter is named
                // campaignName. addCurrencyToWallet explains what reaches the SDK.
                return null;
            }
        });

        // Same argument layout as ffiAddCurrencyToWallet, routed to subtractCurrencyFromWallet.
        FREFs.put("ffiSubtractCurrencyFromWallet", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // id
                int id = arg1[0].getAsInt();
                // amount
                int amount = arg1[1].getAsInt();
                // reason
                String reason = arg1[2] != null ? arg1[2].getAsString() : null;
                // eventName
                String eventName = arg1[3] != null ? arg1[3].getAsString() : null;
                // campaignName
                String campaignName = arg1[4] != null ? arg1[4].getAsString() : null;
                // tag
                String tag = arg1[5] != null ? arg1[5].getAsString() : null;

                // ReturnValue
                context.subtractCurrencyFromWallet(id, amount, reason, eventName, campaignName, tag); // reliesOn context
                // subtractCurrencyFromWallet reverses the two names again before calling the SDK,
                // so the SDK's fourth argument is arg1[4].
                return null;
            }
        });

        // Same six-argument layout as the wallet handlers, for inventory items.
        FREFs.put("ffiAddItemToInventory", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // id
                int id = arg1[0].getAsInt();
                // amount
                int amount = arg1[1].getAsInt();
                // reason
                String reason = arg1[2] != null ? arg1[2].getAsString() : null;
                // eventName
                String eventName = arg1[3] != null ? arg1[3].getAsString() : null;
                // campaignName
                String campaignName = arg1[4] != null ? arg1[4].getAsString() : null;
                // tag
                String tag = arg1[5] != null ? arg1[5].getAsString() : null;

                // ReturnValue
                context.addItemToInventory(id, amount, reason, eventName, campaignName, tag); // reliesOn context
                return null;
            }
        });

        // Item subtraction uses the same index layout and the same double reversal of eventName
        // and campaignName.
        FREFs.put("ffiSubtractItemFromInventory", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // id
                int id = arg1[0].getAsInt();
                // amount
                int amount = arg1[1].getAsInt();
                // reason
                String reason = arg1[2] != null ? arg1[2].getAsString() : null;
                // eventName
                String eventName = arg1[3] != null ? arg1[3].getAsString() : null;
                // campaignName
                String campaignName = arg1[4] != null ? arg1[4].getAsString() : null;
                // tag
                String tag = arg1[5] != null ? arg1[5].getAsString() : null;

                // ReturnValue
                context.subtractItemFromInventory(id, amount, reason, eventName, campaignName, tag); // reliesOn context
                return null;
            }
        });

        // skuId at index 0 is an int; index 5 is the optional perk JSON array string, deserialised
        // in buyBundle.
        FREFs.put("ffiBuyBundle", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // skuId
                int skuId = arg1[0].getAsInt();
                // reason
                String reason = arg1[1] != null ? arg1[1].getAsString() : null;
                // eventName
                String eventName = arg1[2] != null ? arg1[2].getAsString() : null;
                // campaignName
                String campaignName = arg1[3] != null ? arg1[3].getAsString() : null;
                // tag
                String tag = arg1[4] != null ? arg1[4].getAsString() : null;
                // perkItmesString
                String perkItems = arg1[5] != null ? arg1[5].getAsString() : null;

                // ReturnValue
                context.buyBundle(skuId, reason, eventName, campaignName, tag, perkItems); // reliesOn context
                return null;
            }
        });

        // Gacha opening: id, reason, eventName (index 2), campaignName (index 3) and an optional
        // perk JSON string (index 4).
        FREFs.put("ffiOpenGacha", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // id
                int id = arg1[0].getAsInt();
                // reason
                String reason = arg1[1] != null ? arg1[1].getAsString() : null;
                // eventName
                String eventName = arg1[2] != null ? arg1[2].getAsString() : null;
                // campaignName
                String campaignName = arg1[3] != null ? arg1[3].getAsString() : null;
                // perkItmesString
                String perkItems = arg1[4] != null ? arg1[4].getAsString() : null;

                // ReturnValue
                context.openGacha(id, reason, eventName, campaignName, perkItems); // reliesOn context
                // openGacha swaps the two names again on the way to the SDK, so the SDK's fourth
                // argument is arg1[3] and its fifth is arg1[2].
                return null;
            }
        });

        FREFs.put("ffiUpdatePlayerData", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.updatePlayerData(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiRequestDailyBonus", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.requestDailyBonus(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiShowDailyBonus", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.showDailyBonus(); // reliesOn context
                return null;
            }
        });

        // Unlike the other string getters, the config string goes to FREObject.newObject without a
        // null check.
        FREFs.put("ffiGetDailyBonusConfig", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                return FREObject.newObject(context.getDailyBonusConfig()); // reliesOn context
            }
        });

        FREFs.put("ffiCollectDailyBonus", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.collectDailyBonus(); // reliesOn context
                return null;
            }
        });

        // The event name argument becomes the skuId parameter of requestSplashScreen, which passes
        // it on unchanged.
        FREFs.put("ffiRequestSplashScreen", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // eventName
                String eventName = arg1[0] != null ? arg1[0].getAsString() : null;

                // ReturnValue
                context.requestSplashScreen(eventName); // reliesOn context
                return null;
            }
        });

        // Both values are ints with no null guard: currency id first, then the limit.
        FREFs.put("ffiSetCurrencyLimit", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // id
                int id = arg1[0].getAsInt();
                // limit
                int limit = arg1[1].getAsInt();

                // ReturnValue
                context.setCurrencyLimit(id, limit); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiSetItemLimit", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // id
                int id = arg1[0].getAsInt();
                // limit
                int limit = arg1[1].getAsInt();

                // ReturnValue
                context.setItemLimit(id, limit); // reliesOn context
                return null;
            }
        });

        // Reset bridges for all data, inventory, wallet and player data; each forwards with no
        // arguments.
        FREFs.put("ffiResetData", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.resetData(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiResetInventory", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.resetInventory(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiResetWallet", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.resetWallet(); // reliesOn context
                return null;
            }
        });

        //IMAGE
        FREFs.put("ffiGetImagePath", new SPFREFunction() {
            // Reads the image URL and calls getImagePath, then returns null.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // imageUrl
                String imageUrl = arg1[0] != null ? arg1[0].getAsString() : null;

                // ReturnValue
                context.getImagePath(imageUrl); // reliesOn context
                return null;
            }
        });

        // URL, integer image type and image id; the result arrives later as IMAGE_LOAD_SUCCESS or
        // IMAGE_LOAD_FAILED.
        FREFs.put("ffiRequestImage", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // imageUrl
                String imageUrl = arg1[0] != null ? arg1[0].getAsString() : null;
                // imageType
                int imageType = arg1[1].getAsInt();
                // imageId
                String imageId = arg1[2] != null ? arg1[2].getAsString() : null;

                // ReturnValue
                context.requestImage(imageUrl, imageType, imageId); // reliesOn context
                // requestImage passes null as the SDK's fourth argument.
                return null;
            }
        });

        FREFs.put("ffiClearDiskCache", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.clearDiskCache(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiPreloadItemAndBundleImages", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.preloadItemAndBundleImages(); // reliesOn context
                return null;
            }
        });

        //INIT
        FREFs.put("ffiInit", new SPFREFunction() {
            // Initialisation: spilTestState is read with getAsBool and no null guard, then init
            // runs the SDK init and the create, start and resume steps in order.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // spilTestState
                boolean spilTestState = arg1[0].getAsBool();

                // ReturnValue
                context.init(spilTestState); // reliesOn context
                return null;
            }
        });


        //ACTIVITY
        FREFs.put("ffiAttachBridge", new SPFREFunction() {
            // Must be the first call ActionScript makes. It assigns spilSdk, and every other
            // handler, ffiInit included, dereferences it.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.AttachBridge(); // reliesOn context
                return null;
            }
        });


        //ADS
        FREFs.put("ffiRequestRewardVideo", new SPFREFunction() {
            // Reward-video request forwarded with placement id and description.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // placementId
                String placementId = arg1[0] != null ? arg1[0].getAsString() : null;
                // description
                String description = arg1[1] != null ? arg1[1].getAsString() : null;

                // ReturnValue
                context.requestRewardVideo(placementId, description); // reliesOn context
                return null;
            }
        });

        //DATA
        FREFs.put("ffiResetPlayerData", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.resetPlayerData(); // reliesOn context
                return null;
            }
        });


        //HelpCenter Webview
        FREFs.put("ffiShowHelpCenterWebview", new SPFREFunction() {
            // The article id is forwarded to the SDK's help-center web view method.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // articleId
                String articleId = arg1[0] != null ? arg1[0].getAsString() : null;

                // ReturnValue
                context.showZendeskWebViewHelpCenter(articleId); // reliesOn context
                return null;
            }
        });


        //Merge
        FREFs.put("ffiRequestUserData", new SPFREFunction() {
            // Asks the SDK for user data. Results come back through the user-data events installed
            // in AttachBridge.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.requestUserData(); // reliesOn context
                return null;
            }
        });

        // Merge type and merge data are both passed as strings; the data string is not parsed
        // here.
        FREFs.put("ffiMergeUserData", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // mergeType
                String mergeType = arg1[0] != null ? arg1[0].getAsString() : null;
                // mergeDataString
                String mergeDataString = arg1[1] != null ? arg1[1].getAsString() : null;

                // ReturnValue
                context.mergeUserData(mergeType, mergeDataString); // reliesOn context
                return null;
            }
        });

        // Dialog texts are passed by position: positiveButton becomes conflictSyncText,
        // negativeButton conflictLocalText and neutralButton conflictRemoteText in
        // showMergeConflictDialog.
        FREFs.put("ffiShowMergeConflictDialog", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // title
                String title = arg1[0] != null ? arg1[0].getAsString() : null;
                // message
                String message = arg1[1] != null ? arg1[1].getAsString() : null;
                // positiveButton
                String positiveButton = arg1[2] != null ? arg1[2].getAsString() : null;
                // negativeButton
                String negativeButton = arg1[3] != null ? arg1[3].getAsString() : null;
                // neutralButton
                String neutralButton = arg1[4] != null ? arg1[4].getAsString() : null;

                // ReturnValue
                context.showMergeConflictDialog(title, message, positiveButton, negativeButton, neutralButton); // reliesOn context
                return null;
            }
        });

        // The third text becomes the confirm-button label of the sync-error dialog.
        FREFs.put("ffiShowSyncErrorDialog", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // title
                String title = arg1[0] != null ? arg1[0].getAsString() : null;
                // message
                String message = arg1[1] != null ? arg1[1].getAsString() : null;
                // confirmButton
                String confirmButton = arg1[2] != null ? arg1[2].getAsString() : null;

                // ReturnValue
                context.showSyncErrorDialog(title, message, confirmButton); // reliesOn context
                return null;
            }
        });

        // Positional mapping into showMergeFailedDialog: positiveButton → retry text,
        // negativeButton → ignore text, neutralButton → show-local text.
        FREFs.put("ffiShowMergeFailedDialog", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // title
                String title = arg1[0] != null ? arg1[0].getAsString() : null;
                // message
                String message = arg1[1] != null ? arg1[1].getAsString() : null;
                // positiveButton
                String positiveButton = arg1[2] != null ? arg1[2].getAsString() : null;
                // negativeButton
                String negativeButton = arg1[3] != null ? arg1[3].getAsString() : null;
                // neutralButton
                String neutralButton = arg1[4] != null ? arg1[4].getAsString() : null;

                // ReturnValue
                context.showMergeFailedDialog(title, message, positiveButton, negativeButton, neutralButton); // reliesOn context
                return null;
            }
        });

        //Server
        FREFs.put("ffiClaimToken", new SPFREFunction() {
            // Token and reward type go to claimToken. The outcome arrives as REWARD_TOKEN_CLAIMED
            // or REWARD_TOKEN_CLAIM_FAILED.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // token
                String token = arg1[0] != null ? arg1[0].getAsString() : null;
                // rewardType
                String rewardType = arg1[1] != null ? arg1[1].getAsString() : null;

                // ReturnValue
                context.claimToken(token, rewardType); // reliesOn context
                return null;
            }
        });

        // Server time is not returned here; it arrives later as SERVER_TIME_REQUEST_SUCCESS or
        // SERVER_TIME_REQUEST_FAILED.
        FREFs.put("ffiRequestServerTime", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.requestServerTime(); // reliesOn context
                return null;
            }
        });

        //LiveEvents

        FREFs.put("ffiRequestLiveEvent", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.requestLiveEvent(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiOpenLiveEvent", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.openLiveEvent(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiGetLiveEventConfig", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getLiveEventConfig(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // Start and end dates come back as the decimal text of the SDK's long values, produced by
        // getLiveEventStartDate and getLiveEventEndDate.
        FREFs.put("ffiGetLiveEventStartDate", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getLiveEventStartDate(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        FREFs.put("ffiGetLiveEventEndDate", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getLiveEventEndDate(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });


        //TieredEvents

        FREFs.put("ffiRequestTieredEvents", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.requestTieredEvents(); // reliesOn context
                return null;
            }
        });

        // As with the daily-bonus config, the string goes to FREObject.newObject without a null
        // check.
        FREFs.put("ffiGetAllTieredEvents", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                return FREObject.newObject(context.getAllTieredEvents()); // reliesOn context
            }
        });

        // tieredEventId is an int read without a null guard, and the progress string goes to
        // newObject unguarded.
        FREFs.put("ffiGetTieredEventProgress", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // tieredEventId
                int tieredEventId = arg1[0].getAsInt();

                // ReturnValue
                return FREObject.newObject(context.getTieredEventProgress(tieredEventId)); // reliesOn context
            }
        });

        FREFs.put("ffiShowTieredEventProgress", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // tieredEventId
                int tieredEventId = arg1[0].getAsInt();

                // ReturnValue
                context.showTieredEventProgress(tieredEventId); // reliesOn context
                return null;
            }
        });


        //USER

        FREFs.put("ffiUserLogin", new SPFREFunction() {
            // Four optional strings for login: provider, provider id and two auth tokens, passed
            // in that order.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // provider
                String provider = arg1[0] != null ? arg1[0].getAsString() : null;
                // providerId
                String providerId = arg1[1] != null ? arg1[1].getAsString() : null;
                // firebaseIdToken
                String firebaseIdToken = arg1[2] != null ? arg1[2].getAsString() : null;
                // facebookAuthToken
                String facebookAuthToken = arg1[3] != null ? arg1[3].getAsString() : null;

                // ReturnValue
                context.userLogin(provider, providerId, firebaseIdToken, facebookAuthToken); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiUserLogout", new SPFREFunction() {
            // resetData is read with getAsBool and no null guard, then forwarded to userLogout.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // resetData
                boolean resetData = arg1[0].getAsBool();

                // ReturnValue
                context.userLogout(resetData); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiUserPlayAsGuest", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.userPlayAsGuest(); // reliesOn context
                return null;
            }
        });

        // positiveButton and negativeButton become the yes and no texts of showUnauthorizedDialog,
        // by position.
        FREFs.put("ffiShowUnauthorizedDialog", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // title
                String title = arg1[0] != null ? arg1[0].getAsString() : null;
                // message
                String message = arg1[1] != null ? arg1[1].getAsString() : null;
                // positiveButton
                String positiveButton = arg1[2] != null ? arg1[2].getAsString() : null;
                // negativeButton
                String negativeButton = arg1[3] != null ? arg1[3].getAsString() : null;

                // ReturnValue
                context.showUnauthorizedDialog(title, message, positiveButton, negativeButton); // reliesOn context
                return null;
            }
        });

        // isLoggedIn returns "true" or "false", never null, so this handler always returns an
        // FREObject.
        FREFs.put("ffiIsLoggedIn", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.isLoggedIn(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        FREFs.put("ffiGetDeviceId", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getDeviceId_2(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });


        //PRIVACY
        FREFs.put("ffiCheckPrivacyPolicy", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.checkPrivacyPolicy(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiShowPrivacyPolicySettings", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.showPrivacyPolicySettings(); // reliesOn context
                return null;
            }
        });

        // The integer privacy value is stored through savePrivValue; getPrivValue returns it as
        // decimal text.
        FREFs.put("ffiSavePrivValue", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // privValue
                int privValue = arg1[0].getAsInt();

                // ReturnValue
                context.savePrivValue(privValue); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiGetPrivValue", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                String returnValue = context.getPrivValue(); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // Title, message and button text are passed in that order to the SDK's native dialog.
        FREFs.put("ffiShowNativeDialog", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // title
                String title = arg1[0] != null ? arg1[0].getAsString() : null;
                // message
                String message = arg1[1] != null ? arg1[1].getAsString() : null;
                // buttonText
                String buttonText = arg1[2] != null ? arg1[2].getAsString() : null;

                // ReturnValue
                context.showNativeDialog(title, message, buttonText); // reliesOn context
                return null;
            }
        });


        //UNIQUE ITEMS
        FREFs.put("ffiCreateUniqueItem", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // itemId
                int itemId = arg1[0].getAsInt();
                // uniqueProperties
                String uniqueProperties = arg1[1] != null ? arg1[1].getAsString() : null;

                // ReturnValue
                String returnValue = context.createUniqueItem(itemId, uniqueProperties); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // The five strings go straight to addUniqueItemToInventory in the order read, with
        // campaignName at index 2 and eventName at index 3.
        FREFs.put("ffiAddUniqueItemToInventory", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // uniqueItemJson
                String uniqueItemJson = arg1[0] != null ? arg1[0].getAsString() : null;
                // reason
                String reason = arg1[1] != null ? arg1[1].getAsString() : null;
                // campaignName
                String campaignName = arg1[2] != null ? arg1[2].getAsString() : null;
                // eventName
                String eventName = arg1[3] != null ? arg1[3].getAsString() : null;
                // tag
                String tag = arg1[4] != null ? arg1[4].getAsString() : null;

                // ReturnValue
                context.addUniqueItemToInventory(uniqueItemJson, reason, campaignName, eventName, tag); // reliesOn context
                return null;
            }
        });

        // Same layout as the add variant; the item JSON is deserialised with Gson in
        // updateUniqueItemFromInventory.
        FREFs.put("ffiUpdateUniqueItemFromInventory", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // uniqueItemJson
                String uniqueItemJson = arg1[0] != null ? arg1[0].getAsString() : null;
                // reason
                String reason = arg1[1] != null ? arg1[1].getAsString() : null;
                // campaignName
                String campaignName = arg1[2] != null ? arg1[2].getAsString() : null;
                // eventName
                String eventName = arg1[3] != null ? arg1[3].getAsString() : null;
                // tag
                String tag = arg1[4] != null ? arg1[4].getAsString() : null;

                // ReturnValue
                context.updateUniqueItemFromInventory(uniqueItemJson, reason, campaignName, eventName, tag); // reliesOn context
                return null;
            }
        });

        // Same layout again, for removal.
        FREFs.put("ffiRemoveUniqueItemFromInventory", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // uniqueItemJson
                String uniqueItemJson = arg1[0] != null ? arg1[0].getAsString() : null;
                // reason
                String reason = arg1[1] != null ? arg1[1].getAsString() : null;
                // campaignName
                String campaignName = arg1[2] != null ? arg1[2].getAsString() : null;
                // eventName
                String eventName = arg1[3] != null ? arg1[3].getAsString() : null;
                // tag
                String tag = arg1[4] != null ? arg1[4].getAsString() : null;

                // ReturnValue
                context.removeUniqueItemFromInventory(uniqueItemJson, reason, campaignName, eventName, tag); // reliesOn context
                return null;
            }
        });

        //DEFAULT ADS
        FREFs.put("ffiRequestBannerAd", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.requestBannerAd(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiShowBannerAd", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.showBannerAd(); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiHideBannerAd", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // No Arguments

                // ReturnValue
                context.hideBannerAd(); // reliesOn context
                return null;
            }
        });

        // The interstitial is shown through the SDK's direct-play method with the given placement
        // id.
        FREFs.put("ffiShowInterstitial", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // placementId
                String placementId = arg1[0] != null ? arg1[0].getAsString() : null;

                // ReturnValue
                context.showInterstitial(placementId); // reliesOn context
                return null;
            }
        });

        //REMOTE CONFIG
        FREFs.put("ffiRequestFirebaseRemoteConfig", new SPFREFunction() {
            // Cache expiration in seconds as an ActionScript Number.
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // cacheExpiration
                long cacheExpiration = arg1[0] != null ? (long) arg1[0].getAsDouble() : 0;

                // ReturnValue
                context.requestFirebaseRemoteConfig(cacheExpiration); // reliesOn context
                return null;
            }
        });

        // Defaults arrive as one string and are passed to the SDK unparsed.
        FREFs.put("ffiSetFirebaseRemoteConfigDefaults", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // defaults
                String defaults = arg1[0] != null ? arg1[0].getAsString() : null;

                // ReturnValue
                context.setFirebaseRemoteConfigDefaults(defaults); // reliesOn context
                return null;
            }
        });

        FREFs.put("ffiGetBooleanFirebaseRemoteConfig", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // key
                String key = arg1[0] != null ? arg1[0].getAsString() : null;
                // namespace
                String namespace = arg1[1] != null ? arg1[1].getAsString() : null;

                // ReturnValue
                String returnValue = context.getBooleanFirebaseRemoteConfig(key, namespace); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        FREFs.put("ffiGetDoubleFirebaseRemoteConfig", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // key
                String key = arg1[0] != null ? arg1[0].getAsString() : null;
                // namespace
                String namespace = arg1[1] != null ? arg1[1].getAsString() : null;

                // ReturnValue
                String returnValue = context.getDoubleFirebaseRemoteConfig(key, namespace); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        // The long getter returns decimal text; a null from the SDK becomes the text "null" (see
        // getLongFirebaseRemoteConfig).
        FREFs.put("ffiGetLongFirebaseRemoteConfig", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // key
                String key = arg1[0] != null ? arg1[0].getAsString() : null;
                // namespace
                String namespace = arg1[1] != null ? arg1[1].getAsString() : null;

                // ReturnValue
                String returnValue = context.getLongFirebaseRemoteConfig(key, namespace); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });

        FREFs.put("ffiGetStringFirebaseRemoteConfig", new SPFREFunction() {
            protected FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // Arguments
                // key
                String key = arg1[0] != null ? arg1[0].getAsString() : null;
                // namespace
                String namespace = arg1[1] != null ? arg1[1].getAsString() : null;

                // ReturnValue
                String returnValue = context.getStringFirebaseRemoteConfig(key, namespace); // reliesOn context
                return returnValue != null ? FREObject.newObject(returnValue) : null;
            }
        });


        // The caller receives this new map; nothing else keeps a reference to it.
        return FREFs;
    }

    /**
     * Forwards the URL; the SDK's string is returned to the Java caller.
     */
    @Override
    public String getImagePath(String imageUrl) {
        Log.d(TAG, "getImagePath");

        return spilSdk.getImagePath(imageUrl);
    }

    @Override
    public String getInventory() {
        Log.d(TAG, "getInventory");

        return spilSdk.getInventory();
    }

    @Override
    public String getLiveEventConfig() {
        Log.d(TAG, "getLiveEventConfig");

        return spilSdk.getLiveEventConfig();
    }

    @Override
    public String getLiveEventEndDate() {
        Log.d(TAG, "getLiveEventEndDate");

        // The SDK's primitive long date is turned into decimal text, so the result is never null.
        long endDate = spilSdk.getLiveEventEndDate();
        return String.valueOf(endDate);
    }

    @Override
    public String getLiveEventStartDate() {
        Log.d(TAG, "getLiveEventStartDate");

        long startDate = spilSdk.getLiveEventStartDate();
        return String.valueOf(startDate);
    }

    @Override
    public String getLog() {
        Log.d(TAG, "getLog");

        return spilSdk.getLog();
    }

    @Override
    public String getLongFirebaseRemoteConfig(String key, String namespace) {
        Log.d(TAG, "getLongFirebaseRemoteConfig");

        // value is a boxed Long, so String.valueOf(Object) is the overload chosen. A null from the
        // SDK becomes the four-letter text "null", and ffiGetLongFirebaseRemoteConfig's null check
        // never fires.
        Long value = spilSdk.getLongFirebaseRemoteConfig(key, namespace);
        return String.valueOf(value);
    }

    @Override
    public void getOtherUsersGameState(String provider, String providerId) {
        Log.d(TAG, "getOtherUsersGameState");

        // The request method is named differently from the interface method; the data arrives
        // later through OtherUsersGameStateLoaded.
        spilSdk.requestOtherUsersGameState(provider, providerId);
    }

    @Override
    public String getPackage(String id) {
        Log.d(TAG, "getPackage");

        return spilSdk.getPackage(id);
    }

    @Override
    public String getPackagePromotion(String packageId) {
        Log.d(TAG, "getPackagePromotion");

        return spilSdk.getPackagePromotion(packageId);
    }

    @Override
    public String getPrivValue() {
        Log.d(TAG, "getPrivValue");

        // The SDK's privacy value is turned into decimal text before it crosses the bridge.
        return String.valueOf(spilSdk.getPrivValue());
    }

    @Override
    public String getPrivateGameState() {
        Log.d(TAG, "getPrivateGameState");

        return spilSdk.getPrivateGameState();
    }

    @Override
    public String getPublicGameState() {
        Log.d(TAG, "getPublicGameState");

        return spilSdk.getPublicGameState();
    }

    @Override
    public String getSpilGameData() {
        Log.d(TAG, "getSpilGameData");

        return spilSdk.getSpilGameData();
    }

    @Override
    public String getSpilUserId() {
        Log.d(TAG, "getSpilUserId");

        // The SDK getter is getSpilUID; this method maps the interface name onto it.
        return spilSdk.getSpilUID();
    }

    @Override
    public String getStringFirebaseRemoteConfig(String key, String namespace) {
        Log.d(TAG, "getStringFirebaseRemoteConfig");

        return spilSdk.getStringFirebaseRemoteConfig(key, namespace);
    }

    @Override
    public String getTieredEventProgress(int tieredEventId) {
        Log.d(TAG, "getTieredEventProgress");

        return spilSdk.getTieredEventProgress(tieredEventId);
    }

    @Override
    public String getUserId_2() {
        Log.d(TAG, "getUserId");

        return spilSdk.getUserId();
    }

    @Override
    public String getUserProvider() {
        Log.d(TAG, "getUserProvider");

        return spilSdk.getUserProvider();
    }

    @Override
    public String getWallet() {
        Log.d(TAG, "getWallet");

        return spilSdk.getWallet();
    }

    @Override
    public void hideBannerAd() {
        Log.d(TAG, "hideBannerAd");

        spilSdk.hideBannerAd();
    }

    /**
     * Initialises the SDK and then drives it through the start-up lifecycle. ffiInit calls it
     * after ffiAttachBridge.
     */
    @Override
    public void init(boolean spilTest) {
        Log.d(TAG, "init");

        // init runs before OnCreate, so the SDK is initialised before the environment is chosen
        // and before onCreate, onStart and onResume.
        spilSdk.init(spilTest);

        // The order create, start, resume follows the Android activity lifecycle. OnCreate also
        // picks the environment from storage.
        OnCreate();
        OnStart();
        OnResume();

        Log.d(TAG, "Spil initialised.");
    }

    @Override
    public String isLoggedIn() {
        Log.d(TAG, "isLoggedIn");

        // The boolean is turned into "true" or "false" for the string-based bridge.
        boolean loggedIn = spilSdk.isLoggedIn();
        return String.valueOf(loggedIn);
    }

    @Override
    public void mergeUserData(String mergeType, String mergeDataString) {
        Log.d(TAG, "mergeUserData");

        spilSdk.mergeUserData(mergeType, mergeDataString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Receives AIR activity state changes registered in the constructor. Only DESTROYED is acted
     * on; every other state is just logged.
     */
    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        Log.d(TAG, "onActivityStateChanged: " + state);

        switch (state) {

            case DESTROYED:
                // The SDK is destroyed and the privacy check is run (see onDestroy) before the
                // flags are read for the log.
                onDestroy();

                // Privacy policy popup status
                boolean isPrivacyPolicyAccepted = spilSdk.getStorageUtil().getBoolean("privacyPolicyStatus2", false);
                boolean privacyPolicyAsked = spilSdk.getStorageUtil().getBoolean("privacyPolicyPopupAsked2", false);

                Log.v(TAG, "isPrivacyPolicyAccepted: " + isPrivacyPolicyAccepted);
                Log.v(TAG, "privacyPolicyAsked: " + privacyPolicyAsked);
                Log.v(TAG, "isShowingPrivacyPolicy: " + spilSdk.isShowingPrivacyPolicy);

                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Runs on activity destruction: the SDK's own destroy step first, then a privacy check with
     * false, as in OnActivate.
     */
    void onDestroy() {
        Log.d(TAG, "onDestroy");

        spilSdk.onDestroy();
        Log.d(TAG, "CheckPrivacyPolicy onDestroy");
        spilSdk.checkPrivacyPolicy(false);
    }

    /**
     * Same perk-string handling as buyBundle: null stays null, and otherwise a JSON array is read
     * into PerkItem objects.
     */
    @Override
    public void openGacha(int gachaPackageId, String reason, String campaignName, String eventName, String perkItemsString) {
        Log.d(TAG, "openGacha");

        // Deserialize perkItems
        ArrayList<PerkItem> perkItems = null;
        if (perkItemsString != null) {
            // TypeToken keeps the ArrayList<PerkItem> element type at run time so Gson builds
            // PerkItem instances.
            Type listType = new TypeToken<ArrayList<PerkItem>>() {}.getType();
            perkItems = spilSdk.getGson().fromJson(perkItemsString, listType);
        }

        // The SDK receives eventName before campaignName, reversing this method's parameter order.
        spilSdk.openGacha(gachaPackageId, reason, eventName, campaignName, perkItems);
    }

    @Override
    public void openLiveEvent() {
        Log.d(TAG, "openLiveEvent");

        spilSdk.openLiveEvent();
    }

    @Override
    public void playMoreApps() {
        Log.d(TAG, "playMoreApps");

        spilSdk.playMoreApps();
    }

    @Override
    public void playVideo(String placementId, String description) {
        Log.d(TAG, "playVideo");

        spilSdk.playVideo(placementId, description);
    }

    @Override
    public void preloadItemAndBundleImages() {
        Log.d(TAG, "preloadItemAndBundleImages");

        spilSdk.preloadItemAndBundleImages();
    }

    @Override
    public void registerDevice(String registrationId, String senderId) {
        Log.d(TAG, "registerDevice");

        spilSdk.registerDevice(registrationId, senderId);
    }

    @Override
    public void removeUniqueItemFromInventory(String uniqueItemJson, String reason, String campaignName, String eventName, String tag) {
        Log.d(TAG, "removeUniqueItemFromInventory");

        // Gson returns null for a null or empty string and throws on malformed JSON; the exception
        // reaches SPFREFunction.call.
        UniquePlayerItem uniqueItem = spilSdk.getGson().fromJson(uniqueItemJson, UniquePlayerItem.class);

        spilSdk.removeUniqueItemFromInventory(uniqueItem, reason, campaignName, eventName, tag);
    }

    @Override
    public void requestAd(String placementId, String description, boolean shouldCache) {
        Log.d(TAG, "requestAd");

        spilSdk.requestAd(placementId, description);
    }

    public void requestAllDangerousPermissions() {
        Log.d(TAG, "requestAllDangerousPermissions");

        // Requests every dangerous permission through the SDK with its flag set to true.
        spilSdk.requestAllDangerousPermissions(true);
    }

    @Override
    public void requestAssetBundles() {
        Log.d(TAG, "requestAssetBundles");

        throw new RuntimeException("Not implemented.");
    }

    @Override
    public void requestBannerAd() {
        Log.d(TAG, "requestBannerAd");

        spilSdk.requestBannerAd();
    }

    @Override
    public void requestDailyBonus() {
        Log.d(TAG, "requestDailyBonus");

        spilSdk.requestDailyBonus();
    }

    @Override
    public void requestDangerousPermission(String permission, String title, String message) {
        Log.d(TAG, "requestDangerousPermission");

        // The trailing true is passed to the SDK's permission request alongside the permission and
        // dialog texts.
        spilSdk.requestPermission(permission, title, message, true);
    }

    @Override
    public void requestFirebaseRemoteConfig(long cacheExpiration) {
        Log.d(TAG, "requestFirebaseRemoteConfig");

        spilSdk.requestFirebaseRemoteConfig(cacheExpiration);
    }

    @Override
    public void requestGameConfig() {
        Log.d(TAG, "requestGameConfig");

        // The config request is forwarded as requestConfig; CONFIG_UPDATED or CONFIG_ERROR follows
        // from the listener.
        spilSdk.requestConfig();
    }

    @Override
    public void requestImage(String imageUrl, int imageType, String imageId) {
        Log.d(TAG, "requestImage");

        // The fourth SDK argument is always null from this bridge.
        spilSdk.requestImage(imageUrl, imageType, imageId, null);
    }

    @Override
    public void requestLiveEvent() {
        Log.d(TAG, "requestLiveEvent");

        spilSdk.requestLiveEvent();
    }

    @Override
    public void requestMoreApps() {
        Log.d(TAG, "requestMoreApps");

        spilSdk.requestMoreApps();
    }

    @Override
    public void requestPackages() {
        Log.d(TAG, "requestPackages");

        spilSdk.requestPackages();
    }

    @Override
    public void requestPromotions() {
        Log.d(TAG, "requestPromotions");

        spilSdk.requestPromotions();
    }

    @Override
    public void requestRewardVideo(String placementId, String description) {
        Log.d(TAG, "requestRewardVideo");

        spilSdk.requestRewardVideo(placementId, description);
    }

    @Override
    public void requestServerTime() {
        Log.d(TAG, "requestServerTime");

        spilSdk.requestServerTime();
    }

    @Override
    public void requestSplashScreen(String skuId) {
        Log.d(TAG, "requestSplashScreen");

        spilSdk.requestSplashScreen(skuId);
    }

    @Override
    public void requestTieredEvents() {
        Log.d(TAG, "requestTieredEvents");

        spilSdk.requestTieredEvents();
    }

    @Override
    public void requestUserData() {
        Log.d(TAG, "requestUserData");

        spilSdk.requestUserData();
    }

    @Override
    public void resetData() {
        Log.d(TAG, "resetData");

        spilSdk.resetData();
    }

    @Override
    public void resetInventory() {
        Log.d(TAG, "resetInventory");

        spilSdk.resetInventory();
    }

    @Override
    public void resetPlayerData() {
        Log.d(TAG, "resetPlayerData");

        spilSdk.resetPlayerData();
    }

    @Override
    public void resetWallet() {
        Log.d(TAG, "resetWallet");

        spilSdk.resetWallet();
    }

    @Override
    public void savePrivValue(int privValue) {
        Log.d(TAG, "savePrivValue");

        spilSdk.savePrivValue(privValue);
    }

    @Override
    public void setCurrencyLimit(int currencyId, int limit) {
        Log.d(TAG, "setCurrencyLimit");

        spilSdk.setCurrencyLimit(currencyId, limit);
    }

    @Override
    public void setFirebaseRemoteConfigDefaults(String defaults) {
        Log.d(TAG, "setFirebaseRemoteConfigDefaults");

        spilSdk.setFirebaseRemoteConfigDefaults(defaults);
    }

    @Override
    public void setItemLimit(int itemId, int limit) {
        Log.d(TAG, "setItemLimit");

        spilSdk.setItemLimit(itemId, limit);
    }

    @Override
    public void setPluginInformation(String version, String platformVersion) {
        Log.d(TAG, "setPluginInformation");

        spilSdk.setPluginInformation(version, platformVersion);
    }

    @Override
    public void setPrivateGameState(String data) {
        Log.d(TAG, "setPrivateGameState");

        // The SDK's second argument is always null from this bridge; the same holds for the public
        // variant below.
        spilSdk.setPrivateGameState(data, null);
    }

    @Override
    public void setPublicGameState(String data) {
        Log.d(TAG, "setPublicGameState");

        spilSdk.setPublicGameState(data, null);
    }

    @Override
    public void setUserId(String uid, String type) {
        Log.d(TAG, "setUserId");

        spilSdk.setUserId(uid, type);
    }

    @Override
    public void showBannerAd() {
        Log.d(TAG, "showBannerAd");

        spilSdk.showBannerAd();
    }

    @Override
    public void showDailyBonus() {
        Log.d(TAG, "showDailyBonus");

        spilSdk.showDailyBonus();
    }

    @Override
    public void showInterstitial(String placementId) {
        Log.d(TAG, "showInterstitial");

        // The interstitial is played directly by placement id through playInterstitialDirect.
        spilSdk.playInterstitialDirect(placementId);
    }

    @Override
    public void showMergeConflictDialog(String title, String message, String conflictSyncText, String conflictLocalText, String conflictRemoteText) {
        Log.d(TAG, "showMergeConflictDialog");

        // The five texts are forwarded in the order received. ffiShowMergeConflictDialog fills
        // them from its positive, negative and neutral button arguments.
        spilSdk.showMergeConflictDialog(title, message, conflictSyncText, conflictLocalText, conflictRemoteText);
    }

    @Override
    public void showMergeFailedDialog(String title, String message, String mergeFailedRetryText, String mergeFailedIgnoreText, String mergeFailedShowLocalText) {
        Log.d(TAG, "showMergeFailedDialog");

        spilSdk.showMergeFailedDialog(title, message, mergeFailedRetryText, mergeFailedIgnoreText, mergeFailedShowLocalText);
    }

    @Override
    public void showNativeDialog(String title, String content, String okText) {
        Log.d(TAG, "showNativeDialog");

        spilSdk.showNativeDialog(title, content, okText);
    }

    @Override
    public void showPrivacyPolicySettings() {
        Log.d(TAG, "showPrivacyPolicySettings");

        spilSdk.showPrivacyPolicySettings();
    }

    @Override
    public void showPromotionScreen(int promotionId) {
        Log.d(TAG, "showPromotionScreen");

        spilSdk.showPromotionScreen(promotionId);
    }

    @Override
    public void showSyncErrorDialog(String title, String message, String syncErrorConfirmText) {
        Log.d(TAG, "showSyncErrorDialog");

        spilSdk.showSyncErrorDialog(title, message, syncErrorConfirmText);
    }

    @Override
    public void showTieredEventProgress(int tieredEventId) {
        Log.d(TAG, "showTieredEventProgress");

        // The SDK method is named showTierProgress; this is the only mapping done here.
        spilSdk.showTierProgress(tieredEventId);
    }

    @Override
    public void showUnauthorizedDialog(String title, String message, String yesText, String noText) {
        Log.d(TAG, "showUnauthorizedDialog");

        spilSdk.showUnauthorizedDialog(title, message, yesText, noText);
    }

    @Override
    public void showZendeskWebViewHelpCenter(String articleId) {
        Log.d(TAG, "showZendeskWebViewHelpCenter");

        spilSdk.showZendeskWebViewHelpCenter(articleId);
    }

    @Override
    public void startAdMob(String bannerId, String interstitialId) {
        // Only the two ids are supplied; the SDK's first, fourth and fifth arguments are always
        // null from this bridge.
        spilSdk.startAdMob(null, bannerId, interstitialId, null, null);
    }

    @Override
    public void startChartboost(String appId, String appSignature) {
        Log.d(TAG, "startChartboost");

        // App id first, app signature second, passed to the SDK's setup method.
        spilSdk.setupChartBoost(appId, appSignature);
    }

    @Override
    public void subtractCurrencyFromWallet(int id, int amount, String reason, String campaignName, String eventName, String tag) {
        Log.d(TAG, "subtractCurrencyFromWallet");

        // As in addCurrencyToWallet, eventName is passed before campaignName, so with
        // ffiSubtractCurrencyFromWallet's order the SDK's fourth argument is arg1[4].
        spilSdk.subtractCurrencyFromWallet(id, amount, reason, eventName, campaignName, tag);
    }

    @Override
    public void subtractItemFromInventory(int id, int amount, String reason, String campaignName, String eventName, String tag) {
        Log.d(TAG, "subtractItemFromInventory");

        // Same double reversal as the wallet methods: the SDK's fourth argument is arg1[4] of
        // ffiSubtractItemFromInventory.
        spilSdk.subtractItemFromInventory(id, amount, reason, eventName, campaignName, tag);
    }

    /**
     * Parses the ActionScript JSON data and hands it to trackSpecialEvent. A null name aborts, and
     * malformed data is logged and dropped.
     */
    @Override
    public void trackEvent(String eventName, String data) {
        Log.d(TAG, "trackEvent");

        // Without a name no Event can be built, so the call returns before any parsing.
        if (eventName == null) {
            Log.d(TAG, "Error: Tried to send event but eventName was null. Aborting event sending.");
            return;
        }

        try {
            // Both a Java null and the four-letter text "null" send the event with no custom data;
            // for example, trackEvent("levelStart", "null") tracks levelStart with an empty
            // object.
            if (data == null || data.equals("null")) {
                trackSpecialEvent(eventName, new JSONObject());
            } else {
                // The text must be a JSON object. An array such as "[1,2]" or malformed text
                // throws JSONException, and nothing is tracked.
                JSONObject dataObject = new JSONObject(data);
                trackSpecialEvent(eventName, dataObject);
            }
        } catch (JSONException e) {
            // Parse failures only print a stack trace; ActionScript receives no error event for
            // them.
            e.printStackTrace();
        }
    }

    // Helper method
    public void trackSpecialEvent(String eventName, JSONObject data) {
        // Copies each top-level key of data into a new Event and chooses a route by name.
        // iappurchased goes through purchase processing, updateplayerdata has wallet and inventory
        // re-parsed, requestrewardvideo gets a fixed advertisement event, and any other name is
        // tracked as is. Each route that calls spilSdk.trackEvent reports the SDK response back as
        // APP_EVENT_RESPONSE.
        Log.d(TAG, "Called SpilSdkBase.trackSpecialEvent(String eventName, HashMap<String, String> parameters)");
        Log.d(TAG, "TrackSpecialEvent: " + eventName + " Data: " + data.toString());

        // The Event is built with the SDK's context field, so AttachBridge must have run before
        // any tracking.
        Event event = new Event(spilSdk.context);
        // The name is set exactly as given. The comparisons below lower-case and trim their own
        // copy and leave this value unchanged.
        event.setName(eventName);

        // The loop walks data.length() positions and reads each key from data.names(). For an
        // empty object the loop never runs, so data.names(), which is null then, is never
        // dereferenced.
        try {
            // Go through Array of parameters and use correct add function for each type
            for (int i = 0; i < data.length(); i++) {
                String key = data.names().getString(i);

                // The parsed type decides which addCustomData overload is used. Android's org.json
                // parser yields Integer for whole numbers that fit in an int and Long for larger
                // ones, so Integer is tested before Long; for example,
                // {"level":3,"big":3000000000,"ratio":0.5} gives Integer, Long and Double.
                if (data.get(key) instanceof String) {
                    event.addCustomData(key, data.getString(key));
                } else if (data.get(key) instanceof Integer) {
                    event.addCustomData(key, data.getInt(key));
                } else if (data.get(key) instanceof Boolean) {
                    event.addCustomData(key, data.getBoolean(key));
                } else if (data.get(key) instanceof Double) {
                    event.addCustomData(key, data.getDouble(key));
                } else if (data.get(key) instanceof Long) {
                    event.addCustomData(key, data.getLong(key));
                } else if (data.get(key) instanceof JSONObject) {
                    event.addCustomData(key, data.getJSONObject(key));
                } else if (data.get(key) instanceof JSONArray) {
                    event.addCustomData(key, data.getJSONArray(key));
                } else {
                    // Values of no listed type, such as a JSON null (JSONObject.NULL), are
                    // recorded as the literal text "INVALID PARAMETER TYPE" rather than being
                    // skipped.
                    event.addCustomData(key, "INVALID PARAMETER TYPE");
                }
            }

            // Matching ignores case and surrounding spaces, so " IAPPurchased " takes this branch.
            if (eventName.toLowerCase().trim().equals("iappurchased")) {

                IAPEvent iapPurchaseEvent = new IAPEvent(spilSdk.context);
                // The IAP event sets its own purchase name instead of using the caller's spelling.
                iapPurchaseEvent.setIAPPurchasedEvent();
                // The IAP event gets the same customData object, not a copy, so it carries every
                // key copied in the loop above.
                iapPurchaseEvent.customData = event.customData;

                String purchasedId = iapPurchaseEvent.getCustomDataAsString("skuId");
                String transactionId = iapPurchaseEvent.getCustomDataAsString("transactionId");
                // Both ids must be present to take the purchase-processing path. If either lookup
                // gives null, the event is tracked directly, which the log calls test mode.
                if (purchasedId != null && transactionId != null) {
                    Log.d(TAG, "iappurchased detected, retrieving price and currency for SKU \"" + purchasedId + "\"");

                    // The SKU id is passed separately so the SDK can look up price and currency
                    // for it before tracking.
                    spilSdk.processIAPPurchaseEvent(iapPurchaseEvent, purchasedId);
                } else {
                    Log.d(TAG, "iappurchased detected in test mode");
                    // On this path the SDK response is passed back like every other tracked event,
                    // as APP_EVENT_RESPONSE.
                    spilSdk.trackEvent(iapPurchaseEvent, new EventActionListener() {
                        @Override
                        public void onResponse(ResponseEvent response) {
                            // toJSONString(false) produces the JSON text sent as the status level;
                            // ActionScript parses it as it does the other payloads.
                            dispatchStatusEventAsync("APP_EVENT_RESPONSE", response.toJSONString(false));
                        }
                    });
                }
            } else if (eventName.toLowerCase().trim().equals("updateplayerdata")) {
                // wallet and inventory may arrive as JSON text inside string values. Each is
                // re-parsed into a JSONObject and re-added, so the SDK receives a nested object.
                if (event.customData.has("wallet")) {
                    try {
                        // If the stored value is not valid JSON object text, the JSONException is
                        // printed and the key keeps its original value.
                        JSONObject walletParameter = new JSONObject(event.getCustomDataAsString("wallet"));
                        // The key is removed before being re-added, so the parsed object replaces
                        // the string under the same name.
                        event.customData.remove("wallet");
                        event.addCustomData("wallet", walletParameter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Same re-parse as wallet: string-encoded inventory becomes a nested JSONObject,
                // and invalid text is left as is.
                if (event.customData.has("inventory")) {
                    try {
                        JSONObject inventoryParameter = new JSONObject(event.getCustomDataAsString("inventory"));
                        event.customData.remove("inventory");
                        event.addCustomData("inventory", inventoryParameter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // trackingOnly is read back as a boolean and written again, so the event carries
                // it as a boolean value whatever type it had in the input.
                boolean trackingOnly = event.getCustomDataAsBoolean("trackingOnly");
                event.addCustomData("trackingOnly", trackingOnly);

                // Player-data updates are tracked with the adjusted custom data, and the SDK
                // response is returned as APP_EVENT_RESPONSE.
                spilSdk.trackEvent(event, new EventActionListener() {
                    @Override
                    public void onResponse(ResponseEvent response) {
                        dispatchStatusEventAsync("APP_EVENT_RESPONSE", response.toJSONString(false));
                    }
                });
            } else if (eventName.toLowerCase().trim().equals("requestrewardvideo")) {
                // A new AdvertisementEvent is built from the SDK context, and the custom data
                // parsed above is not attached to it; only the event type set by
                // setRequestRewardVideo is sent.
                AdvertisementEvent advertisementEvent = new AdvertisementEvent(spilSdk.context);
                advertisementEvent.setRequestRewardVideo();

                spilSdk.trackEvent(advertisementEvent, new EventActionListener() {
                    @Override
                    public void onResponse(ResponseEvent response) {
                        dispatchStatusEventAsync("APP_EVENT_RESPONSE", response.toJSONString(false));
                    }
                });
            } else {
                // Every other name is tracked with the custom data copied in the loop, and each
                // SDK response is dispatched as APP_EVENT_RESPONSE.
                spilSdk.trackEvent(event, new EventActionListener() {
                    @Override
                    public void onResponse(ResponseEvent response) {
                        dispatchStatusEventAsync("APP_EVENT_RESPONSE", response.toJSONString(false));
                    }
                });
            }
        } catch (JSONException e) {
            // A JSONException anywhere in copying or routing stops this method after printing the
            // trace; events already handed to the SDK are not undone.
            e.printStackTrace();
        }
    }

    @Override
    public void updatePlayerData() {
        Log.d(TAG, "updatePlayerData");

        spilSdk.updatePlayerData();
    }

    @Override
    public void updateUniqueItemFromInventory(String uniqueItemJson, String reason, String campaignName, String eventName, String tag) {
        Log.d(TAG, "updateUniqueItemFromInventory");

        // Gson deserialisation as in the add and remove variants. A null item is passed on to the
        // SDK as null.
        UniquePlayerItem uniqueItem = spilSdk.getGson().fromJson(uniqueItemJson, UniquePlayerItem.class);

        spilSdk.updateUniqueItemFromInventory(uniqueItem, reason, campaignName, eventName, tag);
    }

    @Override
    public void userLogin(String provider, String providerId, String firebaseIdToken, String facebookAuthToken) {
        Log.d(TAG, "userLogin");

        // The four login values are forwarded in the order received; the outcome arrives as
        // LOGIN_SUCCESSFUL or LOGIN_FAILED.
        spilSdk.userLogin(provider, providerId, firebaseIdToken, facebookAuthToken);
    }

    @Override
    public void userLogout(boolean resetData) {
        Log.d(TAG, "userLogout");

        // The resetData flag is passed straight to the SDK's logout; LOGOUT_SUCCESSFUL or
        // LOGOUT_FAILED follows.
        spilSdk.userLogout(resetData);
    }

    @Override
    public void userPlayAsGuest() {
        Log.d(TAG, "userPlayAsGuest");

        spilSdk.userPlayAsGuest();
    }

    // Hide internal Exceptions
    abstract class SPFREFunction implements FREFunction {
        /**
         * Set to the enclosing context in the constructor. Handlers call through it instead of
         * using the FREContext argument passed by AIR.
         */
        protected SpilExtensionContext context; // Reference to the extension context for the subclasses

        /**
         * Being an inner class, every handler is tied to the SpilExtensionContext that created it
         * in getFunctions.
         */
        public SPFREFunction() {
            super();
            // SpilExtensionContext.this is the outer instance, so context always refers to the
            // object whose getFunctions built this handler.
            context = SpilExtensionContext.this;
        }

        /**
         * AIR entry point for every bridged function. It runs callInternal and turns any Exception
         * into a logged null return, so ActionScript sees null instead of an exception.
         */
        public FREObject call(FREContext arg0, FREObject[] arg1) {
            FREObject returnValue = null;

            try {
                // callInternal's declared FRE exceptions, and unchecked ones such as
                // NullPointerException from a missing spilSdk or a null argument, all land in the
                // catch below.
                returnValue = callInternal(arg0, arg1);
            } catch (Exception e) {
                // Only Exception is caught; an Error thrown by a handler is not caught here.
                Log.d(TAG, "FFI Call failed-:" + e.getMessage());
                // String.valueOf turns a null exception message into the text "null", because
                // Android's Log methods reject a null message.
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            // null after a failure, or whatever callInternal returned, which is itself null for
            // void bridges.
            return returnValue;
        }

        /**
         * Each handler implements this instead of call. Its declared FRE exceptions are handled in
         * call, so handlers can use getAsString and getAsInt without try blocks.
         */
        protected abstract FREObject callInternal(FREContext arg0, FREObject[] arg1) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException;
    }
}
