/*
 * Hosts the Unity player as an Android activity and connects it to the Pelradex SDK: lifecycle
 * callbacks are passed on to the SDK, and a large set of bridge methods let Unity call SDK
 * features directly. Every call fetches the SDK singleton with getInstance(this) rather than
 * keeping a field, so no state is cached here apart from the environment name kept in SDK storage
 * under "unitySdkEnvironment". Unity exchanges only primitives and strings, so structured
 * arguments arrive as JSON and are parsed with the SDK's own Gson instance, and structured results
 * are serialized back to JSON or turned into text with String.valueOf. Asynchronous user-data
 * calls carry a Unity callbackId, wrapped in a UserDataCallbacks object so the SDK can report the
 * outcome for that request.
 */
package io.pelradex.sdk.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.androidnative.AndroidNativeBridge;
import com.google.gson.reflect.TypeToken;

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
 * Pelradex Unity activity bridge that extends the AndroidNative bridge
 * and forwards Unity calls and lifecycle events to the Pelradex SDK.
 */
public class PelradexUnityActivityWithAN extends AndroidNativeBridge implements PelradexActivityInterface {

    /**
     * Startup order matters: the SDK context is rebound to this activity first, then the saved
     * environment is applied, and only after that are the SDK's onCreate and permission request
     * forwarded, so both run with the chosen environment already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset PelradexSDK context for the new Activity
        PelradexSDK.resetContext(this);

        // Set environment - defaults to PRODUCTION when nothing is stored
        String savedEnvironment = PelradexSDK.getInstance(this).getStorageUtil()
                .getString("unitySdkEnvironment", PelradexEnvironment.PRODUCTION.getName());
        // Only an exact match with the production name selects PRODUCTION; any other stored text,
        // including an unknown value, selects STAGING. For example, a stored staging name gives
        // STAGING, and on a first launch with nothing stored the default yields PRODUCTION.
        if (savedEnvironment.equals(PelradexEnvironment.PRODUCTION.getName())) {
            PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.PRODUCTION);
        } else {
            PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.STAGING);
        }

        // Forwarded only after setEnvironment, so the SDK holds the chosen environment when its
        // own onCreate runs.
        PelradexSDK.getInstance(this).onCreate();
        PelradexSDK.getInstance(this).requestAllDangerousPermissions();

        // Ensure AsyncTask is initialized on main thread
        try {
            // Loading the class here runs its static initializer on the thread that runs onCreate;
            // any failure, including a missing class, is swallowed so startup goes on.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // super runs first in this and the other lifecycle forwards, so the bridge's own handling
        // finishes before the SDK is told.
        PelradexSDK.getInstance(this).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On stop the SDK receives its onDestroy call, the same call that onDestroy below makes.
        PelradexSDK.getInstance(this).onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PelradexSDK.getInstance(this).onDestroy();
    }

    @Override
    public void onResume() {
        // An UnsatisfiedLinkError raised by the bridge's resume is printed and not rethrown, so
        // the SDK's onResume below still runs when a native library cannot be linked.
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
    public void onBackPressed() {
        super.onBackPressed();
        // The SDK is told after super.onBackPressed has already done the default back handling for
        // this activity.
        PelradexSDK.getInstance(this).onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only the bridge sees new intents; nothing is forwarded to the SDK here.
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same request code and arrays go to both the bridge and the SDK, so a permission
        // requested through either one reaches whichever side made the request.
        PelradexSDK.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // ==================== All Pelradex SDK Methods ====================
    // These methods allow Unity to call Pelradex SDK directly

    @Override
    public void init(boolean checkPrivacyPolicy, boolean isAppCOPPA) {
        // Overload without overrides; the three-argument form below parses a JSON map of config
        // overrides before calling the SDK.
        PelradexSDK.getInstance(this).init(checkPrivacyPolicy, isAppCOPPA);
    }

    @Override
    public void init(boolean checkPrivacyPolicy, boolean isAppCOPPA, String initDataJson) {
        // A null initDataJson leaves an empty map, so the SDK always receives a map rather
        // than null.
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        // The anonymous TypeToken subclass keeps the HashMap<String, String> type arguments that
        // erasure would otherwise drop, so Gson builds string keys and values.
        HashMap<String, String> configOverrides = new HashMap<>();
        if (initDataJson != null) {
            // Malformed JSON makes Gson throw out of this method before init is reached, and the
            // SDK is not initialized.
            configOverrides = PelradexSDK.getInstance(this).getGson().fromJson(initDataJson, type);
        }
        PelradexSDK.getInstance(this).init(checkPrivacyPolicy, isAppCOPPA, configOverrides);
    }

    public void setProductionEnvironment() {
        // The environment is switched right away and also persisted, so the next onCreate reads
        // this value back and applies PRODUCTION again.
        PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.PRODUCTION);
        PelradexSDK.getInstance(this).getStorageUtil().putString("unitySdkEnvironment", PelradexEnvironment.PRODUCTION.getName());
    }

    public void setStagingEnvironment() {
        // Persisting the staging name makes later launches choose STAGING, since onCreate treats
        // any non-production value as staging.
        PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.STAGING);
        PelradexSDK.getInstance(this).getStorageUtil().putString("unitySdkEnvironment", PelradexEnvironment.STAGING.getName());
    }

    @Override
    public void trackEvent(String eventName, String propertiesJson) {
        try {
            // Both a Java null and the literal text "null" count as no properties and send an
            // empty JSONObject; for example propertiesJson "null" tracks the event with {}. Text
            // that is not a JSON object throws JSONException, which is printed, and the event is
            // not tracked.
            if (propertiesJson != null && !propertiesJson.equals("null")) {
                PelradexSDK.getInstance(this).trackSpecialEvent(eventName, new JSONObject(propertiesJson), null);
            } else {
                PelradexSDK.getInstance(this).trackSpecialEvent(eventName, new JSONObject(), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recordCustomException(String exceptionName, String exceptionMessage, String stackTrace) {
        PelradexSDK.getInstance(this).recordCustomException(exceptionName, exceptionMessage, stackTrace);
    }

    @Override
    public void recordFPSValue(double value) {
        PelradexSDK.getInstance(this).recordFPSValue(value);
    }

    @Override
    public void requestImage(String url, int id, String imageType) {
        // Unity gets no direct callback object here; the SDK receives null in the last argument.
        PelradexSDK.getInstance(this).requestImage(url, id, imageType, null);
    }

    @Override
    public String getImagePath(String url) {
        return PelradexSDK.getInstance(this).getImagePath(url);
    }

    @Override
    public void checkAgeGate(boolean ageGatePassed, int age) {
        // The third argument is always true for calls coming from Unity.
        PelradexSDK.getInstance(this).checkAgeGate(ageGatePassed, age, true);
    }

    @Override
    public void userLogin(String socialId, String socialProvider, String authenticationToken, String socialValidationData) {
        PelradexSDK.getInstance(this).userLogin(socialId, socialProvider, authenticationToken, socialValidationData);
    }

    @Override
    public String getPelradexGameData() {
        return PelradexSDK.getInstance(this).getPelradexGameData();
    }

    @Override
    public String getPelradexUserId() {
        return PelradexSDK.getInstance(this).getPelradexUID();
    }

    @Override
    public String getFeatureVersionId(String featureName) {
        // The SDK result is turned into text because Unity receives strings from this bridge.
        return String.valueOf(PelradexSDK.getInstance(this).getFeatureVersionId(featureName));
    }

    @Override
    public String getDeviceId_2() {
        return PelradexSDK.getInstance(this).getDeviceId();
    }

    @Override
    public String getFirebaseInstanceId() {
        return PelradexSDK.getInstance(this).getFirebaseInstanceId();
    }

    @Override
    public void setPluginInformation(String pluginName, String pluginVersion) {
        PelradexSDK.getInstance(this).setPluginInformation(pluginName, pluginVersion);
    }

    @Override
    public void validateSubscription(String subscription, String token, String publicKey) {
        PelradexSDK.getInstance(this).validateSubscription(subscription, token, publicKey);
    }

    @Override
    public void requestServerTime() {
        PelradexSDK.getInstance(this).requestServerTime();
    }

    @Override
    public String getWallet() {
        return PelradexSDK.getInstance(this).getWallet();
    }

    @Override
    public String getInventory() {
        return PelradexSDK.getInstance(this).getInventory();
    }

    @Override
    public String getConfigValue(String key) {
        return PelradexSDK.getInstance(this).getConfigValue(key);
    }

    @Override
    public String getConfigAll(boolean includeSdkConfig) {
        return PelradexSDK.getInstance(this).getConfigAll(includeSdkConfig);
    }

    @Override
    public void processUserDataTransactions(String transactionsJson, String reason, String reasonDetailed,
                                             String facebookId, String appsFlyerId, String callbackId) {
        // transactionsJson must hold a JSON array; a null or empty input gives Gson a null list,
        // and the loop below then throws NullPointerException before anything is submitted.
        Type type = new TypeToken<ArrayList<UserDataTransaction.Transaction>>() {}.getType();
        ArrayList<UserDataTransaction.Transaction> transactions = PelradexSDK.getInstance(this).getGson()
                .fromJson(transactionsJson, type);

        // All operations go into one sequence and are submitted together once, after the loop,
        // rather than one SDK call each.
        UserDataTransaction.TransactionSequence sequence = PelradexSDK.getInstance(this).beginUserDataTransaction();

        // List order is kept, so operations join the sequence in the order Unity sent them.
        // Switching on a String throws NullPointerException when the value is null, so source, and
        // type or operation where they are reached, must be present; any other unrecognized text
        // is skipped without error.
        for (UserDataTransaction.Transaction t : transactions) {
            switch (t.source) {
                // Example: {"source":"Wallet","operation":"Add","entityId":3,"amount":50} reaches
                // addCurrency(3, 50); the same entry with "Subtract" reaches subtractCurrency(3,
                // 50).
                case "Wallet":
                    switch (t.operation) {
                        case "Add":
                            sequence.addCurrency(t.entityId, t.amount);
                            break;
                        case "Subtract":
                            sequence.subtractCurrency(t.entityId, t.amount);
                            break;
                    }
                    break;
                case "Inventory":
                    // Inventory entries branch on type first: stackable items use entityId and
                    // amount, unique items use the parsed uniquePlayerItem object, and gacha uses
                    // only entityId.
                    switch (t.type) {
                        case "Item":
                            switch (t.operation) {
                                case "Add":
                                    sequence.addItem(t.entityId, t.amount);
                                    break;
                                case "Subtract":
                                    sequence.subtractItem(t.entityId, t.amount);
                                    break;
                            }
                            break;
                        case "UniqueItem":
                            switch (t.operation) {
                                case "Add":
                                    sequence.addUniqueItem(t.uniquePlayerItem);
                                    break;
                                case "Subtract":
                                    sequence.removeUniqueItem(t.uniquePlayerItem);
                                    break;
                                case "Update":
                                    sequence.updateUniqueItem(t.uniquePlayerItem);
                                    break;
                            }
                            break;
                        case "Gacha":
                            // Gacha entries ignore operation and amount; any Inventory entry whose
                            // type is "Gacha" opens the gacha named by entityId.
                            sequence.openGacha(t.entityId);
                            break;
                    }
                    break;
            }
        }

        // The callback is attached after every operation is queued, so it covers the whole
        // sequence, and callbackId lets Unity match the result to this call.
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callbackId);
        sequence.addCustomCallback(callbacks);
        // submit takes facebookId before reasonDetailed, which is a different order from this
        // method's own parameters.
        sequence.submit(this, reason, facebookId, reasonDetailed, appsFlyerId);
    }

    @Override
    public void updatePlayerData() {
        PelradexSDK.getInstance(this).updatePlayerData();
    }

    @Override
    public void setUserId(String userId, String provider) {
        PelradexSDK.getInstance(this).setUserId(userId, provider);
    }

    @Override
    public String getUserId_2() {
        return PelradexSDK.getInstance(this).getUserId();
    }

    @Override
    public void registerDevice(String token) {
        PelradexSDK.getInstance(this).registerDevice(token);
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
    public void resetData() {
        PelradexSDK.getInstance(this).resetData();
    }

    @Override
    public void clearDiskCache() {
        PelradexSDK.getInstance(this).clearDiskCache();
    }

    @Override
    public void setApplicationPackageName(String packageName) {
        PelradexSDK.getInstance(this).setApplicationPackageName(packageName);
    }

    @Override
    public String getLocalization(String key, String defaultValue) {
        return PelradexSDK.getInstance(this).getLocalization(key, defaultValue);
    }

    @Override
    public String getLocalizationMap(String key, String defaultValue, String localizationMapJson) {
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        // As in init, a null localizationMapJson leaves an empty map, so the SDK never receives a
        // null map from this method.
        HashMap<String, String> localizationMap = new HashMap<>();
        if (localizationMapJson != null) {
            localizationMap = PelradexSDK.getInstance(this).getGson().fromJson(localizationMapJson, type);
        }
        return PelradexSDK.getInstance(this).getLocalization(key, defaultValue, localizationMap);
    }

    @Override
    public String getLocalizationArgs(String key, String defaultValue, String argsJson) {
        Type type = new TypeToken<String[]>() {}.getType();
        // There is no null check here: Gson returns null for a null argsJson, and that null array
        // is passed to the SDK unchanged. Example: argsJson ["Alice","3"] becomes a two-element
        // array for the SDK.
        String[] values = PelradexSDK.getInstance(this).getGson().fromJson(argsJson, type);
        return PelradexSDK.getInstance(this).getLocalization(key, defaultValue, values);
    }

    @Override
    public void requestTieredEvents() {
        PelradexSDK.getInstance(this).requestTieredEvents();
    }

    @Override
    public String getAllTieredEvents() {
        return PelradexSDK.getInstance(this).getAllTieredEvents();
    }

    @Override
    public void showTieredEventProgress(int eventId) {
        PelradexSDK.getInstance(this).showTierProgress(eventId);
    }

    @Override
    public String getTieredEventProgress(int eventId) {
        return PelradexSDK.getInstance(this).getTieredEventProgress(eventId);
    }

    @Override
    public void collectDailyBonus() {
        PelradexSDK.getInstance(this).collectDailyBonus();
    }

    @Override
    public void showDailyBonus() {
        PelradexSDK.getInstance(this).showDailyBonus();
    }

    @Override
    public void requestDailyBonus() {
        PelradexSDK.getInstance(this).requestDailyBonus();
    }

    @Override
    public String getDailyBonusConfig() {
        return PelradexSDK.getInstance(this).getDailyBonusConfig();
    }

    /**
     * The SDK call takes details before reason, the reverse of this method's parameter order; the
     * same swap occurs in the three wallet and inventory methods below.
     */
    @Override
    public void addCurrencyToWallet(int currencyId, int amount, String source, String reason, String details, String transactionId, String callbackId) {
        UserDataCallbacks callback = new UserDataCallbacks();
        callback.setCallbackId(callbackId);
        // The false flag is passed on every wallet and inventory call from this bridge; the
        // callback carries callbackId so Unity can match the response.
        PelradexSDK.getInstance(this).addCurrencyToWallet(currencyId, amount, source, details, reason, transactionId, false, callback);
    }

