/*
 * Tells the caller whether the device can run this extension: call returns true when the Android
 * API level is 14 (Ice Cream Sandwich) or higher and false below that. If building the FREObject
 * throws, it returns null after Errors.handleException.
 */
package com.elsarix.extension.ironsource.facebookaudience.functions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.facebookaudience.utils.Errors;

public class IsSupportedFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            boolean isSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            result = FREObject.newObject( isSupported );
        }
        catch (Exception e) { Errors.handleException(context, e); }

        return result;
    }

}
