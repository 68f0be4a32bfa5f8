/*
 * Delivers the results of social login and logout, and requests to log in, to one destination
 * fixed when the object is built: the listener given to the constructor, or Unity when there is
 * none. A successful login reaches Unity as a JSON object of its four values. Logout success and
 * login requests carry an empty string. If Unity's player class is absent at run time, the Unity
 * call throws NoClassDefFoundError, which is caught and only logged as a warning, so that event is
 * lost.
 */
package io.pelradex.sdk.social;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each social login event to the registered listener if there is one, otherwise to Unity
 * via UnitySendMessage on "PelradexSDK" with the listener method's name without its "On" as
 * method. Errors reach Unity as {"id", "name", "message"}.
 */
public class SocialCallbacks {
    /**
     * Only the constructors set this, so one instance sends every event the same way for its whole
     * life.
     */
    private OnSocialListener socialListener;

    /**
     * With no listener, every event goes to Unity.
     */
    public SocialCallbacks() {
        this.socialListener = null;
    }

    public SocialCallbacks(OnSocialListener socialListener) {
        this.socialListener = socialListener;
    }

    /**
     * Three names differ here: the Java method AuthenticationError calls OnAuthError on the
     * listener and AuthError in Unity. A null error reaches the listener as is, but throws
     * NullPointerException in the Unity branch, because that branch catches only
     * NoClassDefFoundError and JSONException.
     */
    public void AuthenticationError(ErrorCodes error) {
        if (socialListener != null) {
            socialListener.OnAuthError(error);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                // JSONException has to be caught because org.json's put declares it as a checked
                // exception.
                UnityPlayer.UnitySendMessage("PelradexSDK", "AuthError", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void LoginFailed(ErrorCodes error) {
        if (socialListener != null) {
            socialListener.OnLoginFailed(error);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("PelradexSDK", "LoginFailed", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * resetData and isGuest reach Unity as JSON booleans. A null socialProvider or socialId leaves
     * that key out, since org.json's put removes a name that is given null.
     */
    public void LoginSuccessful(boolean resetData, String socialProvider, String socialId, boolean isGuest) {
        if (socialListener != null) {
            socialListener.OnLoginSuccessful(resetData, socialProvider, socialId, isGuest);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("resetData", resetData);
                json.put("socialProvider", socialProvider);
                json.put("socialId", socialId);
                json.put("isGuest", isGuest);
                UnityPlayer.UnitySendMessage("PelradexSDK", "LoginSuccessful", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void LogoutFailed(ErrorCodes error) {
        if (socialListener != null) {
            socialListener.OnLogoutFailed(error);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("id", error.getId());
                json.put("name", error.getName());
                json.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("PelradexSDK", "LogoutFailed", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void LogoutSuccessful() {
        if (socialListener != null) {
            socialListener.OnLogoutSuccessful();
        } else {
            try {
                // UnitySendMessage always takes a string message, so an event with nothing to
                // carry sends an empty one. No JSON is built here, so only NoClassDefFoundError
                // needs catching.
                UnityPlayer.UnitySendMessage("PelradexSDK", "LogoutSuccessful", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The listener may start a login itself; without a listener, Unity gets the request with no
     * payload.
     */
    public void RequestLogin() {
        if (socialListener != null) {
            socialListener.OnRequestLogin();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "RequestLogin", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
