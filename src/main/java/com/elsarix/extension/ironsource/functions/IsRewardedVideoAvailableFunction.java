/*
 * Reports whether a rewarded video is available by casting the FREContext to IronSourceContext and
 * wrapping its controller's isRewardedVideoAvailable result in an FREObject. A wrong context type
 * or a failed call goes to Errors.handleException, and null is returned instead.
 */
package com.elsarix.extension.ironsource.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.IronSourceContext;
import com.elsarix.extension.ironsource.utils.Errors;

public class IsRewardedVideoAvailableFunction implements FREFunction
{


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            IronSourceContext ext = (IronSourceContext) context;
            result = FREObject.newObject( ext.controller().isRewardedVideoAvailable() );
        }
        catch (Exception e) { Errors.handleException(context, e); }

        return result;
    }

}
