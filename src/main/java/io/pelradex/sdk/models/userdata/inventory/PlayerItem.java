package io.pelradex.sdk.models.userdata.inventory;

import io.pelradex.sdk.models.gamedata.items.Item;

/**
 * An item in the player's inventory: the item definition with the amount held, the change not
 * yet synced (delta) and what went over the item limit (overflow).
 */
public class PlayerItem extends Item implements Cloneable {
    private int amount;
    private int delta;
    private int overflow;

    /**
     * amount, delta and overflow all start at 0.
     */
    public PlayerItem() {
    }

    /**
     * Starts from the item definition, holding its initial value.
     */
    public PlayerItem(Item item) {
        super(item);
        // delta and overflow still start at 0.
        amount = item.getInitialValue();
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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
    public PlayerItem clone() {
        try {
            // A shallow copy: fields holding objects are shared between the copy and the original.
            return (PlayerItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
