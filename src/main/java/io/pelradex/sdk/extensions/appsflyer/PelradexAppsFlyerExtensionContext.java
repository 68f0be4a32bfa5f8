/*
 * Gives the AIR runtime this extension's function table and a base class for its native functions.
 * Work goes in callInternal of an SPFREFunction subclass, and call wraps it so that any Exception
 * is logged under TAG and converted to a null return instead of reaching the runtime. getFunctions
 * returns a newly created empty map, so the runtime sees no named functions.
 */
package io.pelradex.sdk.extensions.appsflyer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class PelradexAppsFlyerExtensionContext extends FREContext {

    private static String TAG = "Pelradex-AppsFlyer";

    abstract class SPFREFunction implements FREFunction {
        /**
         * This refers to the outer context object, not the FREContext the runtime passes to call.
         */
        protected PelradexAppsFlyerExtensionContext context = PelradexAppsFlyerExtensionContext.this;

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

            // Callers get null both after a caught Exception and when callInternal returns null.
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
