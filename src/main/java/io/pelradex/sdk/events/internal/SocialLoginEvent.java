/*
 * An event that tells the backend about a login, a logout or guest play, chosen by the setter that
 * names it. The backend's answers come back named "sociallogin" and are handled by
 * SocialLoginResponseEvent.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;

public class SocialLoginEvent extends Event {
    public static final String UserLogin = "userLogin";
    public static final String UserLogout = "userLogout";
    public static final String UserPlayAsGuest = "userPlayAsGuest";

    public SocialLoginEvent(Context context) {
        super(context);
    }

    public void setUserLogin() {
        setName(UserLogin);
    }

    public void setUserLogout() {
        setName(UserLogout);
    }

    public void setUserPlayAsGuest() {
        setName(UserPlayAsGuest);
    }
}
