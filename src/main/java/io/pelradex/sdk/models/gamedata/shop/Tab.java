/*
 * Holds one shop tab from the game data: its name, the entries it sells, its images and free-form
 * properties. The lists start empty, and getters hand out the stored lists themselves.
 */
package io.pelradex.sdk.models.gamedata.shop;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A tab of the shop with its entries and images.
 */
public class Tab {
    private String name;
    private ArrayList<Entry> entries = new ArrayList<>();
    private ArrayList<ImageEntry> imageEntries = new ArrayList<>();
    private JsonObject properties;

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    /**
     * Replaces the list instead of filling it, so a list obtained earlier from getEntries is no
     * longer the tab's.
     */
    public void setEntries(ArrayList<Entry> entries) {
        this.entries = entries;
    }

    public ArrayList<ImageEntry> getImageEntries() {
        return imageEntries;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
