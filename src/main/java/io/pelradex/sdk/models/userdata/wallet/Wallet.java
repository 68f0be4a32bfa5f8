package io.pelradex.sdk.models.userdata.wallet;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The player's currencies keyed by currency id, with the sync offset and whether the client or
 * the server runs the logic.
 */
public class Wallet {
    /**
     * setCurrenciesMap replaces the map object, so a reference kept to the old map no longer sees
     * updates.
     */
    private ConcurrentHashMap<Integer, PlayerCurrency> currenciesMap = new ConcurrentHashMap<>();
    private long offset;
    private String logic = "CLIENT";

    public ConcurrentHashMap<Integer, PlayerCurrency> getCurrenciesMap() {
        return currenciesMap;
    }

    public void setCurrenciesMap(ConcurrentHashMap<Integer, PlayerCurrency> currenciesMap) {
        this.currenciesMap = currenciesMap;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    /**
     * Replaces any currency already stored under the same id; the map holds one object per
     * currency id.
     */
    public void updateCurrency(PlayerCurrency playerCurrency) {
        currenciesMap.put(playerCurrency.getId(), playerCurrency);
    }
}
