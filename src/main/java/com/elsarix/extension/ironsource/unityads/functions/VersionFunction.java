/*
 * Native function that returns the Unity Ads controller's version string to ActionScript.
 */
package com.elsarix.extension.ironsource.unityads.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.unityads.UnityAdsContext;
import com.elsarix.extension.ironsource.unityads.utils.Errors;

/**
 *	Returns the version of the service
 */
public class VersionFunction implements FREFunction
{			
	
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{		
			// The cast expects a UnityAdsContext; any other context type throws
			// ClassCastException, which the catch handles, so null is returned.
			result = FREObject.newObject( ((UnityAdsContext)context).controller().getVersion() );
		} catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return result;
	}
	
}
