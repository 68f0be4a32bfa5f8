package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * A Response Event for the user data: the player's data, a merge conflict, a lock or sync error,
 * or other users' public game states. UserDataManager tells the actions apart.
 */
public class UserDataResponseEvent extends ResponseEvent {

    /**
     * Basic constructor
     *
     * @param responseEvent a ResponseEvent object containing all the information about this  event
     */
    UserDataResponseEvent(ResponseEvent responseEvent) {
        // The name, type, action and message go through the setters, while responseData is
        // assigned straight from the source event.
        this.setName(responseEvent.getName());
        this.setType(responseEvent.getType());
        this.setAction(responseEvent.getAction());
        this.setMessage(responseEvent.getMessage());
        this.responseData = responseEvent.responseData;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for UserDataResponseEvent");
        // This event only hands itself over; UserDataManager reads the action to decide what to
        // do.
        UserDataManager.getInstance(ctx).processUserDataResponse(this);
    }
}
