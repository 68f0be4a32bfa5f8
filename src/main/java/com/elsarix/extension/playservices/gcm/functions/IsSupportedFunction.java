/*
 * Native function that always tells ActionScript the GCM service is supported, whatever the
 * device.
 */
package com.elsarix.extension.playservices.gcm.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 *	Returns whether the service is supported on the current platform
 */
public class IsSupportedFunction implements FREFunction
{	
	public static String TAG = "IsSupportedFunction"; 
		
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try{
			result = FREObject.newObject( true );
		} catch (FREWrongThreadException e){}
		return result;
	}
	
}
