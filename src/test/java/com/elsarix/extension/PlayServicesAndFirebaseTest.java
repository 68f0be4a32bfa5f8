/*
 * Checks the fixed answers of four extensions called with no arguments: the support, version and
 * implementation results of the gcm extension, an empty function map for the identity extension,
 * and the version strings of the remote config and dynamic links extensions.
 */
package com.elsarix.extension;

import static org.junit.Assert.assertEquals;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.dynamiclinks.DynamicLinksExtension;
import com.elsarix.extension.firebase.remoteconfig.RemoteConfigExtension;
import com.elsarix.extension.playservices.gcm.GCMExtension;
import com.elsarix.extension.playservices.identity.IdentityExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesAndFirebaseTest {

    private static FREObject call(FREContext context, String name) {
        // Looks up the function by name and calls it with the context it came from. An unknown
        // name yields a null function, so the test throws NullPointerException instead of failing
        // an assertion.
        return context.getFunctions().get(name).call(context, new FREObject[0]);
    }

    @Test
    public void functionsAnswerAsTheHostCallsThem() throws Exception {
        FREContext gcm = new GCMExtension().createContext("");
        assertEquals(true, call(gcm, "isSupported").getAsBool());
        assertEquals("1.0", call(gcm, "version").getAsString());
        assertEquals("Android", call(gcm, "implementation").getAsString());

        // An empty map, meaning the identity extension exposes no callable functions at all.
        assertEquals(Map.of(), new IdentityExtension().createContext("").getFunctions());
        assertEquals("21.4.0", call(new RemoteConfigExtension().createContext(""), "version").getAsString());
        assertEquals("21.1.0", call(new DynamicLinksExtension().createContext(""), "version").getAsString());
    }
}
