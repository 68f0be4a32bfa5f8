/*
 * An event that asks the backend for the game config once setRequestConfig has named it;
 * ResponseEvent.Build routes the answer, named "config", to ConfigResponseEvent.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;

public class ConfigEvent extends Event {
    public static final String RequestConfig = "requestConfig";

    public ConfigEvent(Context context) {
        super(context);
    }

    public void setRequestConfig() {
        setName(RequestConfig);
    }
}
