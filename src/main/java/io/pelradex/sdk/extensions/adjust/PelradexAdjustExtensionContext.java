/*
 * Gives the AIR runtime this extension's function table and a base class for its native functions.
 * SPFREFunction subclasses implement callInternal, and call runs it, logs any Exception under TAG
 * and returns null so the failure stays inside this class. getFunctions hands back a newly built
 * empty map, so no names are exposed to ActionScript.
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

public class PelradexAdjustExtensionContext extends FREContext {

    private static String TAG = "Pelradex-Adjust";

    abstract class SPFREFunction implements FREFunction {
        /**
         * This holds the outer context instance, which is separate from the FREContext argument of
         * call.
         */
        protected PelradexAdjustExtensionContext context = PelradexAdjustExtensionContext.this;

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

            // A null here can mean either a caught Exception or a null returned by callInternal.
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
