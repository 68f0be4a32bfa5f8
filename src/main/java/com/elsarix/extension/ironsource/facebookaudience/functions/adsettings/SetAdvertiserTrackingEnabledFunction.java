/*
 * Ignores the context and every argument and returns null, so callers can invoke it but no SDK
 * setting changes.
 */
package com.elsarix.extension.ironsource.facebookaudience.functions.adsettings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Does nothing on Android.
 */
public class SetAdvertiserTrackingEnabledFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        return null;
    }

}
