package io.pelradex.sdk.userdata.playerdata;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.currencies.Currency;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.gamedata.perk.PerkItem;
import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.UserDataCallbacks;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.userdata.playerdata.functions.PlayerDataOperations;
import io.pelradex.sdk.utils.error.ErrorCodes;

import java.util.ArrayList;
import java.util.Map;

/**
 * The player's wallet and inventory operations on the stored user data: looks up the user data,
 * the currency, item or bundle, then hands on to PlayerDataOperations. A null callbacks object
 * falls back to the SDK-wide user data callbacks.
 */
public class PlayerDataManager {
    private final Context context;

    public PlayerDataManager(Context context) {
        this.context = context;
    }

    private UserDataCallbacks callbacksOrDefault(UserDataCallbacks userDataCallbacks) {
        return userDataCallbacks != null ? userDataCallbacks : PelradexSDK.getInstance(context).getUserDataCallbacks();
    }

    /**
     * The player's currency with this id, or null when there is no user data or the wallet does
     * not hold it.
     */
    public PlayerCurrency getPlayerCurrency(int currencyId) {
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null || userData.getWallet() == null) {
            return null;
        }
        // The map is keyed by currency id.
        return userData.getWallet().getCurrenciesMap().get(currencyId);
    }

    /**
     * Adds amount (negative to subtract) to the currency's balance.
     */
    public UpdatedUserData updateWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId,
                                        ArrayList<PerkItem> perkItems, boolean silent, UserDataCallbacks userDataCallbacks) {
        // Callbacks are resolved first so that every error path below has a target.
        UserDataCallbacks callbacks = callbacksOrDefault(userDataCallbacks);
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null || userData.getWallet() == null) {
            callbacks.userDataError(ErrorCodes.WalletNotFound);
            return null;
        }
        // The wallet was checked above, so null here means only that the wallet does not hold this
        // currency.
        PlayerCurrency playerCurrency = getPlayerCurrency(currencyId);
        if (playerCurrency == null) {
            callbacks.userDataError(ErrorCodes.CurrencyNotFound);
            return null;
        }
        return PlayerDataOperations.updateWallet(context, userData, playerCurrency, PelradexSDK.getInstance(context).getGson(), amount, reason,
                reasonDetails, location, transactionId, perkItems, silent, callbacks);
    }

    /**
     * Adds or subtracts (operationType "add" or "subtract") amount of the item.
     */
    public UpdatedUserData updateInventoryWithItem(int itemId, int amount, String operationType, String reason, String reasonDetails, String location,
                                                   String transactionId, ArrayList<PerkItem> perkItems, boolean silent, UserDataCallbacks userDataCallbacks) {
        UserDataCallbacks callbacks = callbacksOrDefault(userDataCallbacks);
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null || userData.getInventory() == null) {
            callbacks.userDataError(ErrorCodes.InventoryNotFound);
            return null;
        }
        // The item is looked up in the game data, not in the inventory, so an item the player does
        // not hold yet can still be added.
        Item item = PelradexGameDataManager.getInstance(context).getItem(itemId);
        if (item == null) {
            callbacks.userDataError(ErrorCodes.ItemNotFound);
            return null;
        }
        return PlayerDataOperations.updateInventoryWithItem(context, userData, item, PelradexSDK.getInstance(context).getGson(), amount,
                operationType, reason, reasonDetails, location, transactionId, perkItems, silent, callbacks);
    }

    /**
     * Grants the bundle's content amount times, without charging its price.
     */
    public void openBundle(int bundleId, int amount, String reason, String reasonDetails, String location, ArrayList<PerkItem> perkItems,
                           UserDataCallbacks userDataCallbacks) {
        UserDataCallbacks callbacks = callbacksOrDefault(userDataCallbacks);
        UserData userData = UserDataManager.getInstance(context).getUserData();
        // Only the user data is checked here; a missing one is reported as InventoryNotFound.
        if (userData == null) {
            callbacks.userDataError(ErrorCodes.InventoryNotFound);
            return;
        }
        Bundle bundle = PelradexGameDataManager.getInstance(context).getBundle(bundleId);
        if (bundle == null) {
            callbacks.userDataError(ErrorCodes.BundleNotFound);
            return;
        }
        // Each opening is a separate call with the same arguments, so amount 3 grants the content
        // three times. Zero or a negative amount grants nothing and reports no error.
        for (int i = 0; i < amount; i++) {
            PlayerDataOperations.openBundle(context, userData, bundle, PelradexSDK.getInstance(context).getGson(), reason, reasonDetails, location,
                    perkItems, callbacks);
        }
    }

    /**
     * Takes what the backend confirmed. Every currency and item it sent keeps its balance or amount
     * here, which may already hold newer changes than the confirmed ones, plus the backend's own
     * change (its delta), and has no pending delta; one new here takes the backend's balance or
     * amount. Unique items the backend sent replace the local ones; when it sent none, the local
     * ones are taken as confirmed.
     * A currency or item unknown to the game data is skipped. When the backend changed anything
     * (a non-zero delta of its own), the game is told with the reason "Server Update".
     *
     * @param wallet    the backend's wallet, or null when it sent none
     * @param inventory the backend's inventory, or null when it sent none
     */
    public void processPlayerDataUpdate(Wallet wallet, Inventory inventory) {
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            // With no user data loaded there is nothing to merge into. The error goes to the
            // SDK-wide callbacks.
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }
        UpdatedUserData updatedUserData = new UpdatedUserData();

        if (wallet != null) {
            for (PlayerCurrency serverCurrency : wallet.getCurrenciesMap().values()) {
                PlayerCurrency playerCurrency = userData.getWallet().getCurrenciesMap().get(serverCurrency.getId());
                // The balance is worked out before the game-data lookup. A known currency keeps
                // its local balance, which may include newer unconfirmed changes, plus the
                // backend's delta: local 120 with backend delta 5 gives 125. A currency new here
                // takes the backend's balance as it stands, e.g. 50.
                int balance = playerCurrency != null ? playerCurrency.getCurrentBalance() + serverCurrency.getDelta() : serverCurrency.getCurrentBalance();
                if (playerCurrency == null) {
                    Currency currency = PelradexGameDataManager.getInstance(context).getCurrency(serverCurrency.getId());
                    if (currency == null) {
                        continue;
                    }
                    playerCurrency = new PlayerCurrency(currency);
                }
                playerCurrency.setCurrentBalance(balance);
                // A delta of 0 marks the currency as having nothing pending once the backend has
                // confirmed it.
                playerCurrency.setDelta(0);
                userData.getWallet().updateCurrency(playerCurrency);
                if (serverCurrency.getDelta() != 0) {
                    // The game is told the backend's delta on a clone, not the change in local
                    // balance. The stored currency keeps a delta of 0.
                    PlayerCurrency changed = playerCurrency.clone();
                    changed.setDelta(serverCurrency.getDelta());
                    updatedUserData.currencies.add(changed);
                }
            }
            // Offset and logic come from the backend whenever it sends a wallet, even one with no
            // currencies.
            userData.getWallet().setOffset(wallet.getOffset());
            userData.getWallet().setLogic(wallet.getLogic());
        }

        if (inventory != null) {
            for (PlayerItem serverItem : inventory.getItemsMap().values()) {
                PlayerItem playerItem = userData.getInventory().getItemsMap().get(serverItem.getId());
                // Same rule as for currencies: local amount 3 with backend delta 2 gives 5, and an
                // item new here takes the backend's amount.
                int amount = playerItem != null ? playerItem.getAmount() + serverItem.getDelta() : serverItem.getAmount();
                if (playerItem == null) {
                    Item item = PelradexGameDataManager.getInstance(context).getItem(serverItem.getId());
                    if (item == null) {
                        continue;
                    }
                    playerItem = new PlayerItem(item);
                }
                playerItem.setAmount(amount);
                playerItem.setDelta(0);
                userData.getInventory().updateItem(playerItem);
                if (serverItem.getDelta() != 0) {
                    PlayerItem changed = playerItem.clone();
                    changed.setDelta(serverItem.getDelta());
                    updatedUserData.items.add(changed);
                }
            }
            // An empty unique map from the backend means it sent none, so the local unique items
            // are taken as confirmed rather than cleared.
            if (!inventory.getUniqueItemsMap().isEmpty()) {
                userData.getInventory().setUniqueItemsMap(inventory.getUniqueItemsMap());
            } else {
                // Nothing left pending: removed unique items go, the others lose their status.
                for (Map.Entry<String, UniquePlayerItem> entry : userData.getInventory().getUniqueItemsMap().entrySet()) {
                    if ("REMOVE".equals(entry.getValue().getStatus())) {
                        userData.getInventory().getUniqueItemsMap().remove(entry.getKey());
                    } else {
                        entry.getValue().setDelta(0);
                        entry.getValue().setStatus(null);
                    }
                }
            }
            userData.getInventory().setOffset(inventory.getOffset());
            userData.getInventory().setLogic(inventory.getLogic());
        }

        // The user data is stored once, after both the wallet and the inventory have been merged.
        UserDataManager.getInstance(context).updateUserData(userData);

        // Only the backend's own non-zero deltas raise the event. Changes to unique items alone
        // never do.
        if (!updatedUserData.currencies.isEmpty() || !updatedUserData.items.isEmpty()) {
            // This method takes no callbacks object, so the event always goes to the SDK-wide
            // callbacks.
            PelradexSDK.getInstance(context).getUserDataCallbacks().playerDataUpdated("Server Update", updatedUserData,
                    PelradexSDK.getInstance(context).getWallet(), PelradexSDK.getInstance(context).getInventory());
        }
    }
}
