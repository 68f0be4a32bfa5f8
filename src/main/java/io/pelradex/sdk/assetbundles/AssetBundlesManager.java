package io.pelradex.sdk.assetbundles;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.internal.AssetBundlesEvent;
import io.pelradex.sdk.models.assetbundles.AssetBundle;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;

import java.util.ArrayList;

/**
 * Keeps the asset bundles the backend offers, in memory and in storage, so they are still known
 * offline.
 */
public class AssetBundlesManager {

    public static final String FEATURE_NAME = "assetBundles";
    private static final String ASSET_BUNDLES_KEY = "spilAssetBundles";

    private static final Object lock = new Object();
    /**
     * volatile lets the unsynchronized check in getInstance see only a fully constructed instance.
     */
    private static volatile AssetBundlesManager mInstance = null;

    private final Context context;
    private final StorageUtil storageUtil;
    private final Gson gson;
    private ArrayList<AssetBundle> assetBundles;

    private AssetBundlesManager(Context context) {
        this.context = context;
        this.storageUtil = PelradexSDK.getInstance(context).getStorageUtil();
        this.gson = PelradexSDK.getInstance(context).getGson();
    }

    /**
     * Only the context passed on the first call is kept.
     */
    public static AssetBundlesManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (mInstance == null) {
                    mInstance = new AssetBundlesManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The backend answers with an assetBundles response, handled by processAssetBundles; offline,
     * AssetBundlesEvent falls back to the stored ones.
     */
    public void requestAssetBundles() {
        // With the feature off, nothing is requested and neither callback fires.
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }
        AssetBundlesEvent event = new AssetBundlesEvent(context);
        event.setRequestAssetBundles();
        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * The stored asset bundles whose end date has not passed; never null.
     */
    public synchronized ArrayList<AssetBundle> getAssetBundles() {
        if (assetBundles == null) {
            // Set before parsing, so unreadable stored JSON leaves an empty list, not null.
            assetBundles = new ArrayList<>();
            String json = storageUtil.getString(ASSET_BUNDLES_KEY, null);
            if (json != null) {
                try {
                    assetBundles = gson.fromJson(json, new TypeToken<ArrayList<AssetBundle>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    LoggingUtil.e("Stored asset bundles could not be read: " + e.getMessage());
                }
            }
        }
        // Filtering happens on every call and returns a fresh list; expired bundles stay cached
        // and stored.
        ArrayList<AssetBundle> current = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (AssetBundle assetBundle : assetBundles) {
            // An end date of 0 means no end. With now = 1000, end dates 0 and 1500 are kept, while
            // 1000 and 500 are dropped.
            if (assetBundle.getEndDate() == 0 || assetBundle.getEndDate() > now) {
                current.add(assetBundle);
            }
        }
        return current;
    }

    /**
     * Replaces the stored asset bundles; null (no "assetBundles" in the response) counts as none.
     */
    public void processAssetBundles(ArrayList<AssetBundle> receivedAssetBundles) {
        // This lock is the same monitor as getAssetBundles, so a reader never sees the list half
        // replaced. The callbacks below run outside it.
        synchronized (this) {
            assetBundles = receivedAssetBundles != null ? receivedAssetBundles : new ArrayList<AssetBundle>();
            storageUtil.putString(ASSET_BUNDLES_KEY, gson.toJson(assetBundles));
        }
        // The callbacks get the filtered list. A response whose bundles have all expired reports
        // "not available" even though they were stored.
        ArrayList<AssetBundle> current = getAssetBundles();
        if (current.isEmpty()) {
            PelradexSDK.getInstance(context).getAssetBundlesCallbacks().assetBundlesNotAvailable();
        } else {
            PelradexSDK.getInstance(context).getAssetBundlesCallbacks().assetBundlesAvailable(gson.toJson(current));
        }
    }
}
