/*
 * Creates the Identity native context for the AIR runtime and keeps the latest one in a static
 * field until dispose clears it.
 */
package com.elsarix.extension.playservices.identity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class IdentityExtension implements FREExtension
{
	public static String 		ID = "com.elsarix.Identity";
	
	public static FREContext	context; 
	
	
    @Override
    public void initialize()
	{
	}
    
    
    @Override
    public FREContext createContext(String contextType)
    {
        // contextType is ignored, and each call replaces the stored context.
        context = new IdentityContext();
        return context;
    }

    
    @Override
    public void dispose()
    {
    	context = null; 
    }
    
}
