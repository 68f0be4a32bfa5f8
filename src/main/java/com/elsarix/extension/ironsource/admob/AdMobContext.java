/*
 * Native context of the AdMob adapter, exposing isSupported, version and implementation under
 * those names. It owns one AdMobController, created lazily by controller() and returned to the
 * base class by activityStateListener, which therefore yields null until controller() is first
 * called. Dispose runs the base dispose, then disposes the controller.
 */
package com.elsarix.extension.ironsource.admob;

import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.ExtensionContext;
import com.elsarix.extension.ironsource.admob.controller.AdMobController;
import com.elsarix.extension.ironsource.admob.functions.ImplementationFunction;
import com.elsarix.extension.ironsource.admob.functions.IsSupportedFunction;
import com.elsarix.extension.ironsource.admob.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class AdMobContext extends ExtensionContext
{


	@Override
	public void dispose()
	{
		super.dispose();

		// The check covers a context whose controller was never made; nulling it lets controller()
		// build a new one.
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


	public AdMobController controller()
	{
		if ( _controller == null )
		{
			_controller = new AdMobController( this );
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

	private AdMobController _controller = null;

}
