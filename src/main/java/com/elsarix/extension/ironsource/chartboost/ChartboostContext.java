/*
 * Native context of the Chartboost adapter: it registers the isSupported, version and
 * implementation functions and keeps one ChartboostController, created on the first controller()
 * call. activityStateListener passes that controller to the ExtensionContext base as its activity
 * state listener, and returns null before the controller exists. Dispose releases the base first
 * and then the controller, if one was made.
 */
package com.elsarix.extension.ironsource.chartboost;

import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.ExtensionContext;
import com.elsarix.extension.ironsource.chartboost.controller.ChartboostController;
import com.elsarix.extension.ironsource.chartboost.functions.ImplementationFunction;
import com.elsarix.extension.ironsource.chartboost.functions.IsSupportedFunction;
import com.elsarix.extension.ironsource.chartboost.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class ChartboostContext extends ExtensionContext
{


    @Override
    public void dispose()
    {
        super.dispose();

        // Guarded because controller() may never have been called; the field is cleared so a later
        // controller() call starts over with a new controller.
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
    protected ActivityStateListener activityStateListener()
    {
        return _controller;
    }


    ////////////////////////////////////////////////////////////////
    // INTERNALS
    //

    private ChartboostController _controller = null;

}
