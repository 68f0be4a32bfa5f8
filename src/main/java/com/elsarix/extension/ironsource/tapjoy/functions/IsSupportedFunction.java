/*
 * Native function that reports to ActionScript whether the running Android version is new enough
 * for the service.
 */
package com.elsarix.extension.ironsource.tapjoy.functions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.tapjoy.utils.Errors;

/**
 *	Returns whether the service is supported on the current platform
 */
public class IsSupportedFunction implements FREFunction
{			
	
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{
			boolean supported = false;
			// ICE_CREAM_SANDWICH is API level 14, so devices on API 13 or lower get false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
			{
				supported = true;
			}
			result = FREObject.newObject( supported );
		} catch (Exception e)
		{
			// On any exception the result stays null, not false.
			Errors.handleException( context, e );
		}
		return result;
	}
	
}
