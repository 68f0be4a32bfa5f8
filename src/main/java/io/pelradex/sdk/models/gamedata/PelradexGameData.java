package io.pelradex.sdk.models.gamedata;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.currencies.Currency;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.gamedata.shop.Tab;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game data: currencies, items and bundles keyed by id, and the shop. The bundled default file
 * has the same shape as the server's game data, with lists ("currencies", "items", "bundles");
 * Build() turns those lists into the maps.
 */
public class PelradexGameData {
    /**
     * Only filled by parsing. Build() moves them into the maps and sets them to null.
     */
    private ArrayList<Currency> currencies;
    private ArrayList<Item> items;
    private ArrayList<Bundle> bundles;

    /**
     * Keyed by id, so two entries with the same id keep only one.
     */
    private HashMap<Integer, Currency> currenciesMap = new HashMap<>();
    private HashMap<Integer, Item> itemsMap = new HashMap<>();
    private HashMap<Integer, Bundle> bundlesMap = new HashMap<>();
    private ArrayList<Tab> shop = new ArrayList<>();

    /**
     * Moves the parsed lists into the maps, keyed by id. The lists are dropped afterwards so the
     * stored copy holds each entity once.
     */
    public void Build() {
        // A missing list leaves its map as it was.
        if (currencies != null) {
            for (Currency currency : currencies) {
                // With a duplicate id the later entry wins: two items with id 5 leave one map
                // entry, the second.
                currenciesMap.put(currency.getId(), currency);
            }
        }
        if (items != null) {
            for (Item item : items) {
                itemsMap.put(item.getId(), item);
            }
        }
        if (bundles != null) {
            for (Bundle bundle : bundles) {
                bundlesMap.put(bundle.getId(), bundle);
            }
        }
        // A second Build() adds nothing, since the lists are gone. Build() must run after parsing
        // and before the maps are read.
        currencies = null;
        items = null;
        bundles = null;
    }

    /**
     * The game data as the game receives it: the same lists as the server's game data.
     */
    public String Build(PelradexGameData pelradexGameData) {
        // Reads only the argument, not this instance.
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        // The order follows the HashMap, which need not match the original file order.
        json.add("currencies", gson.toJsonTree(pelradexGameData.getCurrenciesMap().values()));
        json.add("items", gson.toJsonTree(pelradexGameData.getItemsMap().values()));
        json.add("bundles", gson.toJsonTree(pelradexGameData.getBundlesMap().values()));
        json.add("shop", gson.toJsonTree(pelradexGameData.getShop()));
        return json.toString();
    }

    public HashMap<Integer, Currency> getCurrenciesMap() {
        return currenciesMap;
    }

    public void setCurrenciesMap(HashMap<Integer, Currency> currenciesMap) {
        this.currenciesMap = currenciesMap;
    }

    public HashMap<Integer, Item> getItemsMap() {
        return itemsMap;
    }

    public void setItemsMap(HashMap<Integer, Item> itemsMap) {
        this.itemsMap = itemsMap;
    }

    public HashMap<Integer, Bundle> getBundlesMap() {
        return bundlesMap;
    }

    public void setBundlesMap(HashMap<Integer, Bundle> bundlesMap) {
        this.bundlesMap = bundlesMap;
    }

    public ArrayList<Tab> getShop() {
        return shop;
    }

    public void setShop(ArrayList<Tab> shop) {
        this.shop = shop;
    }
}
