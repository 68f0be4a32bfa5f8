/*
 * Keeps the IExtensionContext given at construction and inherits from ActivityStateListener, but
 * adds no behaviour of its own, and dispose releases nothing.
 */
package com.elsarix.extension.ironsource.facebookaudience.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;

public class FacebookAudienceController extends ActivityStateListener
{

    public static final String TAG = "FacebookAudienceController";

    //
    // Internal variables

    private IExtensionContext _extContext;

    //
    // Constructor
    //

    public FacebookAudienceController( IExtensionContext extContext )
    {
        _extContext = extContext;
    }

    public void dispose()
    {
    }

}
