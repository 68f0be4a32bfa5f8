/*
 * Forwards debug and info messages to LogUtil.d and LogUtil.i, passing AppLovinExtension.ID first
 * so each entry carries this extension's identifier.
 */
package com.elsarix.extension.ironsource.applovin.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.ironsource.applovin.AppLovinExtension;

public class Logger
{
	public static void d( String tag, String message, Object ... extras )
	{
		LogUtil.d( AppLovinExtension.ID, tag, message, extras );
	}


	public static void i( String tag, String message, Object ... extras )
	{
		LogUtil.i( AppLovinExtension.ID, tag, message, extras );
	}

}
