// Stand-in for Google Analytics for Android (Google Play services): a tracker keeps the values set
// on it and the hits sent through it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final Map<String, String> values = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    /**
     * Only records the hit; the library sends it.
     */
    public void send(Map<String, String> params) {
        sent.add(params);
        System.out.println("  [Google Analytics stand-in] " + trackingId + " sent " + params);
    }
}
