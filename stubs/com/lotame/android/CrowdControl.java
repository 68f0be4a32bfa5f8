// Stand-in for Lotame's CrowdControl, the tracker type of PelradexSDK.lotameTracker: behaviours
// are collected with add and handed over, here to the log, with bcp.
package com.lotame.android;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CrowdControl {
    private final List<String> behaviours = new ArrayList<>();

    /**
     * Always true, even before any init.
     */
    public boolean isInitialized() {
        return true;
    }

    public synchronized void add(String type, String value) {
        behaviours.add(type + "=" + value);
    }

    public synchronized void bcp() throws IOException {
        Log.i("CrowdControl", "bcp " + behaviours);
        behaviours.clear();
    }
}
