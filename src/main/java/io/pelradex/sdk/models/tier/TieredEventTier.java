package io.pelradex.sdk.models.tier;

import com.google.gson.JsonObject;

/**
 * One tier of a tiered event, tracking the entity with this id and type (CURRENCY, ITEM or GACHA).
 */
public class TieredEventTier {
    private int id;
    private String name;
    private int entityId;
    /**
     * Held as a plain string, so any value from the data is kept as it came.
     */
    private String entityType;
    private JsonObject properties;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getEntityId() {
        return entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    /**
     * properties can be written here but has no getter in this class.
     */
    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
