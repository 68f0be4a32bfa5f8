/*
 * Creates the Unity Ads native context for the AIR runtime and keeps the latest one in a static
 * field until dispose clears it.
 */
package com.elsarix.extension.ironsource.unityads;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class UnityAdsExtension implements FREExtension
{
	public static String			ID = "com.elsarix.UnityAds";
	
	public static UnityAdsContext	context; 
	
	
    @Override
    public void initialize()
    {
    }
    
    
    @Override
    public FREContext createContext(String contextType)
    {
        // contextType is ignored, and each call replaces the stored context.
        context = new UnityAdsContext();
        return context;
    }

    
    @Override
    public void dispose()
    {
    	context = null; 
    }
    
}
