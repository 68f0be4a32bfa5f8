// Stand-in for the ironSource mediation SDK (an ad network): keeps the user's consent and whether
// the activity is resumed; an interstitial is ready once loaded and is shown once; a rewarded
// video is available, and a placement is capped once it has shown one.
package com.ironsource.mediationsdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps each ad state in static fields that change at once: an interstitial is ready as soon as
 * loadInterstitial returns, unlike ironSource, which loads ads asynchronously over the network and
 * reports to listeners.
 */
public class IronSource {
    private static Boolean consent;
    private static boolean resumed;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable = true;
    private static final Set<String> cappedPlacements = new HashSet<>();

    public static void setConsent(boolean value) {
        consent = value;
        System.out.println("  [ironSource stand-in] consent set to " + value);
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void loadInterstitial() {
        interstitialReady = true;
        System.out.println("  [ironSource stand-in] interstitial loaded");
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial(null);
    }

    public static void showInterstitial(String placementName) {
        System.out.println("  [ironSource stand-in] interstitial" + placement(placementName)
                + (interstitialReady ? " shown" : " not shown: none loaded"));
        interstitialReady = false;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return cappedPlacements.contains(placementName);
    }

    public static void showRewardedVideo() {
        showRewardedVideo(null);
    }

    public static void showRewardedVideo(String placementName) {
        boolean shown = rewardedVideoAvailable && !cappedPlacements.contains(placementName);
        System.out.println("  [ironSource stand-in] rewarded video" + placement(placementName)
                + (shown ? " shown" : " not shown: placement capped"));
        if (shown && placementName != null) {
            cappedPlacements.add(placementName);
        }
    }

    private static String placement(String placementName) {
        return placementName == null ? "" : " (" + placementName + ")";
    }

    public static Boolean getConsent() {
        return consent;
    }

    public static boolean isResumed() {
        return resumed;
    }
}
