package io.pelradex.sdk.utils.IAP;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Receives in-app purchase events when registered with IAPCallbacks.
 */
public interface OnIAPListener {
    /**
     * Method names match the Unity message names IAPCallbacks uses.
     */
    void IAPValid(String data);
    void IAPInvalid(String skuId, String message);
    void IAPServerError(ErrorCodes error);
    void IAPRequestPurchase(String skuId, String campaignName);
}
