/*
 * Each of the four initialization events is forwarded either to the listener method with the same
 * name or, when no listener is set, to Unity with that name as the method. Two events carry a
 * string, the new user id and the game version status, and pass it on unchanged as the message.
 * The other two send the empty string. Which target is used is fixed by the constructor that built
 * the object. A NoClassDefFoundError from a missing Unity player class is caught and logged, so
 * the event is lost rather than thrown to the caller.
 */
package io.pelradex.sdk.initialization;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Routes each initialization event to the registered listener if there is one, otherwise to Unity
 * via UnitySendMessage on "PelradexSDK" with the listener method's name as method.
 */
public class InitializationDataCallbacks {
    /**
     * Null routes every event to Unity; only the constructors assign it.
     */
    private OnIntializationData initializationListener;

    public InitializationDataCallbacks() {
        this.initializationListener = null;
    }

    public InitializationDataCallbacks(OnIntializationData initializationListener) {
        this.initializationListener = initializationListener;
    }

    public void initializationCompleted() {
        if (initializationListener != null) {
            initializationListener.InitializationCompleted();
        } else {
            try {
                // UnitySendMessage requires a message, so the empty string is sent for this event,
                // which has no data.
                UnityPlayer.UnitySendMessage("PelradexSDK", "InitializationCompleted", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the InitializationDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userIdChangeRequest(String newUid) {
        if (initializationListener != null) {
            initializationListener.UserIdChangeRequest(newUid);
        } else {
            try {
                // The new user id is the whole message, with no JSON wrapping.
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserIdChangeRequest", newUid);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the InitializationDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userIdChangeCompleted() {
        if (initializationListener != null) {
            initializationListener.UserIdChangeCompleted();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserIdChangeCompleted", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the InitializationDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void gameVersionStatus(String status) {
        if (initializationListener != null) {
            initializationListener.GameVersionStatus(status);
        } else {
            try {
                // The status string is sent as it is, with no JSON wrapping.
                UnityPlayer.UnitySendMessage("PelradexSDK", "GameVersionStatus", status);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the InitializationDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
