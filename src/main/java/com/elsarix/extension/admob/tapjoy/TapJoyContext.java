/*
 * Native side of the Tapjoy extension context. It registers with the AIR activity wrapper when
 * constructed, exposes four named functions to ActionScript, and holds a TapJoyController that is
 * created lazily. Activity results, lifecycle changes and configuration changes from the wrapper
 * reach the controller only once it exists, so events before the first controller() call are
 * ignored. dispose unregisters from the wrapper and disposes the controller.
 */
package com.elsarix.extension.admob.tapjoy;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.tapjoy.controller.TapJoyController;
import com.elsarix.extension.admob.tapjoy.functions.ImplementationFunction;
import com.elsarix.extension.admob.tapjoy.functions.IsSupportedFunction;
import com.elsarix.extension.admob.tapjoy.functions.SetUserConsentFunction;
import com.elsarix.extension.admob.tapjoy.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class TapJoyContext extends FREContext
    implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{

    public final static String IMPLEMENTATION = "Android";
    public final static String VERSION = "1.0";
    public final static String TAG = "TapJoyContext";


    public TapJoyContext()
    {
        // Registering here means the wrapper calls back into this context for every activity
        // result and state change until dispose removes both listeners.
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );
    }


    @Override
    public void dispose()
    {
        // Setting _aaw to null makes a second dispose call skip the wrapper entirely instead of
        // removing the listeners twice.
        if ( _aaw != null )
        {
            _aaw.removeActivityResultListener( this );
            _aaw.removeActivityStateChangeListner( this );
            _aaw = null;
        }

        if ( _controller != null )
        {
            _controller.dispose();
            _controller = null;
        }
    }


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // Each call builds a new map with fresh function instances. The keys are the names
        // ActionScript uses to call into this context.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put( "isSupported", new IsSupportedFunction() );
        functionMap.put( "version", new VersionFunction() );
        functionMap.put( "implementation", new ImplementationFunction() );
        functionMap.put( "setUserConsent", new SetUserConsentFunction() );
        return functionMap;
    }



    public TapJoyController controller()
    {
        // The controller is created on first use, by VersionFunction or SetUserConsentFunction.
        // The isSupported and implementation functions never create it.
        if ( _controller == null )
        {
            _controller = new TapJoyController( this );
        }
        return _controller;
    }



    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if ( _controller != null )
        {
            _controller.onActivityResult( requestCode, resultCode, data );
        }
    }


    @Override
    public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state )
    {
        if ( _controller != null )
        {
            // Only these six states are forwarded; any other state falls to default and is
            // ignored.
            switch (state)
            {
                case RESUMED:
                    _controller.onResume();
                    break;
                case STARTED:
                    _controller.onStart();
                    break;
                case STOPPED:
                    _controller.onStop();
                    break;
                case PAUSED:
                    _controller.onPause();
                    break;
                case RESTARTED:
                    _controller.onRestart();
                    break;
                case DESTROYED:
                    _controller.onDestroy();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onConfigurationChanged( Configuration config )
    {
        if ( _controller != null )
        {
            _controller.onConfigurationChanged( config );
        }
    }

    @Override
    public void dispatchEvent(String aCode, String aData)
    {
        // Any exception from sending the status event is swallowed, so callers never see a
        // dispatch failure.
        try
        {
            dispatchStatusEventAsync(aCode, aData);
        }
        catch ( Exception e )
        {
        }
    }



    ////////////////////////////////////////////////////////////////
    // INTERNALS
    //

    private AndroidActivityWrapper _aaw = null;
    private TapJoyController _controller = null;



}
