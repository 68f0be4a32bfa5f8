// Stand-in for Google Play services (common): the repair dialog for a services error. The
// stand-in services never need installing, updating or enabling, so there is no dialog to show.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
