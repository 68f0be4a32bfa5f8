/*
 * Returns the fixed string "6.11.0" in an FREObject without reading the context or any controller;
 * if creating the object fails, Errors.handleException gets the exception and null is returned.
 */
package com.elsarix.extension.ironsource.facebookaudience.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.facebookaudience.utils.Errors;

public class VersionFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( "6.11.0" );
        }
        catch (Exception e) { Errors.handleException(context, e); }

        return result;
    }

}
