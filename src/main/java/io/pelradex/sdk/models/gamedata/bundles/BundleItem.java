package io.pelradex.sdk.models.gamedata.bundles;

/**
 * An entity a bundle gives: its id, amount and type (CURRENCY, ITEM or GACHA).
 */
public class BundleItem {
    /**
     * A currency id or an item id depending on type, since one number can be both.
     */
    private int id;
    private int amount;
    private String type;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
