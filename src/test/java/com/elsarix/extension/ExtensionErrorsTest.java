/*
 * Checks that failing extension functions return null and raise exactly one "error" status event.
 * The static status listener appends each event code to a shared list, and failingCall clears that
 * list before every call, so each check sees only the events of its own call.
 */
package com.elsarix.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googleanalytics.GoogleAnalyticsExtension;
import com.elsarix.extension.ironsource.IronSourceExtension;
import com.elsarix.extension.ironsource.adcolony.AdColonyExtension;
import com.elsarix.extension.ironsource.applovin.AppLovinExtension;
import com.elsarix.extension.ironsource.chartboost.ChartboostExtension;
import com.elsarix.extension.ironsource.facebookaudience.FacebookAudienceExtension;
import com.elsarix.extension.ironsource.tapjoy.TapjoyExtension;
import com.elsarix.extension.ironsource.unityads.UnityAdsExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtensionErrorsTest {

    /**
     * Filled by the status listener set in the test and reused across all failingCall invocations.
     */
    private final List<String> events = new ArrayList<>();

    /** Calls the function of {@code extension} with {@code context} and no arguments. */
    private void failingCall(FREExtension extension, String name, FREContext context) {
        events.clear();
        // A fresh context of the extension supplies the function, but the call runs against the
        // given context, which may belong to another extension.
        assertNull(extension.createContext("").getFunctions().get(name).call(context, new FREObject[0]));
        // The function name serves as the assertion message, so a failure shows which call
        // misbehaved; exactly one "error" event is expected.
        assertEquals(name, List.of("error"), events);
    }

    @Test
    public void aFailedCallReturnsNullAndReportsAnError() {
        // statusListener is static, so this listener stays in place after the test until another
        // test replaces it.
        FREContext.statusListener = (code, level) -> events.add(code);
        // This context belongs to the analytics extension, so it is foreign to every adapter
        // below.
        FREContext foreign = new GoogleAnalyticsExtension().createContext("");

        // A version read through the controller needs the adapter's own context.
        for (FREExtension adapter : List.of(new AdColonyExtension(), new AppLovinExtension(),
                new ChartboostExtension(), new TapjoyExtension(), new UnityAdsExtension())) {
            failingCall(adapter, "version", foreign);
        }
        // The others need their arguments.
        FREExtension facebook = new FacebookAudienceExtension();
        // Each call here uses its own extension's context, so the only cause of failure is the
        // empty argument array.
        failingCall(facebook, "setDataProcessingOptions", facebook.createContext(""));
        FREExtension ironSource = new IronSourceExtension();
        failingCall(ironSource, "showInterstitial", ironSource.createContext(""));
        // Fully qualified because another class with the same simple name is already imported.
        FREExtension adMobIronSource = new com.elsarix.extension.admob.ironsource.IronSourceExtension();
        failingCall(adMobIronSource, "setConsent", adMobIronSource.createContext(""));
        FREExtension analytics = new GoogleAnalyticsExtension();
        failingCall(analytics, "send", analytics.createContext(""));
    }
}
