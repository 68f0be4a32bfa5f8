/*
 * Forwards debug and info messages to LogUtil.d and LogUtil.i, passing ChartboostExtension.ID
 * first so each entry carries this extension's identifier.
 */
package com.elsarix.extension.ironsource.chartboost.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.ironsource.chartboost.ChartboostExtension;

public class Logger
{
	public static void d( String tag, String message, Object ... extras )
	{
		LogUtil.d( ChartboostExtension.ID, tag, message, extras );
	}


	public static void i( String tag, String message, Object ... extras )
	{
		LogUtil.i( ChartboostExtension.ID, tag, message, extras );
	}

}
