/*
 * Builds wallet and inventory snapshots from a player data response and dispatches on the action.
 * For "update", the constructor fills a Wallet from currency balances and deltas and an Inventory
 * from item amounts, unique items, offsets and logic strings, each map built as a
 * ConcurrentHashMap. processData passes both to the player data manager. The "syncerror",
 * "dropped" and "lockerror" actions carry no parsed data and go to separate user data manager
 * calls, with "dropped" passing the message along.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Response Event for the player data (wallet and inventory) sent to the Pelradex SDK.
 *
 */
public class PlayerDataResponseEvent extends ResponseEvent {
    /**
     * Both stay null unless the action is "update" and the matching top-level key exists, so the
     * manager may receive one, both or neither.
     */
    private Wallet walletObject = null;
    private Inventory inventoryObject = null;

    /**
     * Basic constructor
     *
     * @param responseEvent a ResponseEvent object containing all the information about this  event
     */
    PlayerDataResponseEvent(ResponseEvent responseEvent) {
        try {
            Gson gson = new Gson();

            if (responseEvent.getAction().equals("update")) {
                //Parsing the response data if the action is update.
                if (responseEvent.responseData.has("wallet")) {
                    JSONObject walletObj = responseEvent.responseData.getJSONObject("wallet");

                    // Created as soon as "wallet" exists, so a wallet object with no keys still
                    // yields a Wallet whose setters were never called.
                    walletObject = new Wallet();

                    if (walletObj.has("currencies")) {
                        JSONArray currenciesArray = walletObj.getJSONArray("currencies");
                        ConcurrentHashMap<Integer, PlayerCurrency> currenciesMap = new ConcurrentHashMap<>();

                        for (int i = 0; i < currenciesArray.length(); i++) {
                            JSONObject currencyFromArray = currenciesArray.getJSONObject(i);
                            PlayerCurrency currencyObj = new PlayerCurrency();

                            // Unlike the optional keys, "id", "currentBalance" and "delta" are
                            // read with getInt, which throws when a key is missing; the catch then
                            // ends parsing and the setters below do not run.
                            currencyObj.setId(currencyFromArray.getInt("id"));
                            currencyObj.setCurrentBalance(currencyFromArray.getInt("currentBalance"));
                            currencyObj.setDelta(currencyFromArray.getInt("delta"));

                            // A repeated currency id replaces the earlier entry: ids 1, 1 with
                            // balances 50 and 80 leave one currency with balance 80.
                            currenciesMap.put(currencyObj.getId(), currencyObj);
                        }

                        walletObject.setCurrenciesMap(currenciesMap);
                    }

                    // Offset is read as a long and logic as a string, each only when present.
                    if (walletObj.has("offset"))
                        walletObject.setOffset(walletObj.getLong("offset"));

                    if (walletObj.has("logic"))
                        walletObject.setLogic(walletObj.getString("logic"));
                }

                if (responseEvent.responseData.has("inventory")) {
                    JSONObject inventoryObj = responseEvent.responseData.getJSONObject("inventory");

                    inventoryObject = new Inventory();

                    if (inventoryObj.has("items")) {
                        JSONArray itemsArray = inventoryObj.getJSONArray("items");
                        ConcurrentHashMap<Integer, PlayerItem> itemsMap = new ConcurrentHashMap<>();

                        for (int i = 0; i < itemsArray.length(); i++) {
                            JSONObject itemFromArray = itemsArray.getJSONObject(i);
                            PlayerItem itemObj = new PlayerItem();

                            // Items follow the same rules as currencies: all three ints are
                            // required, and the map is keyed by id, so duplicates keep the last.
                            itemObj.setId(itemFromArray.getInt("id"));
                            itemObj.setAmount(itemFromArray.getInt("amount"));
                            itemObj.setDelta(itemFromArray.getInt("delta"));

                            itemsMap.put(itemObj.getId(), itemObj);
                        }

                        inventoryObject.setItemsMap(itemsMap);
                    }

                    if (inventoryObj.has("uniqueItems")) {
                        JSONArray uniqueItemsArray = inventoryObj.getJSONArray("uniqueItems");
                        ConcurrentHashMap<String, UniquePlayerItem> uniqueItemsMap = new ConcurrentHashMap<>();
                        JsonParser parser = new JsonParser();

                        for (int i = 0; i < uniqueItemsArray.length(); i++) {
                            // Unique items go through Gson instead of manual getInt calls, so a
                            // missing field leaves the model's default rather than throwing.
                            UniquePlayerItem itemObj = gson.fromJson(uniqueItemsArray.getJSONObject(i).toString(), UniquePlayerItem.class);

                            if (uniqueItemsArray.getJSONObject(i).has("uniqueProperties")) {
                                itemObj.setUniqueProperties((JsonObject) parser.parse(uniqueItemsArray.getJSONObject(i).
                                        getJSONObject("uniqueProperties").toString()));
                            }

                            // Keyed by unique id, so two entries that share an id but differ in
                            // unique id both stay. A ConcurrentHashMap refuses null keys, so an
                            // entry without a unique id throws and ends parsing in the catch.
                            uniqueItemsMap.put(itemObj.getUniqueId(), itemObj);
                        }

                        inventoryObject.setUniqueItemsMap(uniqueItemsMap);
                    }

                    if (inventoryObj.has("offset"))
                        inventoryObject.setOffset(inventoryObj.getLong("offset"));

                    if (inventoryObj.has("logic"))
                        inventoryObject.setLogic(inventoryObj.getString("logic"));
                }
            }

            this.setName(responseEvent.getName());
            this.setType(responseEvent.getType());
            this.setAction(responseEvent.getAction());
            // Message is copied because processData hands it to the manager for the "dropped"
            // action.
            this.setMessage(responseEvent.getMessage());
            this.responseData = responseEvent.responseData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for PlayerDataResponseEvent");
        String action = this.getAction().toLowerCase().trim();

        // Lowercased and trimmed first, so "SyncError" matches "syncerror"; any action outside the
        // four cases does nothing.
        switch (action) {
            case "update":
                UserDataManager.getInstance(ctx).getPlayerDataManager().processPlayerDataUpdate(walletObject, inventoryObject);
                break;
            case "syncerror":
                UserDataManager.getInstance(ctx).processSyncError();
                break;
            case "dropped":
                UserDataManager.getInstance(ctx).processDroppedResponse(this.getMessage());
                break;
            case "lockerror":
                UserDataManager.getInstance(ctx).processLockError();
                break;
        }
    }
}
