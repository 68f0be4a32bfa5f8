/*
 * Native context of the Amazon adapter, registering the isSupported, version and implementation
 * functions under those names. Its AmazonController is created on the first controller() call and
 * doubles as the activity state listener handed to the ExtensionContext base, which sees null
 * before that call. On dispose the base goes first, then the controller.
 */
package com.elsarix.extension.ironsource.amazon;

import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.ExtensionContext;
import com.elsarix.extension.ironsource.amazon.controller.AmazonController;
import com.elsarix.extension.ironsource.amazon.functions.ImplementationFunction;
import com.elsarix.extension.ironsource.amazon.functions.IsSupportedFunction;
import com.elsarix.extension.ironsource.amazon.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class AmazonContext extends ExtensionContext
{


	@Override
	public void dispose()
	{
		super.dispose();

		// Skipped when controller() never ran; otherwise disposed and cleared so it can be rebuilt
		// later.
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


	public AmazonController controller()
	{
		if ( _controller == null )
		{
			_controller = new AmazonController( this );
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

	private AmazonController _controller = null;

}
