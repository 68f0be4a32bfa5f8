/*
 * Asks whether rewarded video is capped for a placement. args[0] is read as the placement name,
 * and a null slot becomes a null name rather than an error. The controller's
 * isRewardedVideoCappedForPlacement result is returned in an FREObject, or null after
 * Errors.handleException on any exception.
 */
package com.elsarix.extension.ironsource.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.IronSourceContext;
import com.elsarix.extension.ironsource.utils.Errors;

public class IsRewardedVideoCappedForPlacementFunction implements FREFunction
{


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            IronSourceContext ext = (IronSourceContext) context;
            String placementName = (args[0] == null) ? null : args[0].getAsString();
            result = FREObject.newObject( ext.controller().isRewardedVideoCappedForPlacement( placementName ) );
        }
        catch (Exception e) { Errors.handleException(context, e); }

        return result;
    }

}
