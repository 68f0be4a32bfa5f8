/*
 * Controller that keeps the extension context passed to its constructor and answers version
 * requests with a fixed string.
 */
package com.elsarix.extension.ironsource.applovin.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;

public class AppLovinController extends ActivityStateListener
{
	public static final String TAG = "AppLovinController";	
	
	/**
	 * The extension context  
	 */
	@SuppressWarnings("unused")
	private IExtensionContext	_extContext;
	

	public AppLovinController( IExtensionContext context )
	{
		_extContext = context;
	}
	
	
	public void dispose()
	{
	}
	
	
	/**
	 * VersionFunction reads this string through the context's controller and wraps it in an
	 * FREObject for the caller.
	 */
	public String getVersion()
	{
		return "4.3.32";
	}
	
}
