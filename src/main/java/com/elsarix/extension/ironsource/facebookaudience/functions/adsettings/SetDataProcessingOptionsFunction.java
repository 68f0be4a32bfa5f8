/*
 * Forwards data processing options to Facebook's AdSettings. args[0] is an array of mode strings,
 * and args[1] and args[2] are integer country and state codes. Errors while reading the arguments
 * or calling the SDK go to Errors.handleException, and null is returned either way.
 */
package com.elsarix.extension.ironsource.facebookaudience.functions.adsettings;

import android.text.TextUtils;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.ironsource.facebookaudience.utils.Errors;
import com.elsarix.extension.ironsource.facebookaudience.utils.Logger;
import com.facebook.ads.AdSettings;

/**
 * Sets data processing options
 */
public class SetDataProcessingOptionsFunction implements FREFunction
{
    private static final String TAG = "SetDataProcessingOptionsFunction";


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try {

            String[] modes  = FREUtils.GetObjectAsArrayOfStrings( (FREArray) args[0] );
            int country     = args[1].getAsInt();
            int state       = args[2].getAsInt();

            Logger.d( TAG, "setDataProcessingOptions( %s, %d, %d )", TextUtils.join(",", modes), country, state );
            // Country -1 picks the modes-only overload whatever state is: (["A"], -1, 5) sends
            // only ["A"], while (["A"], 1, 1000) sends all three.
            if (country == -1) {
               AdSettings.setDataProcessingOptions(modes);
            } else {
               AdSettings.setDataProcessingOptions(modes, country, state);
            }

        } catch (Exception e) { Errors.handleException(context, e); }

        return null;
    }

}
