/*
 * Writes one key/value pair onto a named tracker when the context's v flag is set. args hold the
 * tracker id, the key and the value, and a null value object is passed to set as a null string.
 */
package com.elsarix.extension.googleanalytics.functions.tracker;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googleanalytics.GoogleAnalyticsContext;
import com.elsarix.extension.googleanalytics.controller.TrackerController;
import com.elsarix.extension.googleanalytics.utils.Errors;

public class SetValueFunction 
	implements FREFunction
{
	public static final String TAG = "SetValueFunction";
	
	// API
	// --------------------------------------------------------------------------------------
	//
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			boolean			v 		  = ((GoogleAnalyticsContext)context).v;
			
			if (v)
			{
				GoogleAnalyticsContext 	gc 		  = (GoogleAnalyticsContext)context;
				String 					trackerID = args[0].getAsString();
				String 					key       = args[1].getAsString();
				FREObject               valO      = args[2];
				
				String val = valO == null ? null : valO.getAsString();
				
				// An id with no tracker is skipped silently, and the same false result is still
				// returned.
				TrackerController 		tracker = gc.controller().getTracker( trackerID );
				if (tracker != null)
				{
					tracker.tracker.set( key, val );
				}
			}
			
			// The caller gets false whether or not a value was written. It gets null only when an
			// exception reached the handler.
			result = FREObject.newObject( false );
		}	
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return result;
	}

	
}
