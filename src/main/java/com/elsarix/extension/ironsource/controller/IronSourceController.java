package com.elsarix.extension.ironsource.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.ironsource.mediationsdk.IronSource;

/**
 * Reaches the ironSource SDK for the interstitial and rewarded video functions. A null placement
 * name means the default placement, so the SDK call without a placement is used.
 */
public class IronSourceController extends ActivityStateListener
{

    public static final String TAG = "IronSourceController";

    //
    // Internal variables

    private IExtensionContext _extContext;

    //
    // Constructor
    //

    public IronSourceController( IExtensionContext extContext )
    {
        // Only keeps the context; nothing reaches the SDK until a method is called.
        _extContext = extContext;
    }

    /**
     * Nothing to release: the controller holds only the context.
     */
    public void dispose()
    {
    }

    //
    // Interstitial

    public void loadInterstitial()
    {
        IronSource.loadInterstitial();
    }

    public boolean isInterstitialReady()
    {
        return IronSource.isInterstitialReady();
    }

    public void showInterstitial( String placementName )
    {
        if (placementName == null) {
            IronSource.showInterstitial();
        } else {
            IronSource.showInterstitial( placementName );
        }
    }

    //
    // Rewarded video

    public boolean isRewardedVideoAvailable()
    {
        return IronSource.isRewardedVideoAvailable();
    }

    public boolean isRewardedVideoCappedForPlacement( String placementName )
    {
        // The placement name goes to the SDK as given, null included.
        return IronSource.isRewardedVideoPlacementCapped( placementName );
    }

    public void showRewardedVideo( String placementName )
    {
        if (placementName == null) {
            IronSource.showRewardedVideo();
        } else {
            IronSource.showRewardedVideo( placementName );
        }
    }

}
