/*
 * String constants that name events, grouped by feature area, so code sending or comparing events
 * uses one shared spelling instead of repeating literals. Each value is exactly the same text as
 * its identifier, so the constant name also shows the string that is used.
 */
package io.pelradex.sdk.extensions.sdk;

public class EventNames {
    // Generic Events
    public static final String AGE_GATE_STATUS = "AGE_GATE_STATUS";
    /**
     * The other generic names cover authentication, initialization, notifications, permissions,
     * age gate and privacy policy. The last two form a success and failure pair for one server
     * time request.
     */
    public static final String AUTH_ERROR = "AUTH_ERROR";
    public static final String INITIALIZATION_COMPLETED = "INITIALIZATION_COMPLETED";
    public static final String NOTIFICATION_RECEIVED = "NOTIFICATION_RECEIVED";
    public static final String PERMISSION_RESPONSE = "PERMISSION_RESPONSE";
    public static final String PRIVACY_POLICY_STATUS = "PRIVACY_POLICY_STATUS";
    public static final String SERVER_TIME_REQUEST_FAILED = "SERVER_TIME_REQUEST_FAILED";
    public static final String SERVER_TIME_REQUEST_SUCCESS = "SERVER_TIME_REQUEST_SUCCESS";

    // Config Events
    public static final String CONFIG_ERROR = "CONFIG_ERROR";
    /**
     * Config names form an error and update pair, kept apart from FIREBASE_REMOTE_CONFIG_UPDATED
     * further down.
     */
    public static final String CONFIG_UPDATED = "CONFIG_UPDATED";

    // Ads Events
    public static final String ADS_INITIALIZED = "ADS_INITIALIZED";
    /**
     * Besides initialization, ads use an availability pair (AD_AVAILABLE, AD_NOT_AVAILABLE) and a
     * start and finish pair for playback.
     */
    public static final String AD_AVAILABLE = "AD_AVAILABLE";
    public static final String AD_FINISHED = "AD_FINISHED";
    public static final String AD_NOT_AVAILABLE = "AD_NOT_AVAILABLE";
    public static final String AD_STARTED = "AD_STARTED";

    // Localization Events
    public static final String LOCALIZATION_AVAILABLE = "LOCALIZATION_AVAILABLE";
    /**
     * The available and not-available split is repeated for packages, promotions, daily bonus,
     * splash screen, live events and tiered events. Of these, daily bonus, splash screen, live
     * events and tiered events also have an ERROR name.
     */
    public static final String LOCALIZATION_ERROR = "LOCALIZATION_ERROR";
    public static final String LOCALIZATION_NOT_AVAILABLE = "LOCALIZATION_NOT_AVAILABLE";

    // Game Data Events
    public static final String GAME_DATA_AVAILABLE = "GAME_DATA_AVAILABLE";
    /**
     * This group holds names with several prefixes (GAME_STATE, GAME_VERSION, PACKAGES,
     * PLAYER_DATA, PROMOTION), so search by the group comment rather than by prefix.
     */
    public static final String GAME_DATA_ERROR = "GAME_DATA_ERROR";
    public static final String GAME_STATE_UPDATED = "GAME_STATE_UPDATED";
    public static final String GAME_VERSION_STATUS = "GAME_VERSION_STATUS";
    public static final String PACKAGES_AVAILABLE = "PACKAGES_AVAILABLE";
    public static final String PACKAGES_NOT_AVAILABLE = "PACKAGES_NOT_AVAILABLE";
    public static final String PLAYER_DATA_EMPTY_GACHA = "PLAYER_DATA_EMPTY_GACHA";
    public static final String PROMOTIONS_AVAILABLE = "PROMOTIONS_AVAILABLE";
    public static final String PROMOTIONS_NOT_AVAILABLE = "PROMOTIONS_NOT_AVAILABLE";
    public static final String PROMOTION_AMOUNT_BOUGHT = "PROMOTION_AMOUNT_BOUGHT";

