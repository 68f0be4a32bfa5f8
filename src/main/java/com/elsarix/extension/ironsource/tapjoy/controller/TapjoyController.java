/*
 * Controller behind the Tapjoy context; it keeps the extension context it was built with and
 * reports a fixed version string.
 */
package com.elsarix.extension.ironsource.tapjoy.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;

public class TapjoyController extends ActivityStateListener
{        
	public static final String TAG = "TapjoyController"; 
	
	
	public TapjoyController( IExtensionContext extContext )
	{
		_extContext = extContext;
	}
	
	public void dispose() 
	{
	}
	
	
	public String getVersion()
	{
		// Constant, so the reported version changes only when this literal is edited.
		return "4.1.20";
	}
	
	
	//
	//
	//	PVRIVATE
	//
	//
	
	private IExtensionContext 				_extContext;
	
}
