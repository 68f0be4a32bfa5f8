/*
 * Drives the extension as the host would and checks that the calls and the activity lifecycle
 * reach the ad SDK. Consent set through the extension is read back from the SDK, the calls raise
 * no status events, and pausing and resuming the entry activity switches the SDK's resumed state.
 */
package com.elsarix.extension.admob.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import air.com.ixdanix.TrollFaceQuestVideoMemes.AIRAppEntry;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IronSourceExtensionTest {

    private static FREObject call(FREContext context, String name, FREObject... args) {
        return context.getFunctions().get(name).call(context, args);
    }

    @Test
    public void functionsAnswerAndTheActivityStateReachesTheSdk() throws Exception {
        List<String> events = new ArrayList<>();
        FREContext.statusListener = (code, level) -> events.add(code);
        // setup takes the activity through create, start and resume, so it is already resumed
        // before any call.
        ActivityController<AIRAppEntry> activity = Robolectric.buildActivity(AIRAppEntry.class).setup();
        FREContext context = new IronSourceExtension().createContext("");

        assertEquals(true, call(context, "isSupported").getAsBool());
        assertEquals("7.2.6", call(context, "version").getAsString());
        // A function with no result returns null; its argument is a host boolean object.
        assertNull(call(context, "setConsent", FREObject.newObject(true)));
        assertEquals(Boolean.TRUE, IronSource.getConsent());
        assertNull(call(context, "validateIntegration"));
        // Empty, so none of the calls above reported a status event.
        assertEquals(List.of(), events);

        // Pause followed by resume ends in the resumed state; the single pause after it must leave
        // the SDK paused.
        activity.pause().resume();
        assertTrue(IronSource.isResumed());
        activity.pause();
        assertFalse(IronSource.isResumed());
    }
}
