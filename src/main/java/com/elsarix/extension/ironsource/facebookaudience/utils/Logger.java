/*
 * Forwards debug and info messages to LogUtil.d and LogUtil.i, passing
 * FacebookAudienceExtension.ID first so each entry carries the Facebook Audience extension's
 * identifier.
 */
package com.elsarix.extension.ironsource.facebookaudience.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.ironsource.facebookaudience.FacebookAudienceExtension;

public class Logger
{
	public static void d( String tag, String message, Object ... extras )
	{
		LogUtil.d( FacebookAudienceExtension.ID, tag, message, extras );
	}


	public static void i( String tag, String message, Object ... extras )
	{
		LogUtil.i( FacebookAudienceExtension.ID, tag, message, extras );
	}

}
