package io.pelradex.sdk.config.internal;

import android.content.Context;

import com.google.gson.JsonSyntaxException;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.config.ConfigManager;
import io.pelradex.sdk.models.config.Permission;
import io.pelradex.sdk.models.config.PermissionDialogSettings;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's own settings from the game config's "androidSdkConfig" section (its "spil" part),
 * read once, when this manager is first used.
 */
public class PelradexConfigManager {

    /**
     * The SDK settings: the permission rationales and the permission dialog texts per locale.
     */
    public static class SpilConfig {
        /**
         * Gson fills these lists from the "spil" object by field name, and a key the config leaves
         * out keeps its empty list.
         */
        public ArrayList<Permission> permissions = new ArrayList<>();
        public ArrayList<PermissionDialogSettings> permissionDialogSettings = new ArrayList<>();

        /**
         * The settings for the Android permission name, null when there are none.
         */
        public Permission getPermission(String permissionName) {
            for (Permission permission : permissions) {
                // Calling equals on permissionName lets a permission with no name simply not
                // match, but permissionName itself must not be null. When several entries share a
                // name, the first one wins.
                if (permissionName.equals(permission.permission)) {
                    return permission;
                }
            }
            return null;
        }

        /**
         * The English dialog texts, null when there are none.
         */
        public PermissionDialogSettings getDefaultPermissionDialogSettings() {
            for (PermissionDialogSettings settings : permissionDialogSettings) {
                // The first entry for "en" wins, and an entry without a locale never matches.
                if ("en".equals(settings.locale)) {
                    return settings;
                }
            }
            return null;
        }
    }

    private static final Object lock = new Object();
    private static volatile PelradexConfigManager mInstance = null;

    private final Context context;
    /**
     * Never null: empty settings when the config has none.
     */
    public SpilConfig spil = new SpilConfig();

    private PelradexConfigManager(Context context) {
        this.context = context;
        // The config is read only here, once per process, so values that arrive in the config
        // later are not seen by this instance.
        String sdkConfig = ConfigManager.getInstance(context).getConfigValue("androidSdkConfig");
        if (sdkConfig != null && !sdkConfig.isEmpty()) {
            try {
                JSONObject sdkConfigJson = new JSONObject(sdkConfig);
                if (sdkConfigJson.has("spil")) {
                    SpilConfig config = PelradexSDK.getInstance(context).getGson().fromJson(sdkConfigJson.getJSONObject("spil").toString(), SpilConfig.class);
                    // Keeping the default when Gson gives null is what keeps spil non-null.
                    if (config != null) {
                        spil = config;
                    }
                }
            } catch (JSONException | JsonSyntaxException e) {
                LoggingUtil.e("The SDK config could not be read: " + e.getMessage());
            }
        }
    }

    /**
     * Only the context passed on the first call is kept.
     */
    public static PelradexConfigManager getInstance(Context context) {
        // mInstance is volatile, so a thread that skips the lock still sees a fully built
        // instance.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new PelradexConfigManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The advertising id stored under "googleAdvertisingId", null while none is stored.
     */
    public String getGoogleAdvertisingId() {
        return PelradexSDK.getInstance(context).getStorageUtil().getString("googleAdvertisingId", null);
    }
}
