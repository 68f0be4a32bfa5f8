/*
 * Creates the GCM native context for the AIR runtime and keeps the latest one in a static field,
 * typed as FREContext, until dispose clears it.
 */
package com.elsarix.extension.playservices.gcm;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class GCMExtension implements FREExtension
{
	public static String	ID = "com.elsarix.GCM";
	
	public static FREContext context; 
	
	
    @Override
    public void initialize()
    {
    }
    
    
    @Override
    public FREContext createContext(String contextType)
    {
    	// contextType is ignored, and each call replaces the stored context.
    	context = new GCMContext();
        return context;
    }

    
    @Override
    public void dispose()
    {
    	context = null; 
    }
    
}
