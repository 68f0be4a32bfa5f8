/*
 * Keeps the game's catalog of currencies, items, bundles and shop tabs in a single shared manager
 * and keeps it in step across memory, a stored JSON copy and a bundled asset file. getGameData is
 * the loader that every lookup, the shop builder and both limit setters go through.
 * processGameData replaces the catalog with caller-supplied maps and brings the player's wallet in
 * line with it, while the limit setters change one entry and store both catalog and user data.
 * Failures are reported through the SDK's game-data and user-data callbacks, and updateGameData is
 * the write path that stores the catalog and caches it together.
 */
package io.pelradex.sdk.gamedata;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.internal.GameDataEvent;
import io.pelradex.sdk.gamedata.packages.PackageManager;
import io.pelradex.sdk.models.gamedata.PelradexGameData;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.currencies.Currency;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.gamedata.shop.Entry;
import io.pelradex.sdk.models.gamedata.shop.Tab;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.assets.FileAssetsUtil;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PelradexGameDataManager {

    /**
     * Feature key checked through FeaturesUtil. When the feature is off, getGameDataJSON returns
     * null and requestGameData and both limit setters return without doing anything.
     */
    public final static String FEATURE_NAME = "virtualGoods";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile PelradexGameDataManager mInstance = null;
    private PelradexGameData pelradexGameData = null;
    private final StorageUtil storageUtil;
    private final FileAssetsUtil fileAssetsUtil;
    private final Gson gson;
    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored until
     * resetGameData clears the instance.
     */
    private Context context;
    /**
     * Storage key for the serialized catalog, written by the asset path of getGameData and by
     * updateGameData.
     */
    private final static String SPIL_GAME_DATA_KEY = "spilGameData";

    /**
     * Set after getGameData's first LoadFailed callback, so repeated failed loads report only once
     * per instance; the new instance built after resetGameData starts at false.
     */
    public boolean loadFailedFired;

    private static final Object lock = new Object();

    private PelradexGameDataManager(Context context, Gson gson, StorageUtil storageUtil, FileAssetsUtil fileAssetsUtil) {
        this.context = context;
        this.gson = gson;
        this.storageUtil = storageUtil;
        this.fileAssetsUtil = fileAssetsUtil;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a manager.
     */
    public static PelradexGameDataManager getInstance(Context context) {

        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    // Gson and StorageUtil are taken from the SDK instance at the moment this
                    // manager is created.
                    mInstance = new PelradexGameDataManager(context, PelradexSDK.getInstance(context).getGson(), PelradexSDK.getInstance(context).getStorageUtil(), PelradexSDK.getFileAssetsUtil());
                }

            }
        }

        return mInstance;
    }

    @VisibleForTesting
    private String loadGameDataFromAssets(Context context, FileAssetsUtil fileAssetsUtil) {
        String result = null;

        try {
            InputStream is = fileAssetsUtil.getGameDataFileAsset(context);

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            result = new String(buffer, "UTF-8");

        } catch (IOException e) {
            LoggingUtil.e("The 'defaultGameData.json' file is missing from your assets folder. If you want to use the Wallet/Inventory/Shop functionality please include this file.");
        }
        return result;
    }

    /**
     * Returns a new list of the items whose isGacha is true. With no catalog it fires LoadFailed
     * and returns null, not an empty list.
     */
    public ArrayList<Item> getAllGachas() {
        ArrayList<Item> result = new ArrayList<>();

        PelradexGameData pelradexGameData = getGameData();
        if (pelradexGameData != null) {
            for (Item item : pelradexGameData.getItemsMap().values()
            ) {
                if (item.isGacha()) {
                    result.add(item);
                }
            }

            return result;
        } else {
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
            return null;
        }

    }

    /**
     * When a catalog exists, an unknown id gives null with no callback; BundleNotFound fires only
     * when no catalog could be loaded. getCurrency and getItem follow the same pattern.
     */
    public Bundle getBundle(int bundleId) {

        PelradexGameData pelradexGameData = getGameData();
        if (pelradexGameData != null) {
            return pelradexGameData.getBundlesMap().get(bundleId);
        } else {
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.BundleNotFound);
            return null;
        }
    }

    /**
     * CurrencyNotFound here means no catalog was loaded, not that the id is missing.
     */
    public Currency getCurrency(int currencyId) {

        PelradexGameData pelradexGameData = getGameData();
        if (pelradexGameData != null) {
            return pelradexGameData.getCurrenciesMap().get(currencyId);
        } else {
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.CurrencyNotFound);
            return null;
        }
    }

    /**
     * Unlike getItem, this reports GachaNotFound whenever it returns null: no catalog, an unknown
     * id, or an item whose isGacha is false.
     */
    public Item getGacha(int itemId) {

        PelradexGameData pelradexGameData = getGameData();
        if (pelradexGameData != null) {
            Item result = pelradexGameData.getItemsMap().get(itemId);
            if (result != null && result.isGacha()) {
                return result;
            }
        }
        PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.GachaNotFound);
        return null;
    }

    /**
     * Looks for the catalog in order: the cached field, then stored JSON, then the bundled asset.
     * Only the asset path calls Build and then stores the result, so stored copies are read back
     * without Build. A missing or empty asset fires LoadFailed at most once and returns null,
     * leaving the field null so the next call tries again.
     */
    public PelradexGameData getGameData() {

        if (pelradexGameData != null)
            return pelradexGameData;

        String data = storageUtil.getString(SPIL_GAME_DATA_KEY, null);
        if (data != null) {
            pelradexGameData = gson.fromJson(data, PelradexGameData.class);
        } else {
            String result = loadGameDataFromAssets(context, fileAssetsUtil);

            if (result != null && result.length() > 0) {
                pelradexGameData = gson.fromJson(result, PelradexGameData.class);
                pelradexGameData.Build();
                storageUtil.putString(SPIL_GAME_DATA_KEY, gson.toJson(pelradexGameData));
            } else {
                if (!loadFailedFired) {
                    PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
                    loadFailedFired = true;
                }
                return null;
            }
        }

        return pelradexGameData;
    }

    /**
     * Does not trigger a load: it reads only the cached field, so before any getGameData call it
     * returns null even when a stored copy exists. When the field is set, getGameData returns that
     * same object.
     */
    public String getGameDataJSON() {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return null;
        }

        if (pelradexGameData != null) {
            return pelradexGameData.Build(getGameData());
        } else {
            return null;
        }
    }

    public Item getItem(int itemId) {

        PelradexGameData pelradexGameData = getGameData();
        if (pelradexGameData != null) {
            return pelradexGameData.getItemsMap().get(itemId);
        } else {
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.ItemNotFound);
            return null;
        }
    }

    public String getShop() {
        PelradexGameData gameData = getGameData();

        if (gameData == null) {
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
            return null;
        }

        // Before returning the shop, check that the bundle of every entry is available
        for (int i = 0; i < gameData.getShop().size(); i++) {
            Tab tab = gameData.getShop().get(i);
            for (int j = 0; j < tab.getEntries().size(); j++) {
                Entry entry = tab.getEntries().get(j);
                if (!gameData.getBundlesMap().containsKey(entry.getId())) {
                    PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);

                    // We request the latest game data
                    requestGameData();

                    return null;
                }
            }
        }

        return gson.toJson(gameData.getShop());
    }

    /**
     * Replaces the catalog's four maps with the caller's, brings the wallet in line, stores the
     * catalog and reports the new JSON. Packages go to PackageManager even when no catalog exists
     * and the rest is skipped.
     */
    public void processGameData(HashMap<Integer, Currency> currenciesMap,
                                HashMap<Integer, Item> itemsMap,
                                HashMap<Integer, Bundle> bundlesMap,
                                ArrayList<Tab> shop,
                                JSONArray packages) {

        PelradexGameData data = getGameData();
        if (data != null) {
            data.setCurrenciesMap(currenciesMap);
            data.setItemsMap(itemsMap);
            data.setBundlesMap(bundlesMap);
            data.setShop(shop);

            // Add currencies missing from the wallet and remove those no longer in the game data
            try {
                Wallet wallet = UserDataManager.getInstance(context)
                        .getUserData()
                        .getWallet();

                for (Map.Entry<Integer, Currency> entry : data.getCurrenciesMap().entrySet()
                ) {
                    if (!wallet.getCurrenciesMap().containsKey(entry.getKey())) {
                        // New wallet entries are keyed by the currency's own getId rather than by
                        // the map key, and each starts from a PlayerCurrency built from that
                        // currency.
                        wallet.getCurrenciesMap().put(entry.getValue().getId(), new PlayerCurrency(entry.getValue()));
                    }
                }

                // Ids to drop are collected first because removing from the map while walking its
                // entry set would throw ConcurrentModificationException. Example: catalog {1,2}
                // and wallet {2,3}: currency 1 was added above, 3 is removed here, and the wallet
                // ends as {1,2}.
                ArrayList<Integer> toRemove = new ArrayList<>();
                for (Map.Entry<Integer, PlayerCurrency> entry : wallet.getCurrenciesMap().entrySet()
                ) {
                    if (!data.getCurrenciesMap().containsKey(entry.getKey())) {
                        toRemove.add(entry.getKey());
                    }
                }

                for (Integer i : toRemove) {
                    wallet.getCurrenciesMap().remove(i);
                }

            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            // Runs even if bringing the wallet in line threw a ClassCastException, so the new maps
            // are still stored and the callback still fires.
            updateGameData(data);
            pelradexGameData = data;
            // If the feature is off, getGameDataJSON returns null and that null is what the
            // callback receives.
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataAvailable(getGameDataJSON());
        }
        PackageManager.getInstance(context).processPackageJSON(packages);
    }

    /**
     * Sends a GameDataEvent marked as a game-data request through trackEvent with no listener;
     * getShop calls this when an entry's bundle is missing.
     */
    public void requestGameData() {

        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }


        GameDataEvent event = new GameDataEvent(context);
        event.setRequestGameData();

        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * Clears the cache, the stored copy and the shared instance. The next getInstance builds a new
     * manager, so loadFailedFired is false again and its first getGameData falls back to the
     * asset. Code still holding this old reference keeps a manager whose cache is null.
     */
    public void resetGameData() {
        pelradexGameData = null;
        storageUtil.remove(SPIL_GAME_DATA_KEY);
        mInstance = null;
    }


    /**
     * Checks run in order: feature flag, catalog, user data, then currency in the catalog. The
     * catalog limit is stored before the wallet is checked, so a currency missing from the wallet
     * keeps its new catalog limit but fires CurrencyNotFound and sends no event.
     */
    public void setCurrencyLimit(int currencyId, int limit) {

        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }

        PelradexGameData pelradexGameData = getGameData();
        UserData userData = UserDataManager.getInstance(context).getUserData();

        if (pelradexGameData == null) {
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
            return;
        }

        if (userData == null) {
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.WalletNotFound);
            return;
        }

        if (!pelradexGameData.getCurrenciesMap().containsKey(currencyId)) {
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.CurrencyNotFound);
            return;
        }

        Currency currency = pelradexGameData.getCurrenciesMap().get(currencyId);
        currency.setLimit(limit);

        updateGameData(pelradexGameData);

        if (!userData.getWallet().getCurrenciesMap().containsKey(currencyId)) {
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyNotFound);
            return;
        }

        PlayerCurrency playerCurrency = userData.getWallet().getCurrenciesMap().get(currencyId);
        playerCurrency.setLimit(limit);

        UserDataManager.getInstance(context).updateUserData(userData);

        // Reached only when both the catalog and the wallet were updated; the event carries the
        // id, the wallet entry's name and the new limit.
        GameDataEvent event = new GameDataEvent(context);
        event.setSetCurrencyLimit();
        event.addCustomData("id", currencyId);
        event.addCustomData("name", userData.getWallet().getCurrenciesMap().get(currencyId).getName());
        event.addCustomData("limit", limit);

        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * Same order of checks as setCurrencyLimit, but an item missing from the inventory returns
     * silently after the catalog limit is stored, with no error and no event.
     */
    public void setItemLimit(int itemId, int limit) {

        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }

        PelradexGameData pelradexGameData = getGameData();
        UserData userData = UserDataManager.getInstance(context).getUserData();

        if (pelradexGameData == null) {
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
            return;
        }

        if (userData == null) {
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.InventoryNotFound);
            return;
        }

        if (!pelradexGameData.getItemsMap().containsKey(itemId)) {
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.ItemNotFound);
            return;
        }

        Item item = getGameData().getItemsMap().get(itemId);
        item.setLimit(limit);

        updateGameData(pelradexGameData);

        if (!userData.getInventory().getItemsMap().containsKey(itemId)) {
            return;
        }

        PlayerItem playerItem = userData.getInventory().getItemsMap().get(itemId);
        playerItem.setLimit(limit);

        UserDataManager.getInstance(context).updateUserData(userData);

        GameDataEvent event = new GameDataEvent(context);
        event.setSetItemLimit();
        event.addCustomData("id", itemId);
        event.addCustomData("name", userData.getInventory().getItemsMap().get(itemId).getName());
        event.addCustomData("limit", limit);

        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * Writes the serialized catalog first and then caches the object, so later getGameData calls
     * return this object and a new manager reads this stored copy.
     */
    public void updateGameData(PelradexGameData pelradexGameData) {
        storageUtil.putString(SPIL_GAME_DATA_KEY, gson.toJson(pelradexGameData));
        this.pelradexGameData = pelradexGameData;
    }
}
