/*
 * Reads one field from a named tracker and returns it to the caller as a string object. args[0] is
 * the tracker id and args[1] is the field name. If the context's v flag is false, or no tracker
 * matches the id, the returned object wraps null. Any exception goes to the error handler, and the
 * function then returns null.
 */
package com.elsarix.extension.googleanalytics.functions.tracker;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googleanalytics.GoogleAnalyticsContext;
import com.elsarix.extension.googleanalytics.controller.TrackerController;
import com.elsarix.extension.googleanalytics.utils.Errors;

public class GetValueFunction 
	implements FREFunction
{
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			boolean						v = ((GoogleAnalyticsContext)context).v;
			String 						data = null;

			GoogleAnalyticsContext		gc 		  = (GoogleAnalyticsContext)context;

			if (v)
			{
				String 					trackerID = args[0].getAsString();
				String 					field     = args[1].getAsString();
				
 				TrackerController 		tracker = gc.controller().getTracker( trackerID );
				if (tracker != null)
				{
					data = tracker.tracker.get( field );
				}
			}
			
			// Reached on every non-throwing path, so data is null here whenever the lookup was
			// skipped.
			result = FREObject.newObject( data );
		}	
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return result;
	}

}