    // Images Events
    public static final String IMAGE_LOAD_FAILED = "IMAGE_LOAD_FAILED";
    /**
     * Images have a per-image success and failure pair plus one completion name for preloading as
     * a whole.
     */
    public static final String IMAGE_LOAD_SUCCESS = "IMAGE_LOAD_SUCCESS";
    public static final String IMAGE_PRELOADING_COMPLETED = "IMAGE_PRELOADING_COMPLETED";

    // IAP Events
    public static final String IAP_INVALID = "IAP_INVALID";
    /**
     * IAP has one purchase request name and three outcomes: valid, invalid and server error.
     */
    public static final String IAP_REQUEST_PURCHASE = "IAP_REQUEST_PURCHASE";
    public static final String IAP_SERVER_ERROR = "IAP_SERVER_ERROR";
    public static final String IAP_VALID = "IAP_VALID";

    // User Data Events
    public static final String USER_DATA_AVAILABLE = "USER_DATA_AVAILABLE";
    /**
     * User data errors are split by cause into general, lock and sync names, with a separate name
     * for a new unique item.
     */
    public static final String USER_DATA_ERROR = "USER_DATA_ERROR";
    public static final String USER_DATA_LOCK_ERROR = "USER_DATA_LOCK_ERROR";
    public static final String USER_DATA_SYNC_ERROR = "USER_DATA_SYNC_ERROR";
    public static final String USER_DATA_NEW_UNIQUE_ITEM = "USER_DATA_NEW_UNIQUE_ITEM";

    // User Data Update Events
    public static final String LOGIN_FAILED = "LOGIN_FAILED";
    /**
     * LOGIN names sit in this group while LOGOUT names sit in the Auth group below, so search both
     * groups for sign-in and sign-out events.
     */
    public static final String LOGIN_SUCCESSFUL = "LOGIN_SUCCESSFUL";
    public static final String REQUEST_LOGIN = "REQUEST_LOGIN";
    public static final String OTHER_USERS_GAME_STATE_DATA_LOADED = "OTHER_USERS_GAME_STATE_DATA_LOADED";
    public static final String PLAYER_DATA_UPDATED = "PLAYER_DATA_UPDATED";

    // Auth Events
    public static final String LOGOUT_FAILED = "LOGOUT_FAILED";
    public static final String LOGOUT_SUCCESSFUL = "LOGOUT_SUCCESSFUL";
    /**
     * A change of user id uses a request and confirm pair of names.
     */
    public static final String CONFIRM_USER_ID_CHANGE = "CONFIRM_USER_ID_CHANGE";
    public static final String REQUEST_USER_ID_CHANGE = "REQUEST_USER_ID_CHANGE";

    // Daily Bonus Events
    public static final String DAILY_BONUS_AVAILABLE = "DAILY_BONUS_AVAILABLE";
    /**
     * Daily bonus has open and closed names for its lifecycle, plus a reward name alongside the
     * availability and error names.
     */
    public static final String DAILY_BONUS_CLOSED = "DAILY_BONUS_CLOSED";
    public static final String DAILY_BONUS_ERROR = "DAILY_BONUS_ERROR";
    public static final String DAILY_BONUS_NOT_AVAILABLE = "DAILY_BONUS_NOT_AVAILABLE";
    public static final String DAILY_BONUS_OPEN = "DAILY_BONUS_OPEN";
    public static final String DAILY_BONUS_REWARD = "DAILY_BONUS_REWARD";

