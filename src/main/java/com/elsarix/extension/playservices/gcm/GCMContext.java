/*
 * Minimal native context of the GCM extension: it holds no state, so dispose has nothing to
 * release, and getFunctions registers only the isSupported, version and implementation functions
 * under those names.
 */
package com.elsarix.extension.playservices.gcm;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.playservices.gcm.functions.ImplementationFunction;
import com.elsarix.extension.playservices.gcm.functions.IsSupportedFunction;
import com.elsarix.extension.playservices.gcm.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class GCMContext extends FREContext
{
	/**
	 * Fixed public strings naming the platform and version of this native side.
	 */
	public static final String IMPLEMENTATION 	= "Android";
	public static final String VERSION 			= "1.0";
	
	
	@Override
	public void dispose()
	{
	}
	
	
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put( "isSupported", new IsSupportedFunction() );
		functionMap.put( "version", new VersionFunction() );
		functionMap.put( "implementation", new ImplementationFunction() );
		return functionMap;
	}
	
}
