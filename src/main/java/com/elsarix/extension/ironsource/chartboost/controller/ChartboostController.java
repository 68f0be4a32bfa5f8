package com.elsarix.extension.ironsource.chartboost.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension context; dispose releases nothing because nothing here is acquired.
 */
public class ChartboostController extends ActivityStateListener
{

    public static final String TAG = "ChartboostController";

    //
    // Internal variables

    private IExtensionContext _extContext;

    //
    // Constructor
    //

    public ChartboostController( IExtensionContext extContext )
    {
        _extContext = extContext;
    }

    public void dispose()
    {
    }

    //
    // Getters / Setters


    /**
     * Get the version of Chartboost being used
     *
     * @return String version string
     */
    public String getVersion()
    {
        return "4.3.8";
    }

}
