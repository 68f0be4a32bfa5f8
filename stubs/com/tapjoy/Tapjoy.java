// Stand-in for the Tapjoy SDK (an ad network): reports its version and remembers the user's consent.
package com.tapjoy;

public class Tapjoy {
    private static String userConsent;

    public static String getVersion() {
        return "12.11.1";
    }

    public static void setUserConsent(String value) {
        userConsent = value;
        System.out.println("  [Tapjoy stand-in] user consent set to " + value);
    }

    public static String getUserConsent() {
        return userConsent;
    }
}
