/*
 * Context whose only function is "version"; dispose holds no resources and does nothing.
 */
package com.elsarix.extension.firebase.dynamiclinks;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.firebase.dynamiclinks.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class DynamicLinksContext extends FREContext
{
	
	@Override
	public void dispose()
	{
	}
	
	
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		// Each getFunctions call builds a new map and a new function object.
		functionMap.put( "version", new VersionFunction() );
		return functionMap;
	}
	
}
