// Stand-in for Google Play services (auth): OAuth tokens for the device's accounts. The stand-in
// grants a token to any account for an "oauth2:" scope list; the token is built from the account
// and the scopes. A scope without that prefix is refused.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /**
     * Unlike the library, this does not throw IllegalStateException when called on the main
     * thread.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new IllegalArgumentException("Account name cannot be empty");
        }
        if (scope == null || !scope.startsWith("oauth2:")) {
            throw new GoogleAuthException("Unknown scope: " + scope);
        }
        String grant = accountName + " " + scope.substring("oauth2:".length()).trim();
        return "stand-in." + Base64.getUrlEncoder().withoutPadding().encodeToString(grant.getBytes(StandardCharsets.UTF_8));
    }
}
