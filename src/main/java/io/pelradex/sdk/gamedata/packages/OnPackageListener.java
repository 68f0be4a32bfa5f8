package io.pelradex.sdk.gamedata.packages;

/**
 * Receives package events when registered with PackagesCallbacks.
 */
public interface OnPackageListener {
    /**
     * packages is the JSON array text; PackageManager sends it only when the array is non-empty.
     */
    void PackagesAvailable(String packages);
    void PackagesNotAvailable();
}
