package io.pelradex.sdk.models.gamedata.promotion;

/**
 * A promotion price: the amount of the currency with this id.
 */
public class PriceOverride {
    /**
     * A currency id, as in BundlePrice.currencyId.
     */
    private int id;
    private int amount;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }
}
