// Stand-in for Google Analytics for Android (Google Play services): an ecommerce promotion,
// keeping the fields set on it.
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The library's setters return this; these don't.
 */
public class Promotion {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void setCreative(String value) {
        fields.put("creative", value);
    }

    public void setId(String value) {
        fields.put("id", value);
    }

    public void setName(String value) {
        fields.put("name", value);
    }

    public void setPosition(String value) {
        fields.put("position", value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
