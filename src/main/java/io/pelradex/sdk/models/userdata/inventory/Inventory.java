package io.pelradex.sdk.models.userdata.inventory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The player's items keyed by item id and unique items keyed by uniqueId, with the sync offset
 * and whether the client or the server runs the logic.
 */
public class Inventory {
    /**
     * setItemsMap and setUniqueItemsMap replace the map objects, so a reference kept to an old map
     * no longer sees updates.
     */
    private ConcurrentHashMap<Integer, PlayerItem> itemsMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, UniquePlayerItem> uniqueItemsMap = new ConcurrentHashMap<>();
    private long offset;
    /**
     * The client runs the logic until setLogic replaces this default.
     */
    private String logic = "CLIENT";

    public ConcurrentHashMap<Integer, PlayerItem> getItemsMap() {
        return itemsMap;
    }

    public void setItemsMap(ConcurrentHashMap<Integer, PlayerItem> itemsMap) {
        this.itemsMap = itemsMap;
    }

    public ConcurrentHashMap<String, UniquePlayerItem> getUniqueItemsMap() {
        return uniqueItemsMap;
    }

    public void setUniqueItemsMap(ConcurrentHashMap<String, UniquePlayerItem> uniqueItemsMap) {
        this.uniqueItemsMap = uniqueItemsMap;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    /**
     * Replaces any item already stored under the same id; the map holds one object per item id.
     */
    public void updateItem(PlayerItem playerItem) {
        itemsMap.put(playerItem.getId(), playerItem);
    }
}
