package io.pelradex.sdk.userdata.playerdata.functions;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.internal.UserDataEvent;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.perk.PerkItem;
import io.pelradex.sdk.models.gamedata.promotion.Promotion;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.UserDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the player's wallet and inventory to the backend after a change. The wallet and inventory
 * are written in the form the backend sends them back in: {"currencies": [...], "offset", "logic"}
 * and {"items": [...], "uniqueItems": [...], "offset", "logic"}, each entry with its id, balance or
 * amount and the delta not yet confirmed by the backend.
 */
public class PlayerDataSending {

    /**
     * Each currency is written in Gson's form of PlayerCurrency, so its keys are that class's
     * serialised field names. An empty wallet still sends "currencies": [].
     */
    public static JSONObject createWalletJson(Gson gson, Wallet wallet) throws JSONException {
        JSONArray currencies = new JSONArray();
        for (PlayerCurrency playerCurrency : wallet.getCurrenciesMap().values()) {
            // Gson gives a string, and it is parsed back because JSONArray takes org.json values.
            // A currency that does not serialise to a JSON object throws JSONException here.
            currencies.put(new JSONObject(gson.toJson(playerCurrency)));
        }
        JSONObject json = new JSONObject();
        json.put("currencies", currencies);
        // The offset and logic are copied unchanged, beside the list and not inside any entry.
        json.put("offset", wallet.getOffset());
        json.put("logic", wallet.getLogic());
        return json;
    }

    public static JSONObject createInventoryJson(Gson gson, Inventory inventory) throws JSONException {
        JSONArray items = new JSONArray();
        for (PlayerItem playerItem : inventory.getItemsMap().values()) {
            items.put(new JSONObject(gson.toJson(playerItem)));
        }
        JSONArray uniqueItems = new JSONArray();
        // Unique items always go in their own "uniqueItems" array and are never merged into
        // "items".
        for (UniquePlayerItem uniquePlayerItem : inventory.getUniqueItemsMap().values()) {
            uniqueItems.put(new JSONObject(gson.toJson(uniquePlayerItem)));
        }
        JSONObject json = new JSONObject();
        json.put("items", items);
        json.put("uniqueItems", uniqueItems);
        json.put("offset", inventory.getOffset());
        json.put("logic", inventory.getLogic());
        return json;
    }

    /**
     * Tracks an updatePlayerData event with the whole wallet and inventory, why they changed
     * (reason, reasonDetails, location, transactionId),
     * the bundle, promotion and perks involved when there are any, the device versions and the meta.
     * The backend answers with a playerData response.
     */
    public static void sendUpdatePlayerDataEvent(Context context, Gson gson, UserData userData, Bundle bundle, String reason, String reasonDetails,
                                                 String location, String transactionId, Promotion promotion, ArrayList<PerkItem> perkItems) {
        try {
            UserDataEvent userDataEvent = new UserDataEvent(context);
            userDataEvent.setUpdatePlayerData();

            // The wallet and inventory are always sent whole, not only the entries that changed.
            // userData, its wallet and its inventory must not be null: a NullPointerException is
            // not caught here.
            userDataEvent.addCustomData("wallet", createWalletJson(gson, userData.getWallet()));
            userDataEvent.addCustomData("inventory", createInventoryJson(gson, userData.getInventory()));

            // A null argument leaves its key out of the event instead of sending it as null.
            if (reason != null) {
                userDataEvent.addCustomData("reason", reason);
            }
            if (reasonDetails != null) {
                userDataEvent.addCustomData("reasonDetails", reasonDetails);
            }
            if (location != null) {
                userDataEvent.addCustomData("location", location);
            }
            if (transactionId != null) {
                userDataEvent.addCustomData("transactionId", transactionId);
            }
            if (bundle != null) {
                userDataEvent.addCustomData("bundleId", bundle.getId());
            }
            if (promotion != null) {
                userDataEvent.addCustomData("promotionId", promotion.getId());
            }
            // A null list leaves out "perkItems". An empty list is sent as [].
            if (perkItems != null) {
                userDataEvent.addCustomData("perkItems", new JSONArray(gson.toJson(perkItems)));
            }
            // Always false from this method.
            userDataEvent.addCustomData("trackingOnly", false);
            userDataEvent.addCustomData("deviceVersions", UserDataManager.getInstance(context).createUserDataVersionsJson(userData.getUserDataVersions()));
            userDataEvent.addCustomData("meta", UserDataManager.getInstance(context).getUserDataMeta());

            // No callback is passed for this call.
            PelradexSDK.getInstance(context).trackEvent(userDataEvent, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
