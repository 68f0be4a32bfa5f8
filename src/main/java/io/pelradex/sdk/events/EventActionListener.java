package io.pelradex.sdk.events;

import io.pelradex.sdk.events.response.ResponseEvent;

/**
 * Receives the response to a tracked event. An abstract class rather than an interface so that a
 * listener can carry skipProcessing: when it is set, EventManager hands the response to the
 * listener without letting the response process its data first.
 */
public abstract class EventActionListener {
    /**
     * Set this before the event is tracked; the default lets the response process its data first.
     */
    public boolean skipProcessing = false;

    public abstract void onResponse(ResponseEvent response);
}
