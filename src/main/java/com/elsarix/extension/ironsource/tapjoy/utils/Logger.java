/*
 * Logging helpers that add the Tapjoy extension ID to each message and pass it to the shared
 * LogUtil.
 */
package com.elsarix.extension.ironsource.tapjoy.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.ironsource.tapjoy.TapjoyExtension;

public class Logger
{
	/**
	 * Info level; params are passed on unchanged for LogUtil to format.
	 */
	public static void i( String className, String message, Object ... params )
	{		
		LogUtil.i( TapjoyExtension.ID, className, message, params  );
	}
	
	public static void d( String className, String message, Object ... params )
	{		
	LogUtil.d( TapjoyExtension.ID, className, message, params  );
	}
	
}
