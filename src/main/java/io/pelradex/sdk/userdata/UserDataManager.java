/*
 * Keeps one player's wallet, inventory, game states, per-device versions and mission progress in
 * memory and in storage, and exchanges them with the backend. Reads fall back from memory to
 * storage to defaults built from a bundled asset and the game data, and every write of the whole
 * UserData goes through updateUserData so memory and storage stay in step. Requests and merges
 * leave as userData events whose answers return through processUserDataResponse, which dispatches
 * on the action. Wallet, inventory, gacha and bundle changes check that the data exists, then hand
 * the work to PlayerDataManager or PlayerDataOperations. Mission and container progress lives in
 * two lazily loaded lists under their own storage key, and results reach the game through the
 * SDK's UserDataCallbacks or ones passed per call.
 */
package io.pelradex.sdk.userdata;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.internal.UserDataEvent;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.PelradexGameData;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.currencies.Currency;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.gamedata.perk.PerkItem;
import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.UserDataVersion;
import io.pelradex.sdk.models.userdata.gamestate.GameState;
import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.mission.ContainerProgress;
import io.pelradex.sdk.models.userdata.mission.MissionProgress;
import io.pelradex.sdk.models.userdata.mission.UpdatedMissionData;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.gamestate.GameStateManager;
import io.pelradex.sdk.userdata.playerdata.PlayerDataManager;
import io.pelradex.sdk.userdata.playerdata.functions.PlayerDataOperations;
import io.pelradex.sdk.userdata.playerdata.functions.PlayerDataSending;
import io.pelradex.sdk.utils.dialog.MaterialDialog;
import io.pelradex.sdk.utils.dialog.MaterialStyledDialog;
import io.pelradex.sdk.utils.dialog.internal.DialogAction;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;
import io.pelradex.sdk.utils.userid.UserIDGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user data of this player: wallet, inventory, game states, mission progress, who the data
 * belongs to, its version per device and its meta. Kept in memory and in storage; the first time,
 * it is built from the bundled defaultPlayerData.json and the game data.
 *
 * <p>Requests and merges go to the backend as userData events; the backend answers with a userData
 * response whose action says what happened: "request" or "merge" with the player's data
 * {"wallet", "inventory", "gameStates", "missionData": {"containers", "missions"}, "deviceVersions"},
 * "mergeconflict" with the other device's data under "remoteData", "lockerror", "syncerror",
 * "otheruserspublicgamestate" (other users' public game states) or "gamestate".
 */
public class UserDataManager {

    /**
     * requestUserData and mergeUserData return at once, with no callback, unless FeaturesUtil
     * reports the feature under this name as enabled.
     */
    public static final String FEATURE_NAME = "userData";

    /**
     * Storage key for the Gson form of the whole UserData; getUserData and updateUserData write
     * it, and updateUserData(null) removes it.
     */
    private static final String USER_DATA_KEY = "spilUserData";
    /**
     * Stored apart from the user data itself, so resetData has to remove it in a separate step.
     */
    private static final String USER_DATA_META_KEY = "spilUserDataMeta";
    /**
     * Mission and container progress is stored under its own key, as {"containers": [...],
     * "missions": [...]}, and is not part of the Gson form of UserData.
     */
    private static final String MISSION_DATA_KEY = "spilUserMissionData";
    /**
     * The user id change the backend asked for, until confirmUserIdChange applies it.
     */
    public static final String PENDING_UID_KEY = "pendingUidChange";

    /**
     * Guards only the creation of the singleton; access to the data uses the instance's own
     * monitor through its synchronized methods.
     */
    private static final Object lock = new Object();
    /**
     * volatile, so a thread that reads a non-null instance outside the synchronized block in
     * getInstance also sees it fully constructed.
     */
    private static volatile UserDataManager mInstance = null;

    private final Context context;
    private final StorageUtil storageUtil;
    private final Gson gson;
    private final PlayerDataManager playerDataManager;
    private UserData userData;
    private ArrayList<ContainerProgress> containerProgress;
    private ArrayList<MissionProgress> missionProgress;

    /**
     * The last merge sent, so the merge failed dialog can send it again.
     */
    private String lastMergeData;
    private String lastMergeType;

    /**
     * Storage and Gson come from the SDK instance, so the SDK must be reachable through this
     * context when the manager is first built.
     */
    private UserDataManager(Context context) {
        this.context = context;
        this.storageUtil = PelradexSDK.getInstance(context).getStorageUtil();
        this.gson = PelradexSDK.getInstance(context).getGson();
        // One PlayerDataManager per manager; the wallet and item add and subtract methods below
        // all go through it.
        this.playerDataManager = new PlayerDataManager(context);
    }

    /**
     * Only the context passed on the first call is kept.
     */
    public static UserDataManager getInstance(Context context) {
        // Checked once without the lock so calls after creation never wait on it.
        if (mInstance == null) {
            synchronized (lock) {
                // Checked again under the lock, so two threads that both saw null do not each
                // build an instance.
                if (mInstance == null) {
                    mInstance = new UserDataManager(context);
                }
            }
        }
        return mInstance;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    /**
     * Looked up on every call rather than kept, so callbacks the game registers on the SDK later
     * still receive the next event.
     */
    private UserDataCallbacks callbacks() {
        return PelradexSDK.getInstance(context).getUserDataCallbacks();
    }

    /**
     * Callbacks passed to a single call take precedence; null falls back to the SDK-wide ones.
     */
    private UserDataCallbacks callbacksOrDefault(UserDataCallbacks userDataCallbacks) {
        return userDataCallbacks != null ? userDataCallbacks : callbacks();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // STORED USER DATA
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Memory first, then storage, then the defaults. Null only when there is neither stored data
     * nor a default player data asset nor game data to build it from.
     */
    public synchronized UserData getUserData() {
        if (userData != null) {
            return userData;
        }
        // Only reached while memory holds nothing, i.e. on the first read or after
        // updateUserData(null).
        String json = storageUtil.getString(USER_DATA_KEY, null);
        if (json != null) {
            try {
                userData = gson.fromJson(json, UserData.class);
                return userData;
            } catch (JsonSyntaxException e) {
                // Stored data that Gson cannot parse is not kept: the defaults built next are
                // stored over it.
                LoggingUtil.e("Stored user data could not be read, starting from the defaults: " + e.getMessage());
            }
        }
        // Also reached after a parse failure; when this gives null, nothing is stored, so the next
        // call tries storage and the defaults again.
        userData = createInitialUserData();
        if (userData != null) {
            // The defaults are stored right away, so later reads take them from storage even if
            // the game data changes afterwards.
            storageUtil.putString(USER_DATA_KEY, gson.toJson(userData));
        }
        return userData;
    }

    /**
     * Sets memory and storage together; callers pass the whole UserData, which is serialised in
     * full on each call.
     */
    public synchronized void updateUserData(UserData userData) {
        this.userData = userData;
        // Null clears both, so the next getUserData starts again from storage, which is now empty,
        // and then the defaults.
        if (userData == null) {
            storageUtil.remove(USER_DATA_KEY);
        } else {
            storageUtil.putString(USER_DATA_KEY, gson.toJson(userData));
        }
    }

    /**
     * Counts one more change on this device.
     */
    public UserData updateUserDataVersion(UserData userData) {
        // The device id is the key of the per-device change counter.
        String deviceId = UserIDGenerator.getUniqueDeviceId(context);
        // The version list must not be null here; the loop stops at the first entry for this
        // device.
        for (UserDataVersion userDataVersion : userData.getUserDataVersions()) {
            if (deviceId.equals(userDataVersion.getDeviceId())) {
                // Example: versions [A:3] on device A become [A:4].
                userDataVersion.setVersion(userDataVersion.getVersion() + 1);
                return userData;
            }
        }
        // A device seen for the first time starts at 1, e.g. [A:3] on device B becomes [A:3, B:1].
        userData.getUserDataVersions().add(new UserDataVersion(deviceId, 1));
        return userData;
    }

    /**
     * Records when, on which device and app version the user data last changed.
     */
    public UserData updateUserDataMeta(UserData userData) {
        try {
            JSONObject meta = new JSONObject();
            // Milliseconds since the epoch, as returned by System.currentTimeMillis.
            meta.put("lastUpdate", System.currentTimeMillis());
            meta.put("deviceId", UserIDGenerator.getUniqueDeviceId(context));
            meta.put("appVersion", PelradexSDK.getInstance(context).appVersion);
            storageUtil.putString(USER_DATA_META_KEY, meta.toString());
        } catch (JSONException e) {
            // On a JSON failure the previous meta stays in storage unchanged.
            e.printStackTrace();
        }
        // Returns the same instance it was given, so reset can chain this with
        // updateUserDataVersion.
        return userData;
    }

    /**
     * The meta stored by updateUserDataMeta, an empty object before the first change.
     */
    public JSONObject getUserDataMeta() {
        try {
            // The "{}" default gives an empty object when no meta has been stored yet.
            return new JSONObject(storageUtil.getString(USER_DATA_META_KEY, "{}"));
        } catch (JSONException e) {
            // Unreadable stored meta is also reported as an empty object rather than an error.
            return new JSONObject();
        }
    }

    /**
     * The versions as {deviceId: version}.
     */
    public JSONObject createUserDataVersionsJson(ArrayList<UserDataVersion> userDataVersions) {
        JSONObject json = new JSONObject();
        try {
            // Example: [A:4, B:1] becomes {"A":4,"B":1}; when one device id appears twice, the
            // later version overwrites the earlier one.
            for (UserDataVersion userDataVersion : userDataVersions) {
                json.put(userDataVersion.getDeviceId(), userDataVersion.getVersion());
            }
        } catch (JSONException e) {
            // A JSONException ends the loop; the entries already put are still returned.
            e.printStackTrace();
        }
        return json;
    }

    private String readPlayerDataAsset() {
        try {
            InputStream is = PelradexSDK.getFileAssetsUtil().getPlayerDataFileAsset(context);
            // The buffer is sized by available() and filled by a single read; the bytes are then
            // decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            // A missing asset is not an error here: null lets createInitialUserData build the data
            // from the game data alone.
            LoggingUtil.w("The 'defaultPlayerData.json' file is missing from your assets folder; the wallet and inventory start from the game data.");
            return null;
        }
    }

    /**
     * The default player data asset ({"wallet": {...}, "inventory": {...}}, as the backend sends
     * them) completed with every currency of the game data at its initial value.
     */
    private UserData createInitialUserData() {
        String asset = readPlayerDataAsset();
        PelradexGameData gameData = PelradexGameDataManager.getInstance(context).getGameData();
        // With neither source there is nothing to build, and getUserData then returns null without
        // storing anything.
        if (asset == null && gameData == null) {
            return null;
        }

        // An empty wallet and inventory are set first, so both are non-null even when the asset is
        // missing or has no such part.
        UserData initialUserData = new UserData();
        initialUserData.setWallet(new Wallet());
        initialUserData.setInventory(new Inventory());
        if (asset != null) {
            try {
                // The asset's wallet and inventory, when present, replace the empty ones set
                // above.
                applyPlayerDataJson(initialUserData, new JSONObject(asset));
            } catch (JSONException e) {
                // If parsing fails partway, a wallet already replaced stays and the part that
                // failed keeps its empty value; the currencies below are added either way.
                LoggingUtil.e("The 'defaultPlayerData.json' file is not valid JSON: " + e.getMessage());
            }
        }
        // Example: the asset holds currency 1 at 50 and the game data defines currencies 1 and 2,
        // so the wallet ends with 1 at 50 and 2 at its initial value.
        addMissingCurrencies(initialUserData);
        return initialUserData;
    }

    /**
     * Every currency of the game data belongs in the wallet, at its initial value when the player
     * has none of it yet.
     */
    private void addMissingCurrencies(UserData target) {
        PelradexGameData gameData = PelradexGameDataManager.getInstance(context).getGameData();
        // Without game data no currency is added, and the wallet keeps only what it already had.
        if (gameData == null) {
            return;
        }
        for (Currency currency : gameData.getCurrenciesMap().values()) {
            // Matched by currency id; a currency the wallet already holds keeps its balance and is
            // never overwritten.
            if (!target.getWallet().getCurrenciesMap().containsKey(currency.getId())) {
                target.getWallet().updateCurrency(new PlayerCurrency(currency));
            }
        }
    }

    /**
     * Sets the wallet and inventory of the JSON ({"wallet", "inventory"} as the backend sends them)
     * on userData. Entries take their definition from the game data, and are skipped when it does
     * not know them.
     */
    private void applyPlayerDataJson(UserData target, JSONObject json) throws JSONException {
        // Without a "wallet" key the target's wallet stays as it is; with one, the wallet is
        // rebuilt, so currencies missing from the JSON are dropped, which is why callers run
        // addMissingCurrencies afterwards.
        if (json.has("wallet")) {
            JSONObject walletJson = json.getJSONObject("wallet");
            Wallet wallet = new Wallet();
            // optJSONArray gives null for a missing or non-array "currencies", and the loop
            // condition then skips the loop.
            JSONArray currencies = walletJson.optJSONArray("currencies");
            for (int i = 0; currencies != null && i < currencies.length(); i++) {
                JSONObject entry = currencies.getJSONObject(i);
                // getInt throws when an entry has no "id", which ends the whole apply with a
                // JSONException.
                Currency currency = PelradexGameDataManager.getInstance(context).getCurrency(entry.getInt("id"));
                if (currency == null) {
                    continue;
                }
                PlayerCurrency playerCurrency = new PlayerCurrency(currency);
                // Without "currentBalance" the balance the constructor took from the definition
                // stays; e.g. {"id":3} keeps it, {"id":3,"currentBalance":20} sets 20.
                playerCurrency.setCurrentBalance(entry.optInt("currentBalance", playerCurrency.getCurrentBalance()));
                // Without "delta" the delta is 0.
                playerCurrency.setDelta(entry.optInt("delta", 0));
                wallet.updateCurrency(playerCurrency);
            }
            // Without "offset" the offset is 0.
            wallet.setOffset(walletJson.optLong("offset", 0));
            // Without "logic" the new wallet keeps its own default logic.
            wallet.setLogic(walletJson.optString("logic", wallet.getLogic()));
            // Set only once the whole wallet has been parsed, so a JSONException inside the wallet
            // part leaves the previous wallet in place.
            target.setWallet(wallet);
        }
        if (json.has("inventory")) {
            JSONObject inventoryJson = json.getJSONObject("inventory");
            Inventory inventory = new Inventory();
            JSONArray items = inventoryJson.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject entry = items.getJSONObject(i);
                // Items are looked up in the game data by id and skipped when unknown, like
                // currencies.
                Item item = PelradexGameDataManager.getInstance(context).getItem(entry.getInt("id"));
                if (item == null) {
                    continue;
                }
                PlayerItem playerItem = new PlayerItem(item);
                // Without "amount" the amount the constructor took from the item stays; a missing
                // "delta" gives 0.
                playerItem.setAmount(entry.optInt("amount", playerItem.getAmount()));
                playerItem.setDelta(entry.optInt("delta", 0));
                inventory.updateItem(playerItem);
            }
            JSONArray uniqueItems = inventoryJson.optJSONArray("uniqueItems");
            for (int i = 0; uniqueItems != null && i < uniqueItems.length(); i++) {
                // Unique items are read whole with Gson instead of being looked up, so they are
                // kept even for items the game data does not define.
                UniquePlayerItem uniquePlayerItem = gson.fromJson(uniqueItems.getJSONObject(i).toString(), UniquePlayerItem.class);
                // An entry without a unique id has no map key and is dropped; a repeated unique id
                // keeps the last entry.
                if (uniquePlayerItem.getUniqueId() != null) {
                    inventory.getUniqueItemsMap().put(uniquePlayerItem.getUniqueId(), uniquePlayerItem);
                }
            }
            // Offset and logic follow the same defaults as the wallet.
            inventory.setOffset(inventoryJson.optLong("offset", 0));
            inventory.setLogic(inventoryJson.optString("logic", inventory.getLogic()));
            // Set only after the whole inventory has been parsed, as for the wallet.
            target.setInventory(inventory);
        }
    }

    /**
     * The local data in the form it is sent and received: wallet, inventory, gameStates and
     * missionData.
     */
    private JSONObject createUserDataJson(UserData data) throws JSONException {
        JSONObject json = new JSONObject();
        // A null wallet or inventory is written as an empty one, so the result always holds both
        // keys.
        json.put("wallet", PlayerDataSending.createWalletJson(gson, data.getWallet() != null ? data.getWallet() : new Wallet()));
        json.put("inventory", PlayerDataSending.createInventoryJson(gson, data.getInventory() != null ? data.getInventory() : new Inventory()));
        JSONArray gameStates = new JSONArray();
        // Private state first, then public; null states are skipped, so "gameStates" holds zero,
        // one or two entries.
        for (GameState gameState : new GameState[]{data.getPrivateGameState(), data.getPublicGameState()}) {
            if (gameState != null) {
                JSONObject gameStateJson = new JSONObject();
                gameStateJson.put("access", gameState.getAccess());
                gameStateJson.put("data", gameState.getData());
                gameStates.put(gameStateJson);
            }
        }
        json.put("gameStates", gameStates);
        JSONObject missionData = new JSONObject();
        // Mission progress comes from this manager's lists and not from the data passed in, so it
        // is always this device's current progress.
        missionData.put("containers", new JSONArray(gson.toJson(getUserAllContainerProgress())));
        missionData.put("missions", new JSONArray(gson.toJson(getUserAllMissionProgress())));
        json.put("missionData", missionData);
        return json;
    }

    /**
     * Replaces the local data with the data the backend holds for this player. What the backend
     * did not send (a new player has no wallet there yet) stays as it is here, as does who the
     * data belongs to.
     */
    private void applyServerUserData(JSONObject data) throws JSONException {
        // Starts from the local data, so the user id, provider and any part the response lacks
        // stay as they are here.
        UserData newUserData = getUserData();
        // With no local data and no defaults, an empty shell still lets the response be applied
        // and stored.
        if (newUserData == null) {
            newUserData = new UserData();
            newUserData.setWallet(new Wallet());
            newUserData.setInventory(new Inventory());
        }
        // Applied before addMissingCurrencies: the server's wallet replaces the local one, then
        // game-data currencies it lacks are added at their initial values.
        applyPlayerDataJson(newUserData, data);
        addMissingCurrencies(newUserData);

        // Without "deviceVersions" the local version list stays unchanged.
        JSONObject deviceVersions = data.optJSONObject("deviceVersions");
        if (deviceVersions != null) {
            // The whole list is replaced; e.g. {"A":4,"B":2} becomes [A:4, B:2] in the iterator's
            // order.
            newUserData.setUserDataVersions(new ArrayList<UserDataVersion>());
            Iterator<String> deviceIds = deviceVersions.keys();
            while (deviceIds.hasNext()) {
                String deviceId = deviceIds.next();
                newUserData.getUserDataVersions().add(new UserDataVersion(deviceId, deviceVersions.getInt(deviceId)));
            }
        }
        // Memory and storage hold the new data before GameStateManager runs, so the game states
        // are stored on it and not on the old data.
        updateUserData(newUserData);

        // Game states go through the game state manager, which stores them on the new data.
        new GameStateManager(context).processMyGameStateResponse(data.toString());

        // Mission lists change only when "missionData" is present.
        JSONObject missionData = data.optJSONObject("missionData");
        if (missionData != null) {
            // Inside it, a missing array becomes an empty list, so a missionData holding only
            // "missions" clears the container progress.
            containerProgress = parseList(missionData.optJSONArray("containers"), new TypeToken<ArrayList<ContainerProgress>>() {
            }.getType());
            missionProgress = parseList(missionData.optJSONArray("missions"), new TypeToken<ArrayList<MissionProgress>>() {
            }.getType());
            // Written straight away so storage matches the lists just replaced.
            saveMissionData();
        }
    }

    private <T> ArrayList<T> parseList(JSONArray array, java.lang.reflect.Type type) {
        // Never returns null: a missing array or a Gson result of null both give an empty list.
        if (array == null) {
            return new ArrayList<>();
        }
        ArrayList<T> list = gson.fromJson(array.toString(), type);
        // A JsonSyntaxException from Gson is unchecked and reaches the caller; loadMissionData
        // catches it, applyServerUserData does not.
        return list != null ? list : new ArrayList<T>();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // REQUEST, MERGE AND SYNC
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * The listener of this manager's own requests; it processes the answer itself, so the response
     * is not processed a second time.
     */
    private EventActionListener userDataResponseListener() {
        // A new listener per request; only onResponse is overridden, and it routes the answer into
        // processUserDataResponse.
        EventActionListener listener = new EventActionListener() {
            @Override
            public void onResponse(ResponseEvent response) {
                processUserDataResponse(response);
            }
        };
        listener.skipProcessing = true;
        return listener;
    }

    /**
     * Asks the backend for this player's data, sending the versions held here so it can tell
     * whether they conflict.
     */
    public void requestUserData() {
        // A disabled feature gives no event and no callback.
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }
        UserDataEvent userDataEvent = new UserDataEvent(context);
        userDataEvent.setRequestUserData();
        // May build and store the defaults when nothing is stored yet.
        UserData data = getUserData();
        // Without local data the request goes out without versions.
        if (data != null) {
            userDataEvent.addCustomData("deviceVersions", createUserDataVersionsJson(data.getUserDataVersions()));
        }
        // The answer comes back through the listener, not through the SDK's own response handling.
        PelradexSDK.getInstance(context).trackEvent(userDataEvent, userDataResponseListener());
    }

    /**
     * Sends the data the player chose to keep after a merge conflict.
     *
     * @param mergeData the data to keep, as JSON in the form of the backend's data (wallet,
     *                  inventory, gameStates, missionData); null or empty keeps the local data
     * @param mergeType "local", "remote" or "merge", as chosen in the merge conflict dialog
     */
    public void mergeUserData(String mergeData, String mergeType) {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }
        UserData data = getUserData();
        try {
            // Null or empty mergeData sends the local data as built by createUserDataJson; with no
            // local data an empty UserData gives an empty wallet and inventory.
            JSONObject mergeJson = mergeData == null || mergeData.isEmpty() ? createUserDataJson(data != null ? data : new UserData())
                    : new JSONObject(mergeData);
            // Kept as a string even when it came from local data, so a retry sends exactly this
            // content instead of reading the local data again.
            lastMergeData = mergeJson.toString();
            lastMergeType = mergeType;

            UserDataEvent userDataEvent = new UserDataEvent(context);
            userDataEvent.setMergeUserData();
            // Each top-level key becomes custom data of the event, keeping objects and arrays as
            // JSON.
            Iterator<String> keys = mergeJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = mergeJson.get(key);
                if (value instanceof JSONObject) {
                    userDataEvent.addCustomData(key, (JSONObject) value);
                } else if (value instanceof JSONArray) {
                    userDataEvent.addCustomData(key, (JSONArray) value);
                } else {
                    // Other values go as strings, e.g. {"x":5} sends "5" and a JSON null sends
                    // "null".
                    userDataEvent.addCustomData(key, String.valueOf(value));
                }
            }
            // UserDataEvent takes these two back out when the merge fails.
            userDataEvent.addCustomData("mergeType", mergeType);
            // The local versions go with the merge, as with requestUserData.
            if (data != null) {
                userDataEvent.addCustomData("deviceVersions", createUserDataVersionsJson(data.getUserDataVersions()));
            }
            PelradexSDK.getInstance(context).trackEvent(userDataEvent, userDataResponseListener());
        } catch (JSONException e) {
            // Thrown before lastMergeData and lastMergeType are set, so a previous merge stays
            // available for a retry.
            LoggingUtil.e("Merge data is not valid JSON: " + e.getMessage());
            callbacks().userDataError(ErrorCodes.UserDataServerError);
        }
    }

    /**
     * Processes a userData response from the backend (see the class comment for its actions).
     */
    public void processUserDataResponse(ResponseEvent response) {
        // A response without an action is ignored without any callback.
        if (response == null || response.getAction() == null) {
            return;
        }
        // Missing response data is treated as an empty object, so e.g. a "request" without data
        // keeps the local wallet and inventory, as absent keys are skipped.
        JSONObject data = response.responseData != null ? response.responseData : new JSONObject();
        try {
            // Lower-cased and trimmed first, so "MergeConflict " matches "mergeconflict".
            switch (response.getAction().toLowerCase().trim()) {
                case "request":
                    applyServerUserData(data);
                    notifyGameStates(data);
                    callbacks().userDataAvailable(getWallet(), getInventory(), gson.toJson(getUserAllContainerProgress()),
                            gson.toJson(getUserAllMissionProgress()));
                    break;
                case "merge":
                    applyServerUserData(data);
                    notifyGameStates(data);
                    // A merge the backend accepted leaves nothing for the merge failed dialog to
                    // retry.
                    lastMergeData = null;
                    lastMergeType = null;
                    callbacks().userDataMergeSuccessful(getWallet(), getInventory(), gson.toJson(getUserAllContainerProgress()),
                            gson.toJson(getUserAllMissionProgress()));
                    break;
                case "mergeconflict":
                    // The local side is built in the same form as remoteData so the game can
                    // compare them; remoteData is null when the response lacks it.
                    UserData local = getUserData();
                    callbacks().userDataMergeConflict(createUserDataJson(local != null ? local : new UserData()), data.optJSONObject("remoteData"));
                    break;
                case "lockerror":
                    processLockError();
                    break;
                case "syncerror":
                    processSyncError();
                    break;
                case "gamestate":
                    // Only the game states are processed; wallet, inventory and mission progress
                    // stay untouched.
                    new GameStateManager(context).processMyGameStateResponse(data.toString());
                    notifyGameStates(data);
                    break;
                case "otheruserspublicgamestate":
                    // Other users' states fire no gameStateUpdated, as only this player's states
                    // are reported.
                    new GameStateManager(context).processOtherUsersGameStateResponse(data.toString());
                    break;
                default:
                    // Unknown actions are only logged and reach the game as no callback.
                    LoggingUtil.d("Unknown user data action: " + response.getAction());
            }
        } catch (JSONException e) {
            // Steps that already ran before the exception are not undone; the game only hears of a
            // server error.
            LoggingUtil.e("Could not process the user data response: " + e.getMessage());
            callbacks().userDataError(ErrorCodes.UserDataServerError);
        }
    }

    private void notifyGameStates(JSONObject data) {
        // A missing or non-array "gameStates" gives null, and then no callback.
        JSONArray gameStates = data.optJSONArray("gameStates");
        for (int i = 0; gameStates != null && i < gameStates.length(); i++) {
            JSONObject gameState = gameStates.optJSONObject(i);
            // One gameStateUpdated per entry with an "access" field, e.g. private and public
            // entries give two calls; entries without it are skipped.
            if (gameState != null && gameState.has("access")) {
                callbacks().gameStateUpdated(gameState.optString("access"));
            }
        }
    }

    /**
     * The backend holds newer data than this device: the game hears of it and can offer a resync
     * (showSyncErrorDialog).
     */
    public void processSyncError() {
        // Only reports; the local data is not changed.
        callbacks().userDataSyncError();
    }

    /**
     * The backend dropped an update; the message says why.
     */
    public void processDroppedResponse(String message) {
        // The dropped update is logged and reported as a server error; the local data stays as it
        // is.
        LoggingUtil.w("User data update dropped by the backend: " + message);
        callbacks().userDataError(ErrorCodes.UserDataServerError);
    }

    /**
     * Another device holds the user data lock.
     */
    public void processLockError() {
        callbacks().userDataLockError();
    }

    /**
     * Sends the current wallet and inventory to the backend.
     */
    public void updatePlayerData() {
        UserData data = getUserData();
        // Missing user data is reported as WalletNotFound.
        if (data == null) {
            callbacks().userDataError(ErrorCodes.WalletNotFound);
            return;
        }
        // The whole data is sent with the reason "Update Player Data"; the version and meta are
        // not changed here.
        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, data, null, "Update Player Data", null, null, null, null, null);
    }

    /**
     * Forgets all user data held on this device: user data, meta and mission progress. The next
     * read starts from the defaults again.
     */
    public void resetData() {
        // The version list goes with the user data, so the next change counts this device from 1
        // again.
        updateUserData(null);
        storageUtil.remove(USER_DATA_META_KEY);
        resetMissionData();
    }

    /**
     * Applies the user id change the backend asked for (InitializationManager stores it): the
     * device takes the new uid, the old uid's data is dropped and the new uid's data requested.
     */
    public void confirmUserIdChange() {
        // Null means no change is pending, and nothing happens but a warning.
        String newUid = storageUtil.getString(PENDING_UID_KEY, null);
        if (newUid == null) {
            LoggingUtil.w("No user id change to confirm.");
            return;
        }
        // The event is built before the switch so it can carry the id still in use.
        Event event = new Event(context);
        event.setName("userChange");
        // Read before manualUUIDGeneration below; afterwards this would return the new id.
        event.addCustomData("oldUid", UserIDGenerator.getPelradexUserId(context));
        event.addCustomData("newUid", newUid);

        // From here on the device reports the new id.
        UserIDGenerator.manualUUIDGeneration(context, newUid);
        // Removed so that a second confirm finds nothing pending and returns.
        storageUtil.remove(PENDING_UID_KEY);
        // Dropped before the request, so the request that follows reads freshly built defaults and
        // not the old id's data.
        resetData();
        // Sent without a listener; no answer to it is processed here.
        PelradexSDK.getInstance(context).trackEvent(event, null);
        requestUserData();
        // Called right after the request is sent, without waiting for the backend's answer.
        PelradexSDK.getInstance(context).getInitializationDataCallbacks().userIdChangeCompleted();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // USER
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * The external user (a social login) the data belongs to; (null, null) when logged out.
     */
    public void setUserId(String userId, String provider) {
        UserData data = getUserData();
        // Works even when no defaults can be built: an empty shell with a wallet and inventory is
        // stored instead.
        if (data == null) {
            data = new UserData();
            data.setWallet(new Wallet());
            data.setInventory(new Inventory());
        }
        data.setUserID(userId);
        data.setProvider(provider);
        // Only stored locally: no version bump, no meta update and no event.
        updateUserData(data);
    }

    public String getUserId() {
        UserData data = getUserData();
        return data != null ? data.getUserID() : null;
    }

    public String getUserProvider() {
        UserData data = getUserData();
        return data != null ? data.getProvider() : null;
    }

    /**
     * Logged in while both the user id and its provider are set.
     */
    public boolean isLoggedIn() {
        String userId = getUserId();
        String provider = getUserProvider();
        // Empty strings count as logged out, e.g. ("abc", "") is not logged in.
        return userId != null && !userId.isEmpty() && provider != null && !provider.isEmpty();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // DIALOGS
    // -----------------------------------------------------------------------------------------------------------------

    private MaterialStyledDialog.Builder dialogBuilder(String title, String message) {
        // getIdentifier returns 0 when the app has no drawable named "permission_header_custom",
        // and the SDK's own header is then used; the dialog is not cancelable, so the player has
        // to press a button.
        int dialogHeader = context.getResources().getIdentifier("permission_header_custom", "drawable", context.getPackageName());
        return new MaterialStyledDialog.Builder(context)
                .setTitle(title)
                .setDescription(message)
                .setHeaderDrawable(dialogHeader == 0 ? R.drawable.permission_header : dialogHeader)
                .cancelable(false)
                .withDialogAnimation(true);
    }

    private void showDialog(final MaterialStyledDialog.Builder builder) {
        // Shown on the main thread whatever thread builds the dialog; post means it shows later
        // even when called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    private MaterialDialog.SingleButtonCallback handleMerge(final String mergeType) {
        // Only reports the choice; nothing is sent until the game calls mergeUserData with it.
        return new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                callbacks().userDataHandleMerge(mergeType);
            }
        };
    }

    /**
     * Lets the player choose which data to keep; the choice reaches the game as
     * userDataHandleMerge("local" | "remote" | "merge"), and the game sends it with mergeUserData.
     * The merge button is left out when its text is empty.
     */
    public void showMergeConflictDialog(String title, String message, String localButtonText, String remoteButtonText, String mergeButtonText) {
        // Negative is "local", positive "remote", neutral "merge".
        showDialog(dialogBuilder(title, message)
                .setNegativeText(localButtonText)
                .onNegative(handleMerge("local"))
                .setPositiveText(remoteButtonText)
                .onPositive(handleMerge("remote"))
                .setNeutralText(mergeButtonText)
                .onNeutral(handleMerge("merge")));
    }

    /**
     * After a failed merge: retry sends the last merge again, email opens a mail to support with
     * the player's id, logout logs the player out.
     */
    public void showMergeFailedDialog(String title, String message, String retryButtonText, String emailButtonText, String logoutButtonText) {
        showDialog(dialogBuilder(title, message)
                .setPositiveText(retryButtonText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Checks the type, as lastMergeData is never null after a merge was sent;
                        // the retry sends exactly the last content and type.
                        if (lastMergeType != null) {
                            mergeUserData(lastMergeData, lastMergeType);
                        } else {
                            LoggingUtil.w("No merge to retry.");
                        }
                    }
                })
                .setNeutralText(emailButtonText)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // ACTION_SENDTO with a mailto: URI leaves the choice to mail apps; the
                        // player's id goes in the body.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_TEXT, "User ID: " + UserIDGenerator.getPelradexUserId(context));
                        // Needed because starting an activity from a context that is not an
                        // Activity requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException e) {
                            // Without a mail app only a warning is logged.
                            LoggingUtil.w("No mail app to contact support.");
                        }
                    }
                })
                .setNegativeText(logoutButtonText)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Delegates the logout to the SDK instance.
                        PelradexSDK.getInstance(context).userLogout(false);
                    }
                }));
    }

    /**
     * Retry asks the backend for the player's data again.
     */
    public void showSyncErrorDialog(String title, String message, String retryButtonText) {
        showDialog(dialogBuilder(title, message)
                .setPositiveText(retryButtonText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The retry is a fresh request carrying the versions held at that moment.
                        requestUserData();
                    }
                }));
    }

    // -----------------------------------------------------------------------------------------------------------------
    // WALLET AND INVENTORY
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * The wallet as JSON ({"currencies": [...], "offset", "logic"}), null without user data.
     */
    public String getWallet() {
        UserData data = getUserData();
        // Null when there is no user data or no wallet in it.
        if (data == null || data.getWallet() == null) {
            return null;
        }
        try {
            // The same serialisation as sent to the backend, so the game sees the sent form.
            return PlayerDataSending.createWalletJson(gson, data.getWallet()).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The inventory as JSON ({"items": [...], "uniqueItems": [...], "offset", "logic"}), null
     * without user data.
     */
    public String getInventory() {
        UserData data = getUserData();
        if (data == null || data.getInventory() == null) {
            return null;
        }
        try {
            return PlayerDataSending.createInventoryJson(gson, data.getInventory()).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public UpdatedUserData addCurrencyToWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId,
                                               boolean silent, UserDataCallbacks userDataCallbacks) {
        // Adding and subtracting both go through updateWallet and differ only by the sign of the
        // amount.
        return playerDataManager.updateWallet(currencyId, amount, reason, reasonDetails, location, transactionId, null, silent, userDataCallbacks);
    }

    public UpdatedUserData subtractCurrencyFromWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId,
                                                      boolean silent, UserDataCallbacks userDataCallbacks) {
        // The amount is negated, e.g. subtracting 30 passes -30, and subtracting -5 would pass 5.
        return playerDataManager.updateWallet(currencyId, -amount, reason, reasonDetails, location, transactionId, null, silent, userDataCallbacks);
    }

    public UpdatedUserData addItemToInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId,
                                              boolean silent, UserDataCallbacks userDataCallbacks) {
        // The operation is named by the "add" or "subtract" string; the amount is passed
        // unchanged, unlike for the wallet.
        return playerDataManager.updateInventoryWithItem(itemId, amount, "add", reason, reasonDetails, location, transactionId, null, silent, userDataCallbacks);
    }

    public UpdatedUserData subtractItemFromInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId,
                                                     boolean silent, UserDataCallbacks userDataCallbacks) {
        // Same call as addItemToInventory, with "subtract" as the operation.
        return playerDataManager.updateInventoryWithItem(itemId, amount, "subtract", reason, reasonDetails, location, transactionId, null, silent, userDataCallbacks);
    }

    /**
     * Opens one gacha box the player holds.
     */
    public UpdatedUserData openGacha(int gachaId, String reason, String reasonDetails, String location, ArrayList<PerkItem> perkItems,
                                     boolean silent, UserDataCallbacks userDataCallbacks) {
        UserDataCallbacks callbacks = callbacksOrDefault(userDataCallbacks);
        UserData data = getUserData();
        // Errors go to the callbacks passed in when there are any.
        if (data == null || data.getInventory() == null) {
            callbacks.userDataError(ErrorCodes.InventoryNotFound);
            return null;
        }
        // The gacha must be held in the inventory under this id and be flagged as a gacha;
        // otherwise GachaNotFound is reported.
        PlayerItem gacha = data.getInventory().getItemsMap().get(gachaId);
        if (gacha == null || !gacha.isGacha()) {
            callbacks.userDataError(ErrorCodes.GachaNotFound);
            return null;
        }
        return PlayerDataOperations.openGacha(context, data, gacha, reason, reasonDetails, location, perkItems, silent, callbacks);
    }

    public void buyBundle(int bundleId, String reason, String reasonDetails, String location, String transactionId, ArrayList<PerkItem> perkItems,
                          UserDataCallbacks userDataCallbacks) {
        UserDataCallbacks callbacks = callbacksOrDefault(userDataCallbacks);
        UserData data = getUserData();
        if (data == null || data.getWallet() == null) {
            callbacks.userDataError(ErrorCodes.WalletNotFound);
            return;
        }
        // The bundle comes from the game data, not the inventory; the purchase itself is done by
        // PlayerDataOperations.buyBundle, which gives no result back here.
        Bundle bundle = PelradexGameDataManager.getInstance(context).getBundle(bundleId);
        if (bundle == null) {
            callbacks.userDataError(ErrorCodes.BundleNotFound);
            return;
        }
        PlayerDataOperations.buyBundle(context, data, bundle, gson, reason, reasonDetails, location, transactionId, perkItems, callbacks);
    }

    /**
     * A unique item of the game data item, not yet in the inventory; null when the item is
     * unknown.
     */
    public UniquePlayerItem createUniqueItem(int itemId, String uniqueId) {
        Item item = PelradexGameDataManager.getInstance(context).getItem(itemId);
        // Unknown item ids give null and report no error.
        if (item == null) {
            return null;
        }
        UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
        // The unique id is set as given, without a check; applyPlayerDataJson drops unique items
        // without one when they come back from the backend.
        uniquePlayerItem.setUniqueId(uniqueId);
        return uniquePlayerItem;
    }

    public UpdatedUserData addUniqueItemToInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location,
                                                    String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        UserDataCallbacks callbacks = callbacksOrDefault(userDataCallbacks);
        UserData data = getUserData();
        // The three unique item methods share this guard and differ only in the
        // PlayerDataOperations call they make.
        if (data == null || data.getInventory() == null) {
            callbacks.userDataError(ErrorCodes.InventoryNotFound);
            return null;
        }
        return PlayerDataOperations.addUniqueItemToInventory(context, data, gson, uniquePlayerItem, reason, reasonDetails, location, transactionId, silent, callbacks);
    }

    public UpdatedUserData updateUniqueItemFromInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location,
                                                         String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        UserDataCallbacks callbacks = callbacksOrDefault(userDataCallbacks);
        UserData data = getUserData();
        if (data == null || data.getInventory() == null) {
            callbacks.userDataError(ErrorCodes.InventoryNotFound);
            return null;
        }
        return PlayerDataOperations.updateUniqueItemFromInventory(context, data, gson, uniquePlayerItem, reason, reasonDetails, location, transactionId, silent, callbacks);
    }

    public UpdatedUserData removeUniqueItemFromInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location,
                                                         String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        UserDataCallbacks callbacks = callbacksOrDefault(userDataCallbacks);
        UserData data = getUserData();
        if (data == null || data.getInventory() == null) {
            callbacks.userDataError(ErrorCodes.InventoryNotFound);
            return null;
        }
        return PlayerDataOperations.removeUniqueItemFromInventory(context, data, gson, uniquePlayerItem, reason, reasonDetails, location, transactionId, silent, callbacks);
    }

    /**
     * Resets what reset (resetUserProfile, resetWallet or resetInventory) changes to the game
     * data's initial values, then stores, sends and reports it like any other change.
     */
    private void reset(String reason, boolean wallet, boolean inventory) {
        UserData data = getUserData();
        PelradexGameData gameData = PelradexGameDataManager.getInstance(context).getGameData();
        if (data == null || gameData == null) {
            // The error code follows the wallet flag: resetInventory gets InventoryNotFound, the
            // other two WalletNotFound, also when only the game data is missing.
            callbacks().userDataError(wallet ? ErrorCodes.WalletNotFound : ErrorCodes.InventoryNotFound);
            return;
        }
        // Both flags reset the whole profile, one flag only that part; the three callers below
        // never pass false for both.
        if (wallet && inventory) {
            data = PlayerDataOperations.resetUserProfile(data, gameData);
        } else if (wallet) {
            data = PlayerDataOperations.resetWallet(data, gameData);
        } else {
            data = PlayerDataOperations.resetInventory(data, gameData);
        }
        // Counted and stamped before storing, like other changes, so the next request sends the
        // raised version.
        data = updateUserDataVersion(data);
        data = updateUserDataMeta(data);
        updateUserData(data);

        // Only the parts that were reset are reported, each entry through clone(); e.g.
        // resetWallet reports currencies and an empty item list.
        UpdatedUserData updatedUserData = new UpdatedUserData();
        if (wallet) {
            for (PlayerCurrency playerCurrency : data.getWallet().getCurrenciesMap().values()) {
                updatedUserData.currencies.add(playerCurrency.clone());
            }
        }
        if (inventory) {
            for (PlayerItem playerItem : data.getInventory().getItemsMap().values()) {
                updatedUserData.items.add(playerItem.clone());
            }
        }
        // The reason names the reset in the event sent to the backend.
        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, data, null, reason, null, null, null, null, null);
        // Reported through the SDK-wide callbacks, with the wallet and inventory read back from
        // the stored data.
        callbacks().playerDataUpdated(reason, updatedUserData, getWallet(), getInventory());
    }

    public void resetPlayerData() {
        // These reason strings reach the backend and the playerDataUpdated callback.
        reset("Reset Player Data", true, true);
    }

    public void resetWallet() {
        reset("Reset Wallet", true, false);
    }

    public void resetInventory() {
        reset("Reset Inventory", false, true);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // MISSION AND CONTAINER PROGRESS
    // -----------------------------------------------------------------------------------------------------------------

    private synchronized void loadMissionData() {
        // Loaded once; after that the lists in memory are what reads and saves use.
        if (containerProgress != null && missionProgress != null) {
            return;
        }
        // Empty lists are set first, so a missing or unreadable stored value leaves empty lists
        // and never null.
        containerProgress = new ArrayList<>();
        missionProgress = new ArrayList<>();
        String json = storageUtil.getString(MISSION_DATA_KEY, null);
        if (json != null) {
            try {
                JSONObject missionData = new JSONObject(json);
                // If missions fail after containers were read, the containers stay and missions
                // stay empty.
                containerProgress = parseList(missionData.optJSONArray("containers"), new TypeToken<ArrayList<ContainerProgress>>() {
                }.getType());
                missionProgress = parseList(missionData.optJSONArray("missions"), new TypeToken<ArrayList<MissionProgress>>() {
                }.getType());
            } catch (JSONException | JsonSyntaxException e) {
                // Both JSON and Gson errors are only logged; the empty or partly read lists are
                // kept.
                LoggingUtil.e("Stored mission progress could not be read: " + e.getMessage());
            }
        }
    }

    private synchronized void saveMissionData() {
        try {
            JSONObject missionData = new JSONObject();
            // Written in the same {"containers", "missions"} form that applyServerUserData reads.
            missionData.put("containers", new JSONArray(gson.toJson(containerProgress)));
            missionData.put("missions", new JSONArray(gson.toJson(missionProgress)));
            storageUtil.putString(MISSION_DATA_KEY, missionData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, so changes a caller makes reach memory but not storage until the next
     * save.
     */
    public ArrayList<ContainerProgress> getUserAllContainerProgress() {
        loadMissionData();
        return containerProgress;
    }

    public ArrayList<MissionProgress> getUserAllMissionProgress() {
        loadMissionData();
        return missionProgress;
    }

    /**
     * The three update variants send their lists unclaimed, under "containers" and "missions".
     */
    public void updateMissionProgress(ArrayList<MissionProgress> missions, String reason, String reasonDetails, String location, String transactionId) {
        processMissionProgress(null, missions, false, reason, reasonDetails, location, transactionId);
    }

    public void updateContainerProgress(ArrayList<ContainerProgress> containers, String reason, String reasonDetails, String location, String transactionId) {
        processMissionProgress(containers, null, false, reason, reasonDetails, location, transactionId);
    }

    public void updateContainerAndMissionProgress(ArrayList<ContainerProgress> containers, ArrayList<MissionProgress> missions, String reason,
                                                  String reasonDetails, String location, String transactionId) {
        processMissionProgress(containers, missions, false, reason, reasonDetails, location, transactionId);
    }

    /**
     * Stores the progress the game marked as claimed and asks the backend for the rewards; they
     * arrive as a player data update.
     */
    public void claimMissionsReward(ArrayList<MissionProgress> missions, String reason, String reasonDetails, String location, String transactionId) {
        // Claimed lists go under "claimedContainers" and "claimedMissions" instead.
        processMissionProgress(null, missions, true, reason, reasonDetails, location, transactionId);
    }

    public void claimContainersReward(ArrayList<ContainerProgress> containers, String reason, String reasonDetails, String location, String transactionId) {
        processMissionProgress(containers, null, true, reason, reasonDetails, location, transactionId);
    }

    /**
     * Replaces the stored progress of each given container and mission (matched by id), sends the
     * changes as an updateUserMissionData event and reports them as missionDataUpdated. A null list changes nothing of its kind.
     */
    private void processMissionProgress(ArrayList<ContainerProgress> containers, ArrayList<MissionProgress> missions, boolean claim,
                                        String reason, String reasonDetails, String location, String transactionId) {
        // Loaded before the lock is taken; the lists are then changed only inside it.
        loadMissionData();
        UpdatedMissionData updatedMissionData = new UpdatedMissionData();
        synchronized (this) {
            if (containers != null) {
                for (ContainerProgress container : containers) {
                    // Every stored entry with the given id is removed, duplicates included.
                    for (Iterator<ContainerProgress> it = containerProgress.iterator(); it.hasNext(); ) {
                        if (it.next().getId() == container.getId()) {
                            it.remove();
                        }
                    }
                    // The new entry goes to the end, e.g. stored [1, 2] updated with 2 becomes [1,
                    // 2 new].
                    containerProgress.add(container);
                    // The update list holds exactly the given entries in the given order; two
                    // entries with one id both appear there, while only the later one stays
                    // stored.
                    updatedMissionData.getContainerProgressList().add(container);
                }
            }
            if (missions != null) {
                for (MissionProgress mission : missions) {
                    for (Iterator<MissionProgress> it = missionProgress.iterator(); it.hasNext(); ) {
                        if (it.next().getId() == mission.getId()) {
                            it.remove();
                        }
                    }
                    missionProgress.add(mission);
                    updatedMissionData.getMissionProgressList().add(mission);
                }
            }
            // Saved under the lock so storage matches the lists just changed.
            saveMissionData();
        }

        try {
            Event event = new Event(context);
            event.setName("updateUserMissionData");
            // Both keys are always sent, with an empty array for a null list, e.g.
            // claimMissionsReward sends "claimedContainers": [].
            event.addCustomData(claim ? "claimedContainers" : "containers", new JSONArray(gson.toJson(updatedMissionData.getContainerProgressList())));
            event.addCustomData(claim ? "claimedMissions" : "missions", new JSONArray(gson.toJson(updatedMissionData.getMissionProgressList())));
            // Optional details are added only when non-null.
            if (reason != null) {
                event.addCustomData("reason", reason);
            }
            if (reasonDetails != null) {
                event.addCustomData("reasonDetails", reasonDetails);
            }
            if (location != null) {
                event.addCustomData("location", location);
            }
            if (transactionId != null) {
                event.addCustomData("transactionId", transactionId);
            }
            // No listener; no answer to this event is processed here.
            PelradexSDK.getInstance(context).trackEvent(event, null);
        } catch (JSONException e) {
            // A failure while building the event leaves the progress stored, and the callback
            // below still fires.
            e.printStackTrace();
        }

        // The game gets the entries just changed and the full lists as they stand after the
        // change.
        callbacks().missionDataUpdated(reason, updatedMissionData, gson.toJson(getUserAllContainerProgress()), gson.toJson(getUserAllMissionProgress()));
    }

    public void resetMissionData() {
        synchronized (this) {
            // Empty rather than null, so loadMissionData does not read storage again after the
            // reset.
            containerProgress = new ArrayList<>();
            missionProgress = new ArrayList<>();
        }
        // Storage is cleared outside the lock, after memory.
        storageUtil.remove(MISSION_DATA_KEY);
    }
}
