package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.social.SocialManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * A Response Event for social login sent to the Pelradex SDK: "login" carries the user's uid,
 * token and social account, "logout" confirms a global logout, and "error" refuses a login with
 * an "authError" code.
 */
public class SocialLoginResponseEvent extends ResponseEvent {

    SocialLoginResponseEvent(ResponseEvent responseEvent) {
        this.setName(responseEvent.getName());
        this.setType(responseEvent.getType());
        this.setAction(responseEvent.getAction());
        this.setMessage(responseEvent.getMessage());
        this.responseData = responseEvent.responseData;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for SocialLoginResponseEvent");
        // After Build a missing action is "", never null. Actions other than these three are
        // ignored.
        switch (this.getAction().toLowerCase().trim()) {
            case "login":
                // Without data, login gets null rather than the text "null".
                SocialManager.getInstance(ctx).processUserLogin(this.responseData != null ? this.responseData.toString() : null);
                break;
            case "logout":
                SocialManager.getInstance(ctx).processUserLogout();
                break;
            case "error":
                // Without data, String.valueOf passes the text "null" here, unlike the login case.
                SocialManager.getInstance(ctx).processUserLoginError(String.valueOf(this.responseData));
                break;
        }
    }
}
