package io.pelradex.sdk.utils.privacy;

/**
 * Receives the player's privacy policy choice when registered with PrivacyPolicyCallbacks.
 */
public interface OnPrivacyPolicyListener {
    /**
     * When a listener is registered, it replaces the Unity message entirely.
     */
    void PrivacyPolicyStatus(boolean accepted);
}
