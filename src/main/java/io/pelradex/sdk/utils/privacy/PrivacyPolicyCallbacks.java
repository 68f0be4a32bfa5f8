/*
 * Delivers the privacy policy choice through a listener given at construction or, without one, to
 * Unity as JSON text. Only the constructors set the listener, so the route never changes for an
 * instance.
 */
package io.pelradex.sdk.utils.privacy;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the player's privacy policy choice to the registered listener if there is one, otherwise
 * to Unity via UnitySendMessage on "PelradexSDK" as "PrivacyPolicyStatus".
 */
public class PrivacyPolicyCallbacks {
    private OnPrivacyPolicyListener privacyPolicyListener;

    public PrivacyPolicyCallbacks() {
        this.privacyPolicyListener = null;
    }

    public PrivacyPolicyCallbacks(OnPrivacyPolicyListener privacyPolicyListener) {
        this.privacyPolicyListener = privacyPolicyListener;
    }

    public void privacyPolicyStatus(boolean accepted) {
        if (privacyPolicyListener != null) {
            privacyPolicyListener.PrivacyPolicyStatus(accepted);
        } else {
            try {
                // The boolean travels inside an object, for example {"accepted":true}, because the
                // Unity message takes one string.
                JSONObject json = new JSONObject();
                json.put("accepted", accepted);
                UnityPlayer.UnitySendMessage("PelradexSDK", "PrivacyPolicyStatus", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the PrivacyPolicyCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
