/*
 * Logging helpers that add the Unity Ads extension ID to each message and pass it to the shared
 * LogUtil.
 */
package com.elsarix.extension.ironsource.unityads.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.ironsource.unityads.UnityAdsExtension;

public class Logger
{
	/**
	 * Info level; params are passed on unchanged for LogUtil to format.
	 */
	public static void i( String className, String message, Object ... params )
	{		
		LogUtil.i( UnityAdsExtension.ID, className, message, params  );
	}
	
	public static void d( String className, String message, Object ... params )
	{		
	LogUtil.d( UnityAdsExtension.ID, className, message, params  );
	}
	
}
