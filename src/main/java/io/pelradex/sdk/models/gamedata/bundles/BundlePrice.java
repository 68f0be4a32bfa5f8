/*
 * Holds one price line of a bundle: the id of the currency charged and how much of it, each with a
 * getter and setter.
 */
package io.pelradex.sdk.models.gamedata.bundles;

/**
 * The amount of one currency a bundle costs.
 */
public class BundlePrice {
    private int currencyId;
    private int value;

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
