package io.pelradex.sdk.models.tier;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A tiered event: spending ("spend") or collecting ("collect") entities moves the player through
 * its tiers until endDate (milliseconds).
 */
public class TieredEvent {
    private int id;
    private String name;
    /**
     * Plain text, "spend" or "collect"; compare exactly.
     */
    private String type;
    private long endDate;
    /**
     * Starts empty, so an event without tiers has an empty list, not null.
     */
    private ArrayList<TieredEventTier> tiers = new ArrayList<>();
    private JsonObject properties;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getEndDate() {
        return endDate;
    }

    public ArrayList<TieredEventTier> getTiers() {
        return tiers;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
