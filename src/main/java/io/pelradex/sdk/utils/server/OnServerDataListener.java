package io.pelradex.sdk.utils.server;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Receives server data (the server time) when registered with ServerDataCallbacks.
 */
public interface OnServerDataListener {
    /**
     * The time arrives unchanged from serverTimeRequestSuccess.
     */
    void ServerTimeRequestSuccess(long time);
    void ServerTimeRequestFailed(ErrorCodes error);
}
