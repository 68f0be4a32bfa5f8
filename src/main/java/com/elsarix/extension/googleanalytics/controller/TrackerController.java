/*
 * Holds an analytics Tracker and forwards hits to it. Each Hit builds its own parameter map; a hit
 * that yields no map is logged and not sent.
 */
package com.elsarix.extension.googleanalytics.controller;

import com.elsarix.extension.googleanalytics.utils.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class TrackerController 
{
	public static final String TAG = "TrackerController";
	
	/**
	 * This field must be set before send is called, because send calls it directly.
	 */
	public Tracker tracker;
	public String  trackingID;

	
	public void send( Hit hit )
	{
		Logger.d( TAG, "send( %s )", hit.type );
		Map<String, String> params = hit.buildHit();
		if (params != null)
		{
			tracker.send( params );
		}
		else
		{
			Logger.d( TAG, "ERROR: Unhandled hit type: %s", hit.type );
		}
	}
}
