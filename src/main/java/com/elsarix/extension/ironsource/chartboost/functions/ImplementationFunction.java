/*
 * call returns the string "Android" wrapped in an FREObject and ignores its arguments; if creating
 * the object throws, the exception goes to Errors.handleException and null is returned.
 */
package com.elsarix.extension.ironsource.chartboost.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.chartboost.utils.Errors;

public class ImplementationFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( "Android" );
        }
        catch (Exception e) { Errors.handleException(context, e); }

        return result;
    }

}
