package io.pelradex.sdk.gamedata.packages;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the in-app purchase packages that come with the game data, as the JSON array the backend
 * sent; each package is found by its "packageId".
 */
public class PackageManager {

    /**
     * Storage key; the value is the array's JSON text, parsed back by getPackages.
     */
    private static final String PACKAGES_KEY = "spilPackages";

    private static final Object lock = new Object();
    private static volatile PackageManager mInstance = null;

    private final Context context;
    private final StorageUtil storageUtil;

    private PackageManager(Context context) {
        this.context = context;
        this.storageUtil = PelradexSDK.getInstance(context).getStorageUtil();
    }

    /**
     * Only the context passed on the first call is kept.
     */
    public static PackageManager getInstance(Context context) {
        // Double-checked locking: the unsynchronized first read works because mInstance is
        // volatile.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new PackageManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the packages of a game data response. Null (the response had none) keeps the stored
     * ones; the game hears whether any are available.
     */
    public void processPackageJSON(JSONArray packages) {
        // A null array leaves the stored text untouched, so the game hears about the last packages
        // received.
        if (packages != null) {
            storageUtil.putString(PACKAGES_KEY, packages.toString());
        }
        // Reads back from storage rather than using the argument, so the callback matches what is
        // kept.
        JSONArray stored = getPackages();
        if (stored.length() > 0) {
            PelradexSDK.getInstance(context).getPackagesCallbacks().packagesAvailable(stored.toString());
        } else {
            PelradexSDK.getInstance(context).getPackagesCallbacks().packagesNotAvailable();
        }
    }

    private JSONArray getPackages() {
        try {
            // Nothing stored reads as an empty array, which ends in packagesNotAvailable.
            return new JSONArray(storageUtil.getString(PACKAGES_KEY, "[]"));
        } catch (JSONException e) {
            LoggingUtil.e("Stored packages could not be read: " + e.getMessage());
            // Unreadable stored text counts as no packages instead of failing the caller.
            return new JSONArray();
        }
    }

    /**
     * The package as JSON, null when there is no package with this id.
     */
    public String getPackage(String packageId) {
        JSONArray packages = getPackages();
        for (int i = 0; i < packages.length(); i++) {
            JSONObject entry = packages.optJSONObject(i);
            // An entry without packageId reads as the empty string, so a null packageId never
            // matches; the first match wins.
            if (entry != null && entry.optString("packageId").equals(packageId)) {
                return entry.toString();
            }
        }
        return null;
    }

    /**
     * Every stored package as a JSON array, "[]" when there are none.
     */
    public String getAllPackages() {
        return getPackages().toString();
    }
}
