/*
 * FREFunction that tells the caller, as a Boolean FREObject, whether the device runs Android API
 * level 14 (Ice Cream Sandwich) or later.
 */
package com.elsarix.extension.ironsource.applovin.functions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.applovin.utils.Errors;

public class IsSupportedFunction implements FREFunction
{
	
	public IsSupportedFunction()
	{
	}
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// For example, SDK_INT 13 gives false and 21 gives true; args are not read.
			result = FREObject.newObject( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH );
		} 
		catch (Exception e) 
		{	
			Errors.handleException( context, e );	
		}
		return result;
	}
	
}
