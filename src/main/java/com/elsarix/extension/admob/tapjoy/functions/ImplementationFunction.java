/*
 * Returns the platform name constant from TapJoyContext to ActionScript. Because it only reads a
 * static field, it works without the controller ever being created.
 */
package com.elsarix.extension.admob.tapjoy.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.tapjoy.TapJoyContext;
import com.elsarix.extension.admob.tapjoy.utils.Errors;

public class ImplementationFunction implements FREFunction
{

    public ImplementationFunction()
    {
    }

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject response = null;
        try
        {
            response = FREObject.newObject( TapJoyContext.IMPLEMENTATION );
        }
        catch ( Exception e )
        {
            // On failure the handler receives the calling context and the function returns null.
            Errors.handleException( context, e );
        }
        return response;
    }


}
