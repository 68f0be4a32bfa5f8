/*
 * Connects a Unity player activity to the Pelradex SDK. It forwards Android lifecycle and
 * permission callbacks, and it exposes bridge methods that take only strings and primitives and
 * return a String or nothing. Structured input arrives as JSON text, which the SDK's own Gson
 * turns into model lists, maps or objects before the matching SDK method is called. Results that
 * are objects are serialized back to JSON, and numbers and booleans are turned into text with
 * String.valueOf. Shared state lives in the SDK instance, fetched on every call, and in the stored
 * "unitySdkEnvironment" value, which the environment setters write and onCreate reads.
 */
package io.pelradex.sdk.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayerActivity;

import io.pelradex.sdk.PelradexEnvironment;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.activities.interfaces.PelradexActivityInterface;
import io.pelradex.sdk.models.gamedata.perk.PerkItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.mission.ContainerProgress;
import io.pelradex.sdk.models.userdata.mission.MissionProgress;
import io.pelradex.sdk.userdata.UserDataCallbacks;
import io.pelradex.sdk.userdata.UserDataTransaction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own: every method looks up the SDK through getInstance(this) when it
 * runs. Each lifecycle hook that forwards to the SDK calls the superclass first. Most bridge
 * methods are direct pass-throughs; the ones worth reading are those that parse JSON, reorder
 * arguments or build callbacks.
 */
