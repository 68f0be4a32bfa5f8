/*
 * AIR extension entry point: createContext returns a new PelradexGoogleAppIdExtensionContext
 * whatever contextType is passed, while initialize and dispose do nothing.
 */
package io.pelradex.sdk.extensions.googleappid;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PelradexGoogleAppIdExtension implements FREExtension {

    @Override
    public FREContext createContext(String contextType) {
        return new PelradexGoogleAppIdExtensionContext();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void initialize() {

    }
}
