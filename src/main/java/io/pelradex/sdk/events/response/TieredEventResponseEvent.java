package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.tier.TieredEventsManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * A Response Event for tiered events sent to the Pelradex SDK: "request" carries the events and
 * the player's progress, "update" the new progress of one event, "claim" the rewards of the
 * claimed tiers.
 */
public class TieredEventResponseEvent extends ResponseEvent {

    TieredEventResponseEvent(ResponseEvent responseEvent) {
        this.setName(responseEvent.getName());
        this.setType(responseEvent.getType());
        this.setAction(responseEvent.getAction());
        this.setMessage(responseEvent.getMessage());
        this.responseData = responseEvent.responseData;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for TieredEventResponseEvent");
        // Missing data reaches the manager too, which reports it as not available or as an error.
        switch (this.getAction().toLowerCase().trim()) {
            case "request":
                TieredEventsManager.getInstance(ctx).processRequestTieredEvent(this.responseData);
                break;
            case "update":
                TieredEventsManager.getInstance(ctx).processUpdateTierProgress(this.responseData);
                break;
            case "claim":
                TieredEventsManager.getInstance(ctx).processClaimTierReward(this.responseData);
                break;
        }
    }
}
