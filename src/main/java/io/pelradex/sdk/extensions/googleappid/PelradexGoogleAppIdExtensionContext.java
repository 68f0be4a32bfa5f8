/*
 * Native context whose getFunctions returns a freshly built empty map, so no function is exposed
 * to the runtime, and whose dispose does nothing. SPFREFunction wraps a subclass's callInternal.
 * Any Exception it throws is caught, logged with its message under TAG and printed with its stack
 * trace, and null is returned in place of a result. Callers therefore see a failed call only as a
 * null return.
 */
package io.pelradex.sdk.extensions.googleappid;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class PelradexGoogleAppIdExtensionContext extends FREContext {
	private static String TAG = "Pelradex-GoogleAppId";
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

		return functions;
	}

	@Override
	public void dispose() {

	}

	abstract class SPFREFunction implements FREFunction{
		protected PelradexGoogleAppIdExtensionContext context = null;
		public SPFREFunction(){
			super();
			// Captures the outer context instance at construction for use by subclasses.
			this.context = PelradexGoogleAppIdExtensionContext.this;
		}
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FREObject _return = null;
			try{
				_return = callInternal(freContext,freObjects);
			}catch (Exception e){
				Log.d(TAG, "FFI Call failed-:" + e.getMessage());
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
			return _return;
		}
		protected abstract FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException;
	}
}
