/*
 * Event that only adds a setter naming it heartBeat and keeps the base no-op network-error
 * handling.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;

public class HeartbeatEvent extends Event {
    public static final String HeartBeat = "heartBeat";

    public HeartbeatEvent(Context context){
        super(context);

    }

    public void setHeartBeat(){
        setName(HeartBeat);
    }


}
