// Stand-in for the ironSource mediation SDK (an ad network): its integration check, which on a
// device logs whether the SDK and its adapters are set up in the app.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    /**
     * Checks nothing, unlike ironSource's.
     */
    public static void validateIntegration(Activity activity) {
        System.out.println("  [ironSource stand-in] integration validated for " + activity.getPackageName());
    }
}
