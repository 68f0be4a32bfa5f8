/*
 * Writes debug and info lines under the extension ID as the Android log tag, each message
 * formatted as "tag::text".
 */
package com.elsarix.core.utils;

import android.util.Log;

public class LogUtil
{

    public static void d( String extensionId, String tag, String format, Object... args )
    {
        Log.d( extensionId, message( tag, format, args ) );
    }


    public static void i( String extensionId, String tag, String format, Object... args )
    {
        Log.i( extensionId, message( tag, format, args ) );
    }


    private static String message( String tag, String format, Object... args )
    {
        // Example: tag "Ctl", format "got %d", arg 3 gives "Ctl::got 3"; with no args the format
        // is logged unchanged, percent signs included.
        return tag + "::" + ( args == null || args.length == 0 ? format : String.format( format, args ) );
    }

}
