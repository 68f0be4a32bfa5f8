package io.pelradex.sdk.dailybonus;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Receives daily bonus events when registered with DailyBonusCallbacks. "Not available" is not an
 * error: there is no daily bonus for the player at this moment.
 */
public interface OnDailyBonusListener {
    void DailyBonusAvailable(String type);
    void DailyBonusNotAvailable();
    void DailyBonusOpen();
    void DailyBonusClosed();
    void DailyBonusError(ErrorCodes error);
    /**
     * data is the rewards as JSON array text: [{"type", "id", "amount"}].
     */
    void DailyBonusReward(String data);
}
