// Stand-in for Google Analytics for Android (Google Play services): an ecommerce product, keeping
// the fields set on it.
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setters here return void, unlike the Google Analytics Product, whose setters return the product
 * for chaining.
 */
public class Product {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setBrand(String value) {
        fields.put("brand", value);
    }

    public void setCategory(String value) {
        fields.put("category", value);
    }

    public void setCouponCode(String value) {
        fields.put("couponCode", value);
    }

    public void setId(String value) {
        fields.put("id", value);
    }

    public void setName(String value) {
        fields.put("name", value);
    }

    public void setVariant(String value) {
        fields.put("variant", value);
    }

    public void setPosition(int value) {
        fields.put("position", value);
    }

    public void setPrice(double value) {
        fields.put("price", value);
    }

    public void setQuantity(int value) {
        fields.put("quantity", value);
    }

    public void setCustomDimension(int index, String value) {
        fields.put("cd" + index, value);
    }

    public void setCustomMetric(int index, int value) {
        fields.put("cm" + index, value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
