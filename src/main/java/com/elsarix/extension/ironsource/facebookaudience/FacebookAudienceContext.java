/*
 * Native context of the Facebook Audience adapter: besides isSupported, version and implementation
 * it registers two ad settings functions, setAdvertiserTrackingEnabled and
 * setDataProcessingOptions, under those names. It owns one FacebookAudienceController, built on
 * the first controller() call, and hands that controller to the ExtensionContext base as its
 * activity state listener; the base gets null from activityStateListener until controller() has
 * run.
 */
package com.elsarix.extension.ironsource.facebookaudience;

import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.ExtensionContext;
import com.elsarix.extension.ironsource.facebookaudience.controller.FacebookAudienceController;
import com.elsarix.extension.ironsource.facebookaudience.functions.ImplementationFunction;
import com.elsarix.extension.ironsource.facebookaudience.functions.IsSupportedFunction;
import com.elsarix.extension.ironsource.facebookaudience.functions.VersionFunction;
import com.elsarix.extension.ironsource.facebookaudience.functions.adsettings.SetAdvertiserTrackingEnabledFunction;
import com.elsarix.extension.ironsource.facebookaudience.functions.adsettings.SetDataProcessingOptionsFunction;

import java.util.HashMap;
import java.util.Map;

public class FacebookAudienceContext extends ExtensionContext
{


    @Override
    public void dispose()
    {
        super.dispose();

        // Checked because controller() may never have been called; after dispose the field is
        // null, so a later controller() makes a new one.
        if ( _controller != null )
        {
            _controller.dispose();
            _controller = null;
        }
    }


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // A new map and new function objects are built on every call; the keys must match the
        // names the ActionScript side calls.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put( "isSupported", new IsSupportedFunction() );
        functionMap.put( "version", new VersionFunction() );
        functionMap.put( "implementation", new ImplementationFunction() );
        functionMap.put( "setAdvertiserTrackingEnabled", new SetAdvertiserTrackingEnabledFunction() );
        functionMap.put( "setDataProcessingOptions", new SetDataProcessingOptionsFunction() );
        return functionMap;
    }


    public FacebookAudienceController controller()
    {
        if ( _controller == null )
        {
            _controller = new FacebookAudienceController( this );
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

    private FacebookAudienceController _controller = null;

}
