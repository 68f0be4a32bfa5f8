/*
 * Serves as the native extension entry point. Each createContext call builds a new
 * GoogleAnalyticsContext, stores it in a static field and returns it, and dispose sets that field
 * back to null.
 */
package com.elsarix.extension.googleanalytics;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class GoogleAnalyticsExtension 
	implements FREExtension 
{
	
	public static String ID = "com.elsarix.GoogleAnalytics";
	
	/**
	 * Shared static field that each createContext call overwrites, so only the most recent context
	 * is held.
	 */
	public static FREContext context;
	

	public GoogleAnalyticsExtension() 
	{
	}
	

	@Override
	public FREContext createContext(String contextType) 
	{
		context = new GoogleAnalyticsContext();
		return context;
	}

	@Override
	public void dispose() 
	{
		context = null;
	}

	@Override
	public void initialize() 
	{
	}

}
