/*
 * Checks the mediation extension and its network adapter extensions through the same name-based
 * function lookup the AIR host uses. One test gives each adapter its own context and expects it to
 * report support, its expected version string and an "Android" implementation. Another test sets
 * the Facebook Audience data processing options twice, once with a location and once without, and
 * reads each result back from AdSettings. The last test loads and shows an interstitial, then
 * shows a rewarded video on one placement, and checks readiness or capping after each step.
 */
package com.elsarix.extension.ironsource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.elsarix.extension.ironsource.adcolony.AdColonyExtension;
import com.elsarix.extension.ironsource.admob.AdMobExtension;
import com.elsarix.extension.ironsource.amazon.AmazonExtension;
import com.elsarix.extension.ironsource.applovin.AppLovinExtension;
import com.elsarix.extension.ironsource.chartboost.ChartboostExtension;
import com.elsarix.extension.ironsource.facebookaudience.FacebookAudienceExtension;
import com.elsarix.extension.ironsource.tapjoy.TapjoyExtension;
import com.elsarix.extension.ironsource.unityads.UnityAdsExtension;
import com.facebook.ads.AdSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAndAdaptersTest {

    private static FREObject call(FREContext context, String name, FREObject... args) {
        return context.getFunctions().get(name).call(context, args);
    }

    @Test
    public void adaptersAnswerAsTheHostCallsThem() throws Exception {
        // Map.of gives no iteration order, so each adapter's checks must stand alone; the loop
        // below creates a fresh context for every entry.
        Map<FREExtension, String> versions = Map.of(
                new AdColonyExtension(), "4.3.12", new AdMobExtension(), "1.0", new AmazonExtension(), "1.0",
                new AppLovinExtension(), "4.3.32", new ChartboostExtension(), "4.3.8",
                new FacebookAudienceExtension(), "6.11.0", new TapjoyExtension(), "4.1.20",
                new UnityAdsExtension(), "4.3.21");
        for (Map.Entry<FREExtension, String> adapter : versions.entrySet()) {
            FREContext context = adapter.getKey().createContext("");
            // Each adapter is queried with no arguments; a function missing from an adapter's map
            // would fail here with NullPointerException.
            assertEquals(true, call(context, "isSupported").getAsBool());
            assertEquals(adapter.getValue(), call(context, "version").getAsString());
            assertEquals("Android", call(context, "implementation").getAsString());
        }
    }

    @Test
    public void facebookDataProcessingOptionsWithAndWithoutLocation() throws Exception {
        FREContext context = new FacebookAudienceExtension().createContext("");
        FREArray modes = new FREArray(List.of("LDU"));
        // This call returns nothing to the host, and it is made before the options are set.
        assertNull(call(context, "setAdvertiserTrackingEnabled", FREObject.newObject(true)));

        // Country 1 and state 1000 reach AdSettings unchanged, as the next three checks read back.
        call(context, "setDataProcessingOptions", modes, FREObject.newObject(1), FREObject.newObject(1000));
        assertArrayEquals(new String[] {"LDU"}, AdSettings.getDataProcessingOptions());
        assertEquals(Integer.valueOf(1), AdSettings.getDataProcessingCountry());
        assertEquals(Integer.valueOf(1000), AdSettings.getDataProcessingState());

        // Country -1 with state 0 means no location: both location getters then give null, while
        // the mode list "LDU" is kept.
        call(context, "setDataProcessingOptions", modes, FREObject.newObject(-1), FREObject.newObject(0));
        assertArrayEquals(new String[] {"LDU"}, AdSettings.getDataProcessingOptions());
        assertNull(AdSettings.getDataProcessingCountry());
        assertNull(AdSettings.getDataProcessingState());
    }

    @Test
    public void interstitialAndRewardedVideoFlow() throws Exception {
        FREContext context = new IronSourceExtension().createContext("");

        // Before any load the interstitial is not ready, and after loadInterstitial it is, so
        // readiness follows the load call.
        assertEquals(false, call(context, "isInterstitialReady").getAsBool());
        assertNull(call(context, "loadInterstitial"));
        assertEquals(true, call(context, "isInterstitialReady").getAsBool());
        // The placement argument is null here; after the show the interstitial is no longer ready,
        // so each show needs a new load first.
        assertNull(call(context, "showInterstitial", (FREObject) null));
        assertEquals(false, call(context, "isInterstitialReady").getAsBool());

        FREObject home = FREObject.newObject("Home");
        // The rewarded video is reported available without any load call.
        assertEquals(true, call(context, "isRewardedVideoAvailable").getAsBool());
        assertEquals(false, call(context, "isRewardedVideoCappedForPlacement", home).getAsBool());
        // A single show on "Home" caps that placement, which the next check expects as true.
        assertNull(call(context, "showRewardedVideo", home));
        assertEquals(true, call(context, "isRewardedVideoCappedForPlacement", home).getAsBool());
    }
}
