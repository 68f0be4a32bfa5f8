package com.elsarix.extension.playservices.identity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The package has no functions, so the context registers none.
 */
public class IdentityContext extends FREContext
{
	
	/**
	 * Holds no state, so there is nothing to release.
	 */
	@Override
	public void dispose()
	{
	}
	
	
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		return new HashMap<String, FREFunction>();
	}
	
}
