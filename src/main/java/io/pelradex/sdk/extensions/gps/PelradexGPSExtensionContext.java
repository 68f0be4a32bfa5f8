/*
 * Native context for the GPS extension. getFunctions gives the runtime an empty map, so no
 * function name is exposed. SPFREFunction is a base for functions that wraps each call so that
 * thrown exceptions are logged and turned into a null result.
 */
package io.pelradex.sdk.extensions.gps;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class PelradexGPSExtensionContext extends FREContext {
    private static String TAG = "Pelradex-GPS";

    @Override
    public Map<String, FREFunction> getFunctions() {

        Map<String, FREFunction> functionMap = new HashMap<>();

        return functionMap;
    }

    @Override
    public void dispose() {

    }

    /**
     * Base for FREFunction implementations: subclasses write callInternal, and call catches any
     * exception it throws, logs it under TAG and returns null to the runtime.
     */
    abstract class SPFREFunction implements FREFunction {
        protected PelradexGPSExtensionContext context;

        public SPFREFunction() {
            super();
            // Keeps the enclosing context so subclasses can reach it, separately from the context
            // argument the runtime passes into call.
            this.context = PelradexGPSExtensionContext.this;
        }

        @Override
        public FREObject call(final FREContext context, FREObject[] args) {
            FREObject result = null;
            try {
                result = this.callInternal(context, args);
            } catch (Exception e) {
                Log.d(TAG, "FFI Call failed-:" + e.getMessage());
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return result;
        }

        protected abstract FREObject callInternal(
                FREContext context,
                FREObject[] freObjects
        ) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException;
    }

}
