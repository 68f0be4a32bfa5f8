package com.elsarix.extension.ironsource.amazon.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.ironsource.amazon.AmazonExtension;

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
		// Info message, tagged with this module's ID.
		LogUtil.i( AmazonExtension.ID, tag, message, args );
	}
	
	
	/**
	 * Write a debug message to the log
	 * 
	 * @param tag The sub-module performing the logging action
	 * @param message The message to log
	 */
	public static void d ( String tag, String message, Object... args )
	{
		// Debug message, tagged with this module's ID.
		LogUtil.d( AmazonExtension.ID, tag, message, args );
	}
	
	
}
