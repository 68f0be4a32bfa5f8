/*
 * Controller that keeps the extension context passed to its constructor and offers no version
 * lookup, so Amazon's VersionFunction returns its own literal.
 */
package com.elsarix.extension.ironsource.amazon.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;

public class AmazonController extends ActivityStateListener
{
	public static final String TAG = "AmazonController";	
	
	/**
	 * The extension context  
	 */
	@SuppressWarnings("unused")
	private IExtensionContext	_extContext;
	

	public AmazonController( IExtensionContext context )
	{
		_extContext = context;
	}
	
	
	public void dispose()
	{
	}
	
}
