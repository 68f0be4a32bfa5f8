/*
 * Native extension entry point that builds an AmazonContext when the runtime asks for one and
 * keeps it in a static field until dispose clears it.
 */
package com.elsarix.extension.ironsource.amazon;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AmazonExtension implements FREExtension
{
	public static String		ID;
	public static AmazonContext	context;
	
	
	static
	{
		// Set in the static initializer, so the ID exists before any instance does and Logger can
		// prefix messages with it.
		ID				= "com.elsarix.Amazon";
	}

	
	@Override
	public void initialize()
	{
	}
	
	
	@Override
	public FREContext createContext(String contextType)
	{
		// Each call replaces the earlier static reference, so only the newest context stays
		// reachable here.
		context = new AmazonContext();
		return context;
	}
	
	
	@Override
	public void dispose()
	{
		context = null;
	}
	

}
