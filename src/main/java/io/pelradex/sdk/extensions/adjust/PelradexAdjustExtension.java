/*
 * Entry point the AIR runtime loads for this native extension; it creates an Adjust extension
 * context whenever one is requested.
 */
package io.pelradex.sdk.extensions.adjust;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PelradexAdjustExtension implements FREExtension {
    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        // contextType is ignored, so every request gets a new context of this one kind.
        return new PelradexAdjustExtensionContext();
    }

    @Override
    public void dispose() {
    }
}