    // Splash Screen Events
    public static final String SPLASH_SCREEN_AVAILABLE = "SPLASH_SCREEN_AVAILABLE";
    /**
     * Besides the lifecycle and availability names, the splash screen has separate names for its
     * data and for opening the shop.
     */
    public static final String SPLASH_SCREEN_CLOSED = "SPLASH_SCREEN_CLOSED";
    public static final String SPLASH_SCREEN_DATA = "SPLASH_SCREEN_DATA";
    public static final String SPLASH_SCREEN_ERROR = "SPLASH_SCREEN_ERROR";
    public static final String SPLASH_SCREEN_NOT_AVAILABLE = "SPLASH_SCREEN_NOT_AVAILABLE";
    public static final String SPLASH_SCREEN_OPEN = "SPLASH_SCREEN_OPEN";
    public static final String SPLASH_SCREEN_OPEN_SHOP = "SPLASH_SCREEN_OPEN_SHOP";

    // Firebase
    public static final String FIREBASE_REMOTE_CONFIG_UPDATED = "FIREBASE_REMOTE_CONFIG_UPDATED";

    // Deep Links
    public static final String DEEP_LINK_RECEIVED = "DEEP_LINK_RECEIVED";

    // Live Events
    public static final String LIVE_EVENT_AVAILABLE = "LIVE_EVENT_AVAILABLE";
    /**
     * Live events add stage open and closed names, a requirements-met name and a name for using
     * external items, alongside completion and reward.
     */
    public static final String LIVE_EVENT_COMPLETED = "LIVE_EVENT_COMPLETED";
    public static final String LIVE_EVENT_ERROR = "LIVE_EVENT_ERROR";
    public static final String LIVE_EVENT_MET_REQUIREMENTS = "LIVE_EVENT_MET_REQUIREMENTS";
    public static final String LIVE_EVENT_NOT_AVAILABLE = "LIVE_EVENT_NOT_AVAILABLE";
    public static final String LIVE_EVENT_REWARD = "LIVE_EVENT_REWARD";
    public static final String LIVE_EVENT_STAGE_CLOSED = "LIVE_EVENT_STAGE_CLOSED";
    public static final String LIVE_EVENT_STAGE_OPEN = "LIVE_EVENT_STAGE_OPEN";
    public static final String LIVE_EVENT_USED_EXTERNAL_ITEMS = "LIVE_EVENT_USED_EXTERNAL_ITEMS";

    // Reward Token Events
    public static final String REWARD_TOKEN_CLAIMED = "REWARD_TOKEN_CLAIMED";
    /**
     * Reward tokens have a received name and a claimed or claim-failed pair.
     */
    public static final String REWARD_TOKEN_CLAIM_FAILED = "REWARD_TOKEN_CLAIM_FAILED";
    public static final String REWARD_TOKEN_RECEIVED = "REWARD_TOKEN_RECEIVED";

    // Tiered Events
    public static final String TIERED_EVENTS_AVAILABLE = "TIERED_EVENTS_AVAILABLE";
    /**
     * Plural TIERED_EVENTS names cover availability and errors, while singular TIERED_EVENT names
     * cover progress open and closed and updates of one event.
     */
    public static final String TIERED_EVENTS_ERROR = "TIERED_EVENTS_ERROR";
    public static final String TIERED_EVENTS_NOT_AVAILABLE = "TIERED_EVENTS_NOT_AVAILABLE";
    public static final String TIERED_EVENT_PROGRESS_CLOSED = "TIERED_EVENT_PROGRESS_CLOSED";
    public static final String TIERED_EVENT_PROGRESS_OPEN = "TIERED_EVENT_PROGRESS_OPEN";
    public static final String TIERED_EVENT_UPDATED = "TIERED_EVENT_UPDATED";

    // User Data Merge Events
    public static final String USER_DATA_MERGE_CONFLICT = "USER_DATA_MERGE_CONFLICT";
    /**
     * Merge names cover a conflict, the failed and successful outcomes, and a separate
     * handle-merge name.
     */
    public static final String USER_DATA_MERGE_FAILED = "USER_DATA_MERGE_FAILED";
    public static final String USER_DATA_MERGE_SUCCESSFUL = "USER_DATA_MERGE_SUCCESSFUL";
    public static final String USER_DATA_HANDLE_MERGE = "USER_DATA_HANDLE_MERGE";
}
