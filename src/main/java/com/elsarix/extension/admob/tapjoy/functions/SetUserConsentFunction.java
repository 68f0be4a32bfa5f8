/*
 * Forwards the first ActionScript argument, read as a boolean, to the controller's consent setter,
 * creating the controller if needed. It always returns null.
 */
package com.elsarix.extension.admob.tapjoy.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.tapjoy.TapJoyContext;
import com.elsarix.extension.admob.tapjoy.utils.Errors;

public class SetUserConsentFunction  implements FREFunction
{

    public SetUserConsentFunction()
    {
    }


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            TapJoyContext aContext = (TapJoyContext)context;
            // A missing argument or a context of another type throws inside the try, so the error
            // is reported through Errors rather than thrown to the runtime.
            aContext.controller().setUserConsent( args[0].getAsBool() );
        }
        catch ( Exception e )
        {
            Errors.handleException( context, e );
        }
        return null;
    }

}
