/*
 * Checks social login through the bridge: a login without a token fails, a valid one marks the
 * player logged in and puts the social account on later events, logout clears it, and the
 * unauthorized dialog's two buttons lead to a guest login or a login request. The second test
 * restarts the backend mid-session, so the SDK's session is unknown to it and AUTH_ERROR follows.
 */
package io.pelradex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.gson.JsonObject;

import io.pelradex.backend.BackendStandIn;
import io.pelradex.sdk.network.NetworkJob;
import io.pelradex.sdk.social.SocialManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SocialLoginTest extends BridgeTestBase {

    @Test
    public void loginLogoutAndGuest() throws Exception {
        // Without the social token the backend refuses the login.
        call("ffiUserLogin", "fb-123", "facebook", "", null);
        assertEquals("InvalidSocialTokenError", new JSONObject(await("LOGIN_FAILED")).getString("name"));
        assertEquals("false", callForString("ffiIsLoggedIn"));

        // The provider is given here as "Facebook" but events carry "facebook", so the provider
        // name comes through lowercased.
        call("ffiUserLogin", "fb-123", "Facebook", "fb-auth-token", null);
        assertEquals("fb-123", new JSONObject(await("LOGIN_SUCCESSFUL")).getString("socialId"));
        assertEquals("true", callForString("ffiIsLoggedIn"));
        // Events now name the player's social account.
        call("ffiTrackEvent", "levelStart", "{}");
        JsonObject external = awaitSent("levelStart").getAsJsonObject("data").getAsJsonObject("externalUserId");
        assertEquals("facebook", external.get("provider").getAsString());
        assertEquals("fb-123", external.get("userId").getAsString());

        call("ffiUserLogout", true);
        await("LOGOUT_SUCCESSFUL");
        assertEquals("false", callForString("ffiIsLoggedIn"));

        call("ffiShowUnauthorizedDialog", "Signed out", "Log in again?", "Log in", "Play as guest");
        click("Play as guest");
        assertTrue(new JSONObject(await("LOGIN_SUCCESSFUL")).getBoolean("isGuest"));

        // An empty answer to a login is a failed login.
        SocialManager.getInstance(RuntimeEnvironment.getApplication()).processUserLogin("");
        assertEquals("PelradexLoginServerError", new JSONObject(await("LOGIN_FAILED")).getString("name"));
    }

    @Test
    public void sessionTheBackendLostIsUnauthorized() throws Exception {
        call("ffiUserLogin", "fb-123", "facebook", "fb-auth-token", null);
        await("LOGIN_SUCCESSFUL");

        // The backend starts anew, without the player's session.
        backend.stop();
        // The restarted backend may listen at a new URL, so the URL under
        // NetworkJob.PRODUCTION_URL in the app's manifest metadata is rewritten to make the SDK's
        // next request go there.
        backend = BackendStandIn.start(0);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(NetworkJob.PRODUCTION_URL, backend.getUrl());
        call("ffiTrackEvent", "levelStart", "{}");
        // The event goes to a backend that no longer knows the session, and the refusal reaches
        // the game as AUTH_ERROR.
        assertEquals("InvalidSpilTokenError", new JSONObject(await("AUTH_ERROR")).getString("name"));

        call("ffiShowUnauthorizedDialog", "Signed out", "Log in again?", "Log in", "Play as guest");
        // Choosing "Log in" hands the login back to the game as a REQUEST_LOGIN event.
        click("Log in");
        await("REQUEST_LOGIN");
    }
}
