/*
 * Shared base for the GPG function handlers, each built with the extension context and
 * implementing call(FREObject[]). The two-argument call wraps that method. It logs and prints any
 * Exception and returns null in its place.
 */
package io.pelradex.sdk.extensions.gpg;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import io.pelradex.sdk.extensions.gpg.gpg29.ConnectionManager;

abstract class FreFunctionBase implements FREFunction {

    final PelradexGPGExtensionContext extensionContext;
    protected ConnectionManager connectionManager;
    protected PelradexGPGExtensionContext gpgContext;

    public FreFunctionBase(PelradexGPGExtensionContext context) {
        extensionContext = context;
        gpgContext = extensionContext;
        // This copies whatever the context holds at construction time, so it is null when the
        // handler is built before init; the subclasses shown read context.connectionManager at
        // call time instead.
        this.connectionManager = gpgContext.connectionManager;
    }

    public FREObject call(FREContext context, FREObject[] args) {
        FREObject _return = null;
        try {
            _return = call(args);
        } catch (Exception e) {
            Log.d("[PelradexGPGEx]", "Call failed");
            Log.e("[PelradexGPGEx]", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return _return;
    }

    protected abstract FREObject call(FREObject[] args);
}
