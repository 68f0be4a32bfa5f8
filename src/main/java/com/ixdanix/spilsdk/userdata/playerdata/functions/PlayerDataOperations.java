/*
 * Applies player-data changes to a locally held UserData: granting, removing and updating unique
 * items, changing stackable item amounts and currency balances, opening bundles and gacha boxes,
 * buying bundles at promotion and perk prices, and resetting everything to its initial values.
 * Most mutating methods edit the wallet or inventory in place, then bump version and meta through
 * UserDataManager, persist with updateUserData, send an update event through PlayerDataSending and
 * report the changed entries through the SDK's user-data callbacks. Failures report an ErrorCodes
 * value and return early. openGacha calls back into the player data manager's updateWallet,
 * updateInventoryWithItem and openBundle, and shares the static gachaId with them so their reports
 * name the opened box. Item and currency changes also feed updateTieredEvent, which advances the
 * current tier of a running tiered event tied to that entity.
 */
package com.ixdanix.spilsdk.userdata.playerdata.functions;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.gamedata.promotions.PromotionsManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.bundles.BundleItem;
import com.ixdanix.spilsdk.models.gamedata.bundles.BundlePrice;
import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;
import com.ixdanix.spilsdk.models.gamedata.gacha.GachaContent;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkAddition;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkItem;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkPriceReduction;
import com.ixdanix.spilsdk.models.gamedata.promotion.ExtraEntity;
import com.ixdanix.spilsdk.models.gamedata.promotion.PriceOverride;
import com.ixdanix.spilsdk.models.gamedata.promotion.Promotion;
import com.ixdanix.spilsdk.models.tier.TieredEvent;
import com.ixdanix.spilsdk.models.tier.TieredEventProgress;
import com.ixdanix.spilsdk.models.tier.TieredEventTier;
import com.ixdanix.spilsdk.models.userdata.UpdatedUserData;
import com.ixdanix.spilsdk.models.userdata.UserData;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.tier.TieredEventsManager;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.web.WebViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and receive the UserData they change; a Context is passed only to reach
 * the SDK singletons. The one piece of state kept between calls is gachaId.
 */
public class PlayerDataOperations {

    /**
     * Zero means no gacha is being opened. Every method that builds an UpdatedUserData copies this
     * value only when it is not 0, so reports made outside openGacha leave their gachaId unset.
     */
    public static int gachaId = 0;     //Id of the gacha being opened, set on the updated user data.

