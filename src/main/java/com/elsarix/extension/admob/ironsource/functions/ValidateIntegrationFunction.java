/*
 * Asks the context's controller, created here if it does not exist yet, to validate the
 * integration. Any exception is reported through Errors, and call returns null in every case.
 */
package com.elsarix.extension.admob.ironsource.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.ironsource.IronSourceContext;
import com.elsarix.extension.admob.ironsource.utils.Errors;

public class ValidateIntegrationFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            IronSourceContext aContext = (IronSourceContext)context;
            aContext.controller().validateIntegration();
        }
        catch ( Exception e )
        {
            Errors.handleException( context, e );
        }
        return null;
    }

}
