/*
 * Extension context that exposes four functions to ActionScript by name, each reaching the same
 * IronSourceController through controller. The controller is created on the first call to
 * controller, and until then the base class forwards no activity results or lifecycle events,
 * because activityStateListener returns the field as it is.
 */
package com.elsarix.extension.admob.ironsource;

import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.ExtensionContext;
import com.elsarix.extension.admob.ironsource.controller.IronSourceController;
import com.elsarix.extension.admob.ironsource.functions.IsSupportedFunction;
import com.elsarix.extension.admob.ironsource.functions.SetConsentFunction;
import com.elsarix.extension.admob.ironsource.functions.ValidateIntegrationFunction;
import com.elsarix.extension.admob.ironsource.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class IronSourceContext extends ExtensionContext
{

    @Override
    public void dispose()
    {
        // Runs first so that the listeners are removed before the controller they forward to is
        // disposed and cleared.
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
        // A new map with new function objects is built on every call.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put( "isSupported", new IsSupportedFunction() );
        functionMap.put( "version", new VersionFunction() );
        functionMap.put( "setConsent", new SetConsentFunction() );
        functionMap.put( "validateIntegration", new ValidateIntegrationFunction() );
        return functionMap;
    }



    /**
     * Creates the controller on first use with this context as its owner, then returns that same
     * instance on every later call until dispose clears it.
     */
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
        // Returns the field without creating the controller, so lifecycle events arriving before
        // any function has run are not forwarded.
        return _controller;
    }



    ////////////////////////////////////////////////////////////////
    // INTERNALS
    //

    private IronSourceController _controller = null;



}
