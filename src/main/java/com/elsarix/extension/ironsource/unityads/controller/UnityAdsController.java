/*
 * Controller behind the Unity Ads context; it keeps the extension context it was built with and
 * reports a fixed version string.
 */
package com.elsarix.extension.ironsource.unityads.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;

public class UnityAdsController extends ActivityStateListener
{        
	public static final String TAG = "UnityAdsController"; 
	
	
	public UnityAdsController( IExtensionContext extContext )
	{
		_extContext = extContext;
	}
	
	public void dispose() 
	{
	}
	
	
	public String getVersion()
	{
		// Constant, so the reported version changes only when this literal is edited.
		return "4.3.21";
	}
	
	
	//
	//
	//	PVRIVATE
	//
	//
	
	private IExtensionContext 				_extContext;
	
}
