/*
 * Captures the optional sections of an SDK initialization response and applies them in a fixed
 * order. The constructor keeps four raw JSON values only when data is present and the action is
 * exactly "initialize". processData sends each non-null one to its InitializationManager handler:
 * features first, then uid change, game version and whitelisted events. It always finishes by
 * calling initFeatures on the SDK.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.initialization.InitializationManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Response Event for the SDK initialization sent to the Pelradex SDK.
 *
 */
public class InitializeSDKResponseEvent extends ResponseEvent {
    /**
     * Package-private raw values, each null when its key was missing or the action was not
     * "initialize".
     */
    JSONArray features;
    JSONObject uidChange;
    JSONObject gameVersion;
    JSONArray whitelistedEvents;

    /**
     * Basic constructor
     *
     * @param responseEvent a ResponseEvent object containing all the information about this  event
     */
    InitializeSDKResponseEvent(ResponseEvent responseEvent) {
        try {
            // Null data skips every section but still lets the setters below run.
            if (responseEvent.responseData != null && responseEvent.getAction().equals("initialize")) {
                if (responseEvent.responseData.has("features")) {
                    this.features = responseEvent.responseData.getJSONArray("features");
                }
                if (responseEvent.responseData.has("uidChange")) {
                    this.uidChange = responseEvent.responseData.getJSONObject("uidChange");
                }
                if (responseEvent.responseData.has("gameVersion")) {
                    this.gameVersion = responseEvent.responseData.getJSONObject("gameVersion");
                }
                if (responseEvent.responseData.has("whitelistedEvents")) {
                    this.whitelistedEvents = responseEvent.responseData.getJSONArray("whitelistedEvents");
                }
            }

            this.setName(responseEvent.getName());
            this.setType(responseEvent.getType());
            this.setAction(responseEvent.getAction());
            this.responseData = responseEvent.responseData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getGameVersion() {
        return this.gameVersion;
    }

    public JSONObject getUidChange() {
        return this.uidChange;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for ConfigResponseEvent");

        // A missing section skips its handler rather than calling it with null.
        if (this.features != null) {
            InitializationManager.processFeaturesInitialisation(ctx, features);
        }
        if (this.uidChange != null) {
            InitializationManager.processUidChange(ctx, uidChange);
        }
        if (this.gameVersion != null) {
            InitializationManager.processGameVersionStatus(ctx, gameVersion);
        }
        if (this.whitelistedEvents != null) {
            InitializationManager.processWhitelistedEvents(ctx, whitelistedEvents);
        }

        // Called even when all four values are null, after any handlers above have run.
        PelradexSDK.getInstance(ctx).initFeatures();
    }
}
