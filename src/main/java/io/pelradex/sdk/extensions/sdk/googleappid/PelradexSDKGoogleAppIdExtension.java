/*
 * Entry point the AIR runtime loads for this native extension; every context request gets a new
 * Google app-id extension context.
 */
package io.pelradex.sdk.extensions.sdk.googleappid;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PelradexSDKGoogleAppIdExtension implements FREExtension {
    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        // contextType is ignored here, so every value produces the same context class.
        return new PelradexSDKGoogleAppIdExtensionContext();
    }

    @Override
    public void dispose() {
    }
}
