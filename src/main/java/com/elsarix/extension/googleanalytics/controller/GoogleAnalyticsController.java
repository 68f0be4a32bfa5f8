/*
 * Maps each tracking ID to a TrackerController wrapping a Google Analytics tracker, so repeated
 * calls with the same ID share one tracker. Trackers are built from the activity the extension
 * context gives and live as long as this controller.
 */
package com.elsarix.extension.googleanalytics.controller;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.googleanalytics.utils.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one tracker a tracking ID, created on first use; a null ID has no tracker.
 */
public class GoogleAnalyticsController 
{
	public static final String TAG = "GoogleAnalyticsController";
	
	
	public GoogleAnalyticsController( IExtensionContext context )
	{
		_extContext = context;
	}
	
	
	public TrackerController getTracker( String trackingID )
	{
		if (trackingID == null) return null;
		
		TrackerController tracker = _trackers.get( trackingID );
		if (tracker == null)
		{
			Logger.d( TAG, "getTracker( %s ): new tracker", trackingID );
			tracker = new TrackerController();
			tracker.trackingID = trackingID;
			// GoogleAnalytics.getInstance needs an Android context, which the extension context's
			// activity supplies, so that activity must exist on the first call for each ID.
			tracker.tracker = GoogleAnalytics.getInstance( _extContext.getActivity() ).newTracker( trackingID );
			_trackers.put( trackingID, tracker );
		}
		return tracker;
	}
	
	
	//
	//	INTERNALS
	//
	
	private IExtensionContext 				_extContext;
	private Map<String, TrackerController>	_trackers = new HashMap<String, TrackerController>();
	
}