public class PelradexUnityActivity extends UnityPlayerActivity implements PelradexActivityInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass is created first. The SDK context is then reset to this activity before
        // any getInstance call, so every later lookup in this method is made against the new
        // activity.
        super.onCreate(savedInstanceState);
        PelradexSDK.resetContext(this);

        // Any stored value other than the production name selects staging, and a missing value
        // falls back to the production name. For example, after setStagingEnvironment on an
        // earlier run, the stored string equals STAGING's name, the equals check fails and the
        // else branch runs.
        if (PelradexSDK.getInstance(this).getStorageUtil().getString("unitySdkEnvironment", PelradexEnvironment.PRODUCTION.getName()).equals(PelradexEnvironment.PRODUCTION.getName())) {
            PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.PRODUCTION);
        } else {
            PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.STAGING);
        }
        // The environment is set before the SDK's onCreate is called, so that call already runs
        // with the environment chosen above.
        PelradexSDK.getInstance(this).onCreate();

        // Permission results come back through onRequestPermissionsResult below, which hands them
        // on to the SDK.
        PelradexSDK.getInstance(this).requestAllDangerousPermissions();

        // Make sure the AsyncTask class is loaded
        try {
            // Any Throwable from loading the class is swallowed, including Errors, so a failure
            // here never stops activity creation.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PelradexSDK.getInstance(this).onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PelradexSDK.getInstance(this).onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PelradexSDK.getInstance(this).onDestroy();
    }

    @Override
    public void onResume() {
        // An UnsatisfiedLinkError from the Unity superclass is printed and not rethrown, so the
        // SDK's onResume still runs. Any other throwable from super.onResume propagates, and then
        // the SDK is not resumed.
        try {
            super.onResume();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        PelradexSDK.getInstance(this).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        PelradexSDK.getInstance(this).onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass handles the result first, then the SDK gets the same arrays unchanged.
        PelradexSDK.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PelradexSDK.getInstance(this).onBackPressed();
    }

    // Environment
    public void setProductionEnvironment() {
        // The environment takes effect at once and is also persisted under the key onCreate reads,
        // so the choice survives a restart. Both setters write the name produced by getName, which
        // is exactly what onCreate compares against.
        PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.PRODUCTION);
        PelradexSDK.getInstance(this).getStorageUtil().putString("unitySdkEnvironment", PelradexEnvironment.PRODUCTION.getName());
    }

    public void setStagingEnvironment() {
        PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.STAGING);
        PelradexSDK.getInstance(this).getStorageUtil().putString("unitySdkEnvironment", PelradexEnvironment.STAGING.getName());
    }

    @Override
    public void setApplicationPackageName(String packageName) {
        PelradexSDK.getInstance(this).setApplicationPackageName(packageName);
    }

    // Analytics
    @Override
    public void init(boolean checkPrivacyPolicy, boolean isAppCOPPA) {
        // This overload passes no device data map at all. The JSON overload below always passes a
        // map, even an empty one.
        PelradexSDK.getInstance(this).init(checkPrivacyPolicy, isAppCOPPA);
    }

    /**
     * initDataJson is a JSON object of string to string. When it is null an empty map is
     * passed on, not null. Malformed JSON makes Gson throw, and nothing here catches it.
     */
    @Override
    public void init(boolean checkPrivacyPolicy, boolean isAppCOPPA, String initDataJson) {
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a HashMap of
        // String to String rather than a raw map.
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> deviceDataMap = new HashMap<>();

        if (initDataJson != null)
            deviceDataMap = PelradexSDK.getInstance(this).getGson().fromJson(initDataJson, type);

        PelradexSDK.getInstance(this).init(checkPrivacyPolicy, isAppCOPPA, deviceDataMap);
    }

    @Override
    public void setPluginInformation(String pluginName, String pluginVersion) {
        PelradexSDK.getInstance(this).setPluginInformation(pluginName, pluginVersion);
    }

    @Override
    public void validateSubscription(String productId, String token, String purchaseDate) {
        PelradexSDK.getInstance(this).validateSubscription(productId, token, purchaseDate);
    }

    @Override
    public void registerDevice(String messagingId) {
        PelradexSDK.getInstance(this).registerDevice(messagingId);
    }

    @Override
    public void recordFPSValue(double fpsMeasure) {
        PelradexSDK.getInstance(this).recordFPSValue(fpsMeasure);
    }

    @Override
    public void recordCustomException(String exception, String message, String stack) {
        PelradexSDK.getInstance(this).recordCustomException(exception, message, stack);
    }

    @Override
    public void trackEvent(String eventName, String eventJson) {
        try {
            // Both a real null and the literal text "null" lead to an empty JSONObject, so the SDK
            // never receives a null event body. Given {"level":3}, the SDK gets a JSONObject
            // holding level = 3. The third argument is always null from this bridge.
            if (eventJson != null && !eventJson.equals("null")) {
                JSONObject json = new JSONObject(eventJson);
                PelradexSDK.getInstance(this).trackSpecialEvent(eventName, json, null);
            } else {
                PelradexSDK.getInstance(this).trackSpecialEvent(eventName, new JSONObject(), null);
            }
        } catch (JSONException e) {
            // Malformed event JSON is printed and dropped: trackSpecialEvent is never reached, and
            // the caller gets no error.
            e.printStackTrace();
        }
    }

    @Override
    public void setCurrencyLimit(int currencyId, int limit) {
        PelradexSDK.getInstance(this).setCurrencyLimit(currencyId, limit);
    }

    @Override
    public void setItemLimit(int itemId, int limit) {
        PelradexSDK.getInstance(this).setItemLimit(itemId, limit);
    }

    @Override
    public void setPublicGameState(String gameState) {
        // Both game-state setters pass a fixed null as the second SDK argument.
        PelradexSDK.getInstance(this).setPublicGameState(gameState, null);
    }

    @Override
    public void setPrivateGameState(String gameState) {
        PelradexSDK.getInstance(this).setPrivateGameState(gameState, null);
    }

    @Override
    public String getPublicGameState() {
        return PelradexSDK.getInstance(this).getPublicGameState();
    }

    @Override
    public String getPrivateGameState() {
        return PelradexSDK.getInstance(this).getPrivateGameState();
    }

    @Override
    public void savePrivValue(int privValue) {
        PelradexSDK.getInstance(this).savePrivValue(privValue);
    }

    @Override
    public String getPrivValue() {
        // String.valueOf turns whatever value the SDK returns into text for the bridge; a stored 7
        // comes back as "7".
        return String.valueOf(PelradexSDK.getInstance(this).getPrivValue());
    }

    @Override
    public void setUserId(String userId, String provider) {
        PelradexSDK.getInstance(this).setUserId(userId, provider);
    }

    @Override
    public void addExternalId(String userId, String provider) {
        PelradexSDK.getInstance(this).addExternalId(userId, provider);
    }

    @Override
    public void removeExternalId(String provider) {
        PelradexSDK.getInstance(this).removeExternalId(provider);
    }

    @Override
    public void getOtherUsersGameState(String destinationUserId, String provider) {
        // Although named get, this returns nothing. It only calls the SDK's request method, and
        // any state arrives outside this method.
        PelradexSDK.getInstance(this).requestOtherUsersGameState(destinationUserId, provider);
    }

    @Override
    public void mergeUserData(String mergeData, String mergeType) {
        PelradexSDK.getInstance(this).mergeUserData(mergeData, mergeType);
    }

    @Override
    public void confirmUserIdChange() {
        PelradexSDK.getInstance(this).confirmUserIdChange();
    }

    @Override
    public String getUserId_2() {
        return PelradexSDK.getInstance(this).getUserId();
    }

    @Override
    public String getUserProvider() {
        return PelradexSDK.getInstance(this).getUserProvider();
    }

    @Override
    public void resetPlayerData() {
        PelradexSDK.getInstance(this).resetPlayerData();
    }

    // Dangerous Permission

    @Override
    public void requestDangerousPermission(String permission, String rationale, String denyRationale) {
        PelradexSDK.getInstance(this).requestPermission(permission, rationale, denyRationale);
    }

    // Configurations
    @Override
    public String getPelradexGameData() {
        return PelradexSDK.getInstance(this).getPelradexGameData();
    }

    @Override
    public String getContainersConfiguration() {
        // The configuration object is serialized with the same Gson instance that the parsing
        // methods in this class use.
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getContainersConfiguration());
    }

    @Override
    public String getMissionsConfiguration() {
        // The missions configuration is always requested with a null argument from this bridge.
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getMissionsConfiguration(null));
    }

    @Override
    public String getDailyBonusConfig() {
        return PelradexSDK.getInstance(this).getDailyBonusConfig();
    }

    @Override
    public void preloadItemAndBundleImages() {
        PelradexSDK.getInstance(this).preloadItemAndBundleImages();
    }

    // Firebase Remote Config
    @Override
    public void requestFirebaseRemoteConfig(long cacheExpiration) {
        PelradexSDK.getInstance(this).requestFirebaseRemoteConfig(cacheExpiration);
    }

    @Override
    public String getStringFirebaseRemoteConfig(String key, String defaultStringValue) {
        return PelradexSDK.getInstance(this).getStringFirebaseRemoteConfig(key, defaultStringValue);
    }

    @Override
    public String getLongFirebaseRemoteConfig(String key, String defaultLongValue) {
        // The long, boolean and double getters take their defaults as text and return the SDK
        // value through String.valueOf. A long value of 30 returns "30"; a boolean true returns
        // "true".
        return String.valueOf(PelradexSDK.getInstance(this).getLongFirebaseRemoteConfig(key, defaultLongValue));
    }

    @Override
    public String getBooleanFirebaseRemoteConfig(String key, String defaultBooleanValue) {
        return String.valueOf(PelradexSDK.getInstance(this).getBooleanFirebaseRemoteConfig(key, defaultBooleanValue));
    }

    @Override
    public String getDoubleFirebaseRemoteConfig(String key, String defaultDoubleValue) {
        return String.valueOf(PelradexSDK.getInstance(this).getDoubleFirebaseRemoteConfig(key, defaultDoubleValue));
    }

    @Override
    public void setFirebaseRemoteConfigDefaults(String json) {
        PelradexSDK.getInstance(this).setFirebaseRemoteConfigDefaults(json);
    }

    @Override
    public String getFirebaseInstanceId() {
        return PelradexSDK.getInstance(this).getFirebaseInstanceId();
    }

    // Player Data Simple Methods

    @Override
    public String getUserAllMissionProgress() {
        // Both progress getters return the SDK's collections serialized to JSON, so the caller
        // must parse the text back.
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getUserAllMissionProgress());
    }

    @Override
    public String getUserAllContainerProgress() {
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getUserAllContainerProgress());
    }

    // Services

    @Override
    public void requestUserData() {
        PelradexSDK.getInstance(this).requestUserData();
    }

    @Override
    public void collectDailyBonus() {
        PelradexSDK.getInstance(this).collectDailyBonus();
    }

    // Notifications
    @Override
    public void enableNotifications() {
        PelradexSDK.getInstance(this).enableNotifications();
    }

    @Override
    public void disableNotification() {
        PelradexSDK.getInstance(this).disableNotifications();
    }

    @Override
    public void resetData() {
        PelradexSDK.getInstance(this).resetData();
    }

    @Override
    public void updateMissionProgress(String missionsJson, String transactionId, String source,
                                      String entityName, String entityCategory) {
        Type listType = new TypeToken<ArrayList<MissionProgress>>() {
        }.getType();
        // The text must be a JSON array of MissionProgress objects. There is no null check here,
        // so whatever Gson yields, a list or null, goes straight to the SDK.
        ArrayList<MissionProgress> missionProgressArrayList = PelradexSDK.getInstance(this).getGson().fromJson(missionsJson, listType);
        PelradexSDK.getInstance(this).updateMissionProgress(missionProgressArrayList, transactionId, source, entityName, entityCategory);
    }

    @Override
    public void updateContainerProgress(String containersJson, String transactionId, String source, String entityName, String entityCategory) {
        Type listType = new TypeToken<ArrayList<ContainerProgress>>() {
        }.getType();
        ArrayList<ContainerProgress> containerProgressArrayList = PelradexSDK.getInstance(this).getGson().fromJson(containersJson, listType);
        PelradexSDK.getInstance(this).updateContainerProgress(containerProgressArrayList, transactionId, source, entityName, entityCategory);
    }

    @Override
    public void updateContainerAndMissionProgress(String containersProgressJson, String missionsProgressJson,
                                                  String transactionId, String source, String entityName, String entityCategory) {
        Type containersListType = new TypeToken<ArrayList<ContainerProgress>>() {
        }.getType();
        // The two arrays are parsed separately, each with its own element type. They are then
        // handed to the SDK together in one call, not as two updates.
        ArrayList<ContainerProgress> containerProgressArrayList = PelradexSDK.getInstance(this).getGson().fromJson(containersProgressJson, containersListType);

        Type listType = new TypeToken<ArrayList<MissionProgress>>() {
        }.getType();
        ArrayList<MissionProgress> missionProgressArrayList = PelradexSDK.getInstance(this).getGson().fromJson(missionsProgressJson, listType);
        PelradexSDK.getInstance(this).updateContainerAndMissionProgress(containerProgressArrayList, missionProgressArrayList, transactionId, source, entityName, entityCategory);
    }

    @Override
    public void openGacha(int walletTypeId, String reason, String sourceReference, String entityCategory, String perksJson, String callback) {
        Type listType = new TypeToken<ArrayList<PerkItem>>() {
        }.getType();
        // A null perksJson leaves the list null, and the SDK receives null rather than an empty
        // list.
        ArrayList<PerkItem> perkItemArrayList = null;
        if (perksJson != null) {
            perkItemArrayList = PelradexSDK.getInstance(this).getGson().fromJson(perksJson, listType);
        }
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callback);
        // The bridge receives sourceReference before entityCategory, but the SDK call takes
        // entityCategory first, so the two are swapped here. The callback string is stored as the
        // id of a new UserDataCallbacks, and the SDK receives that object.
        PelradexSDK.getInstance(this).openGacha(walletTypeId, reason, entityCategory, sourceReference, perkItemArrayList, false, callbacks);
    }

    @Override
    public void addCurrencyToWallet(int currencyId, int amount, String reason, String sourceReference, String entityCategory, String transactionId, String callback) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callback);
        // As with openGacha, entityCategory and sourceReference trade places on the way to the
        // SDK. The subtract, item and unique-item methods below do the same and pass the same
        // false flag.
        PelradexSDK.getInstance(this).addCurrencyToWallet(currencyId, amount, reason, entityCategory, sourceReference, transactionId, false, callbacks);
    }

    @Override
    public void subtractCurrencyFromWallet(int currencyId, int amount, String reason, String sourceReference, String entityCategory, String transactionId, String callback) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callback);
        PelradexSDK.getInstance(this).subtractCurrencyFromWallet(currencyId, amount, reason, entityCategory, sourceReference, transactionId, false, callbacks);
    }

    @Override
    public void claimMissionsReward(String missionsProgressJson, String transactionId, String source, String entityName, String entityCategory) {
        Type listType = new TypeToken<ArrayList<MissionProgress>>() {
        }.getType();
        ArrayList<MissionProgress> missionProgressArrayList = PelradexSDK.getInstance(this).getGson().fromJson(missionsProgressJson, listType);
        PelradexSDK.getInstance(this).claimMissionsReward(missionProgressArrayList, transactionId, source, entityName, entityCategory);
    }

    @Override
    public void claimContainersReward(String containersProgressJson, String transactionId, String source, String entityName, String entityCategory) {
        Type listType = new TypeToken<ArrayList<ContainerProgress>>() {
        }.getType();
        ArrayList<ContainerProgress> containerProgressArrayList = PelradexSDK.getInstance(this).getGson().fromJson(containersProgressJson, listType);
        PelradexSDK.getInstance(this).claimContainersReward(containerProgressArrayList, transactionId, source, entityName, entityCategory);
    }

    @Override
    public void processUserDataTransactions(String transactionsJson, String transactionId, String source, String entityName, String entityCategory, String callback) {
        // The text must be a JSON array of Transaction objects. A null input makes Gson return
        // null, and the for loop below then throws a NullPointerException.
        Type listType = new TypeToken<ArrayList<UserDataTransaction.Transaction>>() {
        }.getType();
        ArrayList<UserDataTransaction.Transaction> transactionArrayList = PelradexSDK.getInstance(this).getGson().fromJson(transactionsJson, listType);
        // The sequence is begun before the loop, and every matched entry is added to it. Nothing
        // is applied until submit at the end.
        UserDataTransaction.TransactionSequence sequence = PelradexSDK.getInstance(this).beginUserDataTransaction();
        for (UserDataTransaction.Transaction transactionItem : transactionArrayList) {
            // Entries are dispatched on source: "Wallet" touches currency and "Inventory" touches
            // items. Any other source value is skipped silently. A null source throws, because a
            // switch on a null String throws NullPointerException.
            switch (transactionItem.source) {
                case "Wallet":
                    // Only "Add" and "Subtract" do anything. Any other operation is skipped, and a
                    // null operation throws on equals. For example, source Wallet, operation Add,
                    // entityId 1, amount 50 becomes addCurrency(1, 50).
                    if (transactionItem.operation.equals("Add"))
                        sequence.addCurrency(transactionItem.entityId, transactionItem.amount);
                    else if (transactionItem.operation.equals("Subtract"))
                        sequence.subtractCurrency(transactionItem.entityId, transactionItem.amount);
                    break;
                case "Inventory":
                    // Inside the inventory branch, type picks the kind of entry. Types other than
                    // Gacha, Item and UniqueItem add nothing to the sequence.
                    switch (transactionItem.type) {
                        case "Gacha":
                            // A Gacha entry uses only entityId; its operation and amount are
                            // ignored.
                            sequence.openGacha(transactionItem.entityId);
                            break;
                        case "Item":
                            // An Item entry with operation Subtract, entityId 7 and amount 2
                            // becomes subtractItem(7, 2).
                            if (transactionItem.operation.equals("Add"))
                                sequence.addItem(transactionItem.entityId, transactionItem.amount);
                            else if (transactionItem.operation.equals("Subtract"))
                                sequence.subtractItem(transactionItem.entityId, transactionItem.amount);
                            break;
                        case "UniqueItem":
                            // Unique items use the embedded uniquePlayerItem instead of entityId
                            // and amount. Operations other than Add, Subtract and Update are
                            // skipped.
                            switch (transactionItem.operation) {
                                case "Add":
                                    sequence.addUniqueItem(transactionItem.uniquePlayerItem);
                                    break;
                                case "Subtract":
                                    sequence.removeUniqueItem(transactionItem.uniquePlayerItem);
                                    break;
                                case "Update":
                                    sequence.updateUniqueItem(transactionItem.uniquePlayerItem);
                                    break;
                            }
                            break;
                    }
            }
        }
        // set the callback id as last transaction on sequence for Unity
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callback);
        sequence.addCustomCallback(callbacks);
        // The activity is passed as the submit context. After transactionId, the metadata goes in
        // the order entityName, source, entityCategory, which differs from this method's parameter
        // order.
        sequence.submit(this, transactionId, entityName, source, entityCategory);
    }

    @Override
    public void addItemToInventory(int itemId, int quantity, String reason, String sourceReference, String entityCategory, String transactionId, String callback) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callback);
        PelradexSDK.getInstance(this).addItemToInventory(itemId, quantity, reason, entityCategory, sourceReference, transactionId, false, callbacks);
    }

    // unique item
    @Override
    public String createUniqueItem(int itemId, String uniqueItemId) {
        // The created item is returned as JSON text, not as an object.
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).createUniqueItem(itemId, uniqueItemId));
    }

    @Override
    public void addUniqueItemToInventory(String uniquePlayerItemJson, String reason, String sourceReference, String entityCategory, String transactionId, String callback) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callback);

        // The JSON must describe one UniquePlayerItem object, parsed with the SDK's Gson.
        UniquePlayerItem uniquePlayerItem = PelradexSDK.getInstance(this).getGson().fromJson(uniquePlayerItemJson, UniquePlayerItem.class);
        PelradexSDK.getInstance(this).addUniqueItemToInventory(uniquePlayerItem, reason, entityCategory, sourceReference, transactionId, false, callbacks);
    }

    @Override
    public void updateUniqueItemFromInventory(String itemTransactionJson, String reason, String sourceReference, String entityCategory, String transactionId, String callback) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callback);

        // Despite the parameter name, the text is read as a single UniquePlayerItem, the same as
        // in removeUniqueItemFromInventory.
        UniquePlayerItem uniquePlayerItem = PelradexSDK.getInstance(this).getGson().fromJson(itemTransactionJson, UniquePlayerItem.class);
        PelradexSDK.getInstance(this).updateUniqueItemFromInventory(uniquePlayerItem, reason, entityCategory, sourceReference, transactionId, false, callbacks);
    }

    @Override
    public void removeUniqueItemFromInventory(String itemTransactionJson, String reason, String sourceReference, String entityCategory, String transactionId, String callback) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callback);

        UniquePlayerItem uniquePlayerItem = PelradexSDK.getInstance(this).getGson().fromJson(itemTransactionJson, UniquePlayerItem.class);
        PelradexSDK.getInstance(this).removeUniqueItemFromInventory(uniquePlayerItem, reason, entityCategory, sourceReference, transactionId, false, callbacks);
    }

    @Override
    public void subtractItemFromInventory(int itemId, int quantity, String reason, String sourceReference, String entityCategory, String transactionId, String callback) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callback);
        PelradexSDK.getInstance(this).subtractItemFromInventory(itemId, quantity, reason, entityCategory, sourceReference, transactionId, false, callbacks);
    }

    @Override
    public void buyBundle(int bundleId, String transactionId, String reason, String sourceReference, String category, String perksJson, String callback) {
        Type listType = new TypeToken<ArrayList<PerkItem>>() {
        }.getType();
        ArrayList<PerkItem> perkItemArrayList = null;
        if (perksJson != null) {
            // A null perksJson leaves the perk list null, the same as in openGacha.
            perkItemArrayList = PelradexSDK.getInstance(this).getGson().fromJson(perksJson, listType);
        }

        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callback);
        // The SDK takes sourceReference before reason, the reverse of this method's parameters.
        // Unlike the wallet and inventory calls, no false flag is passed.
        PelradexSDK.getInstance(this).buyBundle(bundleId, transactionId, sourceReference, reason, category, perkItemArrayList, callbacks);
    }

    @Override
    public void claimToken(String token, String rewardType) {
        PelradexSDK.getInstance(this).claimToken(token, rewardType);
    }

    @Override
    public void playMoreApps() {
        PelradexSDK.getInstance(this).playMoreApps();
    }

    @Override
    public void showZendeskWebViewHelpCenter(String url, String tags) {
        PelradexSDK.getInstance(this).showZendeskWebViewHelpCenter(url, tags);
    }

    @Override
    public void showNativeDialog(String title, String message, String buttonText) {
        PelradexSDK.getInstance(this).showNativeDialog(title, message, buttonText);
    }

    @Override
    public String getImagePath(String url) {
        return PelradexSDK.getInstance(this).getImagePath(url);
    }

    // Internal Storage
    @Override
    public void clearDiskCache() {
        PelradexSDK.getInstance(this).clearDiskCache();
    }

    @Override
    public void clearLog() {
        PelradexSDK.getInstance(this).clearLog();
    }

    @Override
    public String getLog() {
        return PelradexSDK.getInstance(this).getLog();
    }

    @Override
    public void showAppRatePopup(String title, String message, String firstOptionText, String secondOptionText, int requiredScore, int triggerTime) {
        PelradexSDK.getInstance(this).showAppRatePopup(title, message, firstOptionText, secondOptionText, requiredScore, triggerTime);
    }

    @Override
    public String getDeviceId_2() {
        return PelradexSDK.getInstance(this).getDeviceId();
    }

    @Override
    public String getPelradexUserId() {
        return PelradexSDK.getInstance(this).getPelradexUID();
    }

    // Users
    @Override
    public void userLogout(boolean global) {
        PelradexSDK.getInstance(this).userLogout(global);
    }

    @Override
    public void userLogin(String socialId, String socialProvider, String authenticationToken, String socialValidationData) {
        PelradexSDK.getInstance(this).userLogin(socialId, socialProvider, authenticationToken, socialValidationData);
    }

    @Override
    public void userPlayAsGuest() {
        PelradexSDK.getInstance(this).userPlayAsGuest();
    }

    @Override
    public void showUnauthorizedDialog(String title, String message, String loginText, String playAsGuestText) {
        PelradexSDK.getInstance(this).showUnauthorizedDialog(title, message, loginText, playAsGuestText);
    }

    // Internal Player Data
    @Override
    public void resetInventory() {
        PelradexSDK.getInstance(this).resetInventory();
    }

    @Override
    public void resetWallet() {
        PelradexSDK.getInstance(this).resetWallet();
    }

    @Override
    public void resetMissionData() {
        PelradexSDK.getInstance(this).resetMissionData();
    }

    @Override
    public String getInventory() {
        return PelradexSDK.getInstance(this).getInventory();
    }

    @Override
    public String getWallet() {
        return PelradexSDK.getInstance(this).getWallet();
    }

    @Override
    public void updatePlayerData() {
        PelradexSDK.getInstance(this).updatePlayerData();
    }

    @Override
    public String isLoggedIn() {
        // The login state crosses the bridge as the text "true" or "false".
        return String.valueOf(PelradexSDK.getInstance(this).isLoggedIn());
    }

    // Splash Screen
    @Override
    public void requestSplashScreen(String type) {
        PelradexSDK.getInstance(this).requestSplashScreen(type);
    }

    @Override
    public void showSplashScreen() {
        PelradexSDK.getInstance(this).showSplashScreen();
    }

    @Override
    public void showMergeConflictDialog(String title, String message, String localButtonText, String remoteButtonText, String mergeButtonText) {
        PelradexSDK.getInstance(this).showMergeConflictDialog(title, message, localButtonText, remoteButtonText, mergeButtonText);
    }

    @Override
    public void showMergeFailedDialog(String title, String message, String retryButtonText, String emailButtonText, String logoutButtonText) {
        PelradexSDK.getInstance(this).showMergeFailedDialog(title, message, retryButtonText, emailButtonText, logoutButtonText);
    }

    @Override
    public void showSyncErrorDialog(String title, String message, String buttonText) {
        PelradexSDK.getInstance(this).showSyncErrorDialog(title, message, buttonText);
    }

    @Override
    public void showAppSettings() {
        PelradexSDK.getInstance(this).showAppSettings();
    }

    @Override
    public void checkPrivacyPolicy() {
        // The argument true is fixed for every privacy-policy check started from this bridge.
        // checkAgeGate below also appends a fixed true.
        PelradexSDK.getInstance(this).checkPrivacyPolicy(true);
    }

    @Override
    public void checkAgeGate(boolean ageGatePassed, int age) {
        PelradexSDK.getInstance(this).checkAgeGate(ageGatePassed, age, true);
    }

    @Override
    public void requestAssetBundles() {
        PelradexSDK.getInstance(this).requestAssetBundles();
    }

    @Override
    public String getAssetBundles() {
        return PelradexSDK.getInstance(this).getAssetBundles();
    }

    // Daily Bonus
    @Override
    public void requestDailyBonus() {
        PelradexSDK.getInstance(this).requestDailyBonus();
    }

    @Override
    public void showDailyBonus() {
        PelradexSDK.getInstance(this).showDailyBonus();
    }

    // Promotion
    @Override
    public void requestPromotions() {
        PelradexSDK.getInstance(this).requestPromotions();
    }

    @Override
    public void showPromotionScreen(int promotionId) {
        PelradexSDK.getInstance(this).showPromotionScreen(promotionId);
    }

    @Override
    public String getBundlePromotion(int bundleId) {
        return PelradexSDK.getInstance(this).getBundlePromotion(bundleId);
    }

    @Override
    public String getPackagePromotion(String packageId) {
        return PelradexSDK.getInstance(this).getPackagePromotion(packageId);
    }

    @Override
    public String getAllPromotions() {
        return PelradexSDK.getInstance(this).getAllPromotions();
    }

    // Packages
    @Override
    public String getPackage(String packageId) {
        return PelradexSDK.getInstance(this).getPackage(packageId);
    }

    @Override
    public String getAllPackages() {
        return PelradexSDK.getInstance(this).getAllPackages();
    }

    // Tier Event
    @Override
    public void showTieredEventProgress(int tieredEventId) {
        // The bridge name and the SDK name differ here: showTieredEventProgress calls
        // showTierProgress.
        PelradexSDK.getInstance(this).showTierProgress(tieredEventId);
    }

    @Override
    public void claimTierReward(int tieredEventId, int tier) {
        PelradexSDK.getInstance(this).claimTierReward(tieredEventId, tier);
    }

    @Override
    public String getTieredEventProgress(int tieredEventId) {
        return PelradexSDK.getInstance(this).getTieredEventProgress(tieredEventId);
    }

    @Override
    public String getAllTieredEvents() {
        return PelradexSDK.getInstance(this).getAllTieredEvents();
    }

    // Custom Configurations
    @Override
    public String getConfigValue(String key) {
        return PelradexSDK.getInstance(this).getConfigValue(key);
    }

    @Override
    public String getConfigAll(boolean includeSdkConfig) {
        return PelradexSDK.getInstance(this).getConfigAll(includeSdkConfig);
    }

    @Override
    public void requestMoreApps() {
        PelradexSDK.getInstance(this).requestMoreApps();
    }

    @Override
    public void requestImage(String url, int id, String imageType) {
        // No listener object is passed, so the SDK's own image callbacks report the result.
        PelradexSDK.getInstance(this).requestImage(url, id, imageType, null);
    }

    @Override
    public void requestServerTime() {
        PelradexSDK.getInstance(this).requestServerTime();
    }

    @Override
    public void requestGameConfig() {
        // requestGameConfig maps onto the SDK's requestConfig.
        PelradexSDK.getInstance(this).requestConfig();
    }

    @Override
    public void showPrivacyPolicySettings() {
        PelradexSDK.getInstance(this).showPrivacyPolicySettings();
    }

    @Override
    public void requestTieredEvents() {
        PelradexSDK.getInstance(this).requestTieredEvents();
    }

    // Localizations
    @Override
    public String getLocalization(String key, String defaultValue) {
        return PelradexSDK.getInstance(this).getLocalization(key, defaultValue);
    }

    @Override
    public String getLocalizationArgs(String key, String defaultValue, String paramsJson) {
        // paramsJson must be a JSON array of strings. Given ["3","gold"], arguments becomes
        // {"3","gold"}. A null paramsJson gives a null array, which goes straight to the SDK.
        Type listType = new TypeToken<String[]>() {
        }.getType();
        String[] arguments = PelradexSDK.getInstance(this).getGson().fromJson(paramsJson, listType);
        return PelradexSDK.getInstance(this).getLocalization(key, defaultValue, arguments);
    }

    /**
     * A null parametersJson results in an empty map of variables.
     */
    @Override
    public String getLocalizationMap(String key, String defaultValue, String parametersJson) {
        Type listType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> variables = new HashMap<>();
        if (parametersJson != null) {
            // Given {"count":"3"}, variables maps count to 3 before the map-based lookup runs.
            variables = PelradexSDK.getInstance(this).getGson().fromJson(parametersJson, listType);
        }
        return PelradexSDK.getInstance(this).getLocalization(key, defaultValue, variables);
    }

    @Override
    public void requestLocalization(String locale, boolean autoSetLanguage) {
        PelradexSDK.getInstance(this).requestLocalization(locale, autoSetLanguage);
    }

    @Override
    public String getFeatureVersionId(String featureName) {
        // The feature version id is returned as text through String.valueOf.
        return String.valueOf(PelradexSDK.getInstance(this).getFeatureVersionId(featureName));
    }

}
