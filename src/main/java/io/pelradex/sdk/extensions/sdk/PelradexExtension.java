/*
 * Hands the AIR native runtime a new PelradexExtensionContext on each createContext call, whatever
 * type is asked for; initialize and dispose are empty.
 */
package io.pelradex.sdk.extensions.sdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PelradexExtension implements FREExtension {
    @Override
    public FREContext createContext(String contextType) {
        return new PelradexExtensionContext();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void dispose() {

    }
}
