/*
 * FREFunction that returns the fixed string "1.0" to the caller without consulting the context or
 * a controller.
 */
package com.elsarix.extension.ironsource.amazon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.amazon.utils.Errors;

public class VersionFunction implements FREFunction
{
	public VersionFunction()
	{
	}
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args ) 
	{
		// Null is returned only if creating the FREObject throws and Errors.handleException has
		// dealt with it.
		FREObject result = null;
		try 
		{			
			result = FREObject.newObject( "1.0" );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );	
		}
		return result;
	}
	
	
}
