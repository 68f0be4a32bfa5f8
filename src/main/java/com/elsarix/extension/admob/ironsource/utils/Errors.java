/*
 * Sends exceptions to FREUtils.handleException. The one-argument form uses
 * IronSourceExtension.context, which is null before createContext or after dispose, and then the
 * exception is only logged.
 */
package com.elsarix.extension.admob.ironsource.utils;

import com.adobe.fre.FREContext;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.admob.ironsource.IronSourceExtension;

public class Errors
{

    public static void handleException( Exception e )
    {
        handleException( IronSourceExtension.context, e );
    }


    public static void handleException( FREContext context, Exception e )
    {
        FREUtils.handleException( context, e );
    }

}
