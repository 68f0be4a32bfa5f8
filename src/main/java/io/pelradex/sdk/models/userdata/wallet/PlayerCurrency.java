package io.pelradex.sdk.models.userdata.wallet;

import io.pelradex.sdk.models.gamedata.currencies.Currency;

/**
 * A currency in the player's wallet: the currency definition with the balance, the change not yet
 * synced (delta) and what went over the currency limit (overflow).
 */
public class PlayerCurrency extends Currency implements Cloneable {
    private int currentBalance;
    private int delta;
    private int overflow;

    public PlayerCurrency() {
    }

    /**
     * Starts from the currency definition, holding its initial value.
     */
    public PlayerCurrency(Currency currency) {
        super(currency);
        // delta and overflow still start at 0.
        currentBalance = currency.getInitialValue();
    }

    public int getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(int currentBalance) {
        this.currentBalance = currentBalance;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public int getOverflow() {
        return overflow;
    }

    public void setOverflow(int overflow) {
        this.overflow = overflow;
    }

    @Override
    public PlayerCurrency clone() {
        try {
            // A shallow copy: fields holding objects are shared between the copy and the original.
            return (PlayerCurrency) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
