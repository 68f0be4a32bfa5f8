/*
 * Shows a rewarded video through the IronSource controller, passing args[0] as the placement name,
 * or null when that slot is null. Null is always returned, and any exception, including a missing
 * args[0], goes to Errors.handleException.
 */
package com.elsarix.extension.ironsource.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.IronSourceContext;
import com.elsarix.extension.ironsource.utils.Errors;

public class ShowRewardedVideoFunction implements FREFunction
{


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            IronSourceContext ext = (IronSourceContext) context;
            String placementName = (args[0] == null) ? null : args[0].getAsString();
            ext.controller().showRewardedVideo( placementName );
        }
        catch (Exception e) { Errors.handleException(context, e); }

        return null;
    }

}
