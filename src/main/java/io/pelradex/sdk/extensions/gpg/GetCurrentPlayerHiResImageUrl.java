/*
 * Wraps the current player's hi-res icon URL, read from the context's ConnectionManager, as an
 * FREObject. A FREWrongThreadException is printed and gives null. A NullPointerException from a
 * missing manager before init is not caught here.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

final class GetCurrentPlayerHiResImageUrl extends FreFunctionBase {

    final PelradexGPGExtensionContext hiResUrlContext;

    public GetCurrentPlayerHiResImageUrl(PelradexGPGExtensionContext context) {
        super(context);
        hiResUrlContext = context;
    }

    protected final FREObject call(FREObject[] args) {
        FREObject value = null;
        try {
            value = FREObject.newObject(hiResUrlContext.connectionManager.getPlayerHiResIconUrl());
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return value;
    }
}
