package io.pelradex.sdk.models.tier;

import java.util.ArrayList;

/**
 * The player's progress on a tiered event: the current tier and amount, and the tiers completed
 * and still to be claimed.
 */
public class TieredEventProgress {
    private int tieredEventId;
    private int currentTierId;
    private int previousAmount;
    private int currentAmount;
    private boolean completed;
    /**
     * Both lists start empty, so an object built without them still returns empty lists rather
     * than null.
     */
    private ArrayList<Integer> completedTiers = new ArrayList<>();
    private ArrayList<Integer> claimableTiers = new ArrayList<>();

    public int getTieredEventId() {
        return tieredEventId;
    }

    public int getCurrentTierId() {
        return currentTierId;
    }

    public int getPreviousAmount() {
        return previousAmount;
    }

    public int getCurrentAmount() {
        return currentAmount;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Returns the list itself, so changes made through it change this progress.
     */
    public ArrayList<Integer> getCompletedTiers() {
        return completedTiers;
    }

    public ArrayList<Integer> getClaimableTiers() {
        return claimableTiers;
    }
}
