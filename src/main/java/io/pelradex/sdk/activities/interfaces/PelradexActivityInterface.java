/*
 * Declares the bridge contract that an activity implements for the SDK: initialisation, identity,
 * inventory and wallet changes, configuration, localization, remote config, game state, missions
 * and containers, and dialogs. Getters return data as Strings. The void request and show methods
 * give no result to the caller. Many values that are numeric or boolean in meaning, such as
 * quantities, progress, claim flags and callbacks, are passed as Strings, while ids are mostly
 * int.
 */
package io.pelradex.sdk.activities.interfaces;

public interface PelradexActivityInterface {

    /**
     * Init Pelradex SDK
     */
    void init(boolean checkPrivacyPolicy, boolean isAppCOPPA, String initDataJson);

    /**
     * Overload without the init data argument.
     */
    void init(boolean checkPrivacyPolicy, boolean isAppCOPPA);

    void preloadItemAndBundleImages();

    /**
     * The "_2" suffix keeps this separate from getPelradexUserId.
     */
    String getUserId_2();

    /* Device Token for push notifications */
    void registerDevice(String deviceToken);

    /**
     * Log a custom game event
     *
     * @param eventName  String indicating game event name
     * @param parameters String of parameters
     */
    void trackEvent(String eventName, String parameters);

    /**
     * Log a custom exception
     *
     * @param className   String indicating exception class
     * @param reason      String indicating exception reason
     * @param jsonDetails String parameters
     */
    void recordCustomException(String className, String reason,
                               String jsonDetails);

    /**
     * User Login
     *
     * @param socialId             String social id
     * @param socialProvider       String social provider
     * @param authenticationToken  String token
     * @param socialValidationData String validation data
     */
    void userLogin(String socialId, String socialProvider, String authenticationToken, String socialValidationData);

    /**
     * The flag asks for a global logout.
     */
    void userLogout(boolean global);

    /* Request user data */
    void requestUserData();

    void updatePlayerData();

    /**
     * These getters return their data as a String, not a typed object, so callers must interpret
     * the text themselves.
     */
    String getAllPackages();

    String getAllPromotions();

    String getAllTieredEvents();

    String getUserProvider();

    String getFirebaseInstanceId();

    // Get all containers progress
    String getUserAllContainerProgress();

    // Get all mission progress
    String getUserAllMissionProgress();

    String getWallet();

    /* Merge user data conflict */
    void mergeUserData(String mergeData, String mergeType);

    /**
     * Ids and quantities are int, but itemCost is a String. The trailing purchaseType, currency,
     * itemCost, platform and signature parameters repeat across the inventory and wallet methods
     * that follow.
     */
    void subtractItemFromInventory(int itemId, int quantity,
                                   String purchaseType, String currency, String itemCost, String platform,
                                   String signature);

    void subtractCurrencyFromWallet(int currencyId,
                                    int quantity, String purchaseType, String currency, String itemCost,
                                    String platform, String signature);

    void addItemToInventory(int itemId, int quantity,
                            String purchaseType, String currency, String itemCost, String platform,
                            String signature);

    /**
     * Unique items are addressed by a String uniqueId and take no quantity, unlike the int-id
     * methods.
     */
    void addUniqueItemToInventory(String uniqueId,
                                  String purchaseType, String currency, String itemCost, String platform,
                                  String signature);

    void removeUniqueItemFromInventory(String uniqueId,
                                       String purchaseType, String currency, String itemCost, String platform,
                                       String signature);

    void addCurrencyToWallet(int currencyId, int quantity,
                             String purchaseType, String currency, String itemCost, String platform,
                             String signature);

    /**
     * Returns nothing, so any validation result does not come back through this call.
     */
    void validateSubscription(String id, String signature, String receipt);

    /**
     * In place of itemCost, this method takes a price String and an appStoreData String.
     */
    void buyBundle(int bundleId, String price, String purchaseType,
                   String currency, String appStoreData, String platform, String signature);

    void confirmUserIdChange();

    String getPelradexGameData();

    void resetData();

    String getImagePath(String url);

    void showPromotionScreen(int promotionToShow);

    String getPackagePromotion(String packageId);

    String getInventory();

    String getDailyBonusConfig();

    String getConfigAll(boolean includeSdkConfig);

    String getConfigValue(String key);

    /**
     * All three lookups take a key and a defaultValue. The Map and Args variants also take an
     * arguments String.
     */
    String getLocalizationMap(String key, String defaultValue, String arguments);

    String getLocalizationArgs(String key, String defaultValue, String arguments);

    String getLocalization(String key, String defaultValue);

    String getFeatureVersionId(String featureName);

    void checkPrivacyPolicy();

    void showPrivacyPolicySettings();

    String getDeviceId_2();

    void clearLog();

    String getLog();

    void addExternalId(String type, String value);

    void removeExternalId(String type);

    /**
     * Cache expiry is given in seconds.
     */
    void requestFirebaseRemoteConfig(long cacheExpiration);

    void setFirebaseRemoteConfigDefaults(String defaultConfiguration);

