package io.pelradex.sdk.models.userdata.inventory;

import com.google.gson.JsonObject;

import io.pelradex.sdk.models.gamedata.items.Item;

/**
 * One instance of a unique item, told apart by its uniqueId and carrying its own properties. The
 * status (CREATE, UPDATE, REMOVE) marks what the next sync has to do with it.
 */
public class UniquePlayerItem extends PlayerItem {
    private String uniqueId;
    private String status;
    private JsonObject uniqueProperties;

    /**
     * uniqueId, status and uniqueProperties stay null until set.
     */
    public UniquePlayerItem(Item item) {
        super(item);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JsonObject getUniqueProperties() {
        return uniqueProperties;
    }

    public void setUniqueProperties(JsonObject uniqueProperties) {
        this.uniqueProperties = uniqueProperties;
    }

    @Override
    public UniquePlayerItem clone() {
        // PlayerItem.clone yields an object of the runtime class, so the cast holds;
        // uniqueProperties is shared, not copied.
        return (UniquePlayerItem) super.clone();
    }
}
