/*
 * Keeps feature settings and per-feature version ids in static maps, loaded from storage as JSON
 * by initFeaturesInformation and written back whenever a version id is set. isFeatureEnabled and
 * getFeaturesVersionId only read these maps. initFeaturesInformation has to run first: it saves
 * the storage and Gson references that setFeatureVersionId needs. isFeatureEnabled also needs them
 * when it logs a disabled feature's dependencies.
 */
package io.pelradex.sdk.utils.features;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.models.feature.Feature;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;

import java.util.HashMap;

public class FeaturesUtil {

    /**
     * Version id per feature key. This map is mirrored in storage under "featuresVersionIds".
     */
    private static HashMap<String, Long> featuresVersionIds = new HashMap<>();
    private static HashMap<String, Feature> features = new HashMap<>();

    private static StorageUtil storageUtil;
    private static Gson gson;

    public static HashMap<String, Feature> getFeatures(){
        return features;
    }

    /**
     * Gives 0 for a key with no recorded version id.
     */
    public static long getFeaturesVersionId(String featuresKey){

        if(featuresVersionIds.containsKey(featuresKey)){
            return featuresVersionIds.get(featuresKey);
        }

        return 0;
    }

    public static void initFeaturesInformation(StorageUtil storageUtil, Gson gson){

        FeaturesUtil.storageUtil = storageUtil;
        FeaturesUtil.gson = gson;

        // Each map is replaced only when its storage key exists. Otherwise it keeps its current
        // contents, which start out empty.
        if(FeaturesUtil.storageUtil.contains("featuresInfo")){
            features = FeaturesUtil.gson.fromJson(FeaturesUtil.storageUtil.getString("featuresInfo","{}"), new TypeToken<HashMap<String, Feature>>(){}.getType());
        }
        if(FeaturesUtil.storageUtil.contains("featuresVersionIds")) {
            featuresVersionIds = FeaturesUtil.gson.fromJson(FeaturesUtil.storageUtil.getString("featuresVersionIds", "{}"), new TypeToken<HashMap<String, Long>>() {
            }.getType());
        }
    }

    public static boolean isFeatureEnabled(String featureKey){

        // An empty map means no feature data was loaded, so every key counts as enabled. Once any
        // feature is loaded, keys not in the map count as disabled. For example, with {"a":
        // enabled}, asking for "b" returns false.
        if(features.isEmpty()){
            LoggingUtil.d("Features list is empty. SDK will initialise and use the feature "+featureKey+" by default" );
            return true;
        }

        Feature feature = features.get(featureKey);
        if(feature == null) {
            LoggingUtil.d("Feature " + featureKey + " not found in the features list. SDK will not initialise and use the feature by default" );
            return false;
        }

        if(feature.isEnabled()) {
            return true;
        }

        LoggingUtil.d("Feature "+featureKey+" is not enabled. Make sure to enable the feature in the Pelradex Console" );
        // The dependency lists are printed as JSON with the stored Gson, which is set only by
        // initFeaturesInformation.
        if(feature.getDependencies() != null){
            LoggingUtil.d("Feature "+featureKey+" requires the following features: " + gson.toJson(feature.getDependencies().getRequired()) );
            LoggingUtil.d("Feature "+featureKey+" optionally needs the following features: " + gson.toJson(feature.getDependencies().getOptional()) );
        }

        return false;
    }

    /**
     * Each call serialises the whole map and overwrites the stored copy, so storage always matches
     * memory after a set.
     */
    public static void setFeatureVersionId(String featureKey, Long versionId){

        featuresVersionIds.put(featureKey, versionId);
        String featuresVersionIdsJson = gson.toJson(featuresVersionIds);
        storageUtil.putString("featuresVersionIds", featuresVersionIdsJson);
    }
}
