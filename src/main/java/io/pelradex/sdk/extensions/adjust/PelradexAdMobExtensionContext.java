/*
 * Gives the AIR runtime this extension's function table and a base class for its native functions.
 * Subclasses of SPFREFunction do their work in callInternal, and call wraps it so that any
 * Exception is logged under TAG and becomes a null result instead of reaching the runtime.
 * getFunctions returns an empty map, so no function names are registered.
 */
package io.pelradex.sdk.extensions.adjust;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class PelradexAdMobExtensionContext extends FREContext {

    private static String TAG = "Pelradex-AdMob";

    abstract class SPFREFunction implements FREFunction {
        /**
         * This is the enclosing context; the parameter named context in call is whatever the
         * runtime passes in.
         */
        protected PelradexAdMobExtensionContext context = PelradexAdMobExtensionContext.this;

        public SPFREFunction() {
        }

        protected abstract FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException;

        @Override
        public FREObject call(FREContext context, FREObject[] args) {
            FREObject returnObject = null;

            try {
                returnObject = this.callInternal(context, args);
            } catch (Exception e) {
                Log.d(TAG, "FFI Call failed-:" + e.getMessage());
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }

            // The result is null both on failure and when callInternal itself returns null.
            return returnObject;
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        return functions;
    }

}