    @Override
    public void subtractCurrencyFromWallet(int currencyId, int amount, String source, String reason, String details, String transactionId, String callbackId) {
        UserDataCallbacks callback = new UserDataCallbacks();
        callback.setCallbackId(callbackId);
        PelradexSDK.getInstance(this).subtractCurrencyFromWallet(currencyId, amount, source, details, reason, transactionId, false, callback);
    }

    @Override
    public void addItemToInventory(int itemId, int amount, String source, String reason, String details, String transactionId, String callbackId) {
        UserDataCallbacks callback = new UserDataCallbacks();
        callback.setCallbackId(callbackId);
        PelradexSDK.getInstance(this).addItemToInventory(itemId, amount, source, details, reason, transactionId, false, callback);
    }

    @Override
    public void subtractItemFromInventory(int itemId, int amount, String source, String reason, String details, String transactionId, String callbackId) {
        UserDataCallbacks callback = new UserDataCallbacks();
        callback.setCallbackId(callbackId);
        PelradexSDK.getInstance(this).subtractItemFromInventory(itemId, amount, source, details, reason, transactionId, false, callback);
    }

    @Override
    public void buyBundle(int bundleId, String reason, String source, String details, String transactionId, String perksJson, String callbackId) {
        UserDataCallbacks callback = new UserDataCallbacks();
        callback.setCallbackId(callbackId);

        // perks stays null when perksJson is null, so the SDK receives null rather than an empty
        // list when Unity sends no perks.
        ArrayList<PerkItem> perks = null;
        if (perksJson != null) {
            Type type = new TypeToken<ArrayList<PerkItem>>() {}.getType();
            perks = PelradexSDK.getInstance(this).getGson().fromJson(perksJson, type);
        }
        // The SDK gets reason, details, source, while this method takes reason, source, details;
        // the order here must match the SDK signature, not Unity's.
        PelradexSDK.getInstance(this).buyBundle(bundleId, reason, details, source, transactionId, perks, callback);
    }

