/*
 * Thin wrapper over the static Tapjoy API, created lazily by the context. It reads the SDK version
 * and passes on a consent flag; only the consent call routes its errors to Errors.handleException.
 */
package com.elsarix.extension.admob.tapjoy.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.tapjoy.utils.Errors;
import com.tapjoy.Tapjoy;

public class TapJoyController extends ActivityStateListener
{
    public static final String TAG = "TapJoyController";

    private IExtensionContext _extContext;


    public TapJoyController( IExtensionContext context )
    {
        _extContext = context;
    }

    public void dispose()
    {
    }


    public String version()
    {
        // There is no try here, so an exception reaches VersionFunction, which handles it.
        return Tapjoy.getVersion();
    }

    public void setUserConsent( boolean value )
    {
        try
        {
            // The boolean is sent as the string "1" for true and "0" for false.
            Tapjoy.setUserConsent( value ? "1" : "0" );
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
    }

}
