/*
 * Native context of the Unity Ads adapter: the isSupported, version and implementation functions
 * are registered under those names. Its UnityAdsController is created by the first controller()
 * call and is handed to the ExtensionContext base as its activity state listener, which is null
 * before then. Dispose tears down the base first, then the controller if it exists.
 */
package com.elsarix.extension.ironsource.unityads;

import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.ExtensionContext;
import com.elsarix.extension.ironsource.unityads.controller.UnityAdsController;
import com.elsarix.extension.ironsource.unityads.functions.ImplementationFunction;
import com.elsarix.extension.ironsource.unityads.functions.IsSupportedFunction;
import com.elsarix.extension.ironsource.unityads.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsContext extends ExtensionContext
{


	@Override
	public void dispose()
	{
		super.dispose();

		// Disposed only if it was made, then cleared so controller() can build a new one.
		if ( _controller != null )
		{
			_controller.dispose();
			_controller = null;
		}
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


	public UnityAdsController controller()
	{
		if ( _controller == null )
		{
			_controller = new UnityAdsController( this );
		}
		return _controller;
	}


	@Override
	protected ActivityStateListener activityStateListener()
	{
		return _controller;
	}


	////////////////////////////////////////////////////////////////
	// INTERNALS
	//

	private UnityAdsController _controller = null;

}
