package io.pelradex.sdk.userdata;

import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.mission.UpdatedMissionData;
import io.pelradex.sdk.utils.error.ErrorCodes;

import org.json.JSONObject;

/**
 * Receives user data events directly when registered with UserDataCallbacks; when none is
 * registered, the same events go to the Unity object "PelradexSDK" instead. Payloads are passed
 * here as model objects and raw JSON, not as the combined JSON string Unity receives.
 */
public interface OnUserDataListener {
    void GameStateUpdated(String gameState);
    void MissionDataUpdated(String reason, UpdatedMissionData updatedMissionData, String containers, String missions);
    void OtherUsersGameStateLoaded(String provider, JSONObject data);
    void PlayerDataEmptyGacha();
    void PlayerDataNewUniqueItem(UniquePlayerItem item);
    void PlayerDataUpdated(String reason, UpdatedUserData updatedUserData, String wallet, String inventory);
    void UserDataAvailable(String wallet, String inventory, String containers, String missions);
    void UserDataError(ErrorCodes reason);
    void UserDataHandleMerge(String mergeData);
    void UserDataLockError();
    void UserDataMergeConflict(JSONObject localData, JSONObject remoteData);
    void UserDataMergeFailed(JSONObject mergeData, String mergeType);
    void UserDataMergeSuccessful(String wallet, String inventory, String containers, String missions);
    void UserDataSyncError();
}
