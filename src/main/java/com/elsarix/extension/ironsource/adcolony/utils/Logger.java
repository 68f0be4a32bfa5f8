package com.elsarix.extension.ironsource.adcolony.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.ironsource.adcolony.AdColonyExtension;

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
		// Every message is tagged with the extension ID first, so log lines from this module can
		// be told apart from those of other modules.
		LogUtil.i( AdColonyExtension.ID, tag, message, args );
	}
	
	
	/**
	 * Write a debug message to the log
	 * 
	 * @param tag The sub-module performing the logging action
	 * @param message The message to log
	 */
	public static void d ( String tag, String message, Object... args )
	{
		// Same as i, but at debug level; args are passed on unchanged for formatting.
		LogUtil.d( AdColonyExtension.ID, tag, message, args );
	}
	
	
}
