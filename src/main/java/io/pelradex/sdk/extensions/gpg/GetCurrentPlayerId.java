/*
 * Wraps ConnectionManager's current player id in an FREObject. On FREWrongThreadException it
 * prints the trace and returns null. Before init the null manager causes an exception this method
 * does not catch.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

final class GetCurrentPlayerId extends FreFunctionBase {

    final PelradexGPGExtensionContext playerIdContext;

    public GetCurrentPlayerId(PelradexGPGExtensionContext context) {
        super(context);
        playerIdContext = context;
    }

    protected final FREObject call(FREObject[] args) {
        try {
            return FREObject.newObject(playerIdContext.connectionManager.getCurrentPlayerId());
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
            return null;
        }
    }
}
