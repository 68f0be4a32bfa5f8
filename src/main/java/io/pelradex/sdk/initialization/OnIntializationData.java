package io.pelradex.sdk.initialization;

/**
 * Receives initialization events when registered with InitializationDataCallbacks.
 */
public interface OnIntializationData {
    void InitializationCompleted();
    /**
     * newUid stays pending until UserDataManager.confirmUserIdChange applies it.
     */
    void UserIdChangeRequest(String newUid);
    void UserIdChangeCompleted();
    void GameVersionStatus(String status);
}
