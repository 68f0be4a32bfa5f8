/*
 * Forwards debug and info messages to LogUtil, passing TapJoyExtension.ID as the first argument
 * ahead of the tag; format and args pass through unchanged.
 */
package com.elsarix.extension.admob.tapjoy.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.admob.tapjoy.TapJoyExtension;

public class Logger
{

    public static void d( String tag, String format, Object... args )
    {
        LogUtil.d( TapJoyExtension.ID, tag, format, args );
    }


    public static void i( String tag, String format, Object... args )
    {
        LogUtil.i( TapJoyExtension.ID, tag, format, args );
    }


}
