package io.pelradex.sdk.models.gamedata.perk;

/**
 * Adds additionValue to a reward of the entity with this id and type (CURRENCY or ITEM).
 */
public class PerkAddition {
    /**
     * Matched together with type, since currency and item ids can coincide.
     */
    public int id;
    public String type;
    public int additionValue;
}
