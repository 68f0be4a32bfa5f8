package com.elsarix.extension.ironsource.chartboost;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.ironsource.chartboost.controller.ChartboostController;
import com.elsarix.extension.ironsource.chartboost.functions.ImplementationFunction;
import com.elsarix.extension.ironsource.chartboost.functions.IsSupportedFunction;
import com.elsarix.extension.ironsource.chartboost.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class ChartboostContext extends FREContext
    implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{


    public ChartboostContext()
    {
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );
    }


    @Override
    public void dispose()
    {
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
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put( "isSupported", new IsSupportedFunction() );
        functionMap.put( "version", new VersionFunction() );
        functionMap.put( "implementation", new ImplementationFunction() );
        return functionMap;
    }


    public ChartboostController controller()
    {
        if ( _controller == null )
        {
            _controller = new ChartboostController( this );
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
    public void dispatchEvent( String code, String data )
    {
        try
        {
            dispatchStatusEventAsync( code, data );
        }
        catch ( Exception e )
        {
        }
    }


    ////////////////////////////////////////////////////////////////
    // INTERNALS
    //

    private AndroidActivityWrapper _aaw = null;
    private ChartboostController _controller = null;

}
