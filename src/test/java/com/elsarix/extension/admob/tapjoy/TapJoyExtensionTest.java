/*
 * Tests the extension in three ways: function answers with a consent round trip, lifecycle
 * forwarding from the entry activity to the context's controller, and an error event for a missing
 * argument. The lifecycle test uses reflection to swap the private controller for a recording
 * subclass, so it checks only the forwarding and not the ad SDK.
 */
package com.elsarix.extension.admob.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.tapjoy.controller.TapJoyController;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import air.com.ixdanix.TrollFaceQuestVideoMemes.AIRAppEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TapJoyExtensionTest {

    private static FREObject call(FREContext context, String name, FREObject... args) {
        FREFunction function = context.getFunctions().get(name);
        return function.call(context, args);
    }

    @Test
    public void functionsAnswerAsTheHostCallsThem() throws Exception {
        Robolectric.buildActivity(AIRAppEntry.class).setup();
        FREContext context = new TapJoyExtension().createContext("");

        assertEquals(true, call(context, "isSupported").getAsBool());
        // The expected version is read from the SDK itself, so the test does not depend on a fixed
        // number.
        assertEquals(Tapjoy.getVersion(), call(context, "version").getAsString());
        assertEquals("Android", call(context, "implementation").getAsString());
        assertNull(call(context, "setUserConsent", FREObject.newObject(true)));
        // The SDK stores consent true as "1", and the next call checks that false is stored as
        // "0".
        assertEquals("1", Tapjoy.getUserConsent());
        call(context, "setUserConsent", FREObject.newObject(false));
        assertEquals("0", Tapjoy.getUserConsent());
    }

    @Test
    public void activityLifecycleReachesTheController() throws Exception {
        ActivityController<AIRAppEntry> activity = Robolectric.buildActivity(AIRAppEntry.class).setup();
        // The cast gives access to the private _controller field, so createContext must return a
        // TapJoyContext.
        TapJoyContext context = (TapJoyContext) new TapJoyExtension().createContext("");
        List<String> seen = new ArrayList<>();
        Field controller = TapJoyContext.class.getDeclaredField("_controller");
        controller.setAccessible(true);
        // The recording subclass replaces the real controller, so lifecycle calls only append to
        // seen.
        controller.set(context, new TapJoyController(context) {
            @Override
            public void onPause() {
                seen.add("pause");
            }

            @Override
            public void onResume() {
                seen.add("resume");
            }
        });

        activity.pause().resume();
        // Order matters here: the pause must arrive before the resume.
        assertEquals(List.of("pause", "resume"), seen);

        // After dispose the context must stop forwarding, so the next pause adds nothing and the
        // count stays at 2.
        context.dispose();
        activity.pause();
        assertEquals(2, seen.size());
    }

    @Test
    public void missingArgumentIsReportedAsAnError() {
        List<String> events = new ArrayList<>();
        FREContext.statusListener = (code, level) -> events.add(code);
        FREContext context = new TapJoyExtension().createContext("");

        // A function that needs an argument is called with none: it returns null and raises one
        // "error" event.
        assertNull(call(context, "setUserConsent"));
        assertEquals(List.of("error"), events);
    }
}
