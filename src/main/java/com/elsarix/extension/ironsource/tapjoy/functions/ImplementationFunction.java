/*
 * Native function that returns the platform name "Android" to ActionScript, so callers can tell
 * which implementation is running.
 */
package com.elsarix.extension.ironsource.tapjoy.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.tapjoy.utils.Errors;

/**
 *	Returns the implementation of the ANE that is running
 */
public class ImplementationFunction implements FREFunction
{			
	
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{		
			result = FREObject.newObject( "Android" );
		} catch (Exception e)
		{
			// Failures go to Errors.handleException, and the caller gets null.
			Errors.handleException( context, e );
		}
		return result;
	}
	
}
