package io.pelradex.sdk.models.gamedata.shop;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A shop entry; its id is the id of the bundle it sells.
 */
public class Entry {
    /**
     * Equals a Bundle id, so it looks up the bundle in bundlesMap.
     */
    private int id;
    private ArrayList<ImageEntry> imageEntries = new ArrayList<>();
    private JsonObject properties;

    public int getId() {
        return id;
    }

    public ArrayList<ImageEntry> getImageEntries() {
        return imageEntries;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
