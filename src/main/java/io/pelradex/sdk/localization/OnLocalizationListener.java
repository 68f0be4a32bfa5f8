package io.pelradex.sdk.localization;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Receives localization events when registered with LocalizationCallbacks.
 */
public interface OnLocalizationListener {
    /**
     * Called with the available locale and whether it is the default locale.
     */
    void LocalizationAvailable(String locale, boolean isDefaultLocale);
    void LocalizationNotAvailable();
    void LocalizationError(ErrorCodes error);
}
