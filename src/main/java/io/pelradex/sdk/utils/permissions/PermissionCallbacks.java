/*
 * Delivers one permission result either as a direct call on the listener given at construction or,
 * when there is none, as a JSON message to Unity. Only the constructors set the listener, so an
 * instance keeps the same route for its whole life.
 */
package io.pelradex.sdk.utils.permissions;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the result of each requested permission to the registered listener if there is one,
 * otherwise to Unity via UnitySendMessage on "PelradexSDK" as "PermissionResponse".
 */
public class PermissionCallbacks {
    /**
     * Null selects the Unity route; the no-argument constructor leaves it null.
     */
    private OnPermissionListener permissionListener;

    public PermissionCallbacks() {
        this.permissionListener = null;
    }

    public PermissionCallbacks(OnPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public void permissionResponse(String permission, boolean granted, boolean permanentlyDenied) {
        if (permissionListener != null) {
            permissionListener.PermissionResponse(permission, granted, permanentlyDenied);
        } else {
            try {
                // Unity's message carries a single string, so the three values are packed into one
                // object, for example {"permission":p,"granted":false,"permanentlyDenied":true}.
                JSONObject json = new JSONObject();
                json.put("permission", permission);
                json.put("granted", granted);
                json.put("permanentlyDenied", permanentlyDenied);
                UnityPlayer.UnitySendMessage("PelradexSDK", "PermissionResponse", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the PermissionCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
