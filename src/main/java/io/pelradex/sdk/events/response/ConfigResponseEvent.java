package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.config.ConfigManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * A Response Event carrying the config sent to the Pelradex SDK.
 *
 */
public class ConfigResponseEvent extends ResponseEvent {
    /**
     * Raw JSON text of the response data; stays null when the response has no data.
     */
    private String configJSON;

    /**
     * Basic constructor
     *
     * @param responseEvent a ResponseEvent object containing all the information about this  event
     */
    ConfigResponseEvent(ResponseEvent responseEvent) {
        try {
            // Guarded so a null payload yields a null string instead of throwing.
            if (responseEvent.responseData != null) {
                this.configJSON = responseEvent.responseData.toString();
            }

            this.setName(responseEvent.getName());
            this.setType(responseEvent.getType());
            this.setAction(responseEvent.getAction());
            this.responseData = responseEvent.responseData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getConfigJSON() {
        return this.configJSON;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for ConfigResponseEvent");
        LoggingUtil.i("Processing data for ConfigResponseEvent");
        // Runs for every action, passing null when no data arrived.
        ConfigManager.getInstance(ctx).processConfigJSON(configJSON);
    }
}
