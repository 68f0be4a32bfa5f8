/*
 * FREFunction that returns the controller's version string by casting the incoming context to
 * AppLovinContext and asking its controller.
 */
package com.elsarix.extension.ironsource.applovin.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.applovin.AppLovinContext;
import com.elsarix.extension.ironsource.applovin.utils.Errors;

public class VersionFunction implements FREFunction
{
	public VersionFunction()
	{
	}
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args ) 
	{
		FREObject result = null;
		try 
		{			
			// Any other context type makes this cast throw ClassCastException, which the catch
			// passes to Errors.handleException, and then null is returned.
			AppLovinContext ctx = (AppLovinContext) context;
			result = FREObject.newObject( ctx.controller().getVersion() );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );	
		}
		return result;
	}
	
	
}
