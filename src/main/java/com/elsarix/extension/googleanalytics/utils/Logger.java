/*
 * Writes debug messages through LogUtil under the extension ID, taking a tag, a format string and
 * its arguments.
 */
package com.elsarix.extension.googleanalytics.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.googleanalytics.GoogleAnalyticsExtension;

public class Logger
{

	public static void d( String tag, String format, Object... args )
	{
		LogUtil.d( GoogleAnalyticsExtension.ID, tag, format, args );
	}

}
