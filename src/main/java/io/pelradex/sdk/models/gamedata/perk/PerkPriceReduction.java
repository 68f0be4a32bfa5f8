package io.pelradex.sdk.models.gamedata.perk;

/**
 * Lowers the price of a bundle in one currency by discountValue.
 */
public class PerkPriceReduction {
    /**
     * Matched to a BundlePrice by currencyId.
     */
    public int currencyId;
    public int discountValue;
}
