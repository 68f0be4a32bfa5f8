/*
 * Creates a RemoteConfigContext on each createContext call and keeps only the newest in a static
 * field, which dispose clears.
 */
package com.elsarix.extension.firebase.remoteconfig;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class RemoteConfigExtension implements FREExtension
{
	public static String		ID = "com.elsarix.FirebaseRemoteConfig";
	
	public static FREContext	context;
	
	
	@Override
	public void initialize()
	{
	}
	
	
	@Override
	public FREContext createContext( String contextType )
	{
		context = new RemoteConfigContext();
		return context;
	}
	
	
	@Override
	public void dispose()
	{
		context = null;
	}
	
}
