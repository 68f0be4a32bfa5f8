/*
 * Entry point the AIR runtime uses for the extension. Each createContext call builds a new
 * TapJoyContext, ignoring contextType, and stores it in a static field that dispose clears.
 */
package com.elsarix.extension.admob.tapjoy;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class TapJoyExtension implements FREExtension
{

    
    /**
     * Logger also passes this value as the first argument of every log call.
     */
    public static String ID     = "com.elsarix.TapJoy";
    
    public static TapJoyContext context = null;

    
    
    @Override
    public void initialize()
    {
    }

    
    @Override
    public FREContext createContext(String contextType)
    {
        context = new TapJoyContext();
        return context;
    }

      
    @Override
    public void dispose()
    {
        context = null;
    }
    
}
