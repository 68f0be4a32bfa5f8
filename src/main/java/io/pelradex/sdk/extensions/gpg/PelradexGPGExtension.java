/*
 * AIR extension entry point that hands out a new PelradexGPGExtensionContext for any contextType,
 * with empty initialize and dispose.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PelradexGPGExtension implements FREExtension {

    @Override
    public FREContext createContext(String contextType) {
        return new PelradexGPGExtensionContext();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void initialize() {

    }
}
