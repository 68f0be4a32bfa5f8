/*
 * Reports support by returning a boolean true. It touches neither the controller nor the SDK, so
 * calling it does not create the controller.
 */
package com.elsarix.extension.admob.tapjoy.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.tapjoy.utils.Errors;

public class IsSupportedFunction implements FREFunction
{

    public IsSupportedFunction()
    {
    }

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject response = null;
        try
        {
            response = FREObject.newObject( true );
        }
        catch ( Exception e )
        {
            // Any failure while creating the object goes to the handler, and null is returned to
            // the caller.
            Errors.handleException( context, e );
        }
        return response;
    }


}
