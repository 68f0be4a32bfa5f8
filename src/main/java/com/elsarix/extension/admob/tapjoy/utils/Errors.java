/*
 * Sends exceptions to FREUtils.handleException. The one-argument form uses
 * TapJoyExtension.context, so without a live context the exception is only logged.
 */
package com.elsarix.extension.admob.tapjoy.utils;

import com.adobe.fre.FREContext;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.admob.tapjoy.TapJoyExtension;

public class Errors
{

    public static void handleException( Exception e )
    {
        handleException( TapJoyExtension.context, e );
    }


    public static void handleException( FREContext context, Exception e )
    {
        FREUtils.handleException( context, e );
    }

}
