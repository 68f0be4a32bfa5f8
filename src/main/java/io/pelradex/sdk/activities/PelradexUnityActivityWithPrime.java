/*
 * Turns calls from the Unity side into typed PelradexSDK calls and hands results back. Unity
 * passes and expects plain strings, numbers and flags. JSON arguments are decoded with the SDK's
 * own Gson into model objects such as PerkItem lists, progress lists, UniquePlayerItem or
 * transaction lists. Non-string results go back as text through String.valueOf or Gson's toJson.
 * Wallet, inventory, gacha and bundle requests wrap the caller's callbackId in a new
 * UserDataCallbacks before calling the SDK. The chosen production or staging environment is kept
 * in the SDK's storage under one key, so onCreate can restore it on the next launch.
 */
package io.pelradex.sdk.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.prime31.UnityPlayerNativeActivity;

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
 * Activity that forwards the Unity-facing PelradexActivityInterface calls to the PelradexSDK
 * singleton and drives its lifecycle. Nearly every method fetches the instance with
 * getInstance(this), so each call also passes this activity as the current context.
 */
public class PelradexUnityActivityWithPrime extends UnityPlayerNativeActivity implements PelradexActivityInterface {

    // region Unity interface(s)

    @Override
    public void getOtherUsersGameState(String facebookId, String provider) {
        // Passes the id and provider straight through; this wrapper adds no checks, so a null id
        // reaches the SDK unchanged.
        PelradexSDK.getInstance(this).requestOtherUsersGameState(facebookId, provider);
    }

    @Override
    public void requestPromotions() {
        PelradexSDK.getInstance(this).requestPromotions();
    }

    @Override
    public String getAllPromotions() {
        return PelradexSDK.getInstance(this).getAllPromotions();
    }

    /**
     * The SDK's string is returned untouched, so a null result reaches Unity as null rather than
     * as text.
     */
    @Override
    public String getBundlePromotion(int bundleId) {
        return PelradexSDK.getInstance(this).getBundlePromotion(bundleId);
    }

    @Override
    public String getPackagePromotion(String packageId) {
        return PelradexSDK.getInstance(this).getPackagePromotion(packageId);
    }

    @Override
    public void registerDevice(String token) {
        PelradexSDK.getInstance(this).registerDevice(token);
    }

    /**
     * The SDK call's second argument is fixed to null here, so Unity callers cannot supply it;
     * setPrivateGameState and requestImage below do the same with their last argument.
     */
    @Override
    public void setPublicGameState(String gameState) {
        PelradexSDK.getInstance(this).setPublicGameState(gameState, null);
    }

    @Override
    public void requestGameConfig() {
        PelradexSDK.getInstance(this).requestConfig();
    }

    @Override
    public String getPelradexUserId() {
        return PelradexSDK.getInstance(this).getPelradexUID();
    }

    @Override
    public void setPrivateGameState(String gameState) {
        PelradexSDK.getInstance(this).setPrivateGameState(gameState, null);
    }

    /**
     * Returns the SDK's getUserId result unchanged, under this interface method's own name.
     */
    @Override
    public String getUserId_2() {
        return PelradexSDK.getInstance(this).getUserId();
    }

    @Override
    public void setUserId(String userId, String provider) {
        PelradexSDK.getInstance(this).setUserId(userId, provider);
    }

    @Override
    public String getPrivateGameState() {
        return PelradexSDK.getInstance(this).getPrivateGameState();
    }

    @Override
    public String getPublicGameState() {
        return PelradexSDK.getInstance(this).getPublicGameState();
    }

