package io.pelradex.sdk.gamedata;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Receives game data events when registered with PelradexGameDataCallbacks.
 */
public interface OnGameDataListener {
    /**
     * The method names match the Unity message names used when no listener is registered.
     */
    void GameDataAvailable(String gameData);
    void GameDataError(ErrorCodes error);
}
