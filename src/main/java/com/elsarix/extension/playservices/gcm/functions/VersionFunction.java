/*
 * Native function that returns the constant GCMContext.VERSION to ActionScript, with no controller
 * involved.
 */
package com.elsarix.extension.playservices.gcm.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.playservices.gcm.GCMContext;

/**
 *	Returns the version of the service
 */
public class VersionFunction implements FREFunction
{	
	public static String TAG = "VersionFunction"; 
		
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try{
			result = FREObject.newObject( GCMContext.VERSION );
		}  catch (FREWrongThreadException e){}
		return result;
	}
	
}
