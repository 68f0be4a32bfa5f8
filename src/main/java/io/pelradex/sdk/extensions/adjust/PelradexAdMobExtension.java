/*
 * Entry point the AIR runtime loads for this native extension; it creates an AdMob extension
 * context whenever one is requested.
 */
package io.pelradex.sdk.extensions.adjust;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PelradexAdMobExtension implements FREExtension {
    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        // contextType is ignored, so each request gets a new context of the same kind.
        return new PelradexAdMobExtensionContext();
    }

    @Override
    public void dispose() {
    }
}
