/*
 * Delivers package events either to a Java listener or, when none was given, to Unity. Each method
 * checks the listener chosen at construction. With a listener it calls the matching method
 * directly; without one it calls UnityPlayer.UnitySendMessage. If the Unity player class is
 * missing at runtime, the NoClassDefFoundError is caught and only a warning is logged.
 */
package io.pelradex.sdk.gamedata.packages;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Routes each package event to the registered listener if there is one, otherwise to Unity via
 * UnitySendMessage on "PelradexSDK" with the listener method's name as method.
 */
public class PackagesCallbacks {
    /**
     * Null selects the Unity route. Only the constructors assign this field.
     */
    private OnPackageListener packageListener;

    public PackagesCallbacks() {
        this.packageListener = null;
    }

    public PackagesCallbacks(OnPackageListener packageListener) {
        this.packageListener = packageListener;
    }

    public void packagesAvailable(String packages) {
        if (packageListener != null) {
            packageListener.PackagesAvailable(packages);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "PackagesAvailable", packages);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the PackagesCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void packagesNotAvailable() {
        if (packageListener != null) {
            packageListener.PackagesNotAvailable();
        } else {
            try {
                // This event has no payload, so an empty string is passed as the message argument.
                UnityPlayer.UnitySendMessage("PelradexSDK", "PackagesNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the PackagesCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
