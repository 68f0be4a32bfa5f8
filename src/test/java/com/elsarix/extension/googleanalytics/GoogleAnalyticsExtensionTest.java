/*
 * Drives the analytics extension the way the AIR host does: it creates a context, looks up each
 * function by name in that context's function map, and calls it with FREObject arguments. The one
 * test builds a full event hit, with a product, a purchase action and custom dimensions, and sends
 * it for a tracker id. It expects the send to return null without raising any status event.
 * Reading a value for the same tracker id must then give null, and setting one must report false.
 */
package com.elsarix.extension.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsExtensionTest {

    /**
     * Looks up the function by its exported name; a name missing from the map gives null and the
     * call then throws NullPointerException.
     */
    private static FREObject call(FREContext context, String name, FREObject... args) {
        return context.getFunctions().get(name).call(context, args);
    }

    /**
     * Pairs the arguments as key, value, key, value; for example object("a", 1, "b", 2) gives the
     * properties {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException at the last key,
     * and a key that is not a String throws ClassCastException.
     */
    private static FREObject object(Object... keysAndValues) {
        Map<String, Object> properties = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new FREObject(properties);
    }

    @Test
    public void sendWithAProductListIsBuiltAndStopsAtTheKeyCheck() throws Exception {
        List<String> events = new ArrayList<>();
        // The listener is a static field on FREContext, so it also hears contexts created in other
        // tests once it is set here.
        FREContext.statusListener = (code, level) -> events.add(code);
        GoogleAnalyticsContext context = (GoogleAnalyticsContext) new GoogleAnalyticsExtension().createContext("");
        FREArray none = new FREArray(List.of());
        FREObject product = object("brand", "Troll", "category", "Hats", "couponCode", "", "id", "P1",
                "name", "Meme hat", "position", 1, "price", 0.99, "quantity", 2, "variant", "",
                "customDimensions", new FREArray(List.of(Map.of("index", 1, "dimension", "gold"))),
                "customMetrics", none);
        FREObject action = object("action", "purchase", "checkoutOptions", "", "checkoutStep", -1,
                "productActionList", "", "productListSource", "", "transactionAffiliation", "",
                "transactionCouponCode", "", "transactionId", "T1", "transactionRevenue", 1.98,
                "transactionShipping", -1.0, "transactionTax", -1.0);
        FREObject hit = object("type", "event", "newSession", false, "nonInteraction", false,
                "campaignParamsFromUrl", "", "params", object("&ec", "shop", "&ea", "buy"),
                "customDimensions", none, "customMetrics", none, "products", new FREArray(List.of(product)),
                "productAction", action, "promotionAction", "");

        assertNull(call(context, "send", FREObject.newObject("UA-1"), hit, new FREArray(List.of("&ec", "&ea", "&el"))));
        // An empty list means the send raised no status event at all.
        assertEquals(List.of(), events);
        assertFalse(context.v);
        // After the send, nothing can be read or written for this tracker id: getValue gives a
        // null string and setValue answers false.
        assertNull(call(context, "getValue", FREObject.newObject("UA-1"), FREObject.newObject("&ec")).getAsString());
        assertEquals(false, call(context, "setValue", FREObject.newObject("UA-1"), FREObject.newObject("&ec"),
                FREObject.newObject("shop")).getAsBool());
    }
}
