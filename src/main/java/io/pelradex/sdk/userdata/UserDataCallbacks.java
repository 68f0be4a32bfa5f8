/*
 * Delivers user data events either to a listener fixed at construction or to Unity, and only the
 * Unity branch builds a payload. On that branch, Gson turns each model object into JSON text,
 * which is reparsed into org.json objects and wrapped with the plain arguments into one JSON
 * string. A NoClassDefFoundError from absent Unity classes, and in most methods a JSONException
 * while building, is caught and only logged as a warning, so that event is dropped instead of
 * reaching the caller. A callback id set on the instance tags the new-unique-item,
 * player-data-updated and error payloads. Errors are also mirrored to the web view's JavaScript
 * bridge.
 */
package io.pelradex.sdk.userdata;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.mission.ContainerProgress;
import io.pelradex.sdk.models.userdata.mission.MissionProgress;
import io.pelradex.sdk.models.userdata.mission.UpdatedMissionData;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each user data event to the registered listener if there is one, otherwise to Unity via
 * UnitySendMessage on "PelradexSDK" with the event name as method. Only the Unity path builds
 * JSON; a listener gets the raw arguments.
 */
public class UserDataCallbacks {
    /**
     * Starts as null and is never cleared here, so once set it is added as "callbackId" to every
     * later playerDataNewUniqueItem, playerDataUpdated and userDataError payload until
     * setCallbackId replaces it.
     */
    private String callbackId;
    /**
     * Assigned only by the constructors, so the choice between listener and Unity is fixed for the
     * life of each instance.
     */
    private OnUserDataListener userDataListener;

    /**
     * With no listener, every event takes the UnitySendMessage branch.
     */
    public UserDataCallbacks() {
        this.userDataListener = null;
    }

    public UserDataCallbacks(OnUserDataListener userDataListener) {
        this.userDataListener = userDataListener;
    }

