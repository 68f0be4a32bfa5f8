package com.elsarix.extension.ironsource;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.ironsource.controller.IronSourceController;
import com.elsarix.extension.ironsource.functions.IsInterstitialReadyFunction;
import com.elsarix.extension.ironsource.functions.IsRewardedVideoAvailableFunction;
import com.elsarix.extension.ironsource.functions.IsRewardedVideoCappedForPlacementFunction;
import com.elsarix.extension.ironsource.functions.LoadInterstitialFunction;
import com.elsarix.extension.ironsource.functions.ShowInterstitialFunction;
import com.elsarix.extension.ironsource.functions.ShowRewardedVideoFunction;

import java.util.HashMap;
import java.util.Map;

public class IronSourceContext extends FREContext
    implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{


    public IronSourceContext()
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
        functionMap.put( "loadInterstitial", new LoadInterstitialFunction() );
        functionMap.put( "isInterstitialReady", new IsInterstitialReadyFunction() );
        functionMap.put( "showInterstitial", new ShowInterstitialFunction() );
        functionMap.put( "isRewardedVideoAvailable", new IsRewardedVideoAvailableFunction() );
        functionMap.put( "isRewardedVideoCappedForPlacement", new IsRewardedVideoCappedForPlacementFunction() );
        functionMap.put( "showRewardedVideo", new ShowRewardedVideoFunction() );
        return functionMap;
    }


    public IronSourceController controller()
    {
        if ( _controller == null )
        {
            _controller = new IronSourceController( this );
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
    private IronSourceController _controller = null;

}
