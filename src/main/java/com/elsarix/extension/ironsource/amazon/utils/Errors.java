/*
 * Forwards exceptions from the adapter's functions to FREUtils with the caller's context.
 */
package com.elsarix.extension.ironsource.amazon.utils;

import com.adobe.fre.FREContext;
import com.elsarix.core.utils.FREUtils;

public class Errors
{

	public static void handleException( FREContext context, Exception e )
	{
		FREUtils.handleException( context, e );
	}

}
