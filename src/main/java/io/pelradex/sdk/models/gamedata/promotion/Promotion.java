package io.pelradex.sdk.models.gamedata.promotion;

import java.util.ArrayList;

/**
 * A promotion on bundles or packages: it overrides prices and adds extra entities while it runs
 * (startDate to endDate, in milliseconds) and until maxPurchase purchases were made (0 means no
 * limit).
 */
public class Promotion {
    private int id;
    private long startDate;
    private long endDate;
    private int amountPurchased;
    private int maxPurchase;
    private ArrayList<AffectedEntity> affectedEntities = new ArrayList<>();
    private ArrayList<PriceOverride> priceOverride = new ArrayList<>();
    private ArrayList<ExtraEntity> extraEntities = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isValid() {
        long now = System.currentTimeMillis();
        // Start is inclusive and end exclusive. With start 1000 and end 2000 it is valid at 1000
        // and 1999 but not at 2000. A maxPurchase of 0 or less means no limit; with 3 it is valid
        // after 2 purchases but not after 3.
        return startDate <= now && now < endDate && (maxPurchase <= 0 || amountPurchased < maxPurchase);
    }

    public int getAmountPurchased() {
        return amountPurchased;
    }

    public void setAmountPurchased(int amountPurchased) {
        this.amountPurchased = amountPurchased;
    }

    public int getMaxPurchase() {
        return maxPurchase;
    }

    public void setMaxPurchase(int maxPurchase) {
        this.maxPurchase = maxPurchase;
    }

    public ArrayList<AffectedEntity> getAffectedEntities() {
        return affectedEntities;
    }

    public ArrayList<PriceOverride> getPriceOverride() {
        return priceOverride;
    }

    public ArrayList<ExtraEntity> getExtraEntities() {
        return extraEntities;
    }
}
