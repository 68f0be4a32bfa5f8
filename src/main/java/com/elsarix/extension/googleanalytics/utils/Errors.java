/*
 * Reports an exception through FREUtils against the extension's static context, so callers need
 * not pass a context.
 */
package com.elsarix.extension.googleanalytics.utils;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.googleanalytics.GoogleAnalyticsExtension;

public class Errors
{

	public static void handleException( Exception e )
	{
		FREUtils.handleException( GoogleAnalyticsExtension.context, e );
	}

}
