// Stand-in for the Adobe AIR runtime (host): an extension context. The runtime calls its
// functions by name; status events go to the listener the runtime installs (the start prints them).
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext {
    /** Where status events go; the runtime (here, the start or a test) sets it. */
    public static BiConsumer<String, String> statusListener = (code, level) -> { };

    public FREContext() {
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        if (code == null || level == null) {
            throw new IllegalArgumentException("code and level must not be null");
        }
        // Calls the listener at once; AIR delivers it later.
        statusListener.accept(code, level);
    }
}
