/*
 * Writes debug lines under IronSourceExtension.ID as the log tag, through LogUtil.
 */
package com.elsarix.extension.admob.ironsource.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.admob.ironsource.IronSourceExtension;

public class Logger
{

    public static void d( String tag, String format, Object... args )
    {
        LogUtil.d( IronSourceExtension.ID, tag, format, args );
    }

}
