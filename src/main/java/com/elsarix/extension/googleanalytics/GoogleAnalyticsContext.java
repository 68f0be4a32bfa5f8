/*
 * Serves as the native side of the Google Analytics extension: it gives the runtime the three
 * tracker functions by name and owns the controller that keeps the trackers. The controller is
 * made on the first controller() call and dropped on dispose, so a call after dispose builds a
 * fresh controller with no trackers. Status events go back to ActionScript through dispatchEvent.
 */
package com.elsarix.extension.googleanalytics;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.googleanalytics.controller.GoogleAnalyticsController;
import com.elsarix.extension.googleanalytics.functions.tracker.GetValueFunction;
import com.elsarix.extension.googleanalytics.functions.tracker.SendFunction;
import com.elsarix.extension.googleanalytics.functions.tracker.SetValueFunction;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsContext 
	extends FREContext
	implements IExtensionContext
{
	
	/**
	 * The extension's key check: the tracker functions do their work only when it is set.
	 */
	public boolean v = false;
	
	
	@Override
	public void dispose()
	{
		_controller = null;
	}
	
	
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put( "getValue", new GetValueFunction() );
		functionMap.put( "setValue", new SetValueFunction() );
		functionMap.put( "send", new SendFunction() );
		return functionMap;
	}
	
	
	public GoogleAnalyticsController controller()
	{
		if (_controller == null)
		{
			_controller = new GoogleAnalyticsController( this );
		}
		return _controller;
	}
	
	
	@Override
	public void dispatchEvent( String code, String data )
	{
		try
		{
			// Any exception from the asynchronous dispatch is caught and dropped, so a failed
			// event never reaches the caller of dispatchEvent.
			dispatchStatusEventAsync( code, data );
		}
		catch (Exception e)
		{
		}
	}
	
	
	//
	//	INTERNALS
	//
	
	private GoogleAnalyticsController _controller = null;
	
}
