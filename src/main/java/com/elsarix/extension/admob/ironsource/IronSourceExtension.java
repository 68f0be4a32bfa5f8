/*
 * Creates an IronSourceContext on each createContext call and keeps only the newest in a static
 * field, which Errors reads when it reports an exception without a context.
 */
package com.elsarix.extension.admob.ironsource;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class IronSourceExtension implements FREExtension
{

    public static String ID     = "com.elsarix.AdMobIronSource";

    public static IronSourceContext context = null;



    @Override
    public void initialize()
    {
    }


    @Override
    public FREContext createContext(String contextType)
    {
        context = new IronSourceContext();
        return context;
    }


    @Override
    public void dispose()
    {
        // Clears the static context, so later reports through Errors are only logged.
        context = null;
    }

}
