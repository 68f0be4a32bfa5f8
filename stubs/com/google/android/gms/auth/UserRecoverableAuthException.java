// Stand-in for Google Play services (auth): a refusal the user could fix by granting access in the
// screen its intent opens. The stand-in account has granted every scope, so the stand-in never
// throws it.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