    @Override
    public void requestImage(String url, int id, String imageType) {
        PelradexSDK.getInstance(this).requestImage(url, id, imageType, null);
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
    public String getImagePath(String remoteURL) {
        return PelradexSDK.getInstance(this).getImagePath(remoteURL);
    }

    @Override
    public void clearDiskCache() {
        PelradexSDK.getInstance(this).clearDiskCache();
    }

    @Override
    public void requestMoreApps() {
        PelradexSDK.getInstance(this).requestMoreApps();
    }

    @Override
    public void playMoreApps() {
        PelradexSDK.getInstance(this).playMoreApps();
    }

    @Override
    public void validateSubscription(String receipt, String signature, String productInfo) {
        PelradexSDK.getInstance(this).validateSubscription(receipt, signature, productInfo);
    }

    @Override
    public void showPromotionScreen(int promotionId) {
        PelradexSDK.getInstance(this).showPromotionScreen(promotionId);
    }

    /**
     * Sends an event whose parameters arrive as JSON text and are parsed here before the SDK sees
     * them.
     */
    @Override
    public void trackEvent(String eventName, String params) {
        try {
            // A Java null and the literal text "null" both become an empty JSONObject, so the
            // event is still tracked with no parameters; other text such as {"level":3} is parsed
            // into that object.
            if (params == null || params.equals("null"))
                PelradexSDK.getInstance(this).trackSpecialEvent(eventName, new JSONObject(), null);
            else
                PelradexSDK.getInstance(this).trackSpecialEvent(eventName, new JSONObject(params), null);
        } catch (JSONException e) {
            // Malformed params make the JSONObject constructor throw; the exception is printed and
            // no event is tracked for that call.
            e.printStackTrace();
        }
    }

    @Override
    public void updatePlayerData() {
        PelradexSDK.getInstance(this).updatePlayerData();
    }

    @Override
    public void requestServerTime() {
        PelradexSDK.getInstance(this).requestServerTime();
    }

    @Override
    public void resetPlayerData() {
        PelradexSDK.getInstance(this).resetPlayerData();
    }

    @Override
    public void requestDailyBonus() {
        PelradexSDK.getInstance(this).requestDailyBonus();
    }

    @Override
    public void collectDailyBonus() {
        PelradexSDK.getInstance(this).collectDailyBonus();
    }

    @Override
    public String getDailyBonusConfig() {
        return PelradexSDK.getInstance(this).getDailyBonusConfig();
    }

    @Override
    public void showDailyBonus() {
        PelradexSDK.getInstance(this).showDailyBonus();
    }

    @Override
    public void resetData() {
        PelradexSDK.getInstance(this).resetData();
    }

    @Override
    public void enableNotifications() {
        PelradexSDK.getInstance(this).enableNotifications();
    }

    /**
     * The singular interface name maps onto the SDK's plural disableNotifications.
     */
    @Override
    public void disableNotification() {
        PelradexSDK.getInstance(this).disableNotifications();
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
    public void setPluginInformation(String pluginName, String pluginVersion) {
        PelradexSDK.getInstance(this).setPluginInformation(pluginName, pluginVersion);
    }

    @Override
    public void showSplashScreen() {
        PelradexSDK.getInstance(this).showSplashScreen();
    }

    @Override
    public void requestSplashScreen(String type) {
        PelradexSDK.getInstance(this).requestSplashScreen(type);
    }

    @Override
    public void requestFirebaseRemoteConfig(long cacheExpiration) {
        PelradexSDK.getInstance(this).requestFirebaseRemoteConfig(cacheExpiration);
    }

    @Override
    public void setFirebaseRemoteConfigDefaults(String data) {
        PelradexSDK.getInstance(this).setFirebaseRemoteConfigDefaults(data);
    }

    /**
     * The ignoreThis argument is still forwarded to the SDK as given.
     */
    @Override
    public String getStringFirebaseRemoteConfig(String key, String ignoreThis) {
        return PelradexSDK.getInstance(this).getStringFirebaseRemoteConfig(key, ignoreThis);
    }

    @Override
    public String getBooleanFirebaseRemoteConfig(String key, String ignoreThis) {
        boolean result = PelradexSDK.getInstance(this).getBooleanFirebaseRemoteConfig(key, ignoreThis);
        // String.valueOf renders the boolean as the text "true" or "false".
        return String.valueOf(result);
    }

    @Override
    public String getDoubleFirebaseRemoteConfig(String key, String ignoreThis) {
        double result = PelradexSDK.getInstance(this).getDoubleFirebaseRemoteConfig(key, ignoreThis);
        // Double formatting always keeps a decimal part: 1.5 becomes "1.5" and a whole value such
        // as 2 becomes "2.0".
        return String.valueOf(result);
    }

    @Override
    public String getLongFirebaseRemoteConfig(String key, String ignoreThis) {
        long result = PelradexSDK.getInstance(this).getLongFirebaseRemoteConfig(key, ignoreThis);
        // A long is rendered without a decimal point, so 42 becomes "42".
        return String.valueOf(result);
    }

    @Override
    public String getFirebaseInstanceId() {
        return PelradexSDK.getInstance(this).getFirebaseInstanceId();
    }

    @Override
    public void mergeUserData(String mergeData, String mergeType) {
        PelradexSDK.getInstance(this).mergeUserData(mergeData, mergeType);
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
    public void showNativeDialog(String title, String message, String buttonText) {
        PelradexSDK.getInstance(this).showNativeDialog(title, message, buttonText);
    }

    @Override
    public void confirmUserIdChange() {
        PelradexSDK.getInstance(this).confirmUserIdChange();
    }

    @Override
    public void userPlayAsGuest() {
        PelradexSDK.getInstance(this).userPlayAsGuest();
    }

    @Override
    public void userLogin(String socialId, String socialProvider, String authenticationToken, String socialValidationData) {
        PelradexSDK.getInstance(this).userLogin(socialId, socialProvider, authenticationToken, socialValidationData);
    }

    @Override
    public String getUserProvider() {
        return PelradexSDK.getInstance(this).getUserProvider();
    }

    @Override
    public void userLogout(boolean global) {
        PelradexSDK.getInstance(this).userLogout(global);
    }

    @Override
    public String isLoggedIn() {
        // String.valueOf turns the SDK's answer into its text form, the same way
        // getFeatureVersionId and getPrivValue return non-string values.
        return String.valueOf(PelradexSDK.getInstance(this).isLoggedIn());
    }

    @Override
    public void showSyncErrorDialog(String title, String subtitle, String okButtonTitle) {
        PelradexSDK.getInstance(this).showSyncErrorDialog(title, subtitle, okButtonTitle);
    }

    @Override
    public void showAppRatePopup(String title, String message, String positiveButtonTitle, String negativeButtonTitle, int showCount, int disableForVersion) {
        PelradexSDK.getInstance(this).showAppRatePopup(title, message, positiveButtonTitle, negativeButtonTitle, showCount, disableForVersion);
    }

    @Override
    public void requestLocalization(String locale, boolean reload) {
        PelradexSDK.getInstance(this).requestLocalization(locale, reload);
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
    public String getFeatureVersionId(String featureName) {
        return String.valueOf(PelradexSDK.getInstance(this).getFeatureVersionId(featureName));
    }

    @Override
    public String getLocalization(String key, String defaultValue) {
        return PelradexSDK.getInstance(this).getLocalization(key, defaultValue);
    }

    /**
     * Passes positional values to the SDK's localization lookup after decoding them from JSON.
     */
    @Override
    public String getLocalizationArgs(String key, String defaultValue, String jsonValues) {
        Type type = new TypeToken<String[]>(){}.getType();
        // jsonValues must be a JSON array of strings; for example ["Ann","3"] gives a two-element
        // array. Gson yields null for a null string, and that null array is what getLocalization
        // receives.
        String[] values = PelradexSDK.getInstance(this).getGson().fromJson(jsonValues, type);
        return PelradexSDK.getInstance(this).getLocalization(key, defaultValue, values);
    }

    /**
     * Passes named values to the SDK's localization lookup after decoding them from a JSON object.
     */
    @Override
    public String getLocalizationMap(String key, String defaultValue, String jsonValues) {
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        // Starting from an empty map means a null jsonValues still gives getLocalization a
        // non-null, empty map.
        HashMap<String, String> values = new HashMap<>();
        if(jsonValues != null)
            values = PelradexSDK.getInstance(this).getGson().fromJson(jsonValues, type);

        return PelradexSDK.getInstance(this).getLocalization(key, defaultValue, values);
    }

    @Override
    public void showTieredEventProgress(int eventId) {
        // The interface's showTieredEventProgress maps onto the SDK's showTierProgress.
        PelradexSDK.getInstance(this).showTierProgress(eventId);
    }

    @Override
    public String getAllTieredEvents() {
        return PelradexSDK.getInstance(this).getAllTieredEvents();
    }

    @Override
    public String getTieredEventProgress(int eventId) {
        return PelradexSDK.getInstance(this).getTieredEventProgress(eventId);
    }

    @Override
    public void claimTierReward(int eventId, int tierId) {
        PelradexSDK.getInstance(this).claimTierReward(eventId, tierId);
    }

    @Override
    public void claimToken(String token, String rewardType) {
        PelradexSDK.getInstance(this).claimToken(token, rewardType);
    }

    @Override
    public void requestTieredEvents() {
        PelradexSDK.getInstance(this).requestTieredEvents();
    }

    @Override
    public void savePrivValue(int value) {
        PelradexSDK.getInstance(this).savePrivValue(value);
    }

    @Override
    public String getPrivValue() {
        return String.valueOf(PelradexSDK.getInstance(this).getPrivValue());
    }

    @Override
    public void checkAgeGate(boolean ageGatePassed, int age) {
        // The third argument is always true on this path, whatever ageGatePassed and age are set to.
        PelradexSDK.getInstance(this).checkAgeGate(ageGatePassed, age, true);
    }

    @Override
    public void checkPrivacyPolicy() {
        // The SDK's checkPrivacyPolicy always receives true from this entry point.
        PelradexSDK.getInstance(this).checkPrivacyPolicy(true);
    }

    @Override
    public void showPrivacyPolicySettings() {
        PelradexSDK.getInstance(this).showPrivacyPolicySettings();
    }

    @Override
    public void recordFPSValue(double value) {
        PelradexSDK.getInstance(this).recordFPSValue(value);
    }

    @Override
    public void recordCustomException(String exception, String message, String stackTrace) {
        PelradexSDK.getInstance(this).recordCustomException(exception, message, stackTrace);
    }

    @Override
    public void setCurrencyLimit(int id, int limit) {
        PelradexSDK.getInstance(this).setCurrencyLimit(id, limit);
    }

    @Override
    public void setItemLimit(int id, int limit) {
        PelradexSDK.getInstance(this).setItemLimit(id, limit);
    }

    @Override
    public String getWallet() {
        return PelradexSDK.getInstance(this).getWallet();
    }

    @Override
    public void resetWallet() {
        PelradexSDK.getInstance(this).resetWallet();
    }

    @Override
    public String getInventory() {
        return PelradexSDK.getInstance(this).getInventory();
    }

    @Override
    public void resetInventory() {
        PelradexSDK.getInstance(this).resetInventory();
    }

    /**
     * Opens a gacha, with perks arriving as a JSON array of PerkItem.
     */
    @Override
    public void openGacha(int id, String method, String section, String referenceId, String perks, String callbackId) {
        // A new UserDataCallbacks per call carries the caller's callbackId into the SDK request.
        UserDataCallbacks userDataCallbacks = new UserDataCallbacks();
        userDataCallbacks.setCallbackId(callbackId);
        Type listType = new TypeToken<ArrayList<PerkItem>>() {}.getType();
        ArrayList<PerkItem> perksIds = null;
        // A null perks string leaves the list null instead of empty.
        if(perks != null)
            perksIds = PelradexSDK.getInstance(this).getGson().fromJson(perks, listType);
        // The SDK takes referenceId before section, the reverse of this method's parameter order,
        // and its boolean argument is fixed to false.
        PelradexSDK.getInstance(this).openGacha(id, method, referenceId, section, perksIds, false, userDataCallbacks);
    }

    /**
     * Buys a bundle, decoding perks the same way as openGacha, so a null perks string gives a null
     * list.
     */
    @Override
    public void buyBundle(int id, String method, String section, String referenceId, String tag, String perks, String callbackId) {
        UserDataCallbacks userDataCallbacks = new UserDataCallbacks();
        userDataCallbacks.setCallbackId(callbackId);
        Type listType = new TypeToken<ArrayList<PerkItem>>() {}.getType();
        ArrayList<PerkItem> perksList = null;
        if(perks != null)
            perksList = PelradexSDK.getInstance(this).getGson().fromJson(perks, listType);
        // The SDK receives method, referenceId, section and then tag, so section and referenceId
        // swap places relative to this signature.
        PelradexSDK.getInstance(this).buyBundle(id, method, referenceId, section, tag, perksList, userDataCallbacks);
    }

    @Override
    public void preloadItemAndBundleImages() {
        PelradexSDK.getInstance(this).preloadItemAndBundleImages();
    }

    @Override
    public void updateContainerProgress(String jsonArray, String section, String referenceId, String method, String callbackId) {
        Type listType = new TypeToken<ArrayList<ContainerProgress>>() {}.getType();
        // jsonArray must be a JSON array of ContainerProgress objects; a null string yields a null
        // list, which is passed on.
        ArrayList<ContainerProgress> containerProgresses = PelradexSDK.getInstance(this).getGson().fromJson(jsonArray, listType);
        // Unlike the wallet and inventory calls, callbackId goes to the SDK as a plain string
        // rather than wrapped in UserDataCallbacks.
        PelradexSDK.getInstance(this).updateContainerProgress(containerProgresses, section, referenceId, method, callbackId);
    }

    @Override
    public void updateMissionProgress(String jsonArray, String section, String referenceId, String method, String callbackId) {
        Type listType = new TypeToken<ArrayList<MissionProgress>>() {}.getType();
        // Same shape as updateContainerProgress, with each array element decoded as a
        // MissionProgress.
        ArrayList<MissionProgress> missionProgresses = PelradexSDK.getInstance(this).getGson().fromJson(jsonArray, listType);
        PelradexSDK.getInstance(this).updateMissionProgress(missionProgresses, section, referenceId, method, callbackId);
    }

    @Override
    public void claimContainersReward(String jsonArray, String section, String referenceId, String method, String callbackId) {
        Type listType = new TypeToken<ArrayList<ContainerProgress>>() {}.getType();
        // Decodes the claimed containers exactly as updateContainerProgress does before asking the
        // SDK to claim them.
        ArrayList<ContainerProgress> containerProgresses = PelradexSDK.getInstance(this).getGson().fromJson(jsonArray, listType);
        PelradexSDK.getInstance(this).claimContainersReward(containerProgresses, section, referenceId, method, callbackId);
    }

    @Override
    public void claimMissionsReward(String jsonArray, String section, String referenceId, String method, String callbackId) {
        Type listType = new TypeToken<ArrayList<MissionProgress>>() {}.getType();
        // Decodes the claimed missions exactly as updateMissionProgress does.
        ArrayList<MissionProgress> missionProgresses = PelradexSDK.getInstance(this).getGson().fromJson(jsonArray, listType);
        PelradexSDK.getInstance(this).claimMissionsReward(missionProgresses, section, referenceId, method, callbackId);
    }

    @Override
    public String getContainersConfiguration() {
        // The SDK object is serialized with the same Gson used for decoding; Gson writes a null
        // result as the text "null".
        return  PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getContainersConfiguration());
    }

    @Override
    public String getPackage(String packageId) {
        return PelradexSDK.getInstance(this).getPackage(packageId);
    }

    @Override
    public String getAllPackages() {
        return PelradexSDK.getInstance(this).getAllPackages();
    }

    @Override
    public String getMissionsConfiguration() {
        // The configuration is always requested with a null argument and returned as JSON text.
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getMissionsConfiguration(null));
    }

    @Override
    public String getUserAllMissionProgress() {
        // Progress objects are returned to Unity as a JSON string rather than as Java objects.
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getUserAllMissionProgress());
    }

    @Override
    public String getUserAllContainerProgress() {
        return PelradexSDK.getInstance(this).getGson().toJson(PelradexSDK.getInstance(this).getUserAllContainerProgress());
    }

    @Override
    public void resetMissionData() {
        PelradexSDK.getInstance(this).resetMissionData();
    }

    @Override
    public void showUnauthorizedDialog(String title, String message, String loginText, String playAsGuestText) {
        PelradexSDK.getInstance(this).showUnauthorizedDialog(title, message, loginText, playAsGuestText);
    }

    @Override
    public void setApplicationPackageName(String packageName) {
        PelradexSDK.getInstance(this).setApplicationPackageName(packageName);
    }

    @Override
    public void requestDangerousPermission(String permission, String rationale, String denyRationale) {
        // The interface's requestDangerousPermission maps onto the SDK's requestPermission, along
        // with both rationale texts.
        PelradexSDK.getInstance(this).requestPermission(permission, rationale, denyRationale);
    }

    @Override
    public void requestUserData() {
        PelradexSDK.getInstance(this).requestUserData();
    }

    @Override
    public void showAppSettings() {
        PelradexSDK.getInstance(this).showAppSettings();
    }

    @Override
    public void showZendeskWebViewHelpCenter(String url, String tags) {
        PelradexSDK.getInstance(this).showZendeskWebViewHelpCenter(url, tags);
    }

    @Override
    public void addExternalId(String externalId, String externalIdProvider) {
        PelradexSDK.getInstance(this).addExternalId(externalId, externalIdProvider);
    }

    @Override
    public void removeExternalId(String externalId) {
        PelradexSDK.getInstance(this).removeExternalId(externalId);
    }

    @Override
    public String getPelradexGameData() {
        return PelradexSDK.getInstance(this).getPelradexGameData();
    }

    // region Unique item methods

    @Override
    public void addUniqueItemToInventory( String jsonItem, String referenceId, String method, String section, String userId, String callbackId) {
        // A fresh UserDataCallbacks carries callbackId, and the JSON item is decoded into a
        // UniquePlayerItem inside the SDK call's argument list.
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callbackId);
        // The SDK receives section before method, the reverse of this signature, and its boolean
        // argument is fixed to false.
        PelradexSDK.getInstance(this).addUniqueItemToInventory(PelradexSDK.getInstance(this).getGson().fromJson(jsonItem, UniquePlayerItem.class), referenceId, section, method, userId, false, callbacks);
    }

