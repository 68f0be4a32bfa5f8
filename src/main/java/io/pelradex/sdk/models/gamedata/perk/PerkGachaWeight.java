package io.pelradex.sdk.models.gamedata.perk;

/**
 * Replaces the weight of the gacha content entry with this id and type.
 */
public class PerkGachaWeight {
    /**
     * Matched with type, since one id can be both a currency and an item.
     */
    public int id;
    public String type;
    public int weight;
}
