/*
 * One event class for three game data requests, chosen by the name a setter gives it. It can ask
 * for the game data, and the backend answers with a response named "gamedata", or it can set a
 * currency or an item limit.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;

public class GameDataEvent extends Event {
    public static final String RequestGameData = "requestGameData";
    public static final String SetCurrencyLimit = "setCurrencyLimit";
    public static final String SetItemLimit = "setItemLimit";

    public GameDataEvent(Context context) {
        super(context);
    }

    public void setRequestGameData() {
        setName(RequestGameData);
    }

    public void setSetCurrencyLimit() {
        setName(SetCurrencyLimit);
    }

    public void setSetItemLimit() {
        setName(SetItemLimit);
    }
}
