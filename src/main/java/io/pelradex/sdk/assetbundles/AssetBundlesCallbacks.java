package io.pelradex.sdk.assetbundles;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Asset bundles are a Unity feature, so there is no listener: each event goes to Unity via
 * UnitySendMessage on "PelradexSDK" as "AssetBundlesAvailable" (with the bundles' JSON) or
 * "AssetBundlesNotAvailable".
 */
public class AssetBundlesCallbacks {

    /**
     * The constructor holds no state, so any instance sends to the same Unity object.
     */
    public AssetBundlesCallbacks() {
    }

    public void assetBundlesAvailable(String assetBundles) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "AssetBundlesAvailable", assetBundles);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("Tried to send information to Unity but UnityPlayer could not be found (NoClassDefFoundError). This can happen by design and is not necessarily a problem.");
        }
    }

    public void assetBundlesNotAvailable() {
        try {
            // The empty string fills the required message argument; this event carries no data.
            UnityPlayer.UnitySendMessage("PelradexSDK", "AssetBundlesNotAvailable", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("Tried to send information to Unity but UnityPlayer could not be found (NoClassDefFoundError). This can happen by design and is not necessarily a problem.");
        }
    }
}
