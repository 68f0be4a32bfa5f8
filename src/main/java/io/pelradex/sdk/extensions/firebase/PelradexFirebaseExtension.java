/*
 * AIR extension entry point: createContext returns a new PelradexFirebaseExtensionContext for any
 * contextType, and initialize and dispose do nothing.
 */
package io.pelradex.sdk.extensions.firebase;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PelradexFirebaseExtension  implements FREExtension {

    @Override
    public FREContext createContext(String contextType) {
        return new PelradexFirebaseExtensionContext();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void initialize() {

    }
}
