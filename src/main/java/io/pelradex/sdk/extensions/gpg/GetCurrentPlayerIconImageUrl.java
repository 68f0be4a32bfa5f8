/*
 * Returns the current player's icon URL from ConnectionManager as an FREObject. A wrong-thread
 * error is printed and yields null, while a null connectionManager before init throws past this
 * method.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

final class GetCurrentPlayerIconImageUrl extends FreFunctionBase {

    final PelradexGPGExtensionContext iconUrlContext;

    public GetCurrentPlayerIconImageUrl(PelradexGPGExtensionContext context) {
        super(context);
        iconUrlContext = context;
    }

    protected final FREObject call(FREObject[] args) {
        try {
            return FREObject.newObject(iconUrlContext.connectionManager.getPlayerIconUrl());
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
            return null;
        }
    }
}
