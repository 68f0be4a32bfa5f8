/*
 * Native function that returns the implementation name held in GCMContext.IMPLEMENTATION to
 * ActionScript.
 */
package com.elsarix.extension.playservices.gcm.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.playservices.gcm.GCMContext;

/**
 *	Returns the implementation of the ANE that is running
 */
public class ImplementationFunction implements FREFunction
{	
	public static String TAG = "ImplementationFunction"; 
		
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{
			result = FREObject.newObject( GCMContext.IMPLEMENTATION );
		} catch (FREWrongThreadException e){}
		return result;
	}
	
}
