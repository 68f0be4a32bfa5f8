/*
 * Answers the ActionScript support query with a boolean true. If creating the FREObject fails, the
 * error goes to Errors together with the calling context and null is returned.
 */
package com.elsarix.extension.admob.ironsource.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.ironsource.utils.Errors;

public class IsSupportedFunction implements FREFunction
{
    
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
            Errors.handleException( context, e );
        }
        return response;
    }

}
