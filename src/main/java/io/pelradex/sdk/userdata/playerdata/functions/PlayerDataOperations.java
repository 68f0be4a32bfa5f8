/*
 * Applies player-data changes to a UserData object: creating, updating and removing unique items,
 * buying and opening bundles, opening gacha boxes, granting items and currency, and resetting the
 * wallet and inventory. Most public methods follow the same order. They change the in-memory
 * wallet or inventory and record clones of the changed entries in an UpdatedUserData, then bump
 * version and meta and persist through the UserDataManager singleton. Next they append gacha boxes
 * that have a nonzero delta, and finally, unless silent, send an update event and call
 * playerDataUpdated. Failures are reported through userDataError and end the method, with null
 * returned where a result is expected. The static gachaId and gachaPosition fields are shared
 * across calls, so nested grants made while a gacha box opens are tagged with that box.
 */
package io.pelradex.sdk.userdata.playerdata.functions;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.gamedata.promotions.PromotionsManager;
import io.pelradex.sdk.models.gamedata.PelradexGameData;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.bundles.BundleItem;
import io.pelradex.sdk.models.gamedata.bundles.BundlePrice;
import io.pelradex.sdk.models.gamedata.gacha.GachaContent;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.gamedata.perk.PerkAddition;
import io.pelradex.sdk.models.gamedata.perk.PerkItem;
import io.pelradex.sdk.models.gamedata.perk.PerkPriceReduction;
import io.pelradex.sdk.models.gamedata.promotion.ExtraEntity;
import io.pelradex.sdk.models.gamedata.promotion.PriceOverride;
import io.pelradex.sdk.models.gamedata.promotion.Promotion;
import io.pelradex.sdk.models.tier.TieredEvent;
import io.pelradex.sdk.models.tier.TieredEventProgress;
import io.pelradex.sdk.models.tier.TieredEventTier;
import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.tier.TieredEventsManager;
import io.pelradex.sdk.userdata.UserDataCallbacks;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.web.WebViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDataOperations {
    /**
     * Zero means no gacha opening is in progress. openBundle, updateInventoryWithItem and
     * updateWallet copy a nonzero value into their result, so it must be reset once an opening
     * ends.
     */
    public static int gachaId = 0;
    /**
     * Position of the chosen reward inside the box's content list; it is only copied into results
     * while gachaId is nonzero.
     */
    public static int gachaPosition = 0;

    /**
     * Adds a unique item under its unique id with amount 1. removeUniqueItemFromInventory keeps
     * removed entries in the map, so an id that was removed earlier is also rejected here. silent
     * only skips the event and the callback; the change is still persisted and the result
     * returned.
     */
    public static UpdatedUserData addUniqueItemToInventory(Context context, UserData userData, Gson gson, UniquePlayerItem uniquePlayerItem,
                                                           String reason, String reasonDetails, String location, String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        UpdatedUserData updatedUserData = new UpdatedUserData();
        // The lookup uses the unique id, not the item id, so several copies of one item definition
        // can be held under different unique ids.
        if (userData.getInventory().getUniqueItemsMap().containsKey(uniquePlayerItem.getUniqueId())) {
            userDataCallbacks.userDataError(ErrorCodes.UniqueItemAdd);
            // can't add it again
            return null;
        }
        // Amount 1, delta 1 and status CREATE describe a new entry; removal and update use
        // 0/-1/REMOVE and 1/0/UPDATE on the same fields.
        uniquePlayerItem.setAmount(1);
        uniquePlayerItem.setDelta(1);
        uniquePlayerItem.setStatus("CREATE");
        userData.getInventory().getUniqueItemsMap().put(uniquePlayerItem.getUniqueId(), uniquePlayerItem);
        // A clone goes into the result so that later changes to the stored object do not alter
        // what the caller is told.
        updatedUserData.uniqueItems.add(uniquePlayerItem.clone());
        // Version and then meta are updated on the returned object, and only that object is
        // persisted; the variable is reassigned because both calls return the UserData to keep.
        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
        UserDataManager.getInstance(context).updateUserData(userData);
        if (!silent) {
            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, reason, reasonDetails, location, transactionId, null, null);
            userDataCallbacks.playerDataUpdated(reason, updatedUserData, PelradexSDK.getInstance(context).getWallet(), PelradexSDK.getInstance(context).getInventory());
        }
        return updatedUserData;
    }

    /**
     * Charges the bundle's price and grants its contents plus any promotion extras. The price list
     * is either the promotion's overrides or copies of the base prices; perk reductions are then
     * applied to that list. Nothing is charged until every price and every CURRENCY, ITEM or GACHA
     * reward has been found. Grants, version bump and persistence follow. The promotion purchase
     * count, the web view response, the update event, new unique items, tiered events and
     * playerDataUpdated come last, in that order.
     */
    public static void buyBundle(Context context, UserData userData, Bundle bundle, Gson gson,
                                 String reason, String reasonDetails, String location, String transactionId, ArrayList<PerkItem> perkItems, UserDataCallbacks userDataCallbacks) {
        UpdatedUserData updatedUserData = new UpdatedUserData();

        ArrayList<UniquePlayerItem> uniquePlayerItems = new ArrayList<>();

        // The promotion counts only when it exists and isValid reports true; otherwise base prices
        // are used and no extras are granted.
        Promotion promotion = PromotionsManager.getInstance(context).getBundlePromotionObject(bundle.getId());

        boolean isPromotionValid = promotion != null && promotion.isValid();

        ArrayList<BundlePrice> prices = new ArrayList<>();

        // If the promotion is valid, the prices are taken from its price overrides.
        if (isPromotionValid) {
            // An override replaces the whole price list, not single currencies: a bundle priced in
            // gold and gems whose promotion overrides only gold costs just the overridden gold.
            for (PriceOverride entry : promotion.getPriceOverride()) {
                // change the prices based on the promotion JSON price Override
                BundlePrice bundlePrice = new BundlePrice();
                bundlePrice.setCurrencyId(entry.getId());
                bundlePrice.setValue(entry.getAmount());
                prices.add(bundlePrice);
            }
        }

        // if this Array is not filled, there is no valid promotion or it has no price overrides
        if (prices.isEmpty()) {
            // Fresh BundlePrice objects are built so that the perk reductions below change this
            // purchase's prices and not the bundle definition.
            for (BundlePrice bundlePrice : bundle.getPrices()) {
                // no prices are overriden, use base ones
                BundlePrice newBundlePrice = new BundlePrice();
                newBundlePrice.setCurrencyId(bundlePrice.getCurrencyId());
                newBundlePrice.setValue(bundlePrice.getValue());
                prices.add(newBundlePrice);
            }
        }

        // If the player has any Perks apply them to the prices.
        if (perkItems != null) {
            // Every reduction for the price's currency, across all perks, is subtracted in turn,
            // and the value is floored at 0 after each step. Example: a price of 100 with
            // reductions of 30 and 80 becomes 70, then -10, which is raised to 0, so the currency
            // is not charged.
            for (int i = 0; i < prices.size(); i++) {
                int differenceValue = prices.get(i).getValue();
                for (PerkItem perk : perkItems) {
                    for (PerkPriceReduction pp : perk.priceReductions) {
                        if (pp.currencyId == prices.get(i).getCurrencyId()) {
                            differenceValue = differenceValue - pp.discountValue;
                            if (differenceValue < 0) {
                                differenceValue = 0;
                            }
                        }
                    }
                }
                prices.get(i).setValue(differenceValue);
            }
        }

        // Every price and reward is checked before the first price is charged, so a purchase that
        // cannot complete changes nothing.
        for (BundlePrice bundlePrice : prices) {
            // Balances are read through the player data manager rather than from
            // userData.getWallet(); the charge loop below writes the found object back into
            // userData's wallet.
            PlayerCurrency playerCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(bundlePrice.getCurrencyId());
            if (playerCurrency == null || playerCurrency.getCurrentBalance() < bundlePrice.getValue()) {
                userDataCallbacks.userDataError(playerCurrency == null ? ErrorCodes.CurrencyNotFound : ErrorCodes.NotEnoughCurrency);
                return;
            }
        }
        // CURRENCY rewards must already exist in the player's wallet, while ITEM and GACHA rewards
        // must exist in the game data. Rewards of any other type pass this check and are skipped
        // when granting.
        for (BundleItem entity : bundle.getItems()) {
            if (entity.getType().equals("CURRENCY") && UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(entity.getId()) == null) {
                userDataCallbacks.userDataError(ErrorCodes.CurrencyNotFound);
                return;
            } else if ((entity.getType().equals("ITEM") || entity.getType().equals("GACHA")) && PelradexGameDataManager.getInstance(context).getItem(entity.getId()) == null) {
                userDataCallbacks.userDataError(ErrorCodes.ItemNotFound);
                return;
            }
        }

        // Iterates over the prices and subtracts from the player's currency.
        for (BundlePrice bundlePrice : prices) {
            // These checks repeat the pre-check for each price just before it is charged.
            PlayerCurrency mConnectedCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(bundlePrice.getCurrencyId());
            if (mConnectedCurrency == null) {
                userDataCallbacks.userDataError(ErrorCodes.CurrencyNotFound);
                return;
            }
            int newBalance = mConnectedCurrency.getCurrentBalance() - bundlePrice.getValue();

            // The player does not have enough funds to buy the Bundle.
            if (newBalance < 0) {
                userDataCallbacks.userDataError(ErrorCodes.NotEnoughCurrency);
                return;
            }
            // The charge is added to any pending, not yet synced delta. If the two cancel out to
            // 0, the delta becomes the bare charge so the change is still reported as nonzero.
            // Example: pending +50 and price 50 give 0, which is replaced by -50.
            int newDelta = (-bundlePrice.getValue()) + mConnectedCurrency.getDelta();
            if (newDelta == 0) {
                newDelta = (-bundlePrice.getValue());
            }
            mConnectedCurrency.setDelta(newDelta);
            mConnectedCurrency.setCurrentBalance(newBalance);
            userData.getWallet().updateCurrency(mConnectedCurrency);
            // Each charged currency is cloned into the result after its balance is set; reward
            // grants for the same currency later replace this entry.
            updatedUserData.currencies.add(mConnectedCurrency.clone());
        }

        // update the rewards with Items and Currencies
        for (BundleItem entity : bundle.getItems()) {
            // updates the Bundle entities
            if (entity.getType().equals("CURRENCY")) {
                // Bundle contents receive perk additions, while promotion extras below are granted
                // with null perks and so get no additions.
                updateCurrencyReward(context, userData, entity.getId(), entity.getAmount(), perkItems, updatedUserData);
            } else if (entity.getType().equals("ITEM") || entity.getType().equals("GACHA")) {
                updateItemReward(context, userData, entity.getId(), entity.getAmount(), uniquePlayerItems, perkItems, updatedUserData);
            }
        }

        if (isPromotionValid) {
            for (ExtraEntity entity : promotion.getExtraEntities()) {
                // updates the PROMOTION entities
                if (entity.getType().equals("CURRENCY")) {
                    updateCurrencyReward(context, userData, entity.getId(), entity.getAmount(), null, updatedUserData);
                } else if (entity.getType().equals("ITEM") || entity.getType().equals("GACHA")) {
                    // Unique extras land in the same uniquePlayerItems list as unique bundle
                    // contents and are reported together after the event.
                    updateItemReward(context, userData, entity.getId(), entity.getAmount(), uniquePlayerItems, null, updatedUserData);
                }
            }
        }
        if (perkItems != null) {
            // Clones of the perks used are put in the result, so the caller sees the perks applied
            // to this purchase.
            ArrayList<PerkItem> perkItemCopies = new ArrayList<>();
            for (PerkItem entry : perkItems) {
                perkItemCopies.add(entry.clone());
            }
            updatedUserData.perkItems = perkItemCopies;
        }

        // update user data
        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        // Persisting happens after every charge and grant, so a grant that failed inside
        // updateCurrencyReward or updateItemReward is left out while the rest is still saved.
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
        UserDataManager.getInstance(context).updateUserData(userData);
        // adding gacha delta != 0
        for (PlayerItem playerItem : userData.getInventory().getItemsMap().values()) {
            boolean wasUpdated = false;
            // Gacha boxes with a pending nonzero delta that are not already listed are added as
            // clones, so the caller also sees box counts changed by earlier operations not yet
            // synced. The inner loop only prevents a box from being listed twice.
            if (playerItem.isGacha() && playerItem.getDelta() != 0) {
                for (PlayerItem updatedItem : updatedUserData.items) {
                    if (playerItem.getId() == updatedItem.getId()) {
                        wasUpdated = true;
                        break;
                    }
                }
                if (!wasUpdated) {
                    updatedUserData.items.add(playerItem.clone());
                }
                // else not added as it was updated and already added to list above
            }
        }

        // bundleId is set after the inventory scan; it lets the callback tell a purchase result
        // apart from other updates.
        updatedUserData.bundleId = bundle.getId();
        if (isPromotionValid) {
            // The promotion is fetched again from PromotionsManager by bundle id and its purchase
            // count is raised by one from the value read at the start. sendBoughtPromotion then
            // reports the purchase for the same bundle.
            PromotionsManager.getInstance(context).getBundlePromotionObject(bundle.getId()).setAmountPurchased(promotion.getAmountPurchased() + 1);
            PromotionsManager.getInstance(context).sendBoughtPromotion(bundle.getId());
        }
        // Only this success path sends a web view response; the earlier error returns send none.
        sendWebViewBundleResponse(true, bundle.getId());
        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, bundle, reason, reasonDetails, location, transactionId, promotion, perkItems);

        // Unique rewards gathered by updateItemReward are reported here through the SDK-wide
        // callbacks, each with this bundle's id and zero for the other ids.
        for (UniquePlayerItem entry : uniquePlayerItems) {
            PelradexSDK.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(entry, bundle.getId(), 0, 0, 0, reason);
        }
        // Prices are reported as negative amounts, which only spend events count. Bundle items
        // follow with their base amounts and types. Promotion extras and perk additions are not
        // reported to tiered events.
        for (BundlePrice bundlePrice : prices) {
            updateTieredEvent(context, bundlePrice.getCurrencyId(), -bundlePrice.getValue(), "CURRENCY");
        }
        for (BundleItem entity : bundle.getItems()) {
            updateTieredEvent(context, entity.getId(), entity.getAmount(), entity.getType());
        }
        // The SDK's current wallet and inventory are passed along with the diff, so the callback
        // receives both the change and the full state.
        userDataCallbacks.playerDataUpdated(reason, updatedUserData, PelradexSDK.getInstance(context).getWallet(), PelradexSDK.getInstance(context).getInventory());

    }


    /**
     * Matches by item definition id, not unique id, by scanning every unique entry; its cost grows
     * with the number of unique items held.
     */
    private static boolean hasUniqueItemInInventory(UserData userData, int itemId) {
        for (UniquePlayerItem uniqueItem : userData.getInventory().getUniqueItemsMap().values()) {
            // A removed entry (amount 0) of the same item does not count.
            if (uniqueItem.getId() == itemId && uniqueItem.getAmount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether granting this gacha entry would duplicate something the player holds. Null,
     * CURRENCY, BUNDLE, NONE and other types never count as duplicates. Unique items are checked
     * in the unique map, and other ITEM or GACHA entries by an amount above 0 in the items map.
     * Example: an item held with amount 0 is not a duplicate.
     */
    private static boolean isDuplicateGachaContentResult(Context context, UserData userData, GachaContent gachaContent) {
        if (gachaContent == null) {
            return false;
        }
        if (!gachaContent.getType().equals("ITEM") && !gachaContent.getType().equals("GACHA")) {
            return false;
        }

        // When the item is missing from the game data, or is not unique, the plain items map
        // decides.
        Item item = PelradexGameDataManager.getInstance(context).getItem(gachaContent.getId());
        if (item != null && item.isUnique()) {
            return hasUniqueItemInInventory(userData, item.getId());
        }

        PlayerItem playerItem = userData.getInventory().getItemsMap().get(gachaContent.getId());
        return playerItem != null && playerItem.getAmount() > 0;
    }

    /**
     * Grants a bundle's contents with perk additions, with no price, promotion, availability
     * pre-check or tiered event update. A content entry that cannot be granted is reported through
     * the SDK-wide callbacks and skipped while the rest is still granted and saved. When it runs
     * during a gacha opening, the result carries that box's id and position.
     */
    public static void openBundle(Context context, UserData userData, Bundle bundle, Gson gson,
                                  String reason, String reasonDetails, String location, ArrayList<PerkItem> perkItems, UserDataCallbacks userDataCallbacks) {
        UpdatedUserData updatedUserData = new UpdatedUserData();
        ArrayList<UniquePlayerItem> uniquePlayerItems = new ArrayList<>();

        for (BundleItem bundleItem : bundle.getItems()) {
            // updates the Bundle entities
            if (bundleItem.getType().equals("CURRENCY")) {
                updateCurrencyReward(context, userData, bundleItem.getId(), bundleItem.getAmount(), perkItems, updatedUserData);
            } else if (bundleItem.getType().equals("ITEM") || bundleItem.getType().equals("GACHA")) {
                // The amount passed in by the gacha path does not reach this method; each content
                // entry uses its own configured amount.
                updateItemReward(context, userData, bundleItem.getId(), bundleItem.getAmount(), uniquePlayerItems, perkItems, updatedUserData);
            }
        }

        // update user data
        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
        // Versioning and persisting happen once, after all contents are granted.
        UserDataManager.getInstance(context).updateUserData(userData);

        // adding gacha delta != 0
        for (PlayerItem playerItem : userData.getInventory().getItemsMap().values()) {
            boolean wasUpdated = false;
            // Same scan as in buyBundle: gacha boxes with a pending nonzero delta are listed once,
            // with entries already listed left alone.
            if (playerItem.isGacha() && playerItem.getDelta() != 0) {
                for (PlayerItem updatedItem : updatedUserData.items) {
                    if (playerItem.getId() == updatedItem.getId()) {
                        wasUpdated = true;
                        break;
                    }
                }
                if (!wasUpdated) {
                    updatedUserData.items.add(playerItem.clone());
                }
                // else not added as it was updated and already added to list above
            }
        }

        updatedUserData.bundleId = bundle.getId();
        // Nonzero only while openGacha is granting a BUNDLE reward, which links this result to the
        // box that produced it.
        if (gachaId != 0) {
            updatedUserData.gachaId = gachaId;
            updatedUserData.gachaPosition = gachaPosition;
        }
        // No transaction id and no promotion apply to an opened bundle; unlike the other methods,
        // there is no silent flag, so the event and the callback are always sent.
        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, bundle, reason, reasonDetails, location, null, null, perkItems);
        for (UniquePlayerItem entry : uniquePlayerItems) {
            PelradexSDK.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(entry, bundle.getId(), 0, 0, 0, reason);
        }
        userDataCallbacks.playerDataUpdated(reason, updatedUserData, PelradexSDK.getInstance(context).getWallet(), PelradexSDK.getInstance(context).getInventory());
    }


    /**
     * Draws one weighted reward from a gacha box the player holds, takes one box and grants the
     * reward through the wallet, inventory or bundle paths. Perk weights and additions apply to
     * this opening only. Boxes that disallow duplicates either remove held entries before the draw
     * (reroll) or swap a duplicate draw for the box's duplicate reward. If a grant fails,
     * keepGachaBox returns the box and null is returned. Otherwise the result lists the box, the
     * granted entries and the box id and position.
     */
    public static UpdatedUserData openGacha(Context context, UserData userData, PlayerItem playerItem,
                                            String reason, String reasonDetails, String location, ArrayList<PerkItem> perkItems, boolean silent, UserDataCallbacks userDataCallbacks) {
        UpdatedUserData updatedUserData = new UpdatedUserData();
        // A box count below 1 fails before anything changes.
        if (playerItem.getAmount() < 1) {
            userDataCallbacks.userDataError(ErrorCodes.NotEnoughGachaBoxes);
            return null;
        } else {
            // A box with no content entries fails with GachaOperation without taking a box.
            if (!playerItem.getContent().isEmpty()) {
                // Copies, so that perk weights apply to this opening only.
                ArrayList<GachaContent> gachaContents = new ArrayList<>();
                // The copy constructor is used so that setWeight below does not change the box's
                // stored content.
                for (GachaContent gachaContent : playerItem.getContent()) {
                    gachaContents.add(new GachaContent(gachaContent));
                }

                // Perk weights overwrite, not add to, the weight of matching content entries.
                if (perkItems != null) {
                    // Each matching weight, found by both id and type, replaces the entry's
                    // weight, so when several perks match the same entry, the last perk in the
                    // list decides.
                    for (PerkItem perkItem : perkItems) {
                        for (int i = 0; i < gachaContents.size(); i++) {
                            for (int j = 0; j < perkItem.gachaWeights.size(); j++) {
                                if (perkItem.gachaWeights.get(j).id == gachaContents.get(i).getId() && perkItem.gachaWeights.get(j).type.equals(gachaContents.get(i).getType())) {
                                    gachaContents.get(i).setWeight(perkItem.gachaWeights.get(j).weight);
                                }
                            }
                        }
                    }
                }

                ArrayList<GachaContent> eligibleRewards = new ArrayList<>();
                // Reroll mode filters duplicates out before drawing. If every entry is filtered
                // out, the else branch further down falls back to the duplicate reward.
                if (!playerItem.doesAllowDuplicates() && playerItem.shouldReroll()) {
                    for (int i = 0; i < gachaContents.size(); i++) {
                        if (!isDuplicateGachaContentResult(context, userData, gachaContents.get(i))) {
                            eligibleRewards.add(gachaContents.get(i));
                        }
                    }
                    gachaContents = eligibleRewards;
                }

                GachaContent selectedReward = null;
                if (gachaContents.size() != 0) {
                    //randomly choose the Gacha reward
                    int totalWeight = 0;
                    // The weights are summed here, and this total sets the range of the random
                    // draw below.
                    for (int i = 0; i < gachaContents.size(); i++) {
                        totalWeight += gachaContents.get(i).getWeight();
                    }

                    Random random = new Random();
                    // The total must be positive, since Random.nextInt throws
                    // IllegalArgumentException for a bound of zero or less. Example: weights 5, 3
                    // and 2 give a total of 10. A draw of 6 passes the running sum 5 and stops at
                    // 8, which selects the second entry.
                    int randomNumber = random.nextInt(totalWeight);
                    int counter = 0;
                    for (int i = 0; i < gachaContents.size(); i++) {
                        counter += gachaContents.get(i).getWeight();
                        if (randomNumber < counter) {
                            selectedReward = gachaContents.get(i);
                            break;
                        }
                    }

                    if (!playerItem.doesAllowDuplicates() && !playerItem.shouldReroll() && isDuplicateGachaContentResult(context, userData, selectedReward)) {
                        // In non-reroll mode a duplicate draw is replaced after the fact. If the
                        // box has no duplicate reward, this is null and the opening fails without
                        // taking a box.
                        selectedReward = playerItem.getDuplicateReward();
                    }
                } else {
                    selectedReward = playerItem.getDuplicateReward();
                }

                // Duplicate handling could still produce a reward here if a duplicate reward is configured.
                if (selectedReward != null) {
                    // Gacha box is get reduced by 1 and updated with new amount
                    playerItem.setAmount(playerItem.getAmount() - 1);
                    playerItem.setDelta(playerItem.getDelta() - 1);
                    // The box is taken and persisted before the reward is granted; keepGachaBox
                    // restores both amount and delta if the grant fails.
                    userData.getInventory().getItemsMap().put(playerItem.getId(), playerItem);

                    UserDataManager.getInstance(context).updateUserData(userData);

                    // gachaId and gachaPosition are static, so nested updates triggered by the
                    // reward (wallet, inventory, bundle) can tag their results with this box. A
                    // reward that cannot be granted gives the box back and resets them.
                    gachaId = playerItem.getId();
                    gachaPosition = selectedReward.getPosition();

                    // The box is listed in the result ahead of any reward entries added by the
                    // cases below.
                    updatedUserData.items.add(playerItem);

                    //check what the Gacha reward item is and what type it is
                    //tansfer it over to the player inventory  
                    switch (selectedReward.getType()) {
                        // Matching CURRENCY additions from every perk are summed into the reward.
                        // Example: base 100 with additions of 20 and 5 grants 125.
                        case "CURRENCY":
                            // updating the wallet with the amount and currency ID
                            int amount = selectedReward.getAmount();
                            if (perkItems != null) {
                                for (PerkItem perkItem : perkItems) {
                                    for (int i = 0; i < perkItem.additions.size(); i++) {
                                        if (perkItem.additions.get(i).id == selectedReward.getId() && perkItem.additions.get(i).type.equals("CURRENCY")) {
                                            amount += perkItem.additions.get(i).additionValue;
                                        }
                                    }
                                }
                            }
                            UpdatedUserData walletUpdate = UserDataManager.getInstance(context).getPlayerDataManager().updateWallet(
                                    selectedReward.getId(), amount, reason, reasonDetails, location, null, perkItems, silent, userDataCallbacks);
                            // A null wallet result means the wallet update was rejected, so the
                            // box is returned and the opening ends with null.
                            if (walletUpdate == null) {
                                return keepGachaBox(context, userData, playerItem);
                            }
                            updatedUserData.currencies.addAll(walletUpdate.currencies);
                            break;
                        case "ITEM":
                            // updating the inventory with the amount and item ID
                            Item item = PelradexGameDataManager.getInstance(context).getItem(selectedReward.getId());
                            // A reward id missing from the game data is reported here, and the box
                            // is given back.
                            if (item == null) {
                                userDataCallbacks.userDataError(ErrorCodes.ItemNotFound);
                                return keepGachaBox(context, userData, playerItem);
                            }
                            // A unique reward gets a random unique id and is reported through
                            // playerDataNewUniqueItem with the box id and the reward position. The
                            // update event is sent unless silent; the item is not put into the
                            // unique map by this branch.
                            if (item.isUnique()) {
                                UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
                                uniquePlayerItem.setUniqueId(UUID.randomUUID().toString());
                                if (!silent) {
                                    PlayerDataSending.sendUpdatePlayerDataEvent(context, PelradexSDK.getInstance(context).getGson(), userData, null, reason, reasonDetails, location, null, null, perkItems);
                                }
                                userDataCallbacks.playerDataNewUniqueItem(uniquePlayerItem,0,playerItem.getId(),selectedReward.getPosition(),0,reason);
                            } else {
                                // Non-unique items add every perk addition whose id matches and
                                // whose type is ITEM, then go through the inventory path as an
                                // add.
                                int itemAmount = selectedReward.getAmount();
                                if (perkItems != null) {
                                    for (PerkItem perkItem : perkItems) {
                                        for (int i = 0; i < perkItem.additions.size(); i++) {
                                            if (perkItem.additions.get(i).id == selectedReward.getId() && perkItem.additions.get(i).type.equals("ITEM")) {
                                                itemAmount += perkItem.additions.get(i).additionValue;
                                            }
                                        }
                                    }
                                }
                                UpdatedUserData itemUpdate = UserDataManager.getInstance(context).getPlayerDataManager().updateInventoryWithItem(
                                        selectedReward.getId(), itemAmount, "add", reason, reasonDetails, location, null, perkItems, silent, userDataCallbacks);
                                updatedUserData.items.addAll(itemUpdate.items);
                            }
                            break;
                        case "GACHA":
                            // Box rewards match additions typed ITEM, not GACHA, because the same
                            // comparison as the ITEM case is used.
                            int gachaAmount = selectedReward.getAmount();
                            if (perkItems != null) {
                                for (PerkItem perkItem : perkItems) {
                                    for (int i = 0; i < perkItem.additions.size(); i++) {
                                        if (perkItem.additions.get(i).id == selectedReward.getId() && perkItem.additions.get(i).type.equals("ITEM")) {
                                            gachaAmount += perkItem.additions.get(i).additionValue;
                                        }
                                    }
                                }
                            }
                            UpdatedUserData gachaUpdate = UserDataManager.getInstance(context).getPlayerDataManager().updateInventoryWithItem(
                                    selectedReward.getId(), gachaAmount, "add", reason, reasonDetails, location, null, perkItems, silent, userDataCallbacks);
                            // A null inventory result means the add failed, so the box is
                            // returned.
                            if (gachaUpdate == null) {
                                return keepGachaBox(context, userData, playerItem);
                            }
                            updatedUserData.items.addAll(gachaUpdate.items);
                            break;
                        case "BUNDLE":
                            // The bundle must exist in the game data. openBundle then runs while
                            // gachaId is still set, so its result carries this box.
                            if (PelradexGameDataManager.getInstance(context).getBundle(selectedReward.getId()) == null) {
                                userDataCallbacks.userDataError(ErrorCodes.BundleNotFound);
                                return keepGachaBox(context, userData, playerItem);
                            }
                            // call the open bundle method in UserDataManager
                            UserDataManager.getInstance(context).getPlayerDataManager().openBundle(selectedReward.getId(), selectedReward.getAmount(), reason, reasonDetails, location, perkItems, userDataCallbacks);
                            break;
                        case "NONE":
                            // NONE grants nothing: only version and meta are bumped to persist the
                            // taken box, and playerDataEmptyGacha is called; the result then lists
                            // only the box.
                            UserData versionedUserData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
                            versionedUserData = UserDataManager.getInstance(context).updateUserDataMeta(versionedUserData);
                            UserDataManager.getInstance(context).updateUserData(versionedUserData);
                            userDataCallbacks.playerDataEmptyGacha();
                            break;
                        default:
                            // unknown reward type
                            userDataCallbacks.userDataError(ErrorCodes.GachaOperation);
                            return keepGachaBox(context, userData, playerItem);
                    }
                    // When the web view is open, the selected reward is serialized with Gson and
                    // sent as the openGacha message; a JSON failure only prints the stack trace
                    // and the opening still succeeds.
                    if (WebViewActivity.getActivity() != null) {
                        try {
                            JSONObject mainJSON = new JSONObject();
                            mainJSON.put("success", true);

                            JSONObject dataJSON = new JSONObject();

                            Gson gson = new Gson();
                            JSONObject gachaJSON = new JSONObject(gson.toJson(selectedReward));

                            dataJSON.put("gachaItem", gachaJSON);

                            mainJSON.put("data", dataJSON);

                            WebViewActivity.getActivity().javascriptBridge.nativeMessage("openGacha", mainJSON.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The result is tagged, and then the shared fields are cleared so that later
                    // unrelated updates are not attributed to this box.
                    updatedUserData.gachaId = playerItem.getId();
                    updatedUserData.gachaPosition = selectedReward.getPosition();
                    gachaId = 0;
                    gachaPosition = 0;

                    return updatedUserData;
                } else {
                    userDataCallbacks.userDataError(ErrorCodes.GachaOperation);
                    return null;
                }
            } else {
                //gacha box has no Content of type GachaContent to choose a random item for 
                userDataCallbacks.userDataError(ErrorCodes.GachaOperation);
                return null;
            }
        }
    }

    /**
     * Puts back the box taken for a reward that could not be granted, and ends the opening.
     */
    private static UpdatedUserData keepGachaBox(Context context, UserData userData, PlayerItem playerItem) {
        playerItem.setAmount(playerItem.getAmount() + 1);
        playerItem.setDelta(playerItem.getDelta() + 1);
        UserDataManager.getInstance(context).updateUserData(userData);
        gachaId = 0;
        gachaPosition = 0;
        return null;
    }

    /**
     * Marks a unique item as removed instead of deleting it: the entry stays in the map with
     * amount 0, delta -1 and status REMOVE. hasUniqueItemInInventory ignores such entries, and
     * addUniqueItemToInventory refuses the id.
     */
    public static UpdatedUserData removeUniqueItemFromInventory(Context context, UserData userData, Gson gson, UniquePlayerItem uniquePlayerItem,
                                                                String reason, String reasonDetails, String location, String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        // Removing a unique id that is not in the map is an ItemOperation error and changes
        // nothing.
        if (!userData.getInventory().getUniqueItemsMap().containsKey(uniquePlayerItem.getUniqueId())) {
            userDataCallbacks.userDataError(ErrorCodes.ItemOperation);
            return null;
        }
        UpdatedUserData updatedUserData = new UpdatedUserData();
        uniquePlayerItem.setAmount(0);
        uniquePlayerItem.setDelta(-1);
        uniquePlayerItem.setStatus("REMOVE");
        userData.getInventory().getUniqueItemsMap().put(uniquePlayerItem.getUniqueId(), uniquePlayerItem);
        updatedUserData.uniqueItems.add(uniquePlayerItem.clone());
        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
        UserDataManager.getInstance(context).updateUserData(userData);
        if (!silent) {
            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, reason, reasonDetails, location, transactionId, null, null);
            userDataCallbacks.playerDataUpdated(reason, updatedUserData, PelradexSDK.getInstance(context).getWallet(), PelradexSDK.getInstance(context).getInventory());
        }
        return updatedUserData;
    }

    /**
     * Sets every held item back to its initial value from the game data and clears all unique
     * items. The pending delta is shifted by the change, so a later sync still adds up. Example:
     * amount 7, initial 2 and delta 3 give a difference of -5, a delta of -2 and an amount of 2.
     * Every held item id must exist in the game data items map. Nothing is persisted or sent here.
     */
    public static UserData resetInventory(UserData userData, PelradexGameData databasePelradexGameData) {
        // reset every item to its initial value from the game data
        for (PlayerItem playerItem : userData.getInventory().getItemsMap().values()) {
            int difference = databasePelradexGameData.getItemsMap().get(playerItem.getId()).getInitialValue() - playerItem.getAmount();
            playerItem.setAmount(databasePelradexGameData.getItemsMap().get(playerItem.getId()).getInitialValue());
            playerItem.setDelta(difference + playerItem.getDelta());
            userData.getInventory().updateItem(playerItem);
        }
        // Unique items are dropped outright, with no REMOVE entries left behind.
        userData.getInventory().getUniqueItemsMap().clear();
        return userData;
    }

    /**
     * Resets the wallet first, then the inventory, on the same UserData object; neither step
     * persists.
     */
    public static UserData resetUserProfile(UserData userData, PelradexGameData databasePelradexGameData) {
        UserData newUserData = resetWallet(userData, databasePelradexGameData);
        return resetInventory(newUserData, databasePelradexGameData);
    }

    /**
     * Same rule as the inventory reset: balance set to the initial value and delta shifted by the
     * difference. Example: balance 40, initial 100 and delta -10 give a difference of +60, a delta
     * of 50 and a balance of 100. Each currency id in the wallet must exist in the game data
     * currencies map.
     */
    public static UserData resetWallet(UserData userData, PelradexGameData databasePelradexGameData) {
        // reset every currency to its initial value from the game data
        for (PlayerCurrency playerCurrency : userData.getWallet().getCurrenciesMap().values()) {
            int difference = databasePelradexGameData.getCurrenciesMap().get(playerCurrency.getId()).getInitialValue() - playerCurrency.getCurrentBalance();
            playerCurrency.setCurrentBalance(databasePelradexGameData.getCurrenciesMap().get(playerCurrency.getId()).getInitialValue());
            playerCurrency.setDelta(difference + playerCurrency.getDelta());
            userData.getWallet().updateCurrency(playerCurrency);
        }
        return userData;
    }

    /**
     * Sends a buyBundle message to the web view in the form {"success":...,
     * "data":{"bundleId":...}}; with no web view activity it only logs.
     */
    private static void sendWebViewBundleResponse(boolean responseBool, int bundleId) {

        if (WebViewActivity.getActivity() == null) {
            LoggingUtil.d("No Splash Screen active. No message will be sent.");
            return;
        }
        try {
            // set parent json object
            JSONObject json = new JSONObject();
            json.put("success", responseBool);

            JSONObject data = new JSONObject();
            data.put("bundleId", bundleId);

            json.put("data", data);
            WebViewActivity.getActivity().javascriptBridge.nativeMessage("buyBundle", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a granted amount plus perk additions to a currency the player already has, without
     * persisting; the caller persists. A missing currency is reported through the SDK-wide
     * callbacks. The limit caps the balance and the excess collects in overflow, while the delta
     * takes the full amount.
     */
    public static void updateCurrencyReward(Context context, UserData userData, int currencyId, int addAmount, ArrayList<PerkItem> perkItems, UpdatedUserData updatedUserData) {
        // Gets the player's currency for the given id.
        PlayerCurrency mConnectedCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(currencyId);
        if (mConnectedCurrency == null) {
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyNotFound);
            return;
        }

        // From each perk only the first CURRENCY addition for this currency counts, because of the
        // break; the additions of different perks add up.
        int totalAddedAmount = 0;
        if (perkItems != null) {
            for (PerkItem perkItem : perkItems) {
                for (PerkAddition pa : perkItem.additions) {
                    if (pa.type.equals("CURRENCY")) {
                        if (pa.id == mConnectedCurrency.getId()) {
                            totalAddedAmount += pa.additionValue;
                            break;
                        }
                    }
                }
            }
        }

        // Calculate the new player balance of the currency.
        int newBalance = mConnectedCurrency.getCurrentBalance() + addAmount + totalAddedAmount;

        // A limit of 0 or less means no limit. Example: balance 90, grant 20, perk 5 and limit 100
        // give 115. That is 15 over the limit, so overflow grows by 15 and the balance becomes
        // 100, while the delta still grows by 25.
        int currencyLimit = mConnectedCurrency.getLimit();
        // If the new balance is over the currency limit..
        if (currencyLimit > 0 && newBalance > currencyLimit) {
            // overflow is set to the currency and the new balance is set to the limit.
            int newOverflow = newBalance - currencyLimit;
            newOverflow += mConnectedCurrency.getOverflow();
            mConnectedCurrency.setOverflow(newOverflow);
            newBalance = currencyLimit;
        }

        // New balance is set to the currency.
        mConnectedCurrency.setCurrentBalance(newBalance);
        // Update Delta
        int mConnectedCurrencyDelta = mConnectedCurrency.getDelta();

        // delta = change of currency based on the last update

        mConnectedCurrencyDelta = mConnectedCurrencyDelta + addAmount + totalAddedAmount;
        mConnectedCurrency.setDelta(mConnectedCurrencyDelta);

        // Currency is updated.
        userData.getWallet().updateCurrency(mConnectedCurrency);
        PlayerCurrency existingPlayerCurrency = null;
        // The result keeps one entry per currency: an earlier clone of this currency, for example
        // from the purchase charge, is replaced by the current state.
        for (PlayerCurrency playerCurrency : updatedUserData.currencies) {
            if (playerCurrency.getId() == currencyId) {
                existingPlayerCurrency = playerCurrency;
                break;
            }
        }
        // remove if it already exists in list, with old currency value
        if (existingPlayerCurrency != null) {
            updatedUserData.currencies.remove(existingPlayerCurrency);
        }
        updatedUserData.currencies.add(mConnectedCurrency.clone());

    }

    /**
     * Adds or subtracts a non-unique item, persists the change and reports it. A new item gets its
     * amount clamped before creation. An existing item is clamped after the change, with the
     * excess added to its overflow and its delta moved by the unclamped change. Example: amount 8
     * plus 5 with limit 10 gives 13, overflow +3, amount 10 and delta +5. Subtracting more than is
     * held, or subtracting an item not held, fails before any change.
     */
    public static UpdatedUserData updateInventoryWithItem(Context context, UserData userData, Item item, Gson gson, int amount, String operationType,
                                                          String reason, String reasonDetails, String location, String transactionId, ArrayList<PerkItem> perkItems, boolean silent, UserDataCallbacks userDataCallbacks) {
        UpdatedUserData updatedUserData = new UpdatedUserData();
        // newPlayerItem starts with the full requested delta. The limit clamps only the amount,
        // and the pre-clamp amount goes to overflow. An item already held is clamped below, after
        // the addition.
        PlayerItem newPlayerItem = new PlayerItem(item);
        newPlayerItem.setDelta(amount);
        // The limit comes from the item definition through the new PlayerItem, and applies to both
        // the new and the existing branch.
        int itemLimit = newPlayerItem.getLimit();
        // If a limit is set and the added amount is over the limit..
        if (itemLimit > 0 && amount > itemLimit && !userData.getInventory().getItemsMap().containsKey(newPlayerItem.getId())) {
            // The overflow is set and the amount is set to the item limit.
            int newOverlow = amount - itemLimit;
            newOverlow += newPlayerItem.getOverflow();
            newPlayerItem.setOverflow(newOverlow);
            amount = itemLimit;
        }
        newPlayerItem.setAmount(amount);
        PlayerItem existingPlayerItem = userData.getInventory().getItemsMap().get(newPlayerItem.getId());
        // if the player already has this item in the Inventory
        if (existingPlayerItem != null) {
            // Update the amount of the item with the new one.
            int newAmount = existingPlayerItem.getAmount();
            int newDelta = 0;
            // Only "add" and "subtract" change the amount; with any other string, newAmount and
            // newDelta stay as they were.
            if (operationType.equals("add")) {
                newAmount += amount;
                newDelta = amount;
            } else if (operationType.equals("subtract")) {
                if ((newAmount - amount) < 0) {
                    userDataCallbacks.userDataError(ErrorCodes.ItemAmountToLow);
                    return null;
                }
                newAmount = newAmount - amount;
                newDelta = -amount;
            }
            // Check again if the new amount is over the limit.
            if (itemLimit > 0 && newAmount > itemLimit) {
                // Overflow grows on the stored item, not on newPlayerItem, because the stored
                // object is what is saved.
                int newOverlow = newAmount - itemLimit;
                newOverlow += existingPlayerItem.getOverflow();
                existingPlayerItem.setOverflow(newOverlow);
                newAmount = itemLimit;
            }
            // This operation's change is added to the pending delta, as the wallet and reward paths do.
            existingPlayerItem.setDelta(existingPlayerItem.getDelta() + newDelta);
            existingPlayerItem.setAmount(newAmount);
            userData.getInventory().updateItem(existingPlayerItem);
            updatedUserData.items.add(existingPlayerItem.clone());
        } else {
            // If it does not have it in his/her Inventory
            // Add it as a new item, if the operation is to add, if it is to subtract, report an error, since the user does not have 
            // any item that can be subtracted.
            if (operationType.equals("add")) {
                // It's a new item creation.
                userData.getInventory().getItemsMap().put(newPlayerItem.getId(), newPlayerItem);
                // The new item object itself is stored, and a clone goes into the result.
                updatedUserData.items.add(newPlayerItem.clone());
            } else if (operationType.equals("subtract")) {
                userDataCallbacks.userDataError(ErrorCodes.ItemAmountToLow);
                return null;
            }
        }
        // update the DB
        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
        UserDataManager.getInstance(context).updateUserData(userData);
        // adding gacha delta != 0
        for (PlayerItem playerItem : userData.getInventory().getItemsMap().values()) {
            boolean wasUpdated = false;
            // Same gacha-box scan as the other methods, run after persisting so that it sees the
            // saved inventory.
            if (playerItem.isGacha() && playerItem.getDelta() != 0) {
                for (PlayerItem updatedItem : updatedUserData.items) {
                    if (playerItem.getId() == updatedItem.getId()) {
                        wasUpdated = true;
                        break;
                    }
                }
                if (!wasUpdated) {
                    updatedUserData.items.add(playerItem.clone());
                }
                // else not added as it was updated and already added to list above
            }
        }
        // Set only during a gacha opening, which tags this result with the box.
        if (gachaId != 0) {
            updatedUserData.gachaId = gachaId;
            updatedUserData.gachaPosition = gachaPosition;
        }
        // Send an update event for the player data.
        if (!silent) {
            // silent skips only the event and the callback; the tiered event update below still
            // runs.
            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, reason, reasonDetails, location, transactionId, null, perkItems);
            userDataCallbacks.playerDataUpdated(reason, updatedUserData, PelradexSDK.getInstance(context).getWallet(), PelradexSDK.getInstance(context).getInventory());
        }


        // A subtraction is reported as a negative amount, which only "spend" tiered events count.
        // The amount is the clamped value only when the item was new.
        updateTieredEvent(context, item.getId(), operationType.equals("subtract") ? -amount : amount, item.isGacha() ? "GACHA" : "ITEM");

        return updatedUserData;
    }

    /**
     * Grants an item reward in memory without persisting; the caller persists. Unique items get a
     * random unique id and only go into the caller's uniquePlayerItems list. Other items are added
     * to an existing entry or created. Perk additions apply, with at most one matching ITEM
     * addition per perk. A missing definition is reported through the SDK-wide callbacks.
     */
    public static void updateItemReward(Context context, UserData userData, int itemId, int addAmount, ArrayList<UniquePlayerItem> uniquePlayerItems, ArrayList<PerkItem> perkItems, UpdatedUserData updatedUserData) {
        // get the item definition from the game data
        Item item = PelradexGameDataManager.getInstance(context).getItem(itemId);
        if (item == null) {
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
            return;
        }

        if (item.isUnique()) {
            // if the item is unique directly add it to UniquePlayerItem array
            UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
            String uniqueId = UUID.randomUUID().toString();
            uniquePlayerItem.setUniqueId(uniqueId);
            uniquePlayerItems.add(uniquePlayerItem);

        } else {
            //if not unique item
            PlayerItem playerItem = new PlayerItem(item);

            PlayerItem mConnectedItem = userData.getInventory().getItemsMap().get(playerItem.getId());

            // A limit of 0 or less means no cap.
            int itemLimit = playerItem.getLimit();
            int totalAddedAmount = 0;

            if (perkItems != null) {
                for (PerkItem perkItem : perkItems) {
                    for (PerkAddition pa : perkItem.additions) {
                        if (pa.type.equals("ITEM")) {
                            if (pa.id == item.getId()) {
                                totalAddedAmount += pa.additionValue;
                                break;
                            }
                        }
                    }
                }
            }

            if (mConnectedItem != null) {
                // If the item is already in the Inventory, it is just updated with the new amount.
                int newBalance = mConnectedItem.getAmount() + addAmount + totalAddedAmount;

                // For an item already held, the delta takes the full added amount even when the
                // balance is clamped. Example: amount 8, grant 5 and limit 10 give balance 13,
                // overflow +3, amount 10 and delta +5.
                if (itemLimit > 0 && newBalance > itemLimit) {
                    int newOverflow = newBalance - itemLimit;
                    newOverflow += mConnectedItem.getOverflow();
                    mConnectedItem.setOverflow(newOverflow);
                    newBalance = itemLimit;
                }
                mConnectedItem.setDelta(mConnectedItem.getDelta() + addAmount + totalAddedAmount);
                mConnectedItem.setAmount(newBalance);

                userData.getInventory().updateItem(mConnectedItem);
                PlayerItem existingPlayerItem = null;
                // One result entry per item id is kept, so a later grant of the same item replaces
                // the earlier clone.
                for (PlayerItem updatedItem : updatedUserData.items) {
                    if (updatedItem.getId() == mConnectedItem.getId()) {
                        existingPlayerItem = updatedItem;
                        break;
                    }
                }
                // remove if it already exists in list, with old item value
                if (existingPlayerItem != null) {
                    updatedUserData.items.remove(existingPlayerItem);
                }
                updatedUserData.items.add(mConnectedItem.clone());

            } else {
                // if the item is new for the Inventory
                // connect the entity to the player Inventory
                int newBalance = addAmount + totalAddedAmount;
                // For a new item, the delta is set to the clamped amount rather than the full
                // grant. Example: grant 15 with limit 10 gives overflow 5, amount 10 and delta 10.
                if (itemLimit > 0 && newBalance > itemLimit) {
                    // First amount of the item, so overflow is just the new balance overflowing.
                    int newOverflow = newBalance - itemLimit;
                    newOverflow += playerItem.getOverflow();
                    playerItem.setOverflow(newOverflow);
                    newBalance = itemLimit;
                }

                playerItem.setDelta(newBalance);
                playerItem.setAmount(newBalance);
                userData.getInventory().getItemsMap().put(playerItem.getId(), playerItem);

                // Only this branch checks the result for null; the existing-item branch above
                // writes to it directly.
                if (updatedUserData != null) {
                    updatedUserData.items.add(playerItem.clone());
                }
            }
        }
    }

    /**
     * Feeds an entity change into at most one tiered event. Among events not yet ended that have a
     * tier for this entity id and type, the last one in iteration order is chosen. Its progress
     * must exist and not be completed, and its current tier must be found. Spend events then take
     * negative amounts reported as positive, and collect events take positive amounts. Progress
     * goes to the current tier, whichever tier matched the entity.
     */
    private static void updateTieredEvent(Context context, int entityId, int entityAddedAmount, String type) {
        if (TieredEventsManager.getInstance(context).getTieredEventsOverview().getTieredEvents().isEmpty()) {
            return;
        }
        TieredEvent referenceTieredEvent = null;
        for (TieredEvent tieredEvent : TieredEventsManager.getInstance(context).getTieredEventsOverview().getTieredEvents().values()) {
            // The end date is compared with the current time in milliseconds, so an event ending
            // exactly now is skipped.
            if (tieredEvent.getEndDate() <= Calendar.getInstance().getTimeInMillis()) {
                continue;
            }
            for (TieredEventTier tier : tieredEvent.getTiers()) {
                if (tier.getEntityId() == entityId && tier.getEntityType().equals(type)) {
                    // The break only leaves the tier loop, so later events that also match
                    // overwrite this choice.
                    referenceTieredEvent = tieredEvent;
                    break;
                }
            }
        }
        if (referenceTieredEvent == null) {
            return;
        }

        TieredEventProgress referenceTieredEventProgress = TieredEventsManager.getInstance(context).getTieredEventsOverview().getProgress().get(referenceTieredEvent.getId());
        TieredEventTier referenceTieredEventTier = null;


        if (referenceTieredEventProgress != null && !referenceTieredEventProgress.isCompleted()) {
            for (TieredEventTier tier : referenceTieredEvent.getTiers()) {
                if (tier.getId() == referenceTieredEventProgress.getCurrentTierId()) {
                    referenceTieredEventTier = tier;
                    break;
                }
            }
            if (referenceTieredEventTier == null) {
                return;
            }

            // Example: a bundle price of 50 arrives as -50, and a spend event records 50 for the
            // current tier.
            if (referenceTieredEvent.getType().equals("spend") && entityAddedAmount < 0) {
                // entity Added Amount is negative (spend)
                TieredEventsManager.getInstance(context).updateTierProgress(referenceTieredEvent.getId(), referenceTieredEventTier.getId(), entityId, type, (-1) * (entityAddedAmount));
            } else if (referenceTieredEvent.getType().equals("collect") && entityAddedAmount > 0) {
                // entity Added Amount is positive (collect)
                TieredEventsManager.getInstance(context).updateTierProgress(referenceTieredEvent.getId(), referenceTieredEventTier.getId(), entityId, type, entityAddedAmount);
            } else {
                //wrong usecase not meeting Tiered Event requirements
                LoggingUtil.d("Entity operation not meeting Tiered Event requirements. Tiered Event progress will not be updated.");
            }
        }
    }

    /**
     * Marks an existing unique item as updated with amount 1, delta 0 and status UPDATE. An entry
     * left with amount 0 by removal is therefore set back to amount 1. An unknown unique id is an
     * ItemOperation error.
     */
    public static UpdatedUserData updateUniqueItemFromInventory(Context context, UserData userData, Gson gson, UniquePlayerItem uniquePlayerItem,
                                                                String reason, String reasonDetails, String location, String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        if (!userData.getInventory().getUniqueItemsMap().containsKey(uniquePlayerItem.getUniqueId())) {
            userDataCallbacks.userDataError(ErrorCodes.ItemOperation);
            return null;
        }
        UpdatedUserData updatedUserData = new UpdatedUserData();
        uniquePlayerItem.setAmount(1);
        uniquePlayerItem.setDelta(0);
        uniquePlayerItem.setStatus("UPDATE");
        userData.getInventory().getUniqueItemsMap().put(uniquePlayerItem.getUniqueId(), uniquePlayerItem);
        updatedUserData.uniqueItems.add(uniquePlayerItem.clone());
        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
        UserDataManager.getInstance(context).updateUserData(userData);
        if (!silent) {
            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, reason, reasonDetails, location, transactionId, null, null);
            userDataCallbacks.playerDataUpdated(reason, updatedUserData, PelradexSDK.getInstance(context).getWallet(), PelradexSDK.getInstance(context).getInventory());
        }
        return updatedUserData;
    }

    /**
     * Adds addAmount, which may be negative, to a currency and persists. A result below zero fails
     * before any change. A positive limit caps the balance and the excess collects in overflow.
     * Example: balance 90, add 20 and limit 100 give overflow +10, balance 100 and delta +20.
     * Example: balance 30 and add -50 give -20, which is NotEnoughCurrency.
     */
    public static UpdatedUserData updateWallet(Context context, UserData userData, PlayerCurrency playerCurrency, Gson gson, int addAmount, String reason,
                                               String reasonDetails, String location, String transactionId, ArrayList<PerkItem> perkItems, boolean silent, UserDataCallbacks userDataCallbacks) {
        int newBalance = playerCurrency.getCurrentBalance() + addAmount;


        // If this operation extracts too much money from the wallet, it is not executed.
        if (newBalance < 0) {
            userDataCallbacks.userDataError(ErrorCodes.NotEnoughCurrency);
            return null;
        }
        int currencyLimit = playerCurrency.getLimit();
        // If the new balance is over the currency limit..
        if (currencyLimit > 0 && newBalance > currencyLimit) {
            // overflow is set to the currency and the new balance is set to the limit.
            int newOverflow = newBalance - currencyLimit;
            newOverflow += playerCurrency.getOverflow();
            playerCurrency.setOverflow(newOverflow);
            newBalance = currencyLimit;
        }

        int playerCurrencyDelta = playerCurrency.getDelta();
        playerCurrencyDelta = playerCurrencyDelta + addAmount;
        // As in buyBundle, a delta that cancels to 0 is replaced by this call's amount, so the
        // change is still reported. Example: pending -20 with add 20 gives delta 20.
        if (playerCurrencyDelta == 0) {
            playerCurrencyDelta = addAmount;
        }
        playerCurrency.setDelta(playerCurrencyDelta);
        // New balance is set to the currency.
        playerCurrency.setCurrentBalance(newBalance);
        UpdatedUserData updatedUserData = new UpdatedUserData();
        updatedUserData.currencies.add(playerCurrency.clone());
        // The clone is taken after the new balance and delta are set, so the result and the stored
        // wallet match.
        userData.getWallet().updateCurrency(playerCurrency);

        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);
        UserDataManager.getInstance(context).updateUserData(userData);

        // adding gacha delta != 0
        for (PlayerItem playerItem : userData.getInventory().getItemsMap().values()) {
            boolean wasUpdated = false;
            if (playerItem.isGacha() && playerItem.getDelta() != 0) {
                for (PlayerItem updatedItem : updatedUserData.items) {
                    if (playerItem.getId() == updatedItem.getId()) {
                        wasUpdated = true;
                        break;
                    }
                }
                if (!wasUpdated) {
                    updatedUserData.items.add(playerItem.clone());
                }
                // else not added as it was updated and already added to list above
            }
        }

        // Nonzero only while openGacha grants a CURRENCY reward, which ties this result to the
        // box.
        if (gachaId != 0) {
            updatedUserData.gachaId = gachaId;
            updatedUserData.gachaPosition = gachaPosition;
        }
        // Send an update event for the player data.
        if (!silent) {
            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null, reason, reasonDetails, location, transactionId, null, perkItems);
            userDataCallbacks.playerDataUpdated(reason, updatedUserData, PelradexSDK.getInstance(context).getWallet(), PelradexSDK.getInstance(context).getInventory());
        }

        // Tiered progress uses the requested amount, not the clamped one, and runs even when
        // silent.
        updateTieredEvent(context, playerCurrency.getId(), addAmount, "CURRENCY");

        return updatedUserData;
    }
}
