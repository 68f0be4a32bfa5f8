/*
 * One event class for two splash screen messages: it asks the backend for a splash screen, or
 * reports that a splash screen was dropped. The setter that is called gives the event its name.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;

public class OverlayEvent extends Event {
    public static final String RequestSplashscreen = "requestSplashscreen";
    public static final String DroppedSplashscreen = "droppedSplashscreen";

    public OverlayEvent(Context context) {
        super(context);
    }

    public void setRequestSplashscreen() {
        setName(RequestSplashscreen);
    }

    public void setDroppedSplashscreen() {
        setName(DroppedSplashscreen);
    }
}
