/*
 * Event for tiered events, named through four setters. On a network error it tells the SDK's
 * tiered event callbacks: a request gets not-available, and every other action gets an error code
 * matching it. It then marks itself handled, so further calls do nothing.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.error.ErrorCodes;

public class TierEvent extends Event {

    public static final String RequestTieredEvent = "requestTieredEvents";
    public static final String ShowTierProgress = "showTieredEventProgress";
    public static final String UpdateTierProgress = "updateTieredEventProgress";
    public static final String ClaimTierReward = "claimTierReward";

    public TierEvent(Context context) {
        super(context);
    }

    public void setRequestTieredEvent(){
        setName(RequestTieredEvent);
    }
    public void setShowTierProgress(){
        setName(ShowTierProgress);
    }
    public void setUpdateTierProgress(){
        setName(UpdateTierProgress);
    }
    public void setClaimTierReward(){
        setName(ClaimTierReward);
    }

    @Override
    public void handleNetworkError(Context context) {
        if (isNetworkErrorHandled()){
            return;
        }

        // Switching on a String throws NullPointerException if no name setter has run. A name
        // outside the four constants matches no case and is simply marked handled.
        switch (getName()) {
            case ShowTierProgress:
                // Each error case passes its own ErrorCodes value, so the callback can tell which
                // action failed.
                PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventShowProgressError);
                break;
            case RequestTieredEvent:
                PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsNotAvailable();
                break;
            case UpdateTierProgress:
                PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventUpdateProgressError);
                break;
            case ClaimTierReward:
                PelradexSDK.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventClaimTierError);
                break;
        }

        setNetworkErrorHandled(true);
    }

}
