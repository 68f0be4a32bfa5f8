package io.pelradex.sdk.tier;

import io.pelradex.sdk.models.tier.TieredEventProgress;
import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * The OnTieredEventListener interface is responsible for notifying
 * any listeners on the status of Pelradex's tiered events related callbacks.
 * Please note that if the tiered events are *not* available, you will receive
 * a 'tieredEventsNotAvailable' callback. This is not an error, it just means
 * there are no tiered events at this moment.
 */
public interface OnTieredEventListener {

    /**
     * Called when tiered events are initialised and ready to be displayed.
     */
    public void TieredEventsAvailable();

    /**
     * Called when there are no tiered events available for this player.
     * This is not an error, if this callback fires, it just means there are no tiered events to display to this player
     */
    public void TieredEventsNotAvailable();

    /**
     * Called when a tiered events error occurs
     *
     * @param errorCode type of error.
     */
    public void TieredEventError(ErrorCodes errorCode);

    /**
     * Fired when a tiered events' progress has been updated.
     * Use this if you want to refresh the UI for this specific tiered events.
     *
     * @param tieredEventsProgress the tiered events progress object.
     */
    public void TieredEventUpdated(TieredEventProgress tieredEventsProgress);

    /**
     * Called when a tiered events progress is opened.
     */
    public void TieredEventProgressOpen();

    /**
     * Called when a tiered events progress is closed.
     */
    public void TieredEventProgressClosed();

}
