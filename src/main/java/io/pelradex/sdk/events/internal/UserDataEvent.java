/*
 * Event for user data and game state traffic, named through five setters. On a network error only
 * two names get a callback: a user data request reports a server error when the device is online,
 * and a merge reports the failed merge with its payload. Other names are just marked handled. The
 * handled flag makes repeat calls return at once.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.device.NetworkUtil;
import io.pelradex.sdk.utils.error.ErrorCodes;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataEvent extends Event {

    public static final String RequestUserData = "requestUserData";
    public static final String MergeUserData = "mergeUserData";
    public static final String UpdateGameState = "updateGameState";
    public static final String UpdatePlayerData = "updatePlayerData";
    public static final String RequestOtherUsersGameState = "requestOtherUsersGameState";


    public UserDataEvent(Context context) {
        super(context);
    }

    @Override
    public void handleNetworkError(Context context) {
        if(isNetworkErrorHandled()){
            return;
        }
        if(getName().equals(RequestUserData)){
            // When offline, nothing is reported for a request; only a failure while connected is
            // treated as a server error.
            if(NetworkUtil.isInternetAvailable(context)){
                PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.UserDataServerError);
            }
        }else if(getName().equals(MergeUserData)){

            try {
                // Take out the mergeType, then drop it and the device versions from the data passed on
                JSONObject customDataObj = new JSONObject(customData.toString());
                // getString throws JSONException when mergeType is missing. In that case the
                // exception is printed, no merge callback is made, and the event is still marked
                // handled.
                String mergeType = customDataObj.getString("mergeType");
                customDataObj.remove("mergeType");
                customDataObj.remove("deviceVersions");

                PelradexSDK.getInstance(context).getUserDataCallbacks().userDataMergeFailed(customDataObj, mergeType);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        setNetworkErrorHandled(true);
    }




    public void setRequestUserData() {
        setName(RequestUserData);

    }

    public void setMergeUserData() {
        setName(MergeUserData);
    }

    public void setUpdateGameState() {
        setName(UpdateGameState);
    }

    public void setUpdatePlayerData() {
        setName(UpdatePlayerData);
    }
    public void setRequestOtherUsersGameState() {
        setName(RequestOtherUsersGameState);
    }
}
