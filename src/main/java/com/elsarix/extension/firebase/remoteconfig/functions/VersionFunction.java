/*
 * Returns a fixed version string to the calling extension context. If creating the object throws a
 * wrong-thread exception, this package's Errors helper handles it and null is returned.
 */
package com.elsarix.extension.firebase.remoteconfig.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.firebase.remoteconfig.util.Errors;

public class VersionFunction
	implements FREFunction
{
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null; 
		try 
		{
			result = FREObject.newObject( "21.4.0" );
		}
		catch (FREWrongThreadException e) 
		{
			// result was never assigned, so the method returns null after this.
			Errors.handleException( context, e );
		}
		return result;
	}

}