    /**
     * Grants one unique item: if its uniqueId is already in the unique-items map,
     * ErrorCodes.UniqueItemAdd is reported and nothing changes. Otherwise the caller's object
     * itself is marked with amount 1, delta 1 and status CREATE, stored under its uniqueId, saved,
     * sent and reported.
     */
    public static void addUniqueItemToInventory(Context context, UserData userData, Gson gson, UniquePlayerItem uniquePlayerItem, String webGlId,
                                                String operationId, String operationType, String operationSubCategoryid) {
        UpdatedUserData updatedUserData = new UpdatedUserData();
        // The duplicate check is keyed on the instance's uniqueId, not the item id, so two
        // instances of the same item with different unique ids are both accepted.
        if (userData.getInventory().getUniqueItemsMap().containsKey(uniquePlayerItem.getUniqueId())) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.UniqueItemAdd);
        } else {
            uniquePlayerItem.setAmount(1);
            uniquePlayerItem.setDelta(1);
            uniquePlayerItem.setStatus("CREATE");
            userData.getInventory().getUniqueItemsMap().put(uniquePlayerItem.getUniqueId(), uniquePlayerItem);
            // The report lists only this one item.
            updatedUserData.uniqueItems.add(uniquePlayerItem);

            // Version and meta are applied to the returned instances and the result is persisted
            // only after both calls, so the saved copy carries the new version and meta.
            userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
            userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
            UserDataManager.getInstance(context).updateUserData(userData);

            // The event carries no bundle, promotion or perks; the playerDataUpdated callback runs
            // only after the data is saved and the event is sent.
            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, webGlId, operationId, operationType, operationSubCategoryid, null, null);
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(webGlId, updatedUserData);
        }
    }

    /**
     * The entry is not deleted from the map: it is overwritten with amount 0, delta -1 and status
     * REMOVE, so the removal is still present in the data that gets saved and sent. An unknown
     * uniqueId reports ErrorCodes.ItemOperation and changes nothing.
     */
    public static void removeUniqueItemFromInventory(Context context, UserData userData, Gson gson, UniquePlayerItem uniquePlayerItem, String webGlId,
                                                     String operationId, String operationType, String operationSubCategoryid) {
        if (userData.getInventory().getUniqueItemsMap().containsKey(uniquePlayerItem.getUniqueId())) {
            UpdatedUserData updatedUserData = new UpdatedUserData();
            // The caller's object replaces the stored one, so any other fields it carries are
            // saved as well.
            uniquePlayerItem.setAmount(0);
            uniquePlayerItem.setDelta(-1);
            uniquePlayerItem.setStatus("REMOVE");
            userData.getInventory().getUniqueItemsMap().put(uniquePlayerItem.getUniqueId(), uniquePlayerItem);
            updatedUserData.uniqueItems.add(uniquePlayerItem);

            userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
            userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
            UserDataManager.getInstance(context).updateUserData(userData);

            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, webGlId, operationId, operationType, operationSubCategoryid, null, null);
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(webGlId, updatedUserData);
        } else
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemOperation);
    }

    /**
     * Keeps amount at 1 with delta 0 and status UPDATE; the passed object replaces the stored
     * instance with the same uniqueId, so whatever properties the caller changed on it are what
     * get saved and sent. An unknown uniqueId reports ErrorCodes.ItemOperation.
     */
    public static void updateUniqueItemFromInventory(Context context, UserData userData, Gson gson, UniquePlayerItem uniquePlayerItem, String webGlId,
                                                     String operationId, String operationType, String operationSubCategoryid) {
        if (userData.getInventory().getUniqueItemsMap().containsKey(uniquePlayerItem.getUniqueId())) {
            UpdatedUserData updatedUserData = new UpdatedUserData();
            uniquePlayerItem.setAmount(1);
            uniquePlayerItem.setDelta(0);
            uniquePlayerItem.setStatus("UPDATE");
            userData.getInventory().getUniqueItemsMap().put(uniquePlayerItem.getUniqueId(), uniquePlayerItem);
            updatedUserData.uniqueItems.add(uniquePlayerItem);

            userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
            userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
            UserDataManager.getInstance(context).updateUserData(userData);

            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, webGlId, operationId, operationType, operationSubCategoryid, null, null);
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(webGlId, updatedUserData);
        } else
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemOperation);
    }

    /**
     * Changes a stackable item's amount by value, where op is "add" or "subtract". A subtraction
     * below zero, or from an item the player does not hold, reports ItemAmountToLow and returns
     * before anything is saved. Any other op string leaves an existing entry's amount unchanged
     * with delta 0, or adds nothing for an unheld item, and the data is still saved and sent.
     */
    public static void updateInventoryWithItem(Context context, UserData userData, Item item, Gson gson, int value, String op, String webGlId,
                                               String operationId, String operationType, String operationSubCategoryid, ArrayList<PerkItem> perkItems) {
        UpdatedUserData updatedUserData = new UpdatedUserData();

        // A fresh PlayerItem built from the game-data Item; it is stored only when the player has
        // no entry yet, but its limit is used in both paths.
        PlayerItem updatedItem = new PlayerItem(item);
        // Delta is set from the requested value before clamping, so a new entry can end up with a
        // delta larger than its amount: value 15 with limit 10 gives delta 15 and amount 10.
        updatedItem.setDelta(value);

        //Remove overflowed quantity.
        int limit = updatedItem.getLimit();
        // A limit of 0 or less means no cap. With limit 10 and value 15, overflow grows by 5 and
        // value becomes 10; this clamped value is also what an existing entry is changed by and
        // what updateTieredEvent receives.
        if (limit > 0) {
            if (value > limit) {
                updatedItem.setOverflow(updatedItem.getOverflow() + (value - limit));
                value = limit;
            }
        }

        updatedItem.setAmount(value);

        // The player's current entry decides the path: an existing entry is changed in place,
        // otherwise the new PlayerItem is stored.
        PlayerItem currentItem = userData.getInventory().getItemsMap().get(updatedItem.getId());
        if (currentItem != null) {
            // Trace for add with limit 10: current amount 3 and clamped value 10 gives newVal 13,
            // which the second cap below cuts to 10 with 3 more overflow on the existing entry.
            int newVal = currentItem.getAmount();
            int delta = 0;
            if (op.equals("add")) {
                newVal += value;
                delta = value;
            } else if (op.equals("subtract")) {
                newVal -= value;
                delta = -value;
                // Example: amount 4, subtract 6 gives -2, so the error is reported and the entry
                // keeps amount 4.
                if (newVal < 0) {
                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemAmountToLow);
                    return;
                }
            }

            //Remove overflowed quantity.
            if (limit > 0) {
                // Caps the combined amount; overflow here is added to the stored entry, while the
                // first cap above wrote its overflow to the new PlayerItem, which is not stored on
                // this path.
                if (newVal > limit) {
                    currentItem.setOverflow(currentItem.getOverflow() + (newVal - limit));
                    newVal = limit;
                }
            }
            // Delta is overwritten with this call's change rather than added to the previous one,
            // unlike openBundle and buyBundle, which accumulate it.
            currentItem.setDelta(delta);
            currentItem.setAmount(newVal);
            userData.getInventory().updateItem(currentItem);

            updatedUserData.items.add(currentItem);
        } else {
            // Adding an item the player does not hold stores the new entry with the clamped amount
            // and the unclamped delta set above.
            if (op.equals("add")) {
                userData.getInventory().getItemsMap().put(updatedItem.getId(), updatedItem);
                updatedUserData.items.add(updatedItem);
            } else if (op.equals("subtract")) {
                // Subtracting from an item the player does not hold counts as too low and stops
                // before saving.
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemAmountToLow);
                return;
            }
        }

        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
        UserDataManager.getInstance(context).updateUserData(userData);

        // Gacha entries with a pending nonzero delta, such as a box openGacha has just
        // decremented, are appended to the report; the contains check stops the entry changed
        // above from being listed twice.
        for (PlayerItem pi : userData.getInventory().getItemsMap().values()) {
            if (pi.isGacha() && pi.getDelta() != 0) {
                if (!updatedUserData.items.contains(pi))
                    updatedUserData.items.add(pi);
            }
        }

        // Set only while openGacha is granting a reward through this method.
        if (gachaId != 0) {
            updatedUserData.gachaId = gachaId;
        }

        // The event carries the perk items that were applied, so the receiver sees which perks
        // took part.
        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, webGlId, operationId, operationType, operationSubCategoryid, null, perkItems);
        // The clamped value is passed as a positive number for both add and subtract; the entity
        // type is GACHA or ITEM according to the item's gacha flag.
        updateTieredEvent(context, item.getId(), value, item.isGacha() ? "GACHA" : "ITEM");
        SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(webGlId, updatedUserData);
    }

    /**
     * Changes one currency balance by a signed value: positive adds, negative spends. A result
     * below zero reports NotEnoughCurrency and leaves the currency untouched.
     */
    public static void updateWallet(Context context, UserData userData, PlayerCurrency playerCurrency, Gson gson, int value, String webGlId,
                                    String operationId, String operationType, String operationSubCategoryid, ArrayList<PerkItem> perkItems) {

        // Example: balance 50 and value -80 give -30, so the error path is taken.
        int newBalance = playerCurrency.getCurrentBalance() + value;

        if (newBalance < 0) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.NotEnoughCurrency);
        } else {
            int limit = playerCurrency.getLimit();
            // Example with limit 100: balance 90 plus 25 gives 115, overflow grows by 15 and the
            // balance is set to 100.
            if (limit > 0) {
                if (newBalance > limit) {
                    int overflow = newBalance - limit;
                    playerCurrency.setOverflow(playerCurrency.getOverflow() + overflow);
                    newBalance = limit;
                }
            }
            // Delta accumulates across calls, but a sum of exactly 0 is replaced by this call's
            // value: previous delta 20 with value -20 stores -20, not 0, so a change is never
            // recorded with a zero delta.
            int newDelta = playerCurrency.getDelta() + value;
            playerCurrency.setDelta(newDelta == 0 ? value : newDelta);
            playerCurrency.setCurrentBalance(newBalance);

            // With wallet logic "CLIENT" the change is versioned, persisted and reported through
            // playerDataUpdated. With any other logic the currency is only updated on the
            // in-memory UserData and the event is sent; no version bump, save or playerDataUpdated
            // call happens here.
            if (userData.getWallet().getLogic().equals("CLIENT")) {
                UpdatedUserData updatedUserData = new UpdatedUserData();
                // The report holds the same PlayerCurrency object that is written into the wallet
                // next, so it shows the new balance and delta.
                updatedUserData.currencies.add(playerCurrency);

                userData.getWallet().updateCurrency(playerCurrency);

                userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
                userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
                UserDataManager.getInstance(context).updateUserData(userData);

                // Pending gacha deltas are added to the report, as in updateInventoryWithItem, so
                // a box opened by openGacha appears next to the currency it paid out.
                for (PlayerItem pi : userData.getInventory().getItemsMap().values()) {
                    if (pi.isGacha() && pi.getDelta() != 0) {
                        if (!updatedUserData.items.contains(pi))
                            updatedUserData.items.add(pi);
                    }
                }

                if (gachaId != 0) {
                    updatedUserData.gachaId = gachaId;
                }

                PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, webGlId, operationId, operationType, operationSubCategoryid, null, perkItems);
                SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(webGlId, updatedUserData);
            } else {
                userData.getWallet().updateCurrency(playerCurrency);
                PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, webGlId, operationId, operationType, operationSubCategoryid, null, perkItems);
            }

            // Runs for both wallet logics and passes the signed value, so spends arrive as
            // negative numbers.
            updateTieredEvent(context, playerCurrency.getId(), value, "CURRENCY");

        }
    }

    /**
     * Finds, among events whose end date is still ahead, the last one in iteration order that has
     * a tier with this entity id and type. Unless it is a "spend" event and value is positive, the
     * player's current tier for that event receives the absolute value through
     * TieredEventsManager.updateTierProgress. No events, no match, no progress, completed progress
     * or an unknown current tier id all end without a change.
     */
    private static void updateTieredEvent(Context context, int entityId, int value, String entityType) {
        TieredEvent tieredEvent = null;
        if (!TieredEventsManager.getInstance(context).getTieredEventsOverview().getTieredEvents().isEmpty()) {        //Check at least 1 Tiered event available.
            for (TieredEvent te : TieredEventsManager.getInstance(context).getTieredEventsOverview().getTieredEvents().values()) {
                // Events that have already ended are skipped; only the end date is checked here.
                if (te.getEndDate() > Calendar.getInstance().getTimeInMillis()) {
                    for (TieredEventTier teTier : te.getTiers()) {
                        if (teTier.getEntityId() == entityId) {
                            if (teTier.getEntityType().equals(entityType)) {
                                // There is no break, so a later matching event in iteration order
                                // replaces an earlier one.
                                tieredEvent = te;
                            }
                        }
                    }
                }
            }

            if (tieredEvent != null) {        //Event with the same entity found.
                // A "spend" event counts only non-positive values: updateWallet with -30 adds 30
                // of progress, while +30 is logged and ignored. Other event types accept both
                // signs.
                if (tieredEvent.getType().equals("spend") && value > 0) {
                    LoggingUtil.d("Entity operation not meeting Tiered Event requirements. Tiered Event progress will not be updated.");
                } else {
                    TieredEventProgress teProgress = TieredEventsManager.getInstance(context).getTieredEventsOverview().getProgress().get(tieredEvent.getId());
                    // Without a progress record, or once it is marked completed, nothing is
                    // recorded.
                    if (teProgress == null || teProgress.isCompleted()) {      //No progress or all tiers completed
                        return;
                    }
                    TieredEventTier tier = null;
                    // The event was matched through any of its tiers, but progress goes to the
                    // tier named as current in the progress record.
                    for (TieredEventTier tt : tieredEvent.getTiers()) {
                        if (tt.getId() == teProgress.getCurrentTierId()) {
                            tier = tt;
                            break;
                        }
                    }

                    if (tier != null) {
                        // Progress is always positive: a spend of -30 is recorded as 30.
                        if (value < 0) {
                            value = -value;
                        }

                        TieredEventsManager.getInstance(context).updateTierProgress(tieredEvent.getId(), tier.getId(), entityId, entityType, value);
                    }
                }

            }
        }
    }

    /**
     * Grants a bundle's contents without charging its prices. Currency entries raise balances,
     * ITEM and GACHA entries raise stackable amounts, and unique items are only announced through
     * playerDataNewUniqueItem after the event. If a currency or item is not found, the error is
     * reported and the method returns with earlier entries already applied in memory but nothing
     * saved or sent.
     */
    public static void openBundle(Context context, UserData userData, Bundle bundle, Gson gson, String webGlId,
                                  String operationId, String operationType, ArrayList<PerkItem> perkItems) {

        UpdatedUserData updatedUserData = new UpdatedUserData();
        // Unique items are collected here and announced only after the update event has been sent.
        ArrayList<UniquePlayerItem> uniqueItemsGranted = new ArrayList<>();     //To send "new unique item granted" events.

        for (BundleItem bundleItem : bundle.getItems()) {
            // Entry types other than CURRENCY, ITEM and GACHA are skipped without an error.
            if (bundleItem.getType().equals("CURRENCY")) {
                PlayerCurrency playerCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(bundleItem.getId());
                if (playerCurrency != null) {

                    //Reward Increase perks
                    int addPerk = 0;
                    // Within one perk only the first CURRENCY addition for this currency counts
                    // (the break), while additions from different perks are summed: two perks each
                    // adding 5 give addPerk 10.
                    if (perkItems != null) {
                        for (PerkItem perkItem : perkItems) {
                            for (PerkAddition addition : perkItem.additions) {
                                if (addition.type.equals("CURRENCY")) {
                                    if (addition.id == playerCurrency.getId()) {
                                        addPerk += addition.additionValue;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Example: balance 40, bundle amount 20, addPerk 10 and limit 60 give 70, so
                    // overflow grows by 10 and the balance becomes 60.
                    int newBalance = playerCurrency.getCurrentBalance() + bundleItem.getAmount() + addPerk;
                    int limit = playerCurrency.getLimit();
                    if (limit > 0) {
                        if (newBalance > limit) {
                            int overflow = newBalance - limit;
                            playerCurrency.setOverflow(playerCurrency.getOverflow() + overflow);
                            newBalance = limit;
                        }
                    }
                    playerCurrency.setCurrentBalance(newBalance);
                    // Delta grows by the full granted amount, including any part cut off by the
                    // limit, and is not subject to the zero substitution used in updateWallet.
                    playerCurrency.setDelta(playerCurrency.getDelta() + bundleItem.getAmount() + addPerk);

                    userData.getWallet().updateCurrency(playerCurrency);
                    updatedUserData.currencies.add(playerCurrency);
                } else {
                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyNotFound);
                    return;
                }
            } else if (bundleItem.getType().equals("ITEM") || bundleItem.getType().equals("GACHA")) {
                // GACHA entries go through the same item path, so a granted gacha box is simply
                // added to the stackable inventory.
                Item item = SpilGameDataManager.getInstance(context).getItem(bundleItem.getId());
                if (item != null) {
                    // Unique items get a random UUID but are not put into the unique-items map by
                    // this method; they are only passed to the callback below.
                    if (item.isUnique()) {
                        UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
                        uniquePlayerItem.setUniqueId(UUID.randomUUID().toString());
                        uniqueItemsGranted.add(uniquePlayerItem);
                    } else {
                        PlayerItem updatedItem = new PlayerItem(item);
                        PlayerItem currentItem = userData.getInventory().getItemsMap().get(updatedItem.getId());
                        int limit = updatedItem.getLimit();

                        //Reward Increase perks
                        int addPerk = 0;
                        if (perkItems != null) {
                            for (PerkItem perkItem : perkItems) {
                                for (PerkAddition addition : perkItem.additions) {
                                    // Item perks match on type "ITEM" and the item id, with the
                                    // same first-match-per-perk rule as the currency branch.
                                    if (addition.type.equals("ITEM")) {
                                        if (addition.id == item.getId()) {
                                            addPerk += addition.additionValue;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (currentItem != null) {
                            // Example: held amount 8, bundle amount 5, addPerk 2 and limit 12 give
                            // 15, so overflow grows by 3 and the amount becomes 12 while delta
                            // grows by 7.
                            int newVal = currentItem.getAmount() + bundleItem.getAmount() + addPerk;
                            if (limit > 0) {
                                if (newVal > limit) {
                                    currentItem.setOverflow(currentItem.getOverflow() + (newVal - limit));
                                    newVal = limit;
                                }
                            }
                            currentItem.setDelta(currentItem.getDelta() + bundleItem.getAmount() + addPerk);
                            currentItem.setAmount(newVal);

                            userData.getInventory().updateItem(currentItem);
                            updatedUserData.items.add(currentItem);
                        } else {
                            // For a new entry, delta is set to the capped amount, so amount and
                            // delta start equal.
                            int newVal = bundleItem.getAmount() + addPerk;
                            if (limit > 0) {
                                if (newVal > limit) {
                                    updatedItem.setOverflow(updatedItem.getOverflow() + (newVal - limit));
                                    newVal = limit;
                                }
                            }
                            updatedItem.setDelta(newVal);
                            updatedItem.setAmount(newVal);

                            userData.getInventory().getItemsMap().put(updatedItem.getId(), updatedItem);
                            updatedUserData.items.add(updatedItem);
                        }
                    }
                } else {
                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
                    return;
                }
            }
        }

        // All entries are applied first and persisted together here, so a bundle either saves as a
        // whole or, after an early return, not at all.
        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
        UserDataManager.getInstance(context).updateUserData(userData);

        for (PlayerItem pi : userData.getInventory().getItemsMap().values()) {
            if (pi.isGacha() && pi.getDelta() != 0) {
                if (!updatedUserData.items.contains(pi))
                    updatedUserData.items.add(pi);
            }
        }

        // The report names the bundle, and also the gacha when this runs as a gacha reward.
        updatedUserData.bundleId = bundle.getId();
        if (gachaId != 0) {
            updatedUserData.gachaId = gachaId;
        }

        // The bundle is passed with the event; this path has no sub-category and no promotion.
        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, bundle, webGlId, operationId, operationType, null, null, perkItems);

        //Unique items granted
        for (UniquePlayerItem uniquePlayerItem : uniqueItemsGranted) {
            // Each unique item is announced with the bundle id; the next position, where openGacha
            // passes the gacha id, gets 0 here.
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniquePlayerItem, bundle.getId(), 0, 0, webGlId);
        }

        // The overall update callback comes last, after the event and the unique-item callbacks.
        SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(webGlId, updatedUserData);
    }

    /**
     * Consumes one gacha box and grants one weighted-random reward from its content. At least one
     * box and a non-empty content list are needed, otherwise NotEnoughGachaBoxes or GachaOperation
     * is reported. The box is removed and saved before the reward is granted, and given back if
     * the reward cannot be resolved.
     */
    public static void openGacha(Context context, UserData userData, PlayerItem playerItem, String webGlId,
                                 String operationId, String operationType, ArrayList<PerkItem> perkItems) {
        if (playerItem.getAmount() < 1) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.NotEnoughGachaBoxes);
            return;
        } else if (!playerItem.getContent().isEmpty()) {
            ArrayList<GachaContent> gachaContents = playerItem.getContent();

            //Contents modified by perks
            if (perkItems != null) {
                for (PerkItem pi : perkItems) {
                    for (int j = 0; j < gachaContents.size(); j++) {
                        for (int i = 0; i < pi.gachaWeights.size(); i++) {
                            if (pi.gachaWeights.get(i).id == gachaContents.get(j).getId()) {
                                if (pi.gachaWeights.get(i).type.equals(gachaContents.get(j).getType())) {
                                    gachaContents.get(j).setWeight(pi.gachaWeights.get(i).weight);
                                }
                            }
                        }
                    }
                }
            }

            // The sum of all weights is the range for the random draw.
            int totalDrops = 0;

            for (int i = 0; i < gachaContents.size(); i++) {
                totalDrops += gachaContents.get(i).getWeight();
            }

            if (totalDrops != 0) {

                Random rand = new Random();
                // The draw falls in 0 to total minus 1. With weights 5, 3 and 2 the total is 10:
                // draws 0 to 4 pick the first entry, 5 to 7 the second and 8 to 9 the third. An
                // entry of weight 0 is never picked.
                int seedThreshold = rand.nextInt(totalDrops);
                int currentThreshold = 0;

                for (int i = 0; i < gachaContents.size(); i++) {
                    GachaContent gachaContent = gachaContents.get(i);
                    currentThreshold += gachaContent.getWeight();
                    // The first entry whose running weight sum passes the draw is the reward.
                    if (seedThreshold < currentThreshold) {
                        playerItem.setAmount(playerItem.getAmount() - 1);           //Remove a gacha box when opened.
                        playerItem.setDelta(playerItem.getDelta() - 1);

                        userData.getInventory().getItemsMap().put(playerItem.getId(), playerItem);
                        // This save only persists the new box count; version and meta are not
                        // bumped here.
                        UserDataManager.getInstance(context).updateUserData(userData);      //Saves the updated gacha box amount.
                        // The opened gacha id is stored in the static field before the reward is
                        // granted, so the nested updateWallet, updateInventoryWithItem or
                        // openBundle calls copy it into their UpdatedUserData; it goes back to 0
                        // once the box is opened or given back.
                        gachaId = playerItem.getId();

                        switch (gachaContent.getType()) {
                            case "CURRENCY":
                                // Every matching CURRENCY addition from every perk is added, with
                                // no first-match limit, unlike openBundle and buyBundle.
                                int amount = gachaContent.getAmount();

                                if (perkItems != null) {
                                    //Perks modifiers apply.
                                    for (PerkItem pi : perkItems) {
                                        for (int j = 0; j < pi.additions.size(); j++) {
                                            if (pi.additions.get(j).id == gachaContent.getId()) {
                                                if (pi.additions.get(j).type.equals("CURRENCY")) {
                                                    amount += pi.additions.get(j).additionValue;
                                                }
                                            }
                                        }
                                    }
                                }

                                // The reward goes through the player data manager's updateWallet,
                                // which reports with the gachaId set above.
                                UserDataManager.getInstance(context).getPlayerDataManager().updateWallet(gachaContent.getId(), amount, webGlId, operationId, operationType, null, perkItems);
                                break;
                            case "ITEM":
                                Item item = SpilGameDataManager.getInstance(context).getItem(gachaContent.getId());
                                if (item != null) {
                                    // A unique reward gets a random UUID and is not stored in the
                                    // unique-items map here; the current data is sent as an event
                                    // and the item is announced with this gachaId, with no
                                    // playerDataUpdated call on this path.
                                    if (item.isUnique()) {
                                        UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
                                        uniquePlayerItem.setUniqueId(UUID.randomUUID().toString());

                                        PlayerDataSending.sendUpdatePlayerDataEvent(context, SpilSdk.getInstance(context).getGson(), userData, null, webGlId, operationId,
                                                operationType, null, null, perkItems);

                                        //Send information of item granted.
                                        SpilSdk.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniquePlayerItem, 0, gachaId, 0, webGlId);
                                    } else {
                                        // The amount variable declared in the CURRENCY case is
                                        // reused, since all switch cases share one scope.
                                        amount = gachaContent.getAmount();

                                        if (perkItems != null) {
                                            //Perks modifiers apply.
                                            for (PerkItem pi : perkItems) {
                                                for (int j = 0; j < pi.additions.size(); j++) {
                                                    if (pi.additions.get(j).id == gachaContent.getId()) {
                                                        if (pi.additions.get(j).type.equals("ITEM")) {
                                                            amount += pi.additions.get(j).additionValue;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        UserDataManager.getInstance(context).getPlayerDataManager().updateInventoryWithItem(gachaContent.getId(), amount, "add",
                                                webGlId, operationId, operationType, null, perkItems);
                                    }
                                } else {
                                    // An unknown item id reports ItemNotFound; the box is then
                                    // restored, saved, and gachaId cleared before returning.
                                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
                                    // The box taken out above is given back.
                                    playerItem.setAmount(playerItem.getAmount() + 1);
                                    playerItem.setDelta(playerItem.getDelta() + 1);
                                    UserDataManager.getInstance(context).updateUserData(userData);
                                    gachaId = 0;
                                    return;
                                }
                                break;
                            case "BUNDLE":
                                // The content id is used as the bundle id and its amount is passed
                                // along; perk additions are not added to it here.
                                UserDataManager.getInstance(context).getPlayerDataManager().openBundle(gachaContent.getId(), gachaContent.getAmount(), webGlId,
                                        operationId, operationType, perkItems);
                                break;
                            case "GACHA":
                                // A gacha box reward takes perk additions whose type is "ITEM",
                                // the same type as stackable items.
                                amount = gachaContent.getAmount();

                                if (perkItems != null) {
                                    //Perks modifiers apply.
                                    for (PerkItem pi : perkItems) {
                                        for (int j = 0; j < pi.additions.size(); j++) {
                                            if (pi.additions.get(j).id == gachaContent.getId()) {
                                                if (pi.additions.get(j).type.equals("ITEM")) {
                                                    amount += pi.additions.get(j).additionValue;
                                                }
                                            }
                                        }
                                    }
                                }

                                UserDataManager.getInstance(context).getPlayerDataManager().updateInventoryWithItem(gachaContent.getId(), amount, "add", webGlId,
                                        operationId, operationType, null, perkItems);
                                break;
                            // An empty result still consumes the box: version and meta are bumped
                            // and saved, the report lists only the box, and playerDataEmptyGacha
                            // fires before playerDataUpdated.
                            case "NONE":                //Empty Gacha.
                                UserData uData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
                                uData = UserDataManager.getInstance(context).updateUserDataMeta(uData);
                                UserDataManager.getInstance(context).updateUserData(uData);

                                UpdatedUserData updatedUserData = new UpdatedUserData();
                                updatedUserData.items.add(playerItem);

                                SpilSdk.getInstance(context).getUserDataCallbacks().playerDataEmptyGacha();
                                SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(webGlId, updatedUserData);
                                break;
                            // An unknown content type reports GachaOperation and gives the box
                            // back, as in the ITEM not-found case.
                            default:
                                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GachaOperation);
                                // The box taken out above is given back.
                                playerItem.setAmount(playerItem.getAmount() + 1);
                                playerItem.setDelta(playerItem.getDelta() + 1);
                                UserDataManager.getInstance(context).updateUserData(userData);
                                gachaId = 0;
                                return;
                        }

                        // When the web view is open it receives {"success": true, "data":
                        // {"gachaItem": ...}} with the chosen content serialized by a fresh Gson.
                        if (WebViewActivity.getActivity() != null) {
                            try {
                                JSONObject nativeObj = new JSONObject();
                                nativeObj.put("success", true);
                                JSONObject dataObj = new JSONObject();
                                JSONObject gachaObj = new JSONObject(new Gson().toJson(gachaContent));
                                dataObj.put("gachaItem", gachaObj);
                                nativeObj.put("data", dataObj);
                                WebViewActivity.getActivity().javascriptBridge.nativeMessage("openGacha", nativeObj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Cleared so operations after this opening do not report a gacha id.
                        gachaId = 0;

                        // Stops after the chosen entry, so one box grants exactly one reward.
                        return;
                    }
                }
            } else {
                // Every content weight is 0, so there is nothing to draw from.
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GachaOperation);
            }
        } else {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GachaOperation);
        }
    }

    /**
     * Charges a bundle's price and grants its contents. Prices come from a valid promotion's
     * overrides or else from the bundle, and are lowered by perk reductions. Each currency is
     * checked and debited, then items and promotion extras are granted. After that the data is
     * saved, the promotion purchase is recorded, the web view, event and callbacks are informed,
     * and spent currencies feed tiered events.
     */
    public static void buyBundle(Context context, UserData userData, Bundle bundle, Gson gson, String webGlId,
                                 String operationId, String operationType, String operationSubCategoryid, ArrayList<PerkItem> perkItems) {
        UpdatedUserData updatedUserData = new UpdatedUserData();
        ArrayList<UniquePlayerItem> uniqueItemsGranted = new ArrayList<>();     //To send "new unique item granted" events.

        Promotion promotion = PromotionsManager.getInstance(context).getBundlePromotionObject(bundle.getId());

        boolean isPromotion = false;
        if (promotion != null) {
            // A promotion counts only while isValid returns true; otherwise the bundle is sold at
            // its normal prices with no extras.
            isPromotion = promotion.isValid();
        }

        ArrayList<BundlePrice> bundlePrices = new ArrayList<>();

        // Overrides replace the whole price list, one BundlePrice per override currency.
        if (isPromotion) {
            for (PriceOverride priceOverride : promotion.getPriceOverride()) {
                BundlePrice bp = new BundlePrice();
                bp.setCurrencyId(priceOverride.getId());
                bp.setValue(priceOverride.getAmount());
                bundlePrices.add(bp);
            }
        }

        // Also reached when a valid promotion has no price overrides.
        if (bundlePrices.isEmpty()) {
            bundlePrices = bundle.getPrices();
        }

        //Reduced price due to perks.
        if (perkItems != null) {
            // Each matching reduction is subtracted in turn and the result is clamped at 0 after
            // each step: price 100 with reductions 30 and 80 becomes 70, then 0. Unlike additions,
            // several reductions in one perk all count.
            for (int i = 0; i < bundlePrices.size(); i++) {
                int totalReducedValue = bundlePrices.get(i).getValue();
                for (PerkItem perkItem : perkItems) {
                    for (PerkPriceReduction reduction : perkItem.priceReductions) {
                        if (reduction.currencyId == bundlePrices.get(i).getCurrencyId()) {
                            totalReducedValue = totalReducedValue - reduction.discountValue;
                            if (totalReducedValue < 0) {
                                totalReducedValue = 0;
                            }
                        }
                    }
                }
                bundlePrices.get(i).setValue(totalReducedValue);
            }
        }

        // The bundle now carries the effective prices, so the update event sent later reports what
        // was actually charged.
        bundle.setPrices(bundlePrices);

        // Checking and debiting share one loop: if a later currency is missing or too low, the
        // method returns with earlier prices already taken from the in-memory wallet, and nothing
        // saved or sent.
        for (BundlePrice bundlePrice : bundlePrices) {
            //Verify sufficient balance.
            PlayerCurrency playerCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(bundlePrice.getCurrencyId());
            if (playerCurrency == null) {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyNotFound);
                return;
            }
            int newValue = playerCurrency.getCurrentBalance() - bundlePrice.getValue();
            if (newValue < 0) {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.NotEnoughCurrency);
                return;
            } else {
                // Same zero rule as updateWallet: previous delta 50 and price 50 give 0, so -50 is
                // stored instead.
                int delta = (-bundlePrice.getValue()) + playerCurrency.getDelta();
                playerCurrency.setDelta(delta == 0 ? -bundlePrice.getValue() : delta);
                playerCurrency.setCurrentBalance(newValue);
                userData.getWallet().updateCurrency(playerCurrency);

                updatedUserData.currencies.add(playerCurrency);
            }
        }

        // Contents are granted as in openBundle, with the same perk additions, caps and delta
        // handling.
        for (BundleItem bundleItem : bundle.getItems()) {
            if (bundleItem.getType().equals("CURRENCY")) {
                PlayerCurrency playerCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(bundleItem.getId());
                if (playerCurrency == null) {
                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyNotFound);
                    return;
                }

                //Reward Increase perks
                int addPerk = 0;
                if (perkItems != null) {
                    for (PerkItem perkItem : perkItems) {
                        for (PerkAddition addition : perkItem.additions) {
                            if (addition.type.equals("CURRENCY")) {
                                if (addition.id == playerCurrency.getId()) {
                                    addPerk += addition.additionValue;
                                    break;
                                }
                            }
                        }
                    }
                }

                int newBalance = playerCurrency.getCurrentBalance() + bundleItem.getAmount() + addPerk;
                int limit = playerCurrency.getLimit();
                if (limit > 0) {
                    if (newBalance > limit) {
                        int overflow = newBalance - limit;
                        playerCurrency.setOverflow(playerCurrency.getOverflow() + overflow);
                        newBalance = limit;
                    }
                }
                playerCurrency.setCurrentBalance(newBalance);
                int delta = playerCurrency.getDelta();
                // Delta accumulates the full grant, so a currency that was both charged and
                // granted ends with the net change.
                playerCurrency.setDelta(delta + bundleItem.getAmount() + addPerk);
                userData.getWallet().updateCurrency(playerCurrency);
                updatedUserData.currencies.add(playerCurrency);
            } else if (bundleItem.getType().equals("ITEM") || bundleItem.getType().equals("GACHA")) {
                Item item = SpilGameDataManager.getInstance(context).getItem(bundleItem.getId());
                if (item == null) {
                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
                    return;
                } else {
                    if (item.isUnique()) {
                        UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
                        uniquePlayerItem.setUniqueId(UUID.randomUUID().toString());
                        uniqueItemsGranted.add(uniquePlayerItem);
                    } else {
                        PlayerItem updatedItem = new PlayerItem(item);
                        PlayerItem currentItem = userData.getInventory().getItemsMap().get(updatedItem.getId());
                        int limit = updatedItem.getLimit();

                        //Reward Increase perks
                        int addPerk = 0;
                        if (perkItems != null) {
                            for (PerkItem perkItem : perkItems) {
                                for (PerkAddition addition : perkItem.additions) {
                                    if (addition.type.equals("ITEM")) {
                                        if (addition.id == item.getId()) {
                                            addPerk += addition.additionValue;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (currentItem != null) {
                            int newVal = currentItem.getAmount() + bundleItem.getAmount() + addPerk;
                            if (limit > 0) {
                                if (newVal > limit) {
                                    currentItem.setOverflow(currentItem.getOverflow() + (newVal - limit));
                                    newVal = limit;
                                }
                            }
                            currentItem.setDelta(currentItem.getDelta() + bundleItem.getAmount() + addPerk);
                            currentItem.setAmount(newVal);
                            userData.getInventory().updateItem(currentItem);
                            updatedUserData.items.add(currentItem);
                        } else {
                            int newVal = bundleItem.getAmount() + addPerk;
                            if (limit > 0) {
                                if (newVal > limit) {
                                    updatedItem.setOverflow(updatedItem.getOverflow() + (newVal - limit));
                                    newVal = limit;
                                }
                            }
                            updatedItem.setDelta(newVal);
                            updatedItem.setAmount(newVal);
                            userData.getInventory().getItemsMap().put(updatedItem.getId(), updatedItem);
                            updatedUserData.items.add(updatedItem);
                        }
                    }
                }
            }
        }

        //Add extra items of promotion.
        if (isPromotion) {
            // Extras get no perk additions; they use their own amounts with the normal caps.
            for (ExtraEntity extraEntity : promotion.getExtraEntities()) {
                if (extraEntity.getType().equals("CURRENCY")) {
                    PlayerCurrency playerCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(extraEntity.getId());
                    if (playerCurrency == null) {
                        SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyNotFound);
                        return;
                    }
                    int currentBalance = playerCurrency.getCurrentBalance();
                    int newBalance = currentBalance + extraEntity.getAmount();

                    int limit = playerCurrency.getLimit();
                    if (limit > 0) {
                        if (newBalance > limit) {
                            int overflow = newBalance - limit;
                            playerCurrency.setOverflow(playerCurrency.getOverflow() + overflow);
                            newBalance = limit;
                        }
                    }
                    playerCurrency.setCurrentBalance(newBalance);
                    playerCurrency.setDelta(playerCurrency.getDelta() + extraEntity.getAmount());
                    userData.getWallet().updateCurrency(playerCurrency);
                    // A currency both charged or granted and given as an extra is listed once: the
                    // first earlier report entry with this id is swapped for the updated object.
                    PlayerCurrency originalUpdateTracker = null;
                    for (PlayerCurrency pc : updatedUserData.currencies) {
                        if (pc.getId() == extraEntity.getId()) {
                            originalUpdateTracker = pc;
                            break;
                        }
                    }
                    if (originalUpdateTracker != null) {    //Remove so it can be replaced on next line.
                        updatedUserData.currencies.remove(originalUpdateTracker);
                    }
                    updatedUserData.currencies.add(playerCurrency);
                } else if (extraEntity.getType().equals("ITEM") || extraEntity.getType().equals("GACHA")) {
                    Item item = SpilGameDataManager.getInstance(context).getItem(extraEntity.getId());
                    if (item == null) {
                        SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
                        return;
                    } else {
                        if (item.isUnique()) {
                            UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
                            uniquePlayerItem.setUniqueId(UUID.randomUUID().toString());
                            uniqueItemsGranted.add(uniquePlayerItem);
                        } else {
                            PlayerItem updatedItem = new PlayerItem(item);
                            PlayerItem currentItem = userData.getInventory().getItemsMap().get(updatedItem.getId());
                            int limit = updatedItem.getLimit();
                            if (currentItem != null) {
                                int newVal = currentItem.getAmount() + extraEntity.getAmount();
                                if (limit > 0) {
                                    if (newVal > limit) {
                                        currentItem.setOverflow(currentItem.getOverflow() + (newVal - limit));
                                        newVal = limit;
                                    }
                                }
                                currentItem.setDelta(currentItem.getDelta() + extraEntity.getAmount());
                                currentItem.setAmount(newVal);
                                userData.getInventory().updateItem(currentItem);

                                // The same swap is done for items, so an item both in the bundle
                                // and among the extras appears once in the report.
                                PlayerItem originalUpdateTracker = null;
                                for (PlayerItem pi : updatedUserData.items) {
                                    if (pi.getId() == currentItem.getId()) {
                                        originalUpdateTracker = pi;
                                        break;
                                    }
                                }
                                if (originalUpdateTracker != null) {    //Remove so it can be replaced on next line.
                                    updatedUserData.items.remove(originalUpdateTracker);
                                }
                                updatedUserData.items.add(currentItem);
                            } else {
                                int newVal = extraEntity.getAmount();
                                if (limit > 0) {
                                    if (newVal > limit) {
                                        updatedItem.setOverflow(updatedItem.getOverflow() + (newVal - limit));
                                        newVal = limit;
                                    }
                                }
                                // A new entry starts with delta equal to its capped amount.
                                updatedItem.setDelta(newVal);
                                updatedItem.setAmount(newVal);
                                userData.getInventory().getItemsMap().put(updatedItem.getId(), updatedItem);
                                updatedUserData.items.add(updatedItem);
                            }
                        }
                    }
                }
            }
        }

        // Only buyBundle puts the perk items into the report.
        if (perkItems != null) {
            updatedUserData.perkItems = perkItems;
        }

        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
        UserDataManager.getInstance(context).updateUserData(userData);

        for (PlayerItem pi : userData.getInventory().getItemsMap().values()) {
            if (pi.isGacha() && pi.getDelta() != 0) {
                if (!updatedUserData.items.contains(pi))
                    updatedUserData.items.add(pi);
            }
        }

        updatedUserData.bundleId = bundle.getId();

        // The purchase count is raised on the object the promotions manager returns for this
        // bundle, one more than the promotion read at the start, and the purchase is then sent.
        if (isPromotion) {
            PromotionsManager.getInstance(context).getBundlePromotionObject(bundle.getId()).setAmountPurchased(promotion.getAmountPurchased() + 1);
            PromotionsManager.getInstance(context).sendBoughtPromotion(bundle.getId());
        }

        // Only a successful purchase reaches this call; every failure above returns without a web
        // view message.
        sendWebViewBundleResponse(true, bundle.getId());

        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, bundle, webGlId, operationId, operationType, operationSubCategoryid, promotion, perkItems);

        //Unique items granted
        for (UniquePlayerItem uniquePlayerItem : uniqueItemsGranted) {
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniquePlayerItem, bundle.getId(), 0, 0, webGlId);
        }

        // Each price is passed negated, so "spend" tiered events count it; a price reduced to 0
        // passes 0.
        for (BundlePrice price : bundlePrices) {
            updateTieredEvent(context, price.getCurrencyId(), -price.getValue(), "CURRENCY");
        }

        SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(webGlId, updatedUserData);
    }

    /**
     * Sets every stackable item back to its initial value from game data and clears all unique
     * items. Delta is shifted by the same difference, so initial 5, amount 12 and delta 3 give
     * amount 5 and delta -4. Each held item id must be present in the game-data items map, as the
     * lookup result is used directly. Nothing is saved here; the same UserData is returned.
     */
    public static UserData resetInventory(UserData userData, SpilGameData gameData) {
        for (PlayerItem item : userData.getInventory().getItemsMap().values()) {
            int dif = gameData.getItemsMap().get(item.getId()).getInitialValue() - item.getAmount();
            item.setAmount(gameData.getItemsMap().get(item.getId()).getInitialValue());
            item.setDelta(item.getDelta() + dif);
            userData.getInventory().updateItem(item);
        }
        userData.getInventory().getUniqueItemsMap().clear();
        return userData;
    }

    /**
     * Resets every currency balance to its initial value in the same way: initial 100, balance 40
     * and delta -10 give balance 100 and delta 50. Each currency id must be present in the
     * game-data currencies map. Nothing is saved here.
     */
    public static UserData resetWallet(UserData userData, SpilGameData gameData) {
        for (PlayerCurrency currency : userData.getWallet().getCurrenciesMap().values()) {
            int dif = gameData.getCurrenciesMap().get(currency.getId()).getInitialValue() - currency.getCurrentBalance();
            currency.setCurrentBalance(gameData.getCurrenciesMap().get(currency.getId()).getInitialValue());
            currency.setDelta(currency.getDelta() + dif);
            userData.getWallet().updateCurrency(currency);
        }
        return userData;
    }

    /**
     * The wallet is reset first and its result is passed on to the inventory reset.
     */
    public static UserData resetUserProfile(UserData userData, SpilGameData gameData) {
        return resetInventory(resetWallet(userData, gameData), gameData);
    }

    /**
     * Sends {"success": ..., "data": {"bundleId": ...}} over the web view's JavaScript bridge
     * under the name "buyBundle"; with no active web view it only logs. The only call shown passes
     * true.
     */
    private static void sendWebViewBundleResponse(boolean succeeded, int bundleId) {
        //Inform HTML of task completion through WebViewActivity.
        if (WebViewActivity.getActivity() == null) {
            LoggingUtil.d("No Splash Screen active. No message will be sent.");
        } else {
            try {
                JSONObject nativeObj = new JSONObject();
                nativeObj.put("success", succeeded);
                JSONObject dataObj = new JSONObject();
                dataObj.put("bundleId", bundleId);
                nativeObj.put("data", dataObj);

                WebViewActivity.getActivity().javascriptBridge.nativeMessage("buyBundle", nativeObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
