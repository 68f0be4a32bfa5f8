/*
 * FREFunction that reports the implementing platform by returning the string "Android" to the
 * caller and ignoring its arguments.
 */
package com.elsarix.extension.ironsource.admob.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.admob.utils.Errors;

public class ImplementationFunction implements FREFunction
{
	
	public ImplementationFunction()
	{
	}
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		// Stays null if creating the FREObject throws, so the caller receives null after
		// Errors.handleException has run.
		FREObject result = null;
		try 
		{	
			result = FREObject.newObject( "Android" );
		} 
		catch (Exception e) 
		{	
			Errors.handleException( context, e );
		}

		return result;
	}
}
