/*
 * Asks the IronSource controller to load an interstitial, reached by casting the FREContext to
 * IronSourceContext. Arguments are ignored, null is always returned, and exceptions go to
 * Errors.handleException.
 */
package com.elsarix.extension.ironsource.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.IronSourceContext;
import com.elsarix.extension.ironsource.utils.Errors;

public class LoadInterstitialFunction implements FREFunction
{


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            IronSourceContext ext = (IronSourceContext) context;
            ext.controller().loadInterstitial();
        }
        catch (Exception e) { Errors.handleException(context, e); }

        return null;
    }

}
