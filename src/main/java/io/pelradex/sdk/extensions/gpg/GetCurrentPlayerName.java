/*
 * Returns the current player's name from the context's ConnectionManager as an FREObject. Only
 * FREWrongThreadException is handled here, giving null. Calling before init throws a
 * NullPointerException to the caller.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

final class GetCurrentPlayerName extends FreFunctionBase {

    final PelradexGPGExtensionContext playerNameContext;

    public GetCurrentPlayerName(PelradexGPGExtensionContext context) {
        super(context);
        playerNameContext = context;
    }

    protected final FREObject call(FREObject[] args) {
        try {
            return FREObject.newObject(playerNameContext.connectionManager.getCurrentPlayerName());
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
            return null;
        }
    }
}
