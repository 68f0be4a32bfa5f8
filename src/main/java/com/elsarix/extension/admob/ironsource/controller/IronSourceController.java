/*
 * Wraps the IronSource SDK for the extension. It forwards a consent flag and an integration check
 * to the SDK, and relays resume and pause events to it using the activity taken from the stored
 * extension context. The consent and integration calls are wrapped so that an exception goes to
 * Errors.handleException instead of propagating; the lifecycle forwards are not wrapped.
 */
package com.elsarix.extension.admob.ironsource.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.ironsource.utils.Errors;
import com.elsarix.extension.admob.ironsource.utils.Logger;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

public class IronSourceController extends ActivityStateListener
{
    
    public static final String TAG = "IronSourceController";
    
    
    public IronSourceController(IExtensionContext context)
    {
        _extContext = context;
    }
    
    
    public void dispose()
    {
    }
    
    
    public String version()
    {
        // Returns a fixed string and does not query the SDK, unlike the Tapjoy controller.
        return "7.2.6";
    }
    
    
    public void setConsent( boolean value )
    {
        Logger.d( TAG, "setConsent( %s )", value ? "true" : "false" );
        try
        {
            IronSource.setConsent( value );
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
    }
    
    
    public void validateIntegration()
    {
        try
        {
            // The activity is read from the context at call time, so the check runs against
            // whichever activity the context holds at that moment.
            IntegrationHelper.validateIntegration( _extContext.getActivity() );
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
    }
    
    
    ///
    ///  STATE MANAGEMENT
    ///
    
    @Override
    public void onResume()
    {
        // With a null context the SDK call is skipped, so resume and pause events arriving without
        // a context are dropped.
        if ( _extContext != null )
        {
            IronSource.onResume( _extContext.getActivity() );
        }
    }
    
    
    @Override
    public void onPause()
    {
        if ( _extContext != null )
        {
            IronSource.onPause( _extContext.getActivity() );
        }
    }
    
    
    
    ////////////////////////////////////////////////////////////////
    // INTERNALS
    //
    private IExtensionContext _extContext;
    
}
