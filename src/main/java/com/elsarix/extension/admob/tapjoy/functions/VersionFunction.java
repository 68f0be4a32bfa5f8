/*
 * Returns the Tapjoy SDK version string to ActionScript by asking the controller, which this call
 * creates if it does not exist yet.
 */
package com.elsarix.extension.admob.tapjoy.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.tapjoy.TapJoyContext;
import com.elsarix.extension.admob.tapjoy.utils.Errors;

public class VersionFunction implements FREFunction
{

    public VersionFunction()
    {
    }

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject response = null;
        try
        {
            TapJoyContext aContext = (TapJoyContext)context;
            // Exceptions from the cast, the SDK query or the object creation all land in the
            // catch, which leaves response null.
            response = FREObject.newObject( aContext.controller().version() );
        }
        catch ( Exception e )
        {
            Errors.handleException( context, e );
        }
        return response;
    }


}
