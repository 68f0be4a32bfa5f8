package io.pelradex.sdk.config;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Receives config events when registered with ConfigDataCallbacks.
 */
public interface OnConfigDataListener {
    void ConfigDataUpdated();
    void ConfigError(ErrorCodes error);
    void FirebaseRemoteConfigUpdated();
}
