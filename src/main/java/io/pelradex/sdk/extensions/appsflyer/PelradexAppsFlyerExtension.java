/*
 * Entry point the AIR runtime loads for the AppsFlyer native extension; each context request
 * yields a new AppsFlyer extension context.
 */
package io.pelradex.sdk.extensions.appsflyer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PelradexAppsFlyerExtension implements FREExtension {

    public PelradexAppsFlyerExtension() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        // The contextType argument is not consulted, so all context types map to this one class.
        return new PelradexAppsFlyerExtensionContext();
    }


    @Override
    public void dispose() {
    }
}
