/*
 * Hands the AIR native runtime a new PelradexGPSExtensionContext on each createContext call,
 * whatever type is asked for; initialize and dispose do nothing.
 */
package io.pelradex.sdk.extensions.gps;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PelradexGPSExtension implements FREExtension {
    @Override
    public FREContext createContext(String contextType) {
        return new PelradexGPSExtensionContext();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void dispose() {

    }
}
