/*
 * Helpers that extension contexts share: reading an FREArray as Java strings, and reporting
 * exceptions to the log and to ActionScript.
 */
package com.elsarix.core.utils;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class FREUtils
{

    public static final String TAG = "FREUtils";
    /**
     * The code of the status event that carries an exception to ActionScript.
     */
    public static final String ERROR_EVENT = "error";


    /**
     * Reads each element in order with getAsString, so a non-string element throws
     * FRETypeMismatchException; an empty array gives an empty array.
     */
    public static String[] GetObjectAsArrayOfStrings( FREArray array )
            throws FREInvalidObjectException, FREWrongThreadException, FRETypeMismatchException
    {
        String[] strings = new String[ (int)array.getLength() ];
        for (int i = 0; i < strings.length; i++)
        {
            strings[i] = array.getObjectAt( i ).getAsString();
        }
        return strings;
    }


    /**
     * Logs the exception and reports it to ActionScript as an "error" status event; without a
     * context it is only logged.
     */
    public static void handleException( FREContext context, Exception e )
    {
        Log.e( TAG, "extension error", e );
        if ( context != null )
        {
            try
            {
                // The data is String.valueOf of the exception, that is its class name and message;
                // a failure to dispatch is swallowed, so reporting an error never throws.
                context.dispatchStatusEventAsync( ERROR_EVENT, String.valueOf( e ) );
            }
            catch ( Exception ignored )
            {
            }
        }
    }

}
