/*
 * Reports one age gate result, to a listener given at construction or else to Unity. On the Unity
 * path the two flags go out as JSON booleans and the age as a string. A failure to reach Unity is
 * logged and the result is dropped.
 */
package io.pelradex.sdk.utils.agegate;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the age gate outcome to the registered listener if there is one, otherwise to Unity via
 * UnitySendMessage on "PelradexSDK" as "AgeGateStatus".
 */
public class AgeGateCallbacks {
    /**
     * Null means every result goes to Unity.
     */
    private OnAgeGateListener ageGateListener;

    public AgeGateCallbacks() {
        this.ageGateListener = null;
    }

    public AgeGateCallbacks(OnAgeGateListener ageGateListener) {
        this.ageGateListener = ageGateListener;
    }

    public void ageGateStatus(boolean passed, String age, boolean checkPrivacyPolicy) {
        if (ageGateListener != null) {
            ageGateListener.AgeGateStatus(passed, age, checkPrivacyPolicy);
        } else {
            try {
                JSONObject json = new JSONObject();
                // A payload looks like {"passed":true,"age":"16","checkPrivacyPolicy":false}; a
                // null age leaves the key out.
                json.put("passed", passed);
                json.put("age", age);
                json.put("checkPrivacyPolicy", checkPrivacyPolicy);
                UnityPlayer.UnitySendMessage("PelradexSDK", "AgeGateStatus", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the AgeGateCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
