/*
 * Returns the controller's version wrapped as an FREObject, creating the controller if needed.
 * When anything throws, the exception is reported through Errors and null is returned.
 */
package com.elsarix.extension.admob.ironsource.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.ironsource.IronSourceContext;
import com.elsarix.extension.admob.ironsource.utils.Errors;

public class VersionFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject response = null;
        try
        {
            IronSourceContext aContext = (IronSourceContext)context;
            response = FREObject.newObject( aContext.controller().version() );
        }
        catch ( Exception e )
        {
            Errors.handleException( context, e );
        }
        return response;
    }

}
