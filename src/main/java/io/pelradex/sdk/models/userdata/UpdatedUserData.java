package io.pelradex.sdk.models.userdata;

import io.pelradex.sdk.models.gamedata.perk.PerkItem;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;

import java.util.ArrayList;

/**
 * What one user data operation changed, as reported to the game. The lists start empty so the
 * operations can add to them directly; perkItems stays null unless perks were used.
 */
public class UpdatedUserData {
    public ArrayList<PlayerCurrency> currencies = new ArrayList<>();
    public ArrayList<PlayerItem> items = new ArrayList<>();
    public ArrayList<UniquePlayerItem> uniqueItems = new ArrayList<>();
    /**
     * Null, not empty, when no perks were used, so readers have to check before iterating.
     */
    public ArrayList<PerkItem> perkItems;
    /**
     * These ids stay 0 unless an operation sets them.
     */
    public int bundleId;
    public int gachaId;
    public int gachaPosition;
    public String transactionId;
    public ArrayList<Integer> claimedContainers = new ArrayList<>();
    public ArrayList<Integer> claimedMissions = new ArrayList<>();
}
