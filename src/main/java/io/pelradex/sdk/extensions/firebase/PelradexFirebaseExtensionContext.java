/*
 * Native context for this extension, with an empty function table and a no-op dispose. Because
 * getFunctions builds and returns an empty map, the runtime finds no callable functions through
 * this context. SPFREFunction is a base for function wrappers: call runs callInternal, catches any
 * Exception, logs its message under TAG and prints the stack trace, then returns null. A failure
 * therefore reaches the runtime as a null result rather than as an exception.
 */
package io.pelradex.sdk.extensions.firebase;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class PelradexFirebaseExtensionContext extends FREContext {
	private static String TAG = "Pelradex-Firebase";
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

		return functions;
	}

	@Override
	public void dispose() {

	}

	abstract class SPFREFunction implements FREFunction{
		protected PelradexFirebaseExtensionContext context = null;
		public SPFREFunction(){
			super();
			// Binds the enclosing context instance so a subclass can reach it through the context
			// field.
			this.context = PelradexFirebaseExtensionContext.this;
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
