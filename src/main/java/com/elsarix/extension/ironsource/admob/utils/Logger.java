package com.elsarix.extension.ironsource.admob.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.ironsource.admob.AdMobExtension;

public class Logger
{
	/**
	 * Write an info message to the log
	 * 
	 * @param tag The sub-module performing the logging action
	 * @param message The message to log
	 */
	public static void i ( String tag, String message, Object... args )
	{
		// Prefixes each info message with this module's ID.
		LogUtil.i( AdMobExtension.ID, tag, message, args );
	}
	
	
	/**
	 * Write a debug message to the log
	 * 
	 * @param tag The sub-module performing the logging action
	 * @param message The message to log
	 */
	public static void d ( String tag, String message, Object... args )
	{
		// Debug-level message, also prefixed with this module's ID.
		LogUtil.d( AdMobExtension.ID, tag, message, args );
	}
	
	
}
