package io.pelradex.sdk.models.tracking;

/**
 * A currency as reported in a wallet tracking event: its balance and the change that came with
 * the event.
 */
public class TrackingCurrency {
    private int id;
    private String name;
    private int currentBalance;
    private int delta;

    /**
     * The values are stored as given; delta is not checked against currentBalance.
     */
    public TrackingCurrency(int id, String name, int currentBalance, int delta) {
        this.id = id;
        this.name = name;
        this.currentBalance = currentBalance;
        this.delta = delta;
    }
}
