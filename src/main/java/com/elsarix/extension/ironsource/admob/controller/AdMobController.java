/*
 * Controller that keeps the extension context passed to its constructor and offers no version
 * lookup, so AdMob's VersionFunction returns its own literal.
 */
package com.elsarix.extension.ironsource.admob.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;

public class AdMobController extends ActivityStateListener
{
	public static final String TAG = "AdMobController";	
	
	/**
	 * The extension context  
	 */
	@SuppressWarnings("unused")
	private IExtensionContext	_extContext;
	

	public AdMobController( IExtensionContext context )
	{
		_extContext = context;
	}
	
	
	public void dispose()
	{
	}
	
}
