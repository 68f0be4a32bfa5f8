/*
 * Keeps the game configuration JSON as one string under the storage key "GameConfig" and serves it
 * either whole or by key. Reads check storage first; if nothing is stored, the bundled asset
 * defaultGameConfigAndroid.json is loaded, saved to storage and then used. processConfigJSON
 * replaces the stored string and notifies the config callbacks, and resetConfig deletes it so the
 * next read loads the asset again. requestConfig sends a config-request event through the SDK. One
 * instance is shared through getInstance.
 */
package io.pelradex.sdk.config;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.VisibleForTesting;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.internal.ConfigEvent;
import io.pelradex.sdk.utils.assets.FileAssetsUtil;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * When this feature is disabled, getConfigAll returns "{}", getConfigValue returns "" and
     * requestConfig does nothing. processConfigJSON and resetConfig are not gated.
     */
    public static final String FEATURE_NAME = "config";

    /**
     * Guards only the creation of the instance in getInstance.
     */
    private static final Object lock = new Object();
    /* Instance unique pour pattern singleton */
    private static volatile ConfigManager mInstance = null;
    /**
     * Used only by loadSDKConfigFromAssets.
     */
    private final FileAssetsUtil fileAssetsUtil;
    /**
     * Holds the context from the first getInstance call; the context passed on later calls is
     * ignored.
     */
    private Context context;

    private ConfigManager(Context context, FileAssetsUtil fileAssetsUtil) {
        this.context = context;
        this.fileAssetsUtil = fileAssetsUtil;
    }

    /**
     * Méthode qui renvoie l'instance unique.
     *
     * @return ConfigManager
     */
    public static ConfigManager getInstance(Context context) {
        // Le "Double-Checked Singleton"/"Singleton doublement vérifié" permet d'éviter un appel coûteux à synchronized,
        // une fois que l'instanciation est faite.
        if (ConfigManager.mInstance == null) {
            // Le mot-clé synchronized sur ce code permet d'éviter qu'un thread ne s'exécute
            // pendant qu'un autre exécute ce bloc.
            synchronized (lock) {
                // The second check inside the lock makes sure that two threads which both passed
                // the first check create only one instance.
                if (ConfigManager.mInstance == null) {
                    ConfigManager.mInstance = new ConfigManager(context, PelradexSDK.getFileAssetsUtil());
                }
            }
        }
        return ConfigManager.mInstance;
    }

    /**
     * Reads the whole asset in a single read into a buffer sized by available(), then
     * re-serialises it through JSONObject.
     */
    private String loadGameConfigFromAssets(Context context) {
        LoggingUtil.i("ConfigManager loadGameConfigFromAssets 1");
        String json = null;
        try {
            AssetManager manager = context.getAssets();
            InputStream is = manager.open("defaultGameConfigAndroid.json");

            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");
            // If parsing throws, json still holds the raw text from the previous line, so the
            // method returns that unparsed text. It returns null only if opening or reading the
            // asset fails.
            json = new JSONObject(json).toString();
            LoggingUtil.i("ConfigManager loadGameConfigFromAssets 2");

        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
        LoggingUtil.i("ConfigManager loadGameConfigFromAssets 3");
        return json;
    }

    @VisibleForTesting
    private String loadSDKConfigFromAssets(Context context, FileAssetsUtil fileAssetsUtil) {
        LoggingUtil.i("ConfigManager loadSDKConfigFromAssets 1");
        String config = null;
        String gameConfig = null;
        try {
            InputStream inputStream = fileAssetsUtil.getGameConfigFileAsset(context);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            gameConfig = new String(buffer, "UTF-8");
            JSONObject gameConfigJsonObject = new JSONObject(gameConfig);
            if (gameConfigJsonObject.has("androidSdkConfig")) {
                config = gameConfigJsonObject.getString("androidSdkConfig");
            }
            LoggingUtil.i("ConfigManager loadSDKConfigFromAssets 2");
        } catch (IOException | JSONException ex) {
            // falls back to the raw file contents if the file was read but could not be parsed
            config = gameConfig;
            ex.printStackTrace();
        }
        LoggingUtil.i("ConfigManager loadSDKConfigFromAssets 3");
        return config;
    }

    /**
     * Example: with {"a":1,"androidSdkConfig":{}} stored and false passed, the result is {"a":1}.
     * With true, both platform SDK keys are kept. The method returns null if the stored text does
     * not parse, and it does not fall back to the asset in that case.
     */
    public String getConfigAll(boolean configureGameSdkMode) {
        LoggingUtil.i("ConfigManager getConfigAll 1");
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return "{}";
        }
        LoggingUtil.i("ConfigManager getConfigAll 2");
        StorageUtil su = PelradexSDK.getInstance(context).getStorageUtil();
        // The same "GameConfig" key is read by getConfigValue, written by processConfigJSON and
        // removed by resetConfig.
        String json = su.getString("GameConfig", null);
        LoggingUtil.i("ConfigManager getConfigAll 3");
        if (json != null) {
            // from storage
            LoggingUtil.i("ConfigManager getConfigAll 4");
            try {
                JSONObject jsonObject = new JSONObject(json);
                LoggingUtil.i("ConfigManager getConfigAll 5");

                // Keys are removed only from this parsed copy; the stored string stays unchanged.
                if (configureGameSdkMode == false) {
                    if (jsonObject.has("androidSdkConfig")) {
                        jsonObject.remove("androidSdkConfig");
                    }
                    if (jsonObject.has("iosSdkConfig")) {
                        jsonObject.remove("iosSdkConfig");
                    }
                }

                LoggingUtil.i("ConfigManager getConfigAll 6");
                return jsonObject.toString();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            LoggingUtil.i("ConfigManager getConfigAll 7");
        } else {
            // from assets directly
            LoggingUtil.i("ConfigManager getConfigAll 8");
            json = loadGameConfigFromAssets(context);
            if (json != null) {
                LoggingUtil.i("ConfigManager getConfigAll 9");
                // save into storage
                su.putString("GameConfig", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    LoggingUtil.i("ConfigManager getConfigAll 10");
                    if (configureGameSdkMode == false) {
                        if (jsonObject.has("androidSdkConfig")) {
                            jsonObject.remove("androidSdkConfig");
                        }

                        if (jsonObject.has("iosSdkConfig")) {
                            jsonObject.remove("iosSdkConfig");
                        }
                        LoggingUtil.i("ConfigManager getConfigAll 11");
                    }
                    LoggingUtil.i("ConfigManager getConfigAll 12");
                    return jsonObject.toString();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                LoggingUtil.i("ConfigManager getConfigAll 13");
            }
        }
        LoggingUtil.i("ConfigManager getConfigAll 14");
        return null;
    }

    /**
     * Returns the value for key, or null if the key is missing, because getString throws and the
     * warning branch falls through. key must not be null when a config is stored, since key.equals
     * is called on it.
     */
    public String getConfigValue(String key) {
        LoggingUtil.i("ConfigManager getConfigValue 1");
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return "";
        }

        LoggingUtil.i("ConfigManager getConfigValue 2");
        StorageUtil su = PelradexSDK.getInstance(context).getStorageUtil();
        String json = su.getString("GameConfig", null);
        LoggingUtil.i("ConfigManager getConfigValue 3");
        if (json != null) {
            // from storage
            LoggingUtil.i("ConfigManager getConfigValue 4");
            try {
                JSONObject jsonObject = new JSONObject(json);
                LoggingUtil.i("ConfigManager getConfigValue 5");

                // Example: with {"a":1} stored and key "androidSdkConfig", the value comes from
                // the SDK asset instead. This fallback applies only in the storage branch.
                if (key.equals("androidSdkConfig") && jsonObject.has("androidSdkConfig") == false) {
                    return loadSDKConfigFromAssets(context, fileAssetsUtil);

                }
                LoggingUtil.i("ConfigManager getConfigValue 6");
                return jsonObject.getString(key);
            } catch (JSONException ex) {
                LoggingUtil.w("Error retrieving values for key: " + key);
            }
            LoggingUtil.i("ConfigManager getConfigValue 8");
        } else {
            // from assets directly
            LoggingUtil.i("ConfigManager getConfigValue 9");
            json = loadGameConfigFromAssets(context);
            if (json != null) {
                LoggingUtil.i("ConfigManager getConfigValue 10");
                // save into storage
                su.putString("GameConfig", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    LoggingUtil.i("ConfigManager getConfigValue 11");
                    return jsonObject.getString(key);
                } catch (JSONException ex) {
                    LoggingUtil.w("Error retrieving values for key: " + key);
                }
                LoggingUtil.i("ConfigManager getConfigValue 12");
            }
        }
        LoggingUtil.i("ConfigManager getConfigValue 13");
        return null;
    }

    /**
     * Replaces the stored config with data without validating it, then tells the config callbacks.
     * A null data does nothing and sends no callback.
     */
    public void processConfigJSON(String data) {
        LoggingUtil.i("COnfigManager processConfigJSON");
        if (data != null) {
            StorageUtil su = PelradexSDK.getInstance(context).getStorageUtil();
            su.putString("GameConfig", data);
            PelradexSDK.getInstance(context).getConfigDataCallbacks().configDataUpdated();
        }
    }

    public void requestConfig() {
        LoggingUtil.i("ConfigManager requestCOnfig 1");
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }
        LoggingUtil.i("ConfigManager requestCOnfig 2");
        ConfigEvent ce = new ConfigEvent(this.context);
        ce.setRequestConfig();
        LoggingUtil.i("ConfigManager requestCOnfig 3");
        // The event is sent through trackEvent with a null second argument; this method returns
        // nothing to the caller.
        PelradexSDK.getInstance(context).trackEvent(ce, null);
        LoggingUtil.i("ConfigManager requestCOnfig 4");
    }

    public void resetConfig() {
        LoggingUtil.i("ConfigManager resetConfig");
        StorageUtil su = PelradexSDK.getInstance(context).getStorageUtil();
        // After removal, the next getConfigAll or getConfigValue reloads and stores the bundled
        // asset.
        su.remove("GameConfig");
    }
}