    @Override
    public void openGacha(int bundleId, String reason, String source, String details, String perksJson, String callbackId) {
        UserDataCallbacks callback = new UserDataCallbacks();
        callback.setCallbackId(callbackId);

        ArrayList<PerkItem> perks = null;
        if (perksJson != null) {
            Type type = new TypeToken<ArrayList<PerkItem>>() {}.getType();
            perks = PelradexSDK.getInstance(this).getGson().fromJson(perksJson, type);
        }
        // Same perks handling as buyBundle; openGacha takes no transactionId, and false is passed
        // before the callback.
        PelradexSDK.getInstance(this).openGacha(bundleId, reason, details, source, perks, false, callback);
    }

    @Override
    public void resetWallet() {
        PelradexSDK.getInstance(this).resetWallet();
    }

    @Override
    public void resetInventory() {
        PelradexSDK.getInstance(this).resetInventory();
    }

    @Override
    public void requestUserData() {
        PelradexSDK.getInstance(this).requestUserData();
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
    public void showUnauthorizedDialog(String title, String message, String loginText, String playAsGuestText) {
        PelradexSDK.getInstance(this).showUnauthorizedDialog(title, message, loginText, playAsGuestText);
    }

    @Override
    public void resetPlayerData() {
        PelradexSDK.getInstance(this).resetPlayerData();
    }

    @Override
    public void setPublicGameState(String gameState) {
        // The second argument is always null for calls coming from Unity, here and in
        // setPrivateGameState.
        PelradexSDK.getInstance(this).setPublicGameState(gameState, null);
    }

    @Override
    public void setPrivateGameState(String gameState) {
        PelradexSDK.getInstance(this).setPrivateGameState(gameState, null);
    }

    @Override
    public void getOtherUsersGameState(String userId, String provider) {
        // The result is not returned here; this only starts a request to the SDK for the other
        // user's game state.
        PelradexSDK.getInstance(this).requestOtherUsersGameState(userId, provider);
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
    public void preloadItemAndBundleImages() {
        PelradexSDK.getInstance(this).preloadItemAndBundleImages();
    }

    @Override
    public void setItemLimit(int itemId, int limit) {
        PelradexSDK.getInstance(this).setItemLimit(itemId, limit);
    }

    @Override
    public void setCurrencyLimit(int currencyId, int limit) {
        PelradexSDK.getInstance(this).setCurrencyLimit(currencyId, limit);
    }

    @Override
    public void resetMissionData() {
        PelradexSDK.getInstance(this).resetMissionData();
    }

    @Override
    public void userPlayAsGuest() {
        PelradexSDK.getInstance(this).userPlayAsGuest();
    }

    @Override
    public void playMoreApps() {
        PelradexSDK.getInstance(this).playMoreApps();
    }

    @Override
    public void requestMoreApps() {
        PelradexSDK.getInstance(this).requestMoreApps();
    }

    @Override
    public void addExternalId(String accountType, String externalId) {
        PelradexSDK.getInstance(this).addExternalId(accountType, externalId);
    }

    @Override
    public void removeExternalId(String accountTypeToRemove) {
        PelradexSDK.getInstance(this).removeExternalId(accountTypeToRemove);
    }

    @Override
    public void requestGameConfig() {
        PelradexSDK.getInstance(this).requestConfig();
    }

    @Override
    public String getUserProvider() {
        return PelradexSDK.getInstance(this).getUserProvider();
    }

    @Override
    public String isLoggedIn() {
        // The SDK result is sent to Unity as text, as with the other non-string getters in this
        // bridge.
        return String.valueOf(PelradexSDK.getInstance(this).isLoggedIn());
    }

    @Override
    public void userLogout(boolean global) {
        PelradexSDK.getInstance(this).userLogout(global);
    }

    @Override
    public void setFirebaseRemoteConfigDefaults(String defaultsJson) {
        PelradexSDK.getInstance(this).setFirebaseRemoteConfigDefaults(defaultsJson);
    }

    @Override
    public void requestFirebaseRemoteConfig(long cacheTime) {
        PelradexSDK.getInstance(this).requestFirebaseRemoteConfig(cacheTime);
    }

    @Override
    public String getStringFirebaseRemoteConfig(String key, String defaultValue) {
        return PelradexSDK.getInstance(this).getStringFirebaseRemoteConfig(key, defaultValue);
    }

    @Override
    public String getLongFirebaseRemoteConfig(String key, String defaultValue) {
        // defaultValue is passed to the SDK as text, and the result is turned back into text, so
        // Unity converts the number itself.
        return String.valueOf(PelradexSDK.getInstance(this).getLongFirebaseRemoteConfig(key, defaultValue));
    }

    @Override
    public String getDoubleFirebaseRemoteConfig(String key, String defaultValue) {
        return String.valueOf(PelradexSDK.getInstance(this).getDoubleFirebaseRemoteConfig(key, defaultValue));
    }

    @Override
    public String getBooleanFirebaseRemoteConfig(String key, String defaultValue) {
        return String.valueOf(PelradexSDK.getInstance(this).getBooleanFirebaseRemoteConfig(key, defaultValue));
    }

    @Override
    public void requestAssetBundles() {
        PelradexSDK.getInstance(this).requestAssetBundles();
    }

    @Override
    public String getAssetBundles() {
        return PelradexSDK.getInstance(this).getAssetBundles();
    }

    @Override
    public void requestLocalization(String locale, boolean reload) {
        PelradexSDK.getInstance(this).requestLocalization(locale, reload);
    }

    @Override
    public String getAllPromotions() {
        return PelradexSDK.getInstance(this).getAllPromotions();
    }

    @Override
    public void showAppSettings() {
        PelradexSDK.getInstance(this).showAppSettings();
    }

    @Override
    public void showAppRatePopup(String title, String message, String positiveButtonText, String negativeButtonText, int firstThreshold, int secondThreshold) {
        PelradexSDK.getInstance(this).showAppRatePopup(title, message, positiveButtonText, negativeButtonText, firstThreshold, secondThreshold);
    }

    @Override
    public void showNativeDialog(String title, String message, String buttonText) {
        PelradexSDK.getInstance(this).showNativeDialog(title, message, buttonText);
    }

    @Override
    public void requestDangerousPermission(String permission, String rationale, String deniedMessage) {
        // permission, rationale and deniedMessage are handed to the SDK in the same order they
        // arrive from Unity.
        PelradexSDK.getInstance(this).requestPermission(permission, rationale, deniedMessage);
    }

    @Override
    public void disableNotification() {
        // The singular bridge name maps to the SDK's plural disableNotifications.
        PelradexSDK.getInstance(this).disableNotifications();
    }

    @Override
    public void enableNotifications() {
        PelradexSDK.getInstance(this).enableNotifications();
    }

    @Override
    public void requestPromotions() {
        PelradexSDK.getInstance(this).requestPromotions();
    }

    @Override
    public String getAllPackages() {
        return PelradexSDK.getInstance(this).getAllPackages();
    }

    @Override
    public String getPackage(String packageId) {
        return PelradexSDK.getInstance(this).getPackage(packageId);
    }

    @Override
    public String getPrivValue() {
        // The stored value is returned to Unity as text; savePrivValue below takes it back as an
        // int.
        return String.valueOf(PelradexSDK.getInstance(this).getPrivValue());
    }

    @Override
    public void savePrivValue(int value) {
        PelradexSDK.getInstance(this).savePrivValue(value);
    }

    @Override
    public void checkPrivacyPolicy() {
        // The argument is always true for calls coming from Unity.
        PelradexSDK.getInstance(this).checkPrivacyPolicy(true);
    }

    @Override
    public void requestSplashScreen(String type) {
        PelradexSDK.getInstance(this).requestSplashScreen(type);
    }

    @Override
    public void showSplashScreen() {
        PelradexSDK.getInstance(this).showSplashScreen();
    }

    @Override
    public String getUserAllContainerProgress() {
        // The SDK result is serialized with the same Gson instance used for parsing, so Unity gets
        // JSON it can send back; Gson writes "null" for a null result.
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getUserAllContainerProgress());
    }

    @Override
    public String getUserAllMissionProgress() {
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getUserAllMissionProgress());
    }

