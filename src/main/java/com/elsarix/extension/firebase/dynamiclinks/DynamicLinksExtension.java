/*
 * Creates a DynamicLinksContext on each createContext call and keeps only the newest in a static
 * field, which dispose clears.
 */
package com.elsarix.extension.firebase.dynamiclinks;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DynamicLinksExtension implements FREExtension
{
	public static String		ID = "com.elsarix.FirebaseDynamicLinks";
	
	public static FREContext	context;
	
	
	@Override
	public void initialize()
	{
	}
	
	
	@Override
	public FREContext createContext( String contextType )
	{
		context = new DynamicLinksContext();
		return context;
	}
	
	
	@Override
	public void dispose()
	{
		context = null;
	}
	
}
