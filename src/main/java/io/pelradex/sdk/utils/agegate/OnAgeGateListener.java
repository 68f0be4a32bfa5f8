package io.pelradex.sdk.utils.agegate;

/**
 * Receives the outcome of the age gate when registered with AgeGateCallbacks.
 */
public interface OnAgeGateListener {
    /**
     * The method name matches the Unity message name.
     */
    void AgeGateStatus(boolean passed, String age, boolean checkPrivacyPolicy);
}
