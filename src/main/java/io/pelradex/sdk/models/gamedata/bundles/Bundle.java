package io.pelradex.sdk.models.gamedata.bundles;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A bundle from the game data: the prices to pay and the entities it gives.
 */
public class Bundle {
    private int id;
    private String name;
    private String imageUrl;
    /**
     * These start empty, so a bundle without prices or items has empty lists, not null.
     */
    private ArrayList<BundlePrice> prices = new ArrayList<>();
    private ArrayList<BundleItem> items = new ArrayList<>();
    private JsonObject properties;

    /**
     * The key in bundlesMap, and the id of the shop Entry that sells this bundle.
     */
    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<BundlePrice> getPrices() {
        return prices;
    }

    public ArrayList<BundleItem> getItems() {
        return items;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
