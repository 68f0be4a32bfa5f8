/*
 * Reads the activity code and hide-popup flag from the first two arguments and passes them to the
 * context's init, which creates and connects the ConnectionManager. A type mismatch, invalid
 * object or wrong-thread error is printed and init is skipped. Fewer than two arguments throws
 * ArrayIndexOutOfBoundsException, which escapes to the caller. The method returns null in every
 * case.
 */
package io.pelradex.sdk.extensions.gpg;

import android.util.Log;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Handles ffiInitGPG. It expects args[0] as the activity code (int) and args[1] as the hide-popup
 * flag (bool).
 */
final class InitGPG extends FreFunctionBase {


    final PelradexGPGExtensionContext pelradexExtContext;


    public InitGPG(PelradexGPGExtensionContext context) {
        super(context);
        pelradexExtContext = context;
        Log.d(PelradexGPGExtensionContext.TAG,"InitGPG");
    }

    protected final FREObject call(FREObject[] args) {
        Log.d(PelradexGPGExtensionContext.TAG,"call");
        try {
            pelradexExtContext.init(args[0].getAsInt(), args[1].getAsBool());
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return null;
    }
}