    /**
     * The game state string is passed to Unity unchanged, with no JSON wrapper around it.
     */
    public void gameStateUpdated(String gameState) {
        if(userDataListener != null) {
            userDataListener.GameStateUpdated(gameState);
        } else {
            // When the Unity player classes are absent at runtime, this call fails with
            // NoClassDefFoundError, which is caught here and turned into a warning log.
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "GameStateUpdated", gameState);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * The Unity payload has the shape {"reason", "containerProgress":[...],
     * "missionProgress":[...], "containers", "missions"}; updatedMissionData and both of its lists
     * must be non-null on this branch because they are iterated, while the listener gets them
     * unchecked.
     */
    public void missionDataUpdated(String reason, UpdatedMissionData updatedMissionData, String containers, String missions) {
        if(userDataListener != null) {
            userDataListener.MissionDataUpdated(reason, updatedMissionData, containers, missions);
        } else {
            try {
                Gson gson = new Gson();
                JSONObject json = new JSONObject();
                json.put("reason", reason);
                JSONArray containerProgressJson = new JSONArray();
                for(ContainerProgress containerProgress : updatedMissionData.getContainerProgressList()) {
                    // Each entry is written to text by Gson and reparsed, so the field names Unity
                    // sees are the ones Gson produces for the model; a new Gson is built on every
                    // call.
                    containerProgressJson.put(new JSONObject(gson.toJson(containerProgress)));
                }
                json.put("containerProgress", containerProgressJson);
                JSONArray missionProgressJson = new JSONArray();
                for(MissionProgress missionProgress : updatedMissionData.getMissionProgressList()) {
                    missionProgressJson.put(new JSONObject(gson.toJson(missionProgress)));
                }
                json.put("missionProgress", missionProgressJson);
                // Containers and missions go in as strings, not nested objects, and org.json
                // removes a key whose value is null, so a null string leaves that key out.
                json.put("containers", containers);
                json.put("missions", missions);
                UnityPlayer.UnitySendMessage("PelradexSDK", "MissionDataUpdated", json.toString());
            } catch (NoClassDefFoundError | JSONException e)  {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void otherUsersGameStateLoaded(String provider, JSONObject gameState) {
        // gameState is dereferenced for this log before any routing, so it must be non-null for
        // either branch to run.
        LoggingUtil.d("Other Users Game State loaded with provider: " + provider + " and data: " + gameState.toString());

        if(userDataListener != null) {
            userDataListener.OtherUsersGameStateLoaded(provider, gameState);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("provider", provider);
                // Unlike the string fields of other events, the game state is nested as a JSON
                // object under "data".
                json.put("data", gameState);

                UnityPlayer.UnitySendMessage("PelradexSDK", "OtherUsersGameStateLoaded", json.toString());
            } catch (NoClassDefFoundError | JSONException e)  {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void playerDataEmptyGacha() {
        if(userDataListener != null) {
            userDataListener.PlayerDataEmptyGacha();
        } else {
            try {
                // The event carries no data, so an empty string fills the message argument.
                UnityPlayer.UnitySendMessage("PelradexSDK", "PlayerDataEmptyGacha", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The listener receives only the item; bundleId, gachaId, gachaPosition, tierId and reason
     * reach only Unity, nested under "newUniqueItemJSON" with the item under "uniqueItem".
     */
    public void playerDataNewUniqueItem(UniquePlayerItem newUniqueItem, int bundleId, int gachaId, int gachaPosition, int tierId, String reason) {
        if(userDataListener != null) {
            userDataListener.PlayerDataNewUniqueItem(newUniqueItem);
        } else {
            try {
                Gson gson = new Gson();
                JSONObject json = new JSONObject();

                JSONObject jsonItem = new JSONObject();
                jsonItem.put("uniqueItem", new JSONObject(gson.toJson(newUniqueItem)));
                jsonItem.put("bundleId", bundleId);
                jsonItem.put("gachaId", gachaId);
                jsonItem.put("gachaPosition", gachaPosition);
                jsonItem.put("tierId", tierId);
                jsonItem.put("reason", reason);

                json.put("newUniqueItemJSON", jsonItem);
                if(callbackId != null) {
                    json.put("callbackId", callbackId);
                }

                UnityPlayer.UnitySendMessage("PelradexSDK", "PlayerDataNewUniqueItem", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The Unity branch reads updatedUserData's fields directly; currencies, items and uniqueItems
     * are iterated and must be non-null, while perkItems may be null.
     */
    public void playerDataUpdated(String reason, UpdatedUserData updatedUserData, String wallet, String inventory) {
        if(userDataListener != null) {
            userDataListener.PlayerDataUpdated(reason, updatedUserData, wallet, inventory);
        } else {
            try {
                Gson gson = new Gson();
                JSONObject json = new JSONObject();
                json.put("reason", reason);
                json.put("bundleId", updatedUserData.bundleId);
                json.put("gachaId", updatedUserData.gachaId);
                json.put("gachaPosition", updatedUserData.gachaPosition);

                JSONArray currenciesJson = new JSONArray();
                for(PlayerCurrency playerCurrency : updatedUserData.currencies) {
                    currenciesJson.put(new JSONObject(gson.toJson(playerCurrency)));
                }
                json.put("currencies", currenciesJson);

                JSONArray itemsJson = new JSONArray();
                for(PlayerItem playerItem : updatedUserData.items) {
                    itemsJson.put(new JSONObject(gson.toJson(playerItem)));
                }
                json.put("items", itemsJson);

                JSONArray uniqueItemsJson = new JSONArray();
                for(UniquePlayerItem playerUniqueItem : updatedUserData.uniqueItems) {
                    uniqueItemsJson.put(new JSONObject(gson.toJson(playerUniqueItem)));
                }
                json.put("uniqueItems", uniqueItemsJson);

                if(updatedUserData.perkItems != null) {
                    // The whole perk collection is serialized in one Gson call and reparsed as an
                    // array; when it is null the "perkItems" key is omitted.
                    json.put("perkItems", new JSONArray(gson.toJson(updatedUserData.perkItems)));
                }

                // The claimed lists are wrapped directly, without Gson, next to the Gson-built
                // arrays above.
                json.put("claimedContainers", new JSONArray(updatedUserData.claimedContainers));
                json.put("claimedMissions", new JSONArray(updatedUserData.claimedMissions));

                // Wallet and inventory stay as strings, so a null value removes its key.
                json.put("wallet", wallet);
                json.put("inventory", inventory);
                if(callbackId != null) {
                    json.put("callbackId", callbackId);
                }

                UnityPlayer.UnitySendMessage("PelradexSDK", "PlayerDataUpdated", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Passing null stops the callbackId field from being added to later payloads.
     */
    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    /**
     * The Unity payload has the same four string keys as userDataMergeSuccessful; only the method
     * name differs.
     */
    public void userDataAvailable(String wallet, String inventory, String containers, String missions) {
        if(userDataListener != null) {
            userDataListener.UserDataAvailable(wallet, inventory, containers, missions);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("wallet", wallet);
                json.put("inventory", inventory);
                json.put("containers", containers);
                json.put("missions", missions);

                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataAvailable", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Unlike the other events, the JSON is built before routing and the listener call sits inside
     * the try, so a failure while building means no listener, Unity or bridge delivery for this
     * error, only the warning log.
     */
    public void userDataError(ErrorCodes reason) {
        LoggingUtil.d("Player data error with reason: " + reason);
        try {
            Gson gson = new Gson();
            JSONObject json = new JSONObject();

            JSONObject errorJson = new JSONObject();
            errorJson.put("id", reason.getId());
            errorJson.put("name", reason.getName());
            errorJson.put("message", reason.getMessage());

            // The error context must serialize to a JSON object; Gson writes a null context as the
            // text null, which JSONObject rejects with a JSONException, ending the method after
            // the warning.
            JSONObject errorContextJson = new JSONObject(gson.toJson(reason.getErrorContext()));

            errorJson.put("errorContext", errorContextJson);

            json.put("error", errorJson);
            if(callbackId != null) {
                json.put("callbackId", callbackId);
            }

            if(userDataListener != null) {
                // The listener gets the ErrorCodes value itself; the JSON built above goes only to
                // Unity and the bridge.
                userDataListener.UserDataError(reason);
            } else {
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataError", json.toString());
            }

            // This runs whether or not a listener is registered, and the bridge receives the same
            // JSON, callbackId included, under the lower-case name "userDataError".
            if(WebViewActivity.getActivity() != null) {
                WebViewActivity.getActivity().javascriptBridge.nativeMessage("userDataError", json.toString());
            }

        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    /**
     * The string is forwarded unchanged to either target, with no JSON wrapping.
     */
    public void userDataHandleMerge(String mergeType) {
        if(userDataListener != null) {
            userDataListener.UserDataHandleMerge(mergeType);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataHandleMerge", mergeType);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userDataLockError() {
        // This event is logged before routing, so it appears in the log even when delivery to
        // Unity fails.
        LoggingUtil.d("Lock error occurred!");

        if(userDataListener != null) {
            userDataListener.UserDataLockError();
        } else {
            try {
                // The lock error has no payload, so Unity receives an empty string.
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataLockError", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userDataMergeConflict(JSONObject localData, JSONObject remoteData) {
        // localData is dereferenced for this log and must be non-null, while a null remoteData is
        // simply concatenated.
        LoggingUtil.d("Merge conflict detected. Local data: " + localData.toString() + "\n Remote data: " + remoteData);

        if(userDataListener != null) {
            userDataListener.UserDataMergeConflict(localData, remoteData);
        } else {
            try {
                JSONObject json = new JSONObject();
                // Both sides are nested as JSON objects, so Unity can compare them directly.
                json.put("localData", localData);
                json.put("remoteData", remoteData);
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataMergeConflict", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userDataMergeFailed(JSONObject mergeData, String mergeType) {
        LoggingUtil.d("User data merge failed!");

        if(userDataListener != null) {
            userDataListener.UserDataMergeFailed(mergeData, mergeType);
        } else {
            try {
                JSONObject json = new JSONObject();
                // mergeData is nested as an object, while mergeType stays a plain string beside
                // it.
                json.put("mergeData", mergeData);
                json.put("mergeType", mergeType);
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataMergeFailed", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The Unity payload matches userDataAvailable, carrying the merged wallet, inventory,
     * containers and missions as strings.
     */
    public void userDataMergeSuccessful(String wallet, String inventory, String containers, String missions) {
        LoggingUtil.d("User data merge successful!");

        if(userDataListener != null) {
            userDataListener.UserDataMergeSuccessful(wallet, inventory, containers, missions);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("wallet", wallet);
                json.put("inventory", inventory);
                json.put("containers", containers);
                json.put("missions", missions);
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataMergeSuccessful", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userDataSyncError() {
        LoggingUtil.d("Sync error occurred!");

        if(userDataListener != null) {
            userDataListener.UserDataSyncError();
        } else {
            try {
                // No payload accompanies a sync error, so the message argument is empty.
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataSyncError", "");
            } catch(NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
