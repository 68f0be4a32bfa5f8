/*
 * Returns the Chartboost version by casting the FREContext to ChartboostContext and wrapping its
 * controller's getVersion string in an FREObject.
 */
package com.elsarix.extension.ironsource.chartboost.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.chartboost.ChartboostContext;
import com.elsarix.extension.ironsource.chartboost.utils.Errors;

public class VersionFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            // Any other context type throws ClassCastException, which is caught below so null is
            // returned.
            ChartboostContext ctx = (ChartboostContext) context;
            result = FREObject.newObject(ctx.controller().getVersion());
        }
        catch (Exception e) { Errors.handleException(context, e); }

        return result;
    }

}
