package io.pelradex.sdk.initialization;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.EventManager;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the parts of the backend's initialize answer (InitializeSDKResponseEvent): the features,
 * a user id change, the game version status and the whitelisted events.
 */
public class InitializationManager {

    /**
     * Stores the features ([{"name", "enabled", "dependencies", "versionId"}]) as "featuresInfo",
     * keyed by name, and each feature's version id.
     */
    public static void processFeaturesInitialisation(Context context, JSONArray features) {
        StorageUtil storageUtil = PelradexSDK.getInstance(context).getStorageUtil();
        try {
            // Keyed by name for lookup; a repeated name keeps the last entry.
            JSONObject featuresInfo = new JSONObject();
            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);
                featuresInfo.put(feature.getString("name"), feature);
            }
            // Written before FeaturesUtil is initialized with this storage.
            storageUtil.putString("featuresInfo", featuresInfo.toString());
            FeaturesUtil.initFeaturesInformation(storageUtil, PelradexSDK.getInstance(context).getGson());

            // Only features that carry a versionId get one set.
            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);
                if (feature.has("versionId")) {
                    FeaturesUtil.setFeatureVersionId(feature.getString("name"), feature.getLong("versionId"));
                }
            }
            // Any JSONException (no name, a versionId that is not a number) skips this; if it
            // comes in the second loop, the features are already stored.
            PelradexSDK.getInstance(context).getInitializationDataCallbacks().initializationCompleted();
        } catch (JSONException e) {
            LoggingUtil.e("Features could not be read: " + e.getMessage());
        }
    }

    /**
     * The backend wants this device to take another user id ({"newUid"}); the game is asked, and
     * UserDataManager.confirmUserIdChange applies it.
     */
    public static void processUidChange(Context context, JSONObject uidChange) {
        // An absent newUid yields null, so nothing is stored or asked.
        String newUid = uidChange.optString("newUid", null);
        if (newUid == null) {
            LoggingUtil.w("User id change without a new user id.");
            return;
        }
        // Stored before the game is asked, so the pending id is there when confirmation arrives.
        PelradexSDK.getInstance(context).getStorageUtil().putString(UserDataManager.PENDING_UID_KEY, newUid);
        PelradexSDK.getInstance(context).getInitializationDataCallbacks().userIdChangeRequest(newUid);
    }

    /**
     * Keeps the status of this game version ({"status"}, for example whether an update is needed,
     * or "archived", which stops the events) and passes it to the game.
     */
    public static void processGameVersionStatus(Context context, JSONObject gameVersion) {
        // A missing status is stored and sent as the empty string.
        PelradexSDK.getInstance(context).getStorageUtil().putString("gameVersionStatus", gameVersion.optString("status"));
        PelradexSDK.getInstance(context).getInitializationDataCallbacks().gameVersionStatus(gameVersion.optString("status"));
    }

    /**
     * Replaces the events the backend accepts; an empty list lets every event through.
     */
    public static void processWhitelistedEvents(Context context, JSONArray whitelistedEvents) {
        ArrayList<String> whitelist = EventManager.getInstance(context).getWhitelistedEvents();
        // Locks the shared list itself, so readers that also lock it never see it half filled.
        synchronized (whitelist) {
            whitelist.clear();
            for (int i = 0; i < whitelistedEvents.length(); i++) {
                // Entries that give no string are skipped.
                String name = whitelistedEvents.optString(i, null);
                if (name != null) {
                    whitelist.add(name);
                }
            }
        }
    }
}
