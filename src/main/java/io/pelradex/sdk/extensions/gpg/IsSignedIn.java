/*
 * Reports whether the ConnectionManager's client is connected, as a boolean FREObject. A
 * wrong-thread error gives null. Before init the null manager throws instead of returning false.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

final class IsSignedIn extends FreFunctionBase {

    final PelradexGPGExtensionContext signedInContext;

    public IsSignedIn(PelradexGPGExtensionContext context) {
        super(context);
        signedInContext = context;
    }

    protected final FREObject call(FREObject[] args) {
        try {
            return FREObject.newObject(signedInContext.connectionManager.isClientConnected());
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
            return null;
        }
    }
}
