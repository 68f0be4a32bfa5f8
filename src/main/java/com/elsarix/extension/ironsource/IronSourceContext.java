/*
 * Registers the six ironSource functions the runtime may call and owns the IronSourceController
 * they work through. The controller is made on the first controller() call and disposed together
 * with the context. activityStateListener hands that same controller to the ExtensionContext base
 * as its activity state listener; until controller() has run, the base gets null from it.
 */
package com.elsarix.extension.ironsource;

import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.ExtensionContext;
import com.elsarix.extension.ironsource.controller.IronSourceController;
import com.elsarix.extension.ironsource.functions.IsInterstitialReadyFunction;
import com.elsarix.extension.ironsource.functions.IsRewardedVideoAvailableFunction;
import com.elsarix.extension.ironsource.functions.IsRewardedVideoCappedForPlacementFunction;
import com.elsarix.extension.ironsource.functions.LoadInterstitialFunction;
import com.elsarix.extension.ironsource.functions.ShowInterstitialFunction;
import com.elsarix.extension.ironsource.functions.ShowRewardedVideoFunction;

import java.util.HashMap;
import java.util.Map;

public class IronSourceContext extends ExtensionContext
{


    @Override
    public void dispose()
    {
        // The base class is disposed first, then the controller, which is set to null so a later
        // controller() call makes a new one.
        super.dispose();

        if ( _controller != null )
        {
            _controller.dispose();
            _controller = null;
        }
    }


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // Each key is the name ActionScript calls; a new map with new function objects is built on
        // every call.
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
    protected ActivityStateListener activityStateListener()
    {
        return _controller;
    }


    ////////////////////////////////////////////////////////////////
    // INTERNALS
    //

    private IronSourceController _controller = null;

}
