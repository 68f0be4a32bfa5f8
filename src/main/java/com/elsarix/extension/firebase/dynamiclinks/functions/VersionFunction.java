/*
 * Returns a fixed version string to the calling extension context. If the object is created on the
 * wrong thread, the exception goes to the shared handler and the caller gets null.
 */
package com.elsarix.extension.firebase.dynamiclinks.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.core.utils.FREUtils;

public class VersionFunction
	implements FREFunction
{
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null; 
		try 
		{
			result = FREObject.newObject( "21.1.0" );
		}
		catch (FREWrongThreadException e) 
		{
			// On this path result is still null, so null is what the caller receives.
			FREUtils.handleException( context, e );
		}
		return result;
	}

}
