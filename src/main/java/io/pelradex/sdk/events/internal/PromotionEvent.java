/*
 * Event for promotion actions, named through one of three setters. Its network-error handling
 * checks connectivity for a promotions request and then marks the event handled, so later calls
 * return early.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.device.NetworkUtil;

public class PromotionEvent extends Event {

    public static final String ShowPromotionScreen = "showPromotionScreen";
    public static final String BoughtPromotion = "boughtPromotion";
    public static final String RequestPromotions = "requestPromotions";

    public PromotionEvent(Context context){
        super(context);

    }

    @Override
    public void handleNetworkError(Context context) {
        if(isNetworkErrorHandled()){
            return;
        }
        // A name setter must have run first, because a null name throws here.
        if(this.getName().equals(RequestPromotions)){
            NetworkUtil.isInternetAvailable(context);
        }
        setNetworkErrorHandled(true);
    }

    public void setBoughtPromotion(){
        setName(BoughtPromotion);
    }

    public void setRequestPromotions(){
        setName(RequestPromotions);
    }

    public void setShowPromotionScreen(){
        setName(ShowPromotionScreen);
    }


}
