package io.pelradex.sdk.models.tracking;

/**
 * An item as reported in an inventory tracking event: the amount held and the change that came
 * with the event.
 */
public class TrackingItem {
    private int id;
    private String name;
    private int amount;
    private int delta;

    /**
     * The values are stored as given; delta is not checked against amount.
     */
    public TrackingItem(int id, String name, int amount, int delta) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.delta = delta;
    }
}