    /**
     * Each typed getter takes its default as a String and returns a String, including the boolean,
     * long and double forms.
     */
    String getStringFirebaseRemoteConfig(String key, String defaultValue);

    String getBooleanFirebaseRemoteConfig(String key, String defaultValue);

    String getLongFirebaseRemoteConfig(String key, String defaultValue);

    String getDoubleFirebaseRemoteConfig(String key, String defaultValue);

    void setPluginInformation(String pluginName, String pluginVersion);

    void resetPlayerData();

    String getBundlePromotion(int bundleId);

    void requestDangerousPermission(String permission, String rationale, String denyRationale);

    void setItemLimit(int itemId, int limit);

    void setCurrencyLimit(int currencyId, int limit);

    /**
     * Public and private game state each have a String getter and setter pair.
     */
    String getPublicGameState();

    void setPublicGameState(String gameState);

    String getPrivateGameState();

    void setPrivateGameState(String gameState);

    void resetInventory();

    void resetWallet();

    void showDailyBonus();

    void requestDailyBonus();

    void resetMissionData();

    /**
     * The game state of another user arrives as an event rather than as a return value.
     */
    void getOtherUsersGameState(String otherUserId, String provider);

    String getMissionsConfiguration();

    String getPackage(String id);
    /**
     * Progress, eventBackup, the claim, switch and reset flags, and the callback are all Strings.
     * Each method is void, so the caller gets no result back.
     */
    void updateContainerAndMissionProgress(String containerId, String missionId, String switchContainer, String claimContainer, String eventBackup, String callback);
    void updateMissionProgress(String missionId, String progress, String eventBackup, String claimMission, String callback);
    void updateContainerProgress(String containerId, String progress, String eventBackup, String claimContainer, String callback);
    void claimContainersReward(String containerId, String level, String eventBackup, String resetProgress, String callback);
    void claimMissionsReward(String containerId, String missionId, String eventBackup, String resetProgress, String callback);
    /**
     * Takes both an errorCallback and a callback, with the transactions and customData as Strings.
     */
    void processUserDataTransactions(String errorCallback, String transactions, String customData, String eventBackup, String appendCall, String callback);

    void userPlayAsGuest();

    void collectDailyBonus();

    String getPelradexUserId();

    void disableNotification();

    void enableNotifications();

    void playMoreApps();

    void requestMoreApps();

    void showAppSettings();

    /**
     * Returns a String, not a boolean.
     */
    String isLoggedIn();

    void requestServerTime();

    void requestPromotions();

    void showSplashScreen();

    /**
     * The type is a string, matching the other bridge arguments.
     */
    void requestSplashScreen(String type);

    void setUserId(String userId, String provider);

    /**
     * Quantity is a String here, and unlike the inventory and wallet methods there is no signature
     * parameter.
     */
    void openGacha(int gameConstantId, String quantity, String purchaseType, String currency, String itemCost, String purchasePlatform);

    void checkAgeGate(boolean ageGatePassed, int age);

    void clearDiskCache();

    // Notification dialog
    void showNativeDialog(String dialogTitle, String dialogDescription, String btnText);

    void showUnauthorizedDialog(String title, String description, String btnYes, String btnNo);

    void showTieredEventProgress(int tieredEventID);

    /**
     * Uses the same int id as showTieredEventProgress but returns the progress as a String.
     */
    String getTieredEventProgress(int tieredEventID);

    void showMergeConflictDialog(String title, String message, String localButtonText, String remoteButtonText, String mergeButtonText);

    void showMergeFailedDialog(String title, String description, String btnRetry, String btnEmail, String btnLogout);

    void claimTierReward(int id, int rewardPos);

    void claimToken(String token, String rewardType);

    void requestGameConfig();

    /**
     * The value is saved as an int, but getPrivValue returns a String.
     */
    void savePrivValue(int privValue);

    String getPrivValue();

    // Sync issues dialog
    void showSyncErrorDialog(String title, String description, String btnRetry);

    void requestAssetBundles();

    String getAssetBundles();

    /**
     * Returns a String built from an int item id and a String uniqueId.
     */
    String createUniqueItem(int itemId, String uniqueId);

    /**
     * Quantity is a String, and there is no signature parameter, unlike addUniqueItemToInventory
     * and removeUniqueItemFromInventory.
     */
    void updateUniqueItemFromInventory(String uniqueItemId, String quantity, String purchaseType, String currency, String itemCost, String platform);

    String getContainersConfiguration();

    void requestLocalization(String locale, boolean reload);

    /**
     * The last two ints are the minimum number of launches and the minimum number of days between
     * popups.
     */
    void showAppRatePopup(String appRatePopupTitle, String appRatePopupMessage, String appRatePopupLaterMessage, String rateApp, int appRateMinAppLaunches, int appRateMinDaysBetweenPopups);

    void showZendeskWebViewHelpCenter(String url, String tags);

    void requestTieredEvents();

    /**
     * The id and type come back with the result.
     */
    void requestImage(String url, int id, String imageType);

    /**
     * The frame rate is passed as a double.
     */
    void recordFPSValue(double frameRate);

    void setApplicationPackageName(String applicationPackageName);
}
