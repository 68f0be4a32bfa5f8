/*
 * Callbacks for ad lifecycle events; all but AdsInitialized pass a reward String.
 */
package io.pelradex.sdk.ads;

public interface OnAdsListener {

    void AdAvailable(String reward);

    void AdNotAvailable(String reward);

    void AdStart(String reward);

    void AdFinished(String reward);

    void AdsInitialized();

}
