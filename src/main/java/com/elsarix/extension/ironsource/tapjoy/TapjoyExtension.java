/*
 * Creates the Tapjoy native context for the AIR runtime and keeps the latest one in a static field
 * until dispose clears it.
 */
package com.elsarix.extension.ironsource.tapjoy;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class TapjoyExtension implements FREExtension
{
	public static String			ID = "com.elsarix.Tapjoy";
	
	public static TapjoyContext		context; 
	
	
    @Override
    public void initialize()
    {
    }
    
    
    @Override
    public FREContext createContext(String contextType)
    {
        // contextType is ignored, and each call replaces the stored context.
        context = new TapjoyContext();
        return context;
    }

    
    @Override
    public void dispose()
    {
    	context = null; 
    }
    
}
