/*
 * Gives the AIR runtime this extension's function table and a base class for its native functions.
 * An SPFREFunction subclass puts its logic in callInternal, and call wraps it so that any
 * Exception is logged under TAG and turned into a null result instead of reaching the runtime.
 * getFunctions returns a fresh empty map, so there are no function names for ActionScript to
 * invoke.
 */
package io.pelradex.sdk.extensions.sdk.googleappid;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class PelradexSDKGoogleAppIdExtensionContext extends FREContext {

    private static String TAG = "Pelradex-SDK-AppId";

    abstract class SPFREFunction implements FREFunction {
        /**
         * This is the outer context instance, which differs from the context argument handed to
         * call.
         */
        protected PelradexSDKGoogleAppIdExtensionContext context = PelradexSDKGoogleAppIdExtensionContext.this;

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

            // A null return covers two cases: a caught Exception, or callInternal returning null
            // itself.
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
