package io.pelradex.sdk.models.gamedata.promotion;

/**
 * An entity a promotion gives on top of the bundle: its id, amount and type (CURRENCY, ITEM or
 * GACHA).
 */
public class ExtraEntity {
    /**
     * A currency, item or gacha id depending on type; always read it with type.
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
