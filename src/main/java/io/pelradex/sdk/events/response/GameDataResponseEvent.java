/*
 * Converts a game data response into typed maps and lists and passes them all to the game data
 * manager. The constructor reads up to five optional top-level arrays: items, bundles and
 * currencies become maps keyed by id, shop becomes a list of tabs each holding its parsed entries,
 * and packages is kept as the raw JSON array. Gson builds each model, while any nested
 * "properties" object is parsed separately and attached through a setter. processData forwards
 * every collection, including those left null, in one call.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.currencies.Currency;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.gamedata.shop.Entry;
import io.pelradex.sdk.models.gamedata.shop.Tab;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Response Event carrying the game data sent to the Pelradex SDK.
 *
 */
public class GameDataResponseEvent extends ResponseEvent {
    /**
     * Each collection stays null when its key is absent from the response, which differs from an
     * empty array, which yields an empty map or list.
     */
    private HashMap<Integer, Bundle> bundles = null;
    private HashMap<Integer, Item> items = null;
    private HashMap<Integer, Currency> currencies = null;
    private ArrayList<Tab> shop = null;
    /**
     * Kept as the raw array without conversion; it has no getter and is read only by processData.
     */
    private JSONArray packages = null;

    /**
     * Basic constructor
     *
     * @param responseEvent a ResponseEvent object containing all the information about this  event
     */
    GameDataResponseEvent(ResponseEvent responseEvent) {
        try {
            Gson gson = new Gson();
            JsonParser parser;

            // responseData is dereferenced here without a null check, so a response without data
            // goes straight to the catch and leaves every field null.
            if (responseEvent.responseData.has("items")) {
                items = new HashMap<>();

                JSONArray itemsArray = responseEvent.responseData.getJSONArray("items");
                parser = new JsonParser();

                for (int i = 0; i < itemsArray.length(); i++) {
                    Item itmObj = gson.fromJson(itemsArray.getJSONObject(i).toString(), Item.class);

                    // The nested "properties" object is converted to a Gson JsonObject through its
                    // string form and set on the model after Gson has built it.
                    if (itemsArray.getJSONObject(i).has("properties")) {
                        itmObj.setProperties((JsonObject) parser.parse(itemsArray.getJSONObject(i).
                                getJSONObject("properties").toString()));
                    }

                    // Keyed by id, so items with the same id keep only the later one: ids 5, 7, 5
                    // leave two entries, with the third object under 5.
                    items.put(itmObj.getId(), itmObj);
                }
            }

            if (responseEvent.responseData.has("bundles")) {
                bundles = new HashMap<>();
                JSONArray bundlesArray = responseEvent.responseData.getJSONArray("bundles");
                parser = new JsonParser();

                for (int i = 0; i < bundlesArray.length(); i++) {
                    Bundle bndObj = gson.fromJson(bundlesArray.getJSONObject(i).toString(), Bundle.class);

                    if (bundlesArray.getJSONObject(i).has("properties")) {
                        bndObj.setProperties((JsonObject) parser.parse(bundlesArray.getJSONObject(i).
                                getJSONObject("properties").toString()));
                    }

                    // Same replacement rule as items: a repeated bundle id overwrites the earlier
                    // bundle.
                    bundles.put(bndObj.getId(), bndObj);
                }
            }

            if (responseEvent.responseData.has("currencies")) {
                currencies = new HashMap<>();
                JSONArray currenciesArray = responseEvent.responseData.getJSONArray("currencies");

                for (int i = 0; i < currenciesArray.length(); i++) {
                    Currency curObj = gson.fromJson(currenciesArray.getJSONObject(i).toString(), Currency.class);

                    currencies.put(curObj.getId(), curObj);
                }
            }

            if (responseEvent.responseData.has("shop")) {
                shop = new ArrayList<>();
                JSONArray tabs = responseEvent.responseData.getJSONArray("shop");
                parser = new JsonParser();

                for (int i = 0; i < tabs.length(); i++) {
                    JSONObject tabObj = tabs.getJSONObject(i);
                    // A tab without an "entries" array has no entries.
                    JSONArray entries = tabObj.has("entries") ? tabObj.getJSONArray("entries") : new JSONArray();
                    ArrayList<Entry> tabEntryList = new ArrayList<>();

                    for (int j = 0; j < entries.length(); j++) {
                        Entry entryObj = gson.fromJson(entries.getJSONObject(j).toString(), Entry.class);

                        if (entries.getJSONObject(j).has("properties")) {
                            entryObj.setProperties((JsonObject) parser.parse(entries.getJSONObject(j).
                                    getJSONObject("properties").toString()));
                        }

                        tabEntryList.add(entryObj);
                    }

                    // The tab is built from the whole tab object, then setEntries installs the
                    // list parsed above, whose entries already have their properties attached.
                    Tab shopTabObj = gson.fromJson(tabObj.toString(), Tab.class);

                    if (tabObj.has("properties")) {
                        shopTabObj.setProperties((JsonObject) parser.parse(tabObj.getJSONObject("properties").toString()));
                    }

                    shopTabObj.setEntries(tabEntryList);
                    shop.add(shopTabObj);
                }
            }

            if (responseEvent.responseData.has("packages")) {
                packages = responseEvent.responseData.getJSONArray("packages");
            }

            // If an array element is not an object or a key holds the wrong type, a get call
            // throws and the catch skips these setters, keeping collections filled up to that
            // point.
            this.setName(responseEvent.getName());
            this.setType(responseEvent.getType());
            this.setAction(responseEvent.getAction());
            this.responseData = responseEvent.responseData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<Integer, Bundle> getBundles() {
        return bundles;
    }

    public HashMap<Integer, Currency> getCurrencies() {
        return currencies;
    }

    public HashMap<Integer, Item> getItems() {
        return items;
    }

    public ArrayList<Tab> getShop() {
        return shop;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for GameDataResponseEvent");
        // Null collections are passed through as they are; the manager receives whatever the
        // constructor managed to build.
        PelradexGameDataManager.getInstance(ctx).processGameData(currencies, items, bundles, shop, packages);
    }
}
