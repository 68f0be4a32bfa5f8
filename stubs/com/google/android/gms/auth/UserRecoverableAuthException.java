// Stand-in for Google Play services (auth): a refusal the user could fix by granting access. The
// stand-in account has granted every scope, so the stand-in never throws it.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