    @Override
    public String getContainersConfiguration() {
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getContainersConfiguration());
    }

    @Override
    public String getMissionsConfiguration() {
        // No filter is passed: the SDK receives null in its only argument.
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getMissionsConfiguration(null));
    }

    @Override
    public void updateContainerProgress(String containersJson, String reason, String details, String extra, String callbackId) {
        Type type = new TypeToken<ArrayList<ContainerProgress>>() {}.getType();
        // Gson fills a list of ContainerProgress built from the JSON array; a null containersJson
        // makes the SDK receive a null list.
        ArrayList<ContainerProgress> containers = PelradexSDK.getInstance(this).getGson().fromJson(containersJson, type);
        PelradexSDK.getInstance(this).updateContainerProgress(containers, reason, details, extra, callbackId);
    }

    @Override
    public void updateMissionProgress(String missionsJson, String reason, String details, String extra, String callbackId) {
        Type type = new TypeToken<ArrayList<MissionProgress>>() {}.getType();
        ArrayList<MissionProgress> missions = PelradexSDK.getInstance(this).getGson().fromJson(missionsJson, type);
        PelradexSDK.getInstance(this).updateMissionProgress(missions, reason, details, extra, callbackId);
    }

    @Override
    public void updateContainerAndMissionProgress(String containersJson, String missionsJson, String reason, String details, String extra, String callbackId) {
        // Two TypeTokens are needed because the element types differ, and erasure would give both
        // lists the same raw type.
        Type type = new TypeToken<ArrayList<ContainerProgress>>() {}.getType();
        Type type2 = new TypeToken<ArrayList<MissionProgress>>() {}.getType();
        ArrayList<ContainerProgress> containers = PelradexSDK.getInstance(this).getGson().fromJson(containersJson, type);
        ArrayList<MissionProgress> missions = PelradexSDK.getInstance(this).getGson().fromJson(missionsJson, type2);
        // Containers and missions go to the SDK in one call with one callbackId, rather than as
        // two separate updates.
        PelradexSDK.getInstance(this).updateContainerAndMissionProgress(containers, missions, reason, details, extra, callbackId);
    }

    @Override
    public void claimContainersReward(String containersJson, String reason, String details, String extra, String callbackId) {
        Type type = new TypeToken<ArrayList<ContainerProgress>>() {}.getType();
        ArrayList<ContainerProgress> containers = PelradexSDK.getInstance(this).getGson().fromJson(containersJson, type);
        // The parsed containers, reason, details, extra and callbackId reach the SDK in the order
        // this method receives them.
        PelradexSDK.getInstance(this).claimContainersReward(containers, reason, details, extra, callbackId);
    }

    @Override
    public void claimMissionsReward(String missionsJson, String reason, String details, String extra, String callbackId) {
        Type type = new TypeToken<ArrayList<MissionProgress>>() {}.getType();
        ArrayList<MissionProgress> missions = PelradexSDK.getInstance(this).getGson().fromJson(missionsJson, type);
        PelradexSDK.getInstance(this).claimMissionsReward(missions, reason, details, extra, callbackId);
    }

    @Override
    public void claimTierReward(int tieredEventId, int tier) {
        // The tieredEventId and tier values are passed to the SDK unchanged.
        PelradexSDK.getInstance(this).claimTierReward(tieredEventId, tier);
    }

    @Override
    public void showZendeskWebViewHelpCenter(String url, String tags) {
        // url and tags are passed to the SDK unchanged.
        PelradexSDK.getInstance(this).showZendeskWebViewHelpCenter(url, tags);
    }

    @Override
    public void claimToken(String token, String rewardType) {
        PelradexSDK.getInstance(this).claimToken(token, rewardType);
    }

    @Override
    public String getPackagePromotion(String packageId) {
        return PelradexSDK.getInstance(this).getPackagePromotion(packageId);
    }

    @Override
    public String getBundlePromotion(int bundleId) {
        return PelradexSDK.getInstance(this).getBundlePromotion(bundleId);
    }

    @Override
    public void showPromotionScreen(int promotionId) {
        PelradexSDK.getInstance(this).showPromotionScreen(promotionId);
    }

    @Override
    public void showPrivacyPolicySettings() {
        PelradexSDK.getInstance(this).showPrivacyPolicySettings();
    }

    // Advanced Inventory Methods

    @Override
    public String createUniqueItem(int itemId, String uniqueId) {
        // The created item is returned as JSON in the form that the three unique-item methods
        // below parse back with UniquePlayerItem.class, so Unity can hold it as text between
        // calls.
        UniquePlayerItem item = PelradexSDK.getInstance(this).createUniqueItem(itemId, uniqueId);
        return PelradexSDK.getInstance(this).getGson().toJson(item);
    }

    @Override
    public void addUniqueItemToInventory(String uniquePlayerItemJson, String reason, String details, String extra, String instanceData, String callbackId) {
        UserDataCallbacks callback = new UserDataCallbacks();
        callback.setCallbackId(callbackId);
        // Parsed straight into UniquePlayerItem; malformed JSON makes Gson throw before the SDK is
        // called or the callback is used.
        UniquePlayerItem item = PelradexSDK.getInstance(this).getGson().fromJson(uniquePlayerItemJson, UniquePlayerItem.class);
        // The SDK takes extra before details, the reverse of this method's parameters; the update
        // and remove methods below do the same.
        PelradexSDK.getInstance(this).addUniqueItemToInventory(item, reason, extra, details, instanceData, false, callback);
    }

    @Override
    public void updateUniqueItemFromInventory(String uniquePlayerItemJson, String reason, String details, String extra, String instanceData, String callbackId) {
        UserDataCallbacks callback = new UserDataCallbacks();
        callback.setCallbackId(callbackId);
        UniquePlayerItem item = PelradexSDK.getInstance(this).getGson().fromJson(uniquePlayerItemJson, UniquePlayerItem.class);
        // Same parsing and argument order as add; the SDK receives the item exactly as Gson
        // rebuilt it from Unity's JSON.
        PelradexSDK.getInstance(this).updateUniqueItemFromInventory(item, reason, extra, details, instanceData, false, callback);
    }

    @Override
    public void removeUniqueItemFromInventory(String uniquePlayerItemJson, String reason, String details, String extra, String instanceData, String callbackId) {
        UserDataCallbacks callback = new UserDataCallbacks();
        callback.setCallbackId(callbackId);
        UniquePlayerItem item = PelradexSDK.getInstance(this).getGson().fromJson(uniquePlayerItemJson, UniquePlayerItem.class);
        // The item to remove is rebuilt from JSON, so its fields must match the stored unique item
        // that the SDK looks up.
        PelradexSDK.getInstance(this).removeUniqueItemFromInventory(item, reason, extra, details, instanceData, false, callback);
    }
}
