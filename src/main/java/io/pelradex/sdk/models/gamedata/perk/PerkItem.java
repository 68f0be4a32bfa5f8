package io.pelradex.sdk.models.gamedata.perk;

import java.util.ArrayList;

/**
 * A perk the game hands in with an operation: price reductions for bundles, additions to rewards
 * and gacha weight overrides.
 */
public class PerkItem implements Cloneable {
    public String name;
    public ArrayList<PerkPriceReduction> priceReductions = new ArrayList<>();
    public ArrayList<PerkAddition> additions = new ArrayList<>();
    public ArrayList<PerkGachaWeight> gachaWeights = new ArrayList<>();

    @Override
    public PerkItem clone() {
        try {
            return (PerkItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
