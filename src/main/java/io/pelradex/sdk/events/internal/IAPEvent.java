package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;

/**
 * A purchase made in the game. The name is the one EventManager.isLotamePurchaseEvent looks for.
 */
public class IAPEvent extends Event {
    /**
     * Renaming this changes which events EventManager treats as purchases.
     */
    public static final String IAPPurchased = "iapPurchased";

    public IAPEvent(Context context) {
        super(context);
    }

    public void setIAPPurchasedEvent() {
        setName(IAPPurchased);
    }
}
