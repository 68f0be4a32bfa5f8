package io.pelradex.sdk.models.reward;

/**
 * A reward from the server: an amount of the entity with this id and type (CURRENCY, ITEM, GACHA
 * or EXTERNAL).
 */
public class Reward {
    public String type;
    /**
     * Read with type, since the same id can name a currency or an item.
     */
    public int id;
    public int amount;
}