    @Override
    public void updateUniqueItemFromInventory(String jsonItem, String referenceId, String method, String section, String userId,String callbackId) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callbackId);
        // Same decoding and argument reordering as addUniqueItemToInventory.
        PelradexSDK.getInstance(this).updateUniqueItemFromInventory(PelradexSDK.getInstance(this).getGson().fromJson(jsonItem, UniquePlayerItem.class), referenceId, section, method, userId, false, callbacks);
    }

    @Override
    public void removeUniqueItemFromInventory(String jsonItem, String referenceId, String method, String section, String userId,String callbackId) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callbackId);
        // Same decoding and argument reordering as addUniqueItemToInventory.
        PelradexSDK.getInstance(this).removeUniqueItemFromInventory(PelradexSDK.getInstance(this).getGson().fromJson(jsonItem, UniquePlayerItem.class), referenceId, section, method, userId, false, callbacks);
    }

    @Override
    public void addCurrencyToWallet(int currencyId, int quantity, String method, String referenceId, String section, String userId, String callbackId) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callbackId);
        // The signature gives method, referenceId, section, while the SDK receives method,
        // section, referenceId; the boolean argument is fixed to false.
        PelradexSDK.getInstance(this).addCurrencyToWallet(currencyId, quantity, method, section, referenceId, userId, false, callbacks);
    }

    @Override
    public String createUniqueItem(int itemId, String uniqueId) {
        UniquePlayerItem playerItem = PelradexSDK.getInstance(this).createUniqueItem(itemId, uniqueId);
        // The SDK-built item is written as JSON by the same Gson, the same format the add, update
        // and remove methods above decode.
        return PelradexSDK.getInstance(this).getGson().toJson(playerItem);
    }

    @Override
    public void subtractCurrencyFromWallet(int currencyId, int quantity, String method, String referenceId, String section, String userId, String callbackId) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callbackId);
        // Same reordering as addCurrencyToWallet: section and referenceId swap places for the SDK.
        PelradexSDK.getInstance(this).subtractCurrencyFromWallet(currencyId, quantity, method, section, referenceId, userId, false, callbacks);
    }

    @Override
    public void addItemToInventory(int itemId, int quantity, String method, String referenceId, String section, String userId, String callbackId) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callbackId);
        // Same reordering as addCurrencyToWallet, with an item id in place of a currency id.
        PelradexSDK.getInstance(this).addItemToInventory(itemId, quantity, method, section, referenceId, userId, false, callbacks);
    }

    @Override
    public void subtractItemFromInventory(int itemId, int quantity, String method, String referenceId, String section, String userId, String callbackId) {
        UserDataCallbacks callbacks = new UserDataCallbacks();
        callbacks.setCallbackId(callbackId);
        // Same reordering as addCurrencyToWallet.
        PelradexSDK.getInstance(this).subtractItemFromInventory(itemId, quantity, method, section, referenceId, userId, false, callbacks);
    }

    @Override
    public void updateContainerAndMissionProgress(String containerProgressJsonArray, String missionProgressJsonArray, String section, String referenceId, String method, String callbackId) {
        Type containerListType = new TypeToken<ArrayList<ContainerProgress>>() {}.getType();
        Type missionListType = new TypeToken<ArrayList<MissionProgress>>() {}.getType();
        // The two arrays are decoded independently, so either one may be null while the other
        // still holds entries.
        ArrayList<ContainerProgress> containerProgresses = PelradexSDK.getInstance(this).getGson().fromJson(containerProgressJsonArray, containerListType);
        ArrayList<MissionProgress> missionProgresses = PelradexSDK.getInstance(this).getGson().fromJson(missionProgressJsonArray, missionListType);
        PelradexSDK.getInstance(this).updateContainerAndMissionProgress(containerProgresses, missionProgresses, section, referenceId, method, callbackId);
    }

    @Override
    public String getDeviceId_2() {
        return PelradexSDK.getInstance(this).getDeviceId();
    }

    // region UserData transactions & Gacha openings
    @Override
    public void processUserDataTransactions(String transactions, String userId, String source, String referenceId, String method, String callbackId) {
        // Applies a batch of wallet and inventory changes that arrive as one JSON array. Each
        // element is decoded as a UserDataTransaction.Transaction, and a null transactions string
        // yields a null list, which the loop below cannot iterate.
        Type listType = new TypeToken<ArrayList<UserDataTransaction.Transaction>>() {}.getType();
        ArrayList<UserDataTransaction.Transaction> availableTransactions = PelradexSDK.getInstance(this).getGson().fromJson(transactions, listType);
        // Operations are queued on the sequence returned here, and the sequence is submitted only
        // after the loop has gone through every transaction.
        UserDataTransaction.TransactionSequence transactionSequence = PelradexSDK.getInstance(this).beginUserDataTransaction();

        // Each transaction is dispatched on its source, then its type, then its operation. Any
        // combination not matched below, such as an unknown source or a Wallet operation other
        // than Add or Subtract, is skipped without error. Example: source Wallet, operation Add,
        // entityId 3, amount 50 queues addCurrency(3, 50).
        for(UserDataTransaction.Transaction transaction : availableTransactions) {
            // A switch on a string throws NullPointerException for a null value, so every
            // transaction needs a source, and Inventory ones also need a type.
            switch (transaction.source){
                case "Wallet":
                    // Wallet entries ignore type; operation is matched with equals, so case
                    // matters ("add" is skipped) and a null operation throws.
                    if(transaction.operation.equals("Add")){
                        transactionSequence.addCurrency(transaction.entityId, transaction.amount);
                    }
                    else if(transaction.operation.equals("Subtract")){
                        transactionSequence.subtractCurrency(transaction.entityId, transaction.amount);
                    }
                    break;
                case "Inventory":
                    switch (transaction.type) {
                        case "Item":
                            if(transaction.operation.equals("Add")){
                                transactionSequence.addItem(transaction.entityId, transaction.amount);
                            }
                            else if(transaction.operation.equals("Subtract")){
                                transactionSequence.subtractItem(transaction.entityId, transaction.amount);
                            }
                            break;
                        // Unique items use uniquePlayerItem and ignore entityId and amount; Update
                        // is accepted only for this type.
                        case "UniqueItem":
                            switch (transaction.operation){
                                case "Add":
                                    transactionSequence.addUniqueItem(transaction.uniquePlayerItem);
                                    break;
                                case "Update":
                                    transactionSequence.updateUniqueItem(transaction.uniquePlayerItem);
                                    break;
                                case "Subtract":
                                    transactionSequence.removeUniqueItem(transaction.uniquePlayerItem);
                                    break;
                            }

                            break;
                        // A gacha entry uses only entityId, so its operation and amount are
                        // ignored and each entry queues one openGacha.
                        case "Gacha":
                            transactionSequence.openGacha(transaction.entityId);
                            break;
                    }
                    break;
            }
        }
        // The callback is attached after all operations are queued, just before submit.
        UserDataCallbacks userDataCallbacks= new UserDataCallbacks();
        userDataCallbacks.setCallbackId(callbackId);
        transactionSequence.addCustomCallback(userDataCallbacks);
        // submit gets this activity, then userId, referenceId, the method's source parameter (not
        // any per-transaction source) and method, in an order that differs from this signature.
        transactionSequence.submit(this, userId, referenceId, source, method);
    }

    // endregion
    // endregion

    // endregion

    // Unity Methods
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // resetContext runs before the first getInstance call in this method, so whatever it does
        // with the activity is in place before storage is read.
        PelradexSDK.resetContext(this);
        // Reads the name saved by setProductionEnvironment or setStagingEnvironment, falling back
        // to production's name when nothing was saved.
        String env = PelradexSDK.getInstance(this)
                .getStorageUtil()
                .getString("unitySdkEnvironment", PelradexEnvironment.PRODUCTION.getName());
        // Only an exact match with the production name selects PRODUCTION; any other stored value
        // selects STAGING.
        if (env.equals(PelradexEnvironment.PRODUCTION.getName())) {
            PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.PRODUCTION);
        } else {
            PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.STAGING);
        }
        // The SDK's onCreate runs only after the environment is set, and the permission request
        // comes after it.
        PelradexSDK.getInstance(this).onCreate();
        PelradexSDK.getInstance(this).requestAllDangerousPermissions();
        try {
            // Class.forName loads and initializes AsyncTask on the thread running onCreate; any
            // Throwable is swallowed so a failure here cannot stop startup.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
    }

    @Override
    public void onResume() {
        try {
            // An UnsatisfiedLinkError from the superclass's onResume is caught and printed, so the
            // SDK's onResume still runs.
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
    protected void onStart() {
        super.onStart();
        PelradexSDK.getInstance(this).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The SDK's onDestroy, not an onStop, is called here, so it runs on every stop and once
        // more from onDestroy below when the activity finishes.
        PelradexSDK.getInstance(this).onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass handles the result first, then the SDK sees the same request code,
        // permissions and grant results.
        PelradexSDK.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Nothing in this override forwards the new intent to the SDK.
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass handles the back press before the SDK is told about it.
        PelradexSDK.getInstance(this).onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PelradexSDK.getInstance(this).onDestroy();
    }

    /*
     * Switch to production/staging
     */
    public void setProductionEnvironment() {
        // Applies production to the running SDK and saves its name under the key onCreate reads,
        // so the choice survives a restart.
        PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.PRODUCTION);
        PelradexSDK.getInstance(this)
                .getStorageUtil()
                .putString("unitySdkEnvironment", PelradexEnvironment.PRODUCTION.getName());
    }

    public void setStagingEnvironment() {
        // Same as setProductionEnvironment, but applies and saves staging.
        PelradexSDK.getInstance(this).setEnvironment(PelradexEnvironment.STAGING);
        PelradexSDK.getInstance(this)
                .getStorageUtil()
                .putString("unitySdkEnvironment", PelradexEnvironment.STAGING.getName());
    }

    @Override
    public void init(boolean checkPrivacyPolicy, boolean isAppCOPPA) {
        // Flags pass through unchanged; the three-argument overload below also supplies extra
        // string data.
        PelradexSDK.getInstance(this).init(checkPrivacyPolicy, isAppCOPPA);
    }

    @Override
    public void init(boolean checkPrivacyPolicy, boolean isAppCOPPA, String initDataJson) {
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        // An empty map stands in for a missing initDataJson, so init never receives a null map
        // from a null string.
        HashMap<String, String> values = new HashMap<>();
        if(initDataJson != null)
            values = PelradexSDK.getInstance(this).getGson().fromJson(initDataJson, type);
        PelradexSDK.getInstance(this).init(checkPrivacyPolicy, isAppCOPPA, values);
    }
}
